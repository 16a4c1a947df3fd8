/*
 * Hosts a coupon-campaign web page and claims a coupon when the page asks for one. The page calls
 * getCouponJS.login with a success URL and a campaign id, and both are kept in fields. The claim
 * request then runs at once for a logged-in user, or after the login screen returns with request
 * code 1. A successful claim opens ReceiveCouponSuccessActivity with the success URL plus the
 * user's phone number. The activity stays registered on EventBus until it is destroyed, so a
 * FINISH_SELL_CAR event closes it.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fenronor.activity.R;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.CouponBean;
import com.fenronor.data.JsonObjectInfo;
import com.fenronor.event.BusEvent;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 领取优惠券的H5页面的activity
 */
public class ReceiveCouponActivity extends BaseWebViewActivity {
    /**
     * Set by the page's login call and read when the claim succeeds; null until the page has
     * called it.
     */
    private String successUrl;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleText("活动详情");
        initWebView();
        currentUrl = getIntent().getStringExtra("success_url");
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webView.addJavascriptInterface(new LoginJsInterface(), "getCouponJS");
        webView.setWebViewClient(new BaseWebViewClient());
        // The success_url extra holds this page's own address. An http address is loaded with the
        // wap flag added; any other value is a local page name whose query string is dropped, e.g.
        // "coupon.html?id=3" becomes "coupon.html".
        if (currentUrl.startsWith("http")) {
            webView.loadUrl(CarloanUtils.appendWapFlag(currentUrl));
        } else {
            if (currentUrl.contains("?")) {
                currentUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
            }
            loadHtml(currentUrl, false);
        }
        // The isRegistered check is needed because EventBus rejects a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread; ReceiveCouponSuccessActivity posts this event when the user
     * moves on to the assessment flow, so the claim page closes with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BusEvent.BusEventType eventArg) {
        if (eventArg == BusEvent.BusEventType.FINISH_SELL_CAR) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code 1 is the code passed to requireLoginWithCode by the page's login call; only a
     * successful login resumes the claim, while a cancelled one leaves the page as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    receiveCoupon();
                    break;
                default:
                    break;
            }
        }
    }

    private void receiveCoupon() {
        // Sends the claim as a GET carrying the device token, the stored phone number, the
        // campaign id from the page and the common app parameters.
        HttpRequest.with(this)
                .get()
                .param("device_token", BaseApplication.getDeviceToken())
                .param("tel", dataLoader.load(this, "username", ""))
                .param("activity_id", activityId)
                .param("app_type", "android_carloan")
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .url("api/lib/Coupon_activity/receive_coupon")
                .enqueue(new HttpRequest.ResponseCallback<JsonObjectInfo<CouponBean>>() {
                    @Override
                    public void onSuccess(JsonObjectInfo<CouponBean> responseResult) {
                        // Code 1 means claimed. The phone number is joined with "&", so the
                        // success URL must already carry a query, e.g. "ok.html?a=1" with user "u"
                        // gives "ok.html?a=1&tel=u". Any other code is only tracked as a failure
                        // and shows no message.
                        if (responseResult.getCode() == 1) {
                            startActivity(new Intent(ReceiveCouponActivity.this, ReceiveCouponSuccessActivity.class)
                                    .putExtra("success_url", successUrl + "&tel=" + dataLoader.load(ReceiveCouponActivity.this, "username", "")));
                            showMessage("您已领取成功");
                            CarLoanEventTracker.getInstance().trackCouponClaim("成功");
                        } else
                            CarLoanEventTracker.getInstance().trackCouponClaim("失败");
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A transport failure only shows a network hint; nothing is tracked.
                        super.onFailure(errorMessage);
                        showMessage("网络开小差了，请您检查网络！");
                    }
                });
    }

    class LoginJsInterface {
        @JavascriptInterface
        public void login(String url, String id) {
            // Both values are stored before the login check because the claim may run later from
            // onActivityResult, after this call has returned.
            activityId = id;
            successUrl = url;
            if (isLoggedIn()) {
                receiveCoupon();
            } else {
                requireLoginWithCode(1);
            }
        }
    }
}
