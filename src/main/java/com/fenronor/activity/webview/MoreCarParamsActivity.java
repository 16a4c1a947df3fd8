/*
 * Shows the local detail_more.html and, once it has loaded, asks the page for the configuration of
 * the model whose id came in the modelId extra.
 */
package com.fenronor.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.R;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;

/**
 * 更多车型参数配置
 */
public class MoreCarParamsActivity extends BaseWebViewActivity {
  private String modelId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    setTitleText("更多参数配置");
    modelId = getIntent().getStringExtra("modelId");
    initWebView();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Uses DataLoader.CURRENT_SERVER as the server argument; modelId is read once in onCreate
        // and reused on every later page finish.
        view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1})", CarloanUtils.quote(modelId), CarloanUtils.quote(DataLoader.CURRENT_SERVER)));
      }
    });
    currentUrl = "detail_more.html";
    loadHtml(currentUrl, false);
  }

}
