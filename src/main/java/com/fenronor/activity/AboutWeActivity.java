/*
 * A static "about" screen. onCreate fills the footer by formatting the current year into a string
 * resource and shows the phone number from DataLoader. It registers the activity itself as the
 * click listener for six views, which works only because AnalyticsActivity supplies
 * View.OnClickListener. onClick then sends each tap to one action: close, open the terms by scheme
 * URL, share a download link, rate in the market, open the about page in a web view, or dial.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ViewHelper;
import com.example.umengsocial.ShareUtil;

import java.text.MessageFormat;

public class AboutWeActivity extends AnalyticsActivity {
	
	private TextView bottomText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_about_we);
		setTitleWithLeftIcon("关于我们",R.drawable.left_arrow, 0);
		
		findViewById(R.id.icon1).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.lin_about_grade).setOnClickListener(this);
		findViewById(R.id.lin_about_description).setOnClickListener(this);	
		findViewById(R.id.ll_call).setOnClickListener(this);
		findViewById(R.id.service_protocal).setOnClickListener(this);
		
		bottomText = (TextView) findViewById(R.id.bottom_tv);
		String bottomString=getResources().getString(R.string.company);
		// The company string is used as a MessageFormat pattern, so the year fills argument 0; any
		// single quotes in that resource act as MessageFormat escapes.
		bottomText.setText(MessageFormat.format(bottomString, CarloanUtils.currentYear()));
		((TextView) findViewById(R.id.tv_number)).setText(DataLoader.getTel());
	}

	@Override
	public void onClick(View v) {
		// Only the six ids registered in onCreate can arrive here; any other id falls to the
		// default branch and is ignored.
		switch (v.getId()) {
		case R.id.icon1:
			AboutWeActivity.this.finish();
			break;
		case R.id.service_protocal:
			CarloanUtils.handleSchemeUrl("che300://open/webv/terms_agreement.html", AboutWeActivity.this, "", false, "");
			break;
		case R.id.ll_share:
			String url="http://www.usedcar-app.example/app_direct";
			ShareUtil.showShareWindow(this, url, 
					"给您推荐一款二手车估值神器，易估二手车", 
					"", 
					"给您推荐一款二手车估值神器，易估二手车。"
					+ "感觉还不错哦，您也来下载一下吧。");
			break;
		case R.id.lin_about_grade:
			CarloanUtils.openMarketRating(AboutWeActivity.this);
			break;
		case R.id.lin_about_description:
			// SimpleWebViewActivity reads the page address from the "url" extra.
			Intent abouts=new Intent(AboutWeActivity.this, SimpleWebViewActivity.class);
			abouts.putExtra("url", "https://www.usedcar-app.example/activity/about_capp.html");
			startActivity(abouts);
			break;
		case R.id.ll_call:    
			ViewHelper.dialPhone(AboutWeActivity.this);
			break;
		default:
			break;
		}
	}
	
	
	
	
	
}
