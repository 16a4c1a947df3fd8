/*
 * Shows the local sell-car Q&A page sell.html through loadHtml and takes the screen title from the
 * page, falling back to a fixed label when the page title has no text. Every link the user follows
 * is passed to CarloanUtils.handleSchemeUrl instead of being loaded inside the WebView.
 */
package com.fenronor.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.R;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.util.CarloanUtils;

/**
 * 卖车问题解答的activity
 */
public class SellCarQAActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initWebView();
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (CarloanUtils.isValidText(title)) {
                    setTitleText(title);
                } else {
                    setTitleText("卖车解答");
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CarloanUtils.handleSchemeUrl(url, SellCarQAActivity.this, "", false);
                // Returning true stops the WebView from navigating, so handleSchemeUrl alone
                // decides what each link does.
                return true;
            }
        });
        currentUrl = "sell.html";
        loadHtml(currentUrl, false);
    }
}
