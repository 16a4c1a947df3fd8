/*
 * Shows the page that follows a claimed coupon and lets it send the user onward. The page gets two
 * bridges: jumpToMyCoupon opens the coupon list, and jumpToBusiness routes by coupon type. Each
 * time the activity resumes, it asks the page to refresh through getNewData. For type "2" it posts
 * FINISH_SELL_CAR so the subscribed claim and sell-car pages finish, then closes itself.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fenronor.activity.MaintenanceQueryActivity;
import com.fenronor.activity.MyCouponActivity;
import com.fenronor.activity.R;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.event.BusEvent;
import com.fenronor.fragment.AssessFlags;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 领取成功页面
 */
public class ReceiveCouponSuccessActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleText("活动详情");
        initWebView();
        // The loading rule matches the claim page: http addresses get the wap flag, and other
        // names lose their query string, so the appended tel parameter only reaches remote pages.
        currentUrl = getIntent().getStringExtra("success_url");
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webView.addJavascriptInterface(new CouponClickJsInterface(), "jumpToBusiness");
        webView.addJavascriptInterface(new MyCouponJsInterface(), "jumpToMyCoupon");
        webView.setWebViewClient(new BaseWebViewClient());
        if (currentUrl.startsWith("http")) {
            webView.loadUrl(CarloanUtils.appendWapFlag(currentUrl));
        } else {
            if (currentUrl.contains("?")) {
                currentUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
            }
            loadHtml(currentUrl, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the page
        // refreshes after the user returns from the coupon list or the maintenance screen.
        webView.loadUrl("javascript:getNewData()");
    }

    /**
     * 结束当前activity
     */
    private void closeCouponPages() {
        // Posting first lets the subscribed pages finish; this one waits 500 ms before it finishes
        // itself.
        EventBus.getDefault().post(BusEvent.BusEventType.FINISH_SELL_CAR);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    class MyCouponJsInterface {
        @JavascriptInterface
        public void onButtonClick() {
            startActivity(new Intent(ReceiveCouponSuccessActivity.this, MyCouponActivity.class));
        }
    }

    class CouponClickJsInterface {
        @JavascriptInterface
        public void onCouponClick(String type) {
            switch (type) {
                case "2":
                    // The flag is set before the sticky post. A sticky event stays with EventBus,
                    // so a subscriber that registers later still receives it.
                    AssessFlags.jumpToAccurateTab = true;
                    EventBus.getDefault().postSticky(BusEvent.BusEventType.JUMP_TO_ASSESS);
                    closeCouponPages();
                    break;
                case "3":
                    startActivity(new Intent(ReceiveCouponSuccessActivity.this, MaintenanceQueryActivity.class));
                    // Any other type does nothing.
                    break;
            }
        }
    }
}
