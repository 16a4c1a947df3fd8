/*
 * Shows the page that confirms a used-car submission and reacts to its buttons through the
 * sellSuccessJS bridge. The label of the pressed button picks the action: close the screen, open
 * the new-car price screen, or open the lowest-price purchase page on the configured server. The
 * activity is registered on EventBus for its lifetime and finishes when FINISH_SELL_CAR is posted,
 * which ReceiveCouponSuccessActivity and SimpleWebViewActivity both do.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fenronor.activity.NewCarPriceActivity;
import com.fenronor.activity.R;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.data.DataLoader;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二手车提交成功后的页面
 */
public class SellCarSuccessActivity extends BaseWebViewActivity {
    private String btnText;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleText("提交成功");
        btnText = getIntent().getStringExtra("btn_text");
        city = getIntent().getStringExtra("city");
        initWebView();
        currentUrl = getIntent().getStringExtra("success_url");
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webView.addJavascriptInterface(new ButtonClickJsInterface(), "sellSuccessJS");
        // http addresses get the wap flag; a local page name loses its query string, e.g.
        // "done.html?x=1" becomes "done.html".
        if (currentUrl.startsWith("http")) {
            webView.loadUrl(CarloanUtils.appendWapFlag(currentUrl));
        } else {
            if (currentUrl.contains("?")) {
                currentUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
            }
            loadHtml(currentUrl, false);
        }
        // The guard is needed because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BusEvent.BusEventType eventArg) {
        if (eventArg == BusEvent.BusEventType.FINISH_SELL_CAR) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    class ButtonClickJsInterface {
        @JavascriptInterface
        public void onButtonClick(String text) {
            // The page sends the label of its button; any label other than the three below does
            // nothing.
            switch (text) {
                case "完成":
                    finish();
                    break;
                case "新车底价":
                    CarLoanEventTracker.getInstance().trackNewCarBottomPriceEntry("卖车完成页面");
                    Intent intent = new Intent(SellCarSuccessActivity.this, NewCarPriceActivity.class);
                    startActivity(intent);
                    break;
                case "底价买新车":
                    CarLoanEventTracker.getInstance().trackBottomPriceNewCarEntry("卖车成功页");
                    // Built from DataLoader.getServerURL, so the target follows whichever server
                    // is configured; the screen title is passed along as an extra.
                    String url = DataLoader.getServerURL() + "/api/lib/buy_car/floor_price_buy_car";
                    startActivity(new Intent(SellCarSuccessActivity.this, CalculatorOrLowestPriceActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", "底价买新车")
                    );
                    break;
            }
        }
    }
}
