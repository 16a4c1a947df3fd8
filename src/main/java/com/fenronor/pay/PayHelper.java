/*
 * Drives Alipay and WeChat payments. For Alipay, the order string from buildOrderString goes to
 * the merchant signing endpoint on an RxJava io thread; the returned signature is appended with
 * the sign type, handed to the SDK's payV2 on a pool thread, and the result status becomes Handler
 * messages that payAlipayWithCallback turns into PayCallback calls. WeChat payment parses server
 * JSON into a PayReq and sends it through an IWXAPI such as the one from registerWxApi.
 * bindPayTypeListeners makes two checkboxes act as a single choice of payment type.
 */
package com.fenronor.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.fenronor.data.PayInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ToastHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Subscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
    /**
     * Appended after the &sign field so the final request names its signature algorithm.
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Builds the order string as key="value" pairs joined by &. It is built twice per payment,
     * once to be signed and once to be sent, so both builds must produce the same text for the
     * signature to match. PayInfo values are inserted unescaped, so they must not contain a double
     * quote.
     */
    public static String buildOrderString(PayInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"YOUR_ALIPAY_PARTNER_ID\"");
        sb.append("&seller_id=\"seller@shop.example\"");
        sb.append("&out_trade_no=\"" + info.getOrderNumber() + "\"");
        sb.append("&subject=\"" + info.getProductName() + "\"");
        sb.append("&body=\"" + info.getProductDesc() + "\"");
        sb.append("&total_fee=\"" + info.getAmount() + "\"");
        sb.append("&notify_url=\"" + info.getAlipayCallback() + "\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        return sb.toString();
    }

    /**
     * Must be called on a thread with a Looper, such as the main thread, because the Handler binds
     * to Looper.myLooper(). what 10 calls onPaySuccess, what 30 calls onPayFailure without reading
     * obj, and what 40 shows obj as a toast.
     */
    public static void payAlipayWithCallback(final Activity activity, final PayInfo info,
                                             final PayCallback callback) {
        payAlipay(activity, info, new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10:
                        callback.onPaySuccess();
                        break;
                    case 30:
                        callback.onPayFailure();
                        break;
                    case 40:
                        ToastHelper.showToast(activity, (String) msg.obj);
                        break;
                }
            }
        });
    }

    /**
     * The Activity is held weakly so a closed screen can be collected while signing is in flight.
     * If the Activity is gone when the signature arrives, no payment starts and no message is
     * sent.
     */
    public static void payAlipay(final Activity activity, final PayInfo info, final Handler handler) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        Map<String, String> params = new HashMap<>();
        params.put("signStr", buildOrderString(info));
        // The request runs on the io scheduler and is observed on the main thread, so onNext and
        // onError run on the UI thread.
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/maintenance_query/sign/do_sign", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object obj) {
                        parseResult((JsonObject) obj);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed signing request reports what 30 with the exception message, the
                        // same what as a declined payment.
                        handler.obtainMessage(30, e.getMessage()).sendToTarget();
                    }

                    // The SDK's pay call blocks until the payment finishes, so it is moved off the
                    // main thread where onNext runs.
                    public void parseResult(final JsonObject result) {
                        ThreadPoolUtils.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (activityRef.get() != null) {
                                        PayTask alipay = new PayTask(activityRef.get());
                                        // The Gson object is re-parsed with org.json to read
                                        // "sign". A missing field throws JSONException, which the
                                        // catch below logs, ending the attempt without a message.
                                        JSONObject obj = new JSONObject(result.toString());
                                        Map<String, String> payResultMap = alipay.payV2(
                                                PayHelper.buildOrderString(info) + "&sign=\"" + obj.getString("sign") + "\"&" + getSignType(), true);
                                        PayResult payResult = new PayResult(payResultMap);
                                        payResult.parse();
                                        String resultStatus = payResult.getResultStatus();
                                        // TextUtils.equals accepts null, so a null status falls
                                        // through to the bare what 30.
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            handler.obtainMessage(10).sendToTarget();
                                        } else if (TextUtils.equals(resultStatus, "8000")) {
                                            handler.obtainMessage(30, "支付结果确认中").sendToTarget();
                                        } else {
                                            handler.obtainMessage(30).sendToTarget();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * If the JSON has a retcode key, nothing is sent. Otherwise all seven fields must be present;
     * a missing one or malformed JSON throws JSONException, which is logged, and no request is
     * sent.
     */
    public static void payWechat(Context context, String wechatPayInfo, IWXAPI iwxapi) {
        WeakReference<IWXAPI> iwxapiRef = new WeakReference<>(iwxapi);
        try {
            PayReq payreq = new PayReq();
            JSONObject jsonObject = new JSONObject(wechatPayInfo);
            if (jsonObject != null && !jsonObject.has("retcode")) {
                payreq.appId = jsonObject.getString("appid");
                payreq.partnerId = jsonObject.getString("partnerid");
                payreq.prepayId = jsonObject.getString("prepayid");
                payreq.nonceStr = jsonObject.getString("noncestr");
                payreq.timeStamp = jsonObject.getString("timestamp");
                payreq.packageValue = jsonObject.getString("package");
                payreq.sign = jsonObject.getString("sign");
                payreq.extData = "app data";
                if (iwxapiRef.get() != null) {
                    iwxapiRef.get().sendReq(payreq);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 注册到微信: the app is registered with the id from CarloanUtils.getWxAppId; the api object
     * returned for payment is built from the WX_APPID manifest meta-data.
     */
    public static IWXAPI registerWxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(CarloanUtils.getWxAppId(context));
        String wxAppId = CarloanUtils.getApplicationInfo2(context).metaData.getString("WX_APPID");
        return WXAPIFactory.createWXAPI(context, wxAppId);
    }

    /**
     * Keeps exactly one of the two pay options checked: unchecking one while the other is
     * unchecked re-checks it, and checking one clears the other (whose listener then returns
     * early because this one is checked).
     */
    public static void bindPayTypeListeners(final CheckBox ckAlipay, final CheckBox ckWx) {
        ckAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !ckWx.isChecked()) {
                    ckAlipay.setChecked(true);
                }
                if (isChecked)
                    ckWx.setChecked(false);
            }
        });
        ckWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !ckAlipay.isChecked()) {
                    ckWx.setChecked(true);
                }
                if (isChecked)
                    ckAlipay.setChecked(false);
            }
        });
    }

    /**
     * 支付回调
     */
    public interface PayCallback {

        /**
         * 支付成功
         */
        void onPaySuccess();

        /**
         * 支付失败
         */
        void onPayFailure();

    }

}
