/*
 * Shows the local province_price.html with prices from other provinces, passing the params extra
 * and the current server to the page once it loads.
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
 * 其他省份报价
 */
public class ProvsPriceActivity extends BaseWebViewActivity {
  private String params;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    setTitleRes(R.string.provs_price);
    params = getIntent().getStringExtra("params");
    initWebView();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // One javascript: URL runs both statements: it first sizes #container from
        // #containerHeight in pixels, then calls getOtherProvPrices. The jQuery part stays outside
        // the MessageFormat pattern, where its single quotes would be read as escapes.
        view.loadUrl("javascript:$('#container').css('height', $('#containerHeight').val()+'px');" + MessageFormat.format("getOtherProvPrices({0},{1})", CarloanUtils.quote(params), CarloanUtils.quote(DataLoader.CURRENT_SERVER)));
      }
    });
    currentUrl = "province_price.html";
    loadHtml(currentUrl, false);
  }

}
