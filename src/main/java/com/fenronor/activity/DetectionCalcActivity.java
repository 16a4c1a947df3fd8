/*
 * Shows the annual-inspection calculator page in a web view with a progress bar, and exposes a
 * JavaScript bridge named JSZhugeIOInterface through which the page reports that the calculator
 * was used.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fenronor.activity.webview.BaseWebViewActivity;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.util.CarLoanEventTracker;

public class DetectionCalcActivity extends BaseWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitleText("年检计算器");

		initWebView();
		webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
		webView.addJavascriptInterface(new DetectionCalcActivity.AnalyticsBridge(), "JSZhugeIOInterface");
		currentUrl = "car_detection_calc.html";
		loadHtml(currentUrl, false);
	}

	/**
	 * Its methods run when the page's script calls them; track() only records one calculator-use
	 * analytics event.
	 */
	class AnalyticsBridge {
		@JavascriptInterface
		public void track() {
			CarLoanEventTracker.getInstance().trackAnnualInspectionCalcUse();
		}
	}
}
