/*
 * Shows a topic detail page from the local HTML cache. onCreate reads the topic id and city from
 * the intent and turns the city into main and attach codes. After the page loads, it calls the
 * page's getSubjectDetail with the id, the codes and the server URL. Links to car_detail/ first
 * check on an IO thread whether the car still exists; other links go to the shared scheme handler.
 * When opened from a notification, destroying the activity starts the navigation screen.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.NaviActivity;
import com.fenronor.activity.R;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.RestResult;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;

/**
 * 专题详情 的展示页面
 */
public class SubjectDetailActivity extends BaseWebViewActivity {

	private String notifyFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitleText("专题详情");
		initWebView();

		if (CarloanUtils
				.isValidText(getIntent().getStringExtra("fromNotify"))) {

			notifyFrom = getIntent().getStringExtra("fromNotify");

		}

		TwoInfo bean = Data.getCityAndProvId(getIntent().getStringExtra("city"));

		// A code of "0" is sent as an empty string: main "0" with attach "12" reaches the page as
		// empty main and attach "12".
		final String mainCode = "0".equals(bean.getMain()) ? "" : bean.getMain();
		final String attachCode = "0".equals(bean.getAttach()) ? "" : bean.getAttach();

		// Replaces the chrome client set by initWebView with one on the same progress bar.
		webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.contains("car_detail/")) {
					// The car ID is the text after the first car_detail/ in the URL.
					final String carId = url.split("car_detail/")[1];

					// The existence check runs on the IO scheduler and its result is handled on
					// the main thread.
					rx.Observable.create(new rx.Observable.OnSubscribe<RestResult>() {
						@Override
						public void call(rx.Subscriber<? super RestResult> subscriber) {
							subscriber.onNext(DataLoader.getInstance(SubjectDetailActivity.this)
									.checkCarExist(carId));
						}
					}).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<RestResult>() {
						@Override
						public void call(RestResult restResult) {
							if (restResult.isSuccess()) {
								// getData is cast to Boolean. Success with true opens the car,
								// success with false shows the delisted message, and failure shows
								// the server message.
								if ((Boolean) restResult.getData()) {
									// 车源存在，跳转车源
									CarLoanEventTracker.getInstance().trackCarDetailSourceEntry(
											"专题详情");
									Intent intent = new Intent(SubjectDetailActivity.this,
											CarBasicInfoActivity.class);
									intent.putExtra("id", carId);
									intent.putExtra("subFlag", "fromSub");
									startActivity(intent);
								} else {
									SubjectDetailActivity.this.showMessage("该车源已下架");
								}
							} else {
								SubjectDetailActivity.this.showMessage(restResult.getMessage());
							}
						}
					});
				} else {
					CarloanUtils.handleSchemeUrl(url, SubjectDetailActivity.this, "", false);
				}

				// Every URL is consumed, so the web view never navigates by itself.
				return true;

			}

			// Runs after every page finish, including the first load of subject_detail.html,
			// handing the page the intent id, city codes and server URL.
			@Override
			public void onPageFinished(WebView view, String url) {
				// 可以调用js函数
				webView.loadUrl(MessageFormat.format(
						"javascript:getSubjectDetail({0},{1},{2},{3})",
						CarloanUtils.quote(getIntent().getStringExtra("id")),
						CarloanUtils.quote(mainCode), CarloanUtils.quote(attachCode),
						CarloanUtils.quote(DataLoader.getServerURL())));
			}
		});
		// Set before loadHtml so a retry after unzipping reloads the same relative page.
		currentUrl = "subject_detail.html";
		loadHtml(currentUrl, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked after super.onDestroy; only the value "notify" starts the navigation screen.
		if ("notify".equals(notifyFrom)) {
			Intent intent = new Intent(SubjectDetailActivity.this, NaviActivity.class);
			startActivity(intent);
		}
	}

}
