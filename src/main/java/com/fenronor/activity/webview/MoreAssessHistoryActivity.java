/*
 * Shows the local history_car_list.html with a title from a string resource, and hands the page
 * the params and result extras.
 */
package com.fenronor.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.R;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;

/**
 * 更多估价车型
 */
public class MoreAssessHistoryActivity extends BaseWebViewActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    setTitleRes(R.string.more_assess_his);
    initWebView();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Runs after each finished page load, so the list call repeats if the page reloads. Both
        // extras go through CarloanUtils.quote before being placed in {0} and {1}.
        view.loadUrl(MessageFormat.format("javascript:getHistoryCarList({0},{1})", CarloanUtils.quote(getIntent().getStringExtra("params")), CarloanUtils.quote(getIntent().getStringExtra("result"))));
      }
    });
    currentUrl = "history_car_list.html";
    loadHtml(currentUrl, false);
  }

}
