/*
 * Script interface that turns a report page's navigation requests into native screens. gotoAction
 * parses the JSON payload into a report bean and switches on the action name. The sell-car action
 * converts IDs to ints and opens the sell screen. The buy-car action opens the filtered car list
 * with brand, series and location kept as strings. The mortgage-loan action opens the loan screen
 * with the city. Unmatched action names do nothing.
 */
package com.fenronor.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.fenronor.activity.CarUserLoanActivity;
import com.fenronor.activity.FilterCarListActivity;
import com.fenronor.activity.SellCarActivity;
import com.fenronor.data.CarHistoryReportGoToBean;
import com.fenronor.data.SellCarInfo;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.JsonUtil;

public class CarReportJsBridge {

	private Activity activity;

	CarReportJsBridge(Activity activity) {
		this.activity = activity;
	}

	// 界面跳转控制方法
	@JavascriptInterface
	public void gotoAction(String actionName, String jsonString) {

		// Both arguments come from page script on a WebView background thread; a null actionName
		// makes the string switch throw.
		CarHistoryReportGoToBean reportGoToBean = (CarHistoryReportGoToBean) JsonUtil.fromJson(
				jsonString, CarHistoryReportGoToBean.class);
		switch (actionName) {
		case "我要卖车":
			SellCarInfo sellCarInfo = new SellCarInfo();
			// The sell screen's model takes int IDs, so each ID string goes through parseIntSafe,
			// while the buy-car branch passes IDs on unchanged.
			sellCarInfo.setBrandId(CarloanUtils.parseIntSafe(reportGoToBean.getBrandID()));
			sellCarInfo.setCityId(CarloanUtils.parseIntSafe(reportGoToBean.getCityID()));
			sellCarInfo.setCityName(reportGoToBean.getCityName());
			sellCarInfo.setMileAge(reportGoToBean.getMiles());
			sellCarInfo.setModelName(reportGoToBean.getModelName());
			sellCarInfo.setModelId(CarloanUtils.parseIntSafe(reportGoToBean.getModelID()));
			sellCarInfo.setRegDate(reportGoToBean.getRegisterDate());
			sellCarInfo.setSeriesId(CarloanUtils.parseIntSafe(reportGoToBean.getSeriesID()));
			sellCarInfo.setMinRegYear(CarloanUtils.parseIntSafe(reportGoToBean.getMinRegYear()));
			sellCarInfo.setMaxRegYear(CarloanUtils.parseIntSafe(reportGoToBean.getMaxRegYear()));

			Intent sellCarIntent = new Intent();
			sellCarIntent.putExtra("sellCarInfo", sellCarInfo);
			sellCarIntent.setClass(activity, SellCarActivity.class);
			// The eval extra is sent alongside the car info, and the tracker records the report
			// page as where the sell flow was entered.
			sellCarIntent.putExtra("eval", true);

			activity.startActivity(sellCarIntent);

			CarLoanEventTracker.getInstance().trackSellCarWantPage("车史定价报告页");
			break;

		case "我要买车":

			SubscribeInfo selectCar = new SubscribeInfo();
			selectCar.setBrandId(reportGoToBean.getBrandID());
			selectCar.setSeriesId(reportGoToBean.getSeriesID());

			selectCar.setBrandName(reportGoToBean.getBrandName());
			selectCar.setSeriesName(reportGoToBean.getSeriesName());
			selectCar.setProvId(reportGoToBean.getProvID());
			selectCar.setCityId(reportGoToBean.getCityID());
			Intent selectIntent = new Intent(activity, FilterCarListActivity.class);
			selectIntent.putExtra("subscribeInfo", selectCar);
			// The flag value tells the car list which screen made the request.
			selectIntent.putExtra("flag", "carHisReport");
			activity.startActivity(selectIntent);
			break;
		case "抵押贷款":

			Intent carUserLoanIntent = new Intent();
			carUserLoanIntent.setClass(activity, CarUserLoanActivity.class);
			// Only the source tag and city name are passed; no car IDs go to the loan screen.
			carUserLoanIntent.putExtra("source", "android_vh_his");
			carUserLoanIntent.putExtra("cityName", reportGoToBean.getCityName());
			activity.startActivity(carUserLoanIntent);
			break;
		}
	}

}
