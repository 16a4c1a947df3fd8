/*
 * Shows the local index.html full-screen, with the header hidden.
 */
package com.fenronor.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.R;

/**
 * 所有奖励
 */
public class AwardActivity extends BaseWebViewActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    findViewById(R.id.header_rl).setVisibility(View.GONE);
    initWebView();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Consumes every navigation the page starts, so links never load and the page stays put.
        return true;
      }
    });

    currentUrl = "index.html";
    loadHtml(currentUrl, false);
  }
}
