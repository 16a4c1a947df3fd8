/*
 * Runs a checkout screen that pays one order by Alipay, by WeChat, or by a coupon that covers the
 * whole price. onCreate reads the order type, id, amount and VIN from the launching intent, then
 * either hides the coupon rows (type "7") or loads the coupon list, whose first entry becomes the
 * selected coupon. The pay button calls requestPay; the server reply either completes a
 * full-coupon payment at once, hands Alipay data to PayHelper with payCallback, or starts WeChat
 * and stores outTradeNo. WeChat completion is confirmed by queryOrderStatus, which runs when the
 * WX_PAY_RESULT_ACTION broadcast arrives, or from onResume if no broadcast has come. Each outcome
 * goes through onPayResult or a matching inline path, which opens PayResultActivity with request
 * code 1 and broadcasts PAY_RESULT.
 */
package com.fenronor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.component.LoadingDialog;
import com.fenronor.component.NetHintView;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.BaseJson;
import com.fenronor.data.DataUtil;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.MyCouponBean;
import com.fenronor.data.PayInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.pay.PayHelper;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.example.umengsocial.BroadcastManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends AnalyticsActivity {
    @BindView(R.id.icon1) ImageButton         icon1;
    @BindView(R.id.wx_pay) LinearLayout       wxPay;
    @BindView(R.id.ali_pay) LinearLayout      textPay;
    @BindView(R.id.iv_msg_right_arrow) ImageView ivArrow;
    @BindView(R.id.tv_pay) TextView           tvPay;

    @BindView(R.id.ck_alipay) CheckBox        ckAlipay;
    @BindView(R.id.ck_wx) CheckBox            ckWx;
    @BindView(R.id.price) TextView            price;
    @BindView(R.id.vin) TextView              vin;
    @BindView(R.id.tv_coupon) TextView        tvCoupon;
    /**
     * Its visibility doubles as the pay mode: showCoupon sets it to GONE when the chosen coupon
     * covers the full price, and requestPay then sends pay_type "5" instead of the checked pay
     * type.
     */
    @BindView(R.id.ll_pay_type) LinearLayout  llPayType;
    @BindView(R.id.rl_coupon_title) RelativeLayout rlCouponTitle;
    @BindView(R.id.rl_coupon) RelativeLayout  rlCoupon;
    /**
     * "3" selects the maintenance tracking events and "7" the car-history ones and layout; any
     * other value skips all tracking branches but still pays.
     */
    private String                            orderType;
    /**
     * The "" default is overwritten in onCreate by the "order_id" extra, which is null if the
     * caller left it out.
     */
    private String                            orderId                  = "";
    /**
     * Set only when a WeChat pay request succeeds; a non-blank value is what lets queryOrderStatus
     * and the onResume check run.
     */
    private String                            outTradeNo;
    private IWXAPI                            wxApi;                                               // 微信SDK
    private NetHintView                       netHintView;

    private List<MyCouponBean>                couponList;
    /**
     * Either the first coupon from loadCoupons or the one returned by SelectCouponActivity; it
     * stays null for type "7" and when the list is empty or fails to load.
     */
    private MyCouponBean                      selectedCoupon;
    /**
     * Set only by the broadcast receiver, and nothing here resets it, so after the first broadcast
     * onResume stops querying.
     */
    private boolean                           wxResultReceived;        //是否收到微信广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        setTitleWithLeftIcon("在线支付",R.drawable.left_arrow,0);
        // Replaces the listener ButterKnife bound to icon1; both lead to onClick, which treats
        // icon1 as the back button.
        findViewById(R.id.icon1).setOnClickListener(this);
        PayHelper.bindPayTypeListeners(ckAlipay, ckWx);
        loadingView = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it while a pay or query request is still in
        // flight.
        loadingView.setDialogCancelable(false);

        // WeChat is the default pay type. It is set after PayHelper.bindPayTypeListeners, so the exclusivity
        // rule already applies.
        ckWx.setChecked(true);
        netHintView=(NetHintView)findViewById(R.id.net_hint);
        // The reload control reports to this activity's onClick, whose R.id.reload case calls
        // loadCoupons again.
        netHintView.setBadReloadClick(this);
        // Kept for payByWechat's version check and passed to PayHelper.payWechat when the WeChat
        // order is launched.
        wxApi = PayHelper.registerWxApi(this);
        Intent intent = getIntent();
        orderType = intent.getStringExtra("type");
        orderId = intent.getStringExtra("order_id");

        price.setText(intent.getStringExtra("money"));
        // The button text and showCoupon both read the amount back from the price view; showCoupon
        // parses it with Float.parseFloat, so the "money" extra must be a plain number.
        tvPay.setText("确认支付  ¥" + price.getText().toString());
        vin.setText("车架号：" + intent.getStringExtra("vin"));

        // check车史定价还是维修保养
        if ("7".equals(orderType)) {// 是车史定价，隐藏优惠劵选项
            // Type "7" never loads coupons, so selectedCoupon stays null and llPayType stays
            // visible; requestPay then always sends the checked pay type.
            netHintView.setVisibility(View.GONE);
            TextView tvName = (TextView)findViewById(R.id.name);
            tvName.setText("车史定价查询价格");
            rlCoupon.setVisibility(View.GONE);
            rlCouponTitle.setVisibility(View.GONE);
        } else {
            // Every other type fetches coupons; the result may preselect a coupon and switch the
            // screen into full-deduction mode.
            loadCoupons();
        }

        // The receiver lives as long as the activity and is removed in onDestroy.
        registerWxPayReceiver();

    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: a confirm dialog appears, and only its confirm button
        // records a return event and finishes; cancel keeps the screen.
        DialogBuilder dialogBuilder = new DialogBuilder(PayActivity.this);

        dialogBuilder.setMessage("您还未完成支付，是否确认离开？").setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay is tested first, so if both boxes were checked the event is recorded as
                // Alipay.
                if (ckAlipay.isChecked()) {
                    if ("3".equals(orderType))
                        CarLoanEventTracker.getInstance().trackMaintenancePaymentReturn("支付宝");
                    if ("7".equals(orderType))
                        CarLoanEventTracker.getInstance().trackCarHistoryPayReturn("支付宝");
                } else if (ckWx.isChecked()) {
                    if ("3".equals(orderType))
                        CarLoanEventTracker.getInstance().trackMaintenancePaymentReturn("微信");
                    if ("7".equals(orderType))
                        CarLoanEventTracker.getInstance().trackCarHistoryPayReturn("微信");

                }
                PayActivity.this.finish();

            }
        });
        dialogBuilder.build().show();

    }

    @Override
    @OnClick({ R.id.icon1, R.id.wx_pay, R.id.ali_pay, R.id.tv_pay, R.id.rl_coupon })
    public void onClick(View v) {
        // Handles the ButterKnife-bound views plus the icon1 and reload listeners set in onCreate.
        switch (v.getId()) {
            case R.id.icon1:
                onBackPressed();
                break;

            case R.id.wx_pay:
                // The whole row toggles its checkbox, giving a larger tap target than the box.
                ckWx.setChecked(!ckWx.isChecked());
                break;

            case R.id.ali_pay:
                ckAlipay.setChecked(!ckAlipay.isChecked());
                break;

            case R.id.tv_pay:
                // The MobclickAgent event fires even when neither box is checked, in which case
                // nothing is paid.
                if ("7".equals(orderType))
                    MobclickAgent.onEvent(PayActivity.this, "car_history_pay");
                if ("3".equals(orderType))
                    MobclickAgent.onEvent(PayActivity.this, "maintenance_record_buy");
                if (ckAlipay.isChecked()) {
                    // payByAlipay only starts an async request, so the confirm event is recorded
                    // before the server replies.
                    payByAlipay();
                    if ("7".equals(orderType))//车史定价
                        CarLoanEventTracker.getInstance().trackCarHistoryPayConfirm("支付宝");
                    if ("3".equals(orderType))//维修记录查询
                        CarLoanEventTracker.getInstance().trackMaintenancePaymentConfirm("支付宝");
                } else if (ckWx.isChecked()) {
                    // The confirm event is recorded even when payByWechat shows a version dialog
                    // instead of paying.
                    payByWechat();
                    if ("7".equals(orderType))//车史定价
                        CarLoanEventTracker.getInstance().trackCarHistoryPayConfirm("微信");
                    if ("3".equals(orderType))//维修记录查询
                        CarLoanEventTracker.getInstance().trackMaintenancePaymentConfirm("微信");
                }
                break;
            case R.id.rl_coupon:
                // The current coupon id is passed for preselection; the choice comes back under
                // request code 2 and replaces selectedCoupon in onActivityResult.
                Intent intent = new Intent(this, SelectCouponActivity.class);
                intent.putExtra("couponID", selectedCoupon.getCoupon_id());
                if("3".equals(orderType))
                    intent.putExtra("business", "3");
                startActivityForResult(intent, 2);


                break;
            // Reached only through the NetHintView listener set in onCreate, since R.id.reload is
            // not in the @OnClick list.
            case R.id.reload:
                loadCoupons();
                break;

        }
    }

    /**
     * Used only for Alipay payments, so both outcomes report pay type "2"; success also starts the
     * maintenance query before showing the result.
     */
    public PayHelper.PayCallback payCallback = new PayHelper.PayCallback() {

        @Override
        public void onPaySuccess() {
            queryMaintenanceOrder(orderId);
            onPayResult(PayActivity.this, true, "2");

        }

        @Override
        public void onPayFailure() {
            onPayResult(PayActivity.this, false, "2");

        }

    };

    /**
     * payType "2" is tracked as Alipay and "4" as WeChat; other values skip the tracker calls but
     * still open the result page. The MobclickAgent success and fail events are sent only for
     * order type "3".
     */
    public void onPayResult(Context context, boolean result, String payType) {
        if (result) {
            if ("3".equals(orderType)) {
                MobclickAgent.onEvent(this, "maintenance_payment_success");
                if ("2".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackMaintenancePaymentSuccess("支付宝");
                } else if ("4".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackMaintenancePaymentSuccess("微信");
                }
            }

            if ("7".equals(orderType)) {
                //车史定价
                if ("2".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackCarHistoryPaySuccess("支付宝");
                } else if ("4".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackCarHistoryPaySuccess("微信");
                }
            }

        } else {
            if ("3".equals(orderType)) {
                MobclickAgent.onEvent(this, "maintenance_payment_fail");
                if ("2".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackMaintenancePaymentFailure("支付宝");
                } else if ("4".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackMaintenancePaymentFailure("微信");
                }
            }

            if ("7".equals(orderType)) {
                // 车史定价
                if ("2".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackCarHistoryPayFailure("支付宝");
                } else if ("4".equals(payType)) {
                    CarLoanEventTracker.getInstance().trackCarHistoryPayFailure("微信");
                }
            }

        }

        // Request code 1 routes the result page's answer to onActivityResult, which decides
        // whether to stay for another try, open history, or close.
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("type", orderType);
        startActivityForResult(intent, 1);
        // Sends the same boolean to any other screen listening for PAY_RESULT.
        BroadcastManager.getInstance(this).sendBroadcast("PAY_RESULT", result);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已发起微信支付但尚未收到结果广播时，查询订单状态
        if (!CarloanUtils.isBlank(outTradeNo) && !wxResultReceived) {
            // Covers returning from WeChat without the result broadcast; passing false means a
            // non-SUCCESS state shows no failure page, so the user can simply pay again.
            queryOrderStatus(false);
        }

    }

    /**
     * On each WX_PAY_RESULT_ACTION broadcast the receiver marks the result as received and queries
     * the server whatever the result code is; a missing "result" extra defaults to 1, and only -1
     * also shows the login dialog.
     */
    public void registerWxPayReceiver() {
        // 监听微信支付结果广播
        BroadcastManager.getInstance(this).addAction("WX_PAY_RESULT_ACTION", new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("WX_PAY_RESULT_ACTION")) {
                        wxResultReceived = true;
                        // The query starts before the -1 check, so the loading dialog and server
                        // query run even when the login dialog follows.
                        queryOrderStatus(true);
                        int result = intent.getIntExtra("result", 1);
                        if (result == -1) {// 未登录
                            DialogBuilder dialogBuilder = new DialogBuilder(PayActivity.this);
                            dialogBuilder.setMessage("请先登录微信在支付").setConfirmText("我知道了").hideCancelButton().build().show();
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing while outTradeNo is blank. It posts out_trade_no to the query endpoint: a
     * trade_state of "SUCCESS" starts the maintenance query and reports success as pay type "4";
     * any other state reports failure only when showToast is true, as on the broadcast path.
     */
    public void queryOrderStatus(final boolean showToast) {
        if (!CarloanUtils.isBlank(outTradeNo)) {
            loadingView.show();
            Map<String, String> item = new HashMap<String, String>();
            item.put("out_trade_no", outTradeNo);
            ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/query_order", item)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingView.dismiss();
                            DialogBuilder dialogBuilder = new DialogBuilder(PayActivity.this);
                            dialogBuilder.setMessage("请稍后到订单列表去查看详情").setConfirmText("我知道了").hideCancelButton().build().show();
                            // On a network error the activity closes, and the dialog text points
                            // the user to the order list to check the outcome later.
                            finish();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((com.google.gson.JsonObject)o);
                        }

                        private void handleResponse(com.google.gson.JsonObject response) {
                            loadingView.dismiss();
                            BaseJson baseJson = CarloanUtils.parseBaseJson(response.toString());
                            if (baseJson.isStatus()) {
                                // Assumes a successful reply carries a "data" object with a string
                                // "trade_state".
                                if ("SUCCESS".equals(response.getAsJsonObject("data").get("trade_state").getAsString())) {
                                    queryMaintenanceOrder(orderId);
                                    onPayResult(PayActivity.this, true, "4");
                                } else {
                                    if (showToast) {
                                        onPayResult(PayActivity.this, false, "4");
                                    }
                                }
                            } else {
                                DialogBuilder dialogBuilder = new DialogBuilder(PayActivity.this);
                                dialogBuilder.setMessage(baseJson.getMsg()).setConfirmText("我知道了").hideCancelButton()
                                        .build().show();

                            }

                        }

                    });
        }

    }

    /**
     * Always sends order_type and order_id. With pay types visible it adds the checked pay_type
     * and, if a coupon with valid id is selected, its coupon_id; for example a 30 order with a 30
     * coupon hides pay types, so pay_type "5" plus the coupon id are sent.
     */
    public void requestPay(final String payType) {
        loadingView.show();
        Map<String, String> item = new HashMap<String, String>();
        item.put("order_type", orderType);
        item.put("order_id", orderId);
        if (llPayType.getVisibility()==View.VISIBLE) { // 支付宝和微信
            item.put("pay_type", payType);
            if (selectedCoupon!=null && CarloanUtils.isValidText(selectedCoupon.getCoupon_id())){
                item.put("coupon_id", selectedCoupon.getCoupon_id());
            }
        } else {
            item.put("pay_type", "5");// 优惠券全额抵扣
            // llPayType is hidden only by showCoupon, which is called with the selected coupon, so
            // selectedCoupon is set whenever this branch runs.
            item.put("coupon_id", selectedCoupon.getCoupon_id());
        }

        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/pay", item)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.dismiss();
                        DialogBuilder dialogBuilder = new DialogBuilder(PayActivity.this);

                        dialogBuilder.setMessage(getResources().getString(R.string.network_error_new))
                                .setConfirmText("我知道了").hideCancelButton().build().show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((com.google.gson.JsonObject)o);
                    }

                    public void handleResponse(com.google.gson.JsonObject response) {
                        loadingView.dismiss();
                        BaseJson baseJson = CarloanUtils.parseBaseJson(response.toString());
                        if (baseJson.isStatus()) {
                            try {
                                if (selectedCoupon != null && CarloanUtils.isValidText(selectedCoupon.getCoupon_id())) {
                                    // Coupon use is recorded as soon as the server accepts the
                                    // request, before any SDK payment result.
                                    CarLoanEventTracker.getInstance().trackCouponUse(selectedCoupon.getName());
                                }
                                // With a full coupon deduction the server reply is the final
                                // result, so the success page opens directly, with no SDK result
                                // to wait for.
                                if (llPayType.getVisibility()==View.GONE) { // 优惠券全额抵扣
                                    Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
                                    // The maintenance query starts alongside the success page, as
                                    // on the other success paths.
                                    queryMaintenanceOrder(orderId);
                                    intent.putExtra("result", true);
                                    intent.putExtra("type", orderType);
                                    startActivityForResult(intent, 1);
                                    BroadcastManager.getInstance(PayActivity.this).sendBroadcast("PAY_RESULT", true);

                                } else {
                                    if (payType.equals("2")) { // 支付宝支付，返回个支付信息，客户端去调支付宝接口支付
                                        // The server data is parsed into a PayInfo for the Alipay
                                        // SDK; payCallback then reports the outcome.
                                        PayInfo payInfo = DataUtil.covertPayInfoFromJson(new JSONObject(baseJson.getData()));
                                        PayHelper.payAlipayWithCallback(PayActivity.this, payInfo, payCallback);

                                    }
                                    if (payType.equals("4")) {
                                        JSONObject jsonObject = new JSONObject(baseJson.getData());
                                        // outTradeNo is stored before WeChat launches, so both the
                                        // broadcast handler and onResume can query this trade.
                                        outTradeNo = jsonObject.optString("out_trade_no");
                                        PayHelper.payWechat(PayActivity.this, baseJson.getData(), wxApi);
                                    }

                                }
                            } catch (Exception e) {
                                // A JSON parse failure is only printed: the loading dialog is
                                // already dismissed and no message is shown, so the screen stays
                                // as it was.
                                e.printStackTrace();
                            }

                        } else {
                            DialogBuilder dialogBuilder = new DialogBuilder(PayActivity.this);
                            dialogBuilder.setMessage(baseJson.getMsg()).setConfirmText("我知道了").hideCancelButton()
                                    .build().show();
                        }
                    }

                });
    }

    /**
     * Posts the order id as "order" to the maintenance start_query endpoint and ignores both reply
     * and error. It runs after each success path: the Alipay callback, a WeChat "SUCCESS" state,
     * and full coupon deduction.
     */
    public void queryMaintenanceOrder(String orderId) {

        Map<String, String> item = new HashMap<String, String>();
        item.put("order", orderId);
        ApiClient
                .postObject(false, ApiClient.MODE_MERCHANT,
                        "api/inception/maintenance_query/maintenance_query_authorized/start_query", item)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((com.google.gson.JsonObject)o);
                    }

                    public void handleResponse(com.google.gson.JsonObject response) {
                        response.toString();
                    }

                });
    }

    /**
     * "2" is the Alipay pay type that requestPay and onPayResult test for; no client-side check is
     * made first.
     */
    private void payByAlipay() {
        requestPay("2");

    }

    private void payByWechat() {

        // A supported-API value of 0 is treated as WeChat not being installed, so no request is
        // sent.
        if (wxApi.getWXAppSupportAPI() == 0) {
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setMessage("微信支付无法使用，请安装最新版本微信").setConfirmText("我知道了").hideCancelButton().build().show();


        } else {

            // 支持微信支付的最低API版本
            if (wxApi.getWXAppSupportAPI() >= 570425345) {
                // "4" is the WeChat pay type that requestPay and onPayResult test for.
                requestPay("4");

            } else {
                DialogBuilder dialogBuilder = new DialogBuilder(this);
                dialogBuilder.setMessage("微信版本过低，微信支付无法使用").setConfirmText("我知道了").hideCancelButton().build().show();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from PayResultActivity and 2 from SelectCouponActivity; super runs
        // only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String s = data.getStringExtra("do");
                    switch (s) {
                        // "rePay" keeps this screen open so the user can try again.
                        case "rePay":
                            break;
                        case "history":
                            // Order type "3" opens the maintenance order history and "7" the
                            // assessment order list; other types open nothing but still finish.
                            switch (orderType) {
                                case "3":
                                    Intent intent = new Intent(PayActivity.this, MaintenanceQueryHistoryActivity.class);
                                    intent.putExtra("flag", "order");
                                    startActivity(intent);
                                    break;
                                case "7": // 车史定价
                                    Intent assessOrderIntent = new Intent(this, HistoryAssessOrderActivity.class);
                                    startActivity(assessOrderIntent);
                                    break;

                            }
                            finish();
                            break;

                    }
                    break;
                case 2:
                    selectedCoupon = (MyCouponBean)data.getSerializableExtra("couponBean");
                    showCoupon(selectedCoupon);

                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Closing the result page without RESULT_OK closes this screen too; a canceled coupon
            // pick keeps the current coupon.
            if (requestCode == 1) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added by registerWxPayReceiver so it no longer calls into this
        // destroyed activity.
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");
    }


    /**
     * Posts the phone number saved under "username", the device id from getDeviceInfoByType(2,
     * this), business_type "3" and status "1" plus common params. Code 1 with a non-empty list
     * preselects the first coupon and makes the row clickable; an empty list or other code leaves
     * no coupon and a non-clickable row.
     */
    public void loadCoupons() {
        netHintView.showLoading();
        HttpRequest.with(PayActivity.this).post()
                .addParam("tel", dataLoader.load(this, "username", ""))
                .addParam("device_id", CarloanUtils.getDeviceInfoByType(2, this)).addParam("business_type", "3")
                .addParam("status","1")
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .url("api/lib/util/User_authorized/coupon_list").execute(new HttpRequest.ResponseCallback<JsonArrayInfo<MyCouponBean>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<MyCouponBean> jsonArrayInfo) {
                        netHintView.setVisibility(View.GONE);
                        if (jsonArrayInfo.getCode() == 1) {
                            couponList = jsonArrayInfo.getData();
                            if (couponList != null && couponList.size() > 0) {
                                selectedCoupon = couponList.get(0);
                                showCoupon(selectedCoupon);
                                rlCoupon.setClickable(true);
                                ivArrow.setVisibility(View.VISIBLE);
                            }else{
                                rlCoupon.setClickable(false);
                                ivArrow.setVisibility(View.GONE);
                            }
                        } else {
                            ivArrow.setVisibility(View.GONE);
                            rlCoupon.setClickable(false);
                            PayActivity.this.showMessage(jsonArrayInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        // The bad-network view offers the reload control, whose click reruns this
                        // method.
                        netHintView.showBadNetwork();
                        super.onFailure(s);
                        rlCoupon.setClickable(false);
                        ivArrow.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Three cases set the button and pay mode. The "不使用优惠券" entry restores the full price with pay
     * types shown; type "1" hides pay types as a free voucher; otherwise minus_price is subtracted
     * from the price view and pay types hide only when nothing is left.
     */
    private void showCoupon(MyCouponBean theCoupon) {
        tvCoupon.setText(theCoupon.getName());

        if (theCoupon.getName().equals("不使用优惠券")) {
            llPayType.setVisibility(View.VISIBLE);
            tvPay.setText("确认支付  ¥" + price.getText().toString());

        } else {
            if ("1".equals(theCoupon.getType())) {// 免费抵用券
                llPayType.setVisibility(View.GONE);
                tvPay.setText("确认支付");

            } else {
                // Example: price "30" minus "10" gives 20.0, which splits into "20" and "0", so
                // the button shows ¥20; minus "9.5" gives 20.5, shown as is; minus "30" gives 0,
                // which hides pay types.
                float remainAmount = Float.parseFloat(price.getText().toString())
                        - Float.parseFloat(theCoupon.getMinus_price());
                if (remainAmount > 0) {

                    String[] remainPriceArray = String.valueOf(remainAmount).split("\\.");
                    // Only a zero fraction is trimmed, so whole amounts show without ".0".
                    if (remainPriceArray[1].equals("0") || remainPriceArray[1].equals("00")) {
                        tvPay.setText("确认支付  ¥" + remainPriceArray[0]);
                    } else {
                        tvPay.setText("确认支付  ¥" + String.valueOf(remainAmount));
                    }

                    llPayType.setVisibility(View.VISIBLE);
                } else {
                    tvPay.setText("确认支付");
                    llPayType.setVisibility(View.GONE);
                }
            }
        }

    }


}
