/*
 * Loads the http page given in the url extra and exposes two JavaScript bridges. isFinished marks
 * the page ready and hides the native header; backToSellRoot broadcasts FINISH_SELL_CAR and closes
 * the screen. Once the page is ready, Back is passed to the page's setCurrScreen instead of
 * closing the screen.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.fenronor.activity.R;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 车贷计算器 最低价格
 */
public class CalculatorOrLowestPriceActivity extends BaseWebViewActivity {
  private RelativeLayout headerLayout;
  private boolean webReady = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    headerLayout = (RelativeLayout) findViewById(R.id.header_rl);
    Intent intent = getIntent();
    String title = intent.getStringExtra("title");
    setTitleText(title);
    CalculatorOrLowestPriceActivity.this.currentUrl = intent.getStringExtra("url");
    initWebView();
    webView.addJavascriptInterface(new FinishedBridge(), "isFinished");
    webView.addJavascriptInterface(new SellRootBridge(), "backToSellRoot");
    webView.setWebViewClient(new BaseWebViewClient());
    currentUrl = CarloanUtils.stripWebvPrefix(currentUrl);
    // After stripWebvPrefix, only addresses starting with http are loaded; anything else leaves
    // the WebView blank.
    if (currentUrl.startsWith("http")) {
      webView.loadUrl(CarloanUtils.appendWapFlag(currentUrl));
    }
  }

  @Override
  public void onBackPressed() {
    if (webReady) {
      // Once the page is ready, Back does not call finish here; the page handles it through
      // setCurrScreen.
      webView.loadUrl("javascript:setCurrScreen()");
    } else {
      finish();
    }
  }

  //卖车流程中 打回评估首页
  class SellRootBridge {
    @JavascriptInterface
    public void backSellRoot() {
      EventBus.getDefault().post(BusEvent.BusEventType.FINISH_SELL_CAR);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, 500L);
    }
  }

  /**
   * 页面加载完成
   */
  class FinishedBridge {
    @JavascriptInterface
    public void finished() {
      // Bridge methods run off the main thread, so the header change is posted to the UI thread
      // with runOnUiThread.
      webReady = true;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          headerLayout.setVisibility(View.GONE);
        }
      });
    }
  }

}
