/*
 * Hosts the local price_feedback.html form. After each load it uses jQuery to write the platform,
 * the device id, the user's phone if known, and the factors, logId and evalResult extras into form
 * fields, then calls activeCondition with the condition extra. Two custom-scheme URLs from the
 * page are intercepted: one shows a success message and closes the screen, the other opens
 * AwardActivity.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.R;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;

/**
 * 价格反馈
 */
public class PriceFeedActivity extends BaseWebViewActivity {
  private String factors;
  private String logId;
  private String evalResult;
  private String condition;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    setTitleText("价格反馈");
    Intent intent = getIntent();
    factors = intent.getStringExtra("factors");
    logId = intent.getStringExtra("logId");
    evalResult = intent.getStringExtra("evalResult");
    condition = intent.getStringExtra("condition");
    initFeedbackWebView();
  }

  private void initFeedbackWebView() {
    initWebView();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Matches exact strings, so only these two URLs are consumed. The award case keeps this
        // screen open underneath, and any other URL goes to the default handling.
        switch (url) {
          case "che300://finishFeedback":
            showMessage("反馈成功");
            ThreadPoolUtils.sleepSeconds(1);
            finish();
            break;
          case "che300://open/webv/award.html":
            Intent intent = new Intent();
            intent.setClass(PriceFeedActivity.this, AwardActivity.class);
            startActivity(intent);
            break;
          default:
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        view.loadUrl("javascript:$('#platform').val('android')");
        // Values are concatenated inside single quotes, so an absent extra appears as the text
        // null.
        view.loadUrl("javascript:$('#deviceId').val('" + CarloanUtils.getDeviceInfoByType(2, PriceFeedActivity.this) + "')");
        String tel = getMyApp().getUserPhone();
        // Without a valid phone, the tel field keeps whatever the page put there.
        if (CarloanUtils.isValidText(tel)) {
          view.loadUrl("javascript:$('#tel').val('" + tel + "')");
        }
        view.loadUrl("javascript:$('#factors').val('" + factors + "')");
        view.loadUrl("javascript:$('#logId').val('" + logId + "')");
        view.loadUrl("javascript:$('#evalResult').val('" + evalResult + "')");
        view.loadUrl("javascript:activeCondition('" + condition + "')");
        super.onPageFinished(view, url);
      }
    });
    currentUrl = "price_feedback.html";
    loadHtml(currentUrl, false);
  }

}
