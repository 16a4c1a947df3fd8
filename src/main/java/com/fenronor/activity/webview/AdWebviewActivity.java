/*
 * Shows the page from the url extra in a WebView with zoom, wide viewport, JavaScript and DOM
 * storage enabled. http and https links load in place, other schemes go to any app that can open
 * them, and downloads go to an external viewer before this screen closes.
 */
package com.fenronor.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenronor.activity.R;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.util.CarloanUtils;

public class AdWebviewActivity extends BaseWebViewActivity {

  private String title = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);

    Intent intent = getIntent();
    currentUrl = intent.getStringExtra("url");
    if (CarloanUtils.isValidText(intent.getStringExtra("title"))) {
      title = intent.getStringExtra("title");
    }
    initWebView();
    WebSettings setting = webView.getSettings();
    setting.setBuiltInZoomControls(true);
    setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    setting.setUseWideViewPort(true);
    setting.setLoadWithOverviewMode(true);
    setting.setSavePassword(true);
    setting.setSaveFormData(true);
    setting.setJavaScriptEnabled(true);
    setting.setDomStorageEnabled(true);

    webView.setWebChromeClient(new ProgressWebChromeClient(progressBar) {
      @Override
      public void onReceivedTitle(WebView view, String mtitle) {
        // Order of choice: the title extra, then a page title that does not contain about:blank,
        // then the fixed fallback text.
        if (CarloanUtils.isValidText(title)) {
          setTitleText(title);
        } else if (CarloanUtils.isValidText(mtitle) && !mtitle.contains("about:blank")) {
          setTitleText(mtitle);
        } else {
          setTitleText("详情");
        }
        super.onReceivedTitle(view, mtitle);
      }
    });

    // 处理下载链接
    webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
      // The download is not handled here; the URL goes to whichever app answers ACTION_VIEW, and
      // finish then closes this screen.
      Uri uri = Uri.parse(url);
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
      finish();
    });

    webView.setWebViewClient(new BaseWebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isNotWebUrl(url)) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          if (canHandleIntent(getApplicationContext(), intent)) {
            startActivity(intent);
          }
          // Returns true even when no app can handle the intent, so the WebView does not load a
          // non-web URL itself.
          return true;
        }
        return false;
      }
    });

    if (!currentUrl.startsWith("http"))
      currentUrl = "https://" + currentUrl;
    webView.loadUrl(currentUrl);
  }

  public static boolean isNotWebUrl(String url) {
    return !isWebUrl(url);
  }

  public static boolean isWebUrl(String url) {
    // Case-sensitive, so a URL starting with HTTP: counts as not web; null is never web.
    return url != null && (url.startsWith("http:") || url.startsWith("https:"));
  }

  public static boolean canHandleIntent(Context context, Intent intent) {
    try {
      // True when at least one activity resolves the intent; any exception from the package
      // manager yields false.
      return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    } catch (Exception e) {
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.icon1:
        onBackPressed();
        break;
      default:
        super.onClick(v);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Steps back through the WebView history before closing the screen.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }
}
