/*
 * Pays an unpaid precise-pricing order passed in the intent. onCreate shows the order and its car
 * conditions, registers a receiver for WeChat results and loads coupons, preselecting the first;
 * showCoupon sets the amount and hides the pay-type row when a coupon covers it. The pay button
 * calls requestPay for Alipay, WeChat or a coupon-only payment. handlePayResponse then opens the
 * result page, starts Alipay with payCallback, or starts WeChat and keeps out_trade_no. WeChat
 * payments are confirmed by queryOrderStatus, run on the result broadcast or on resume; outcomes
 * open PayResultActivity and broadcast PAY_RESULT.
 */
package com.fenronor.activity.accuratedingjia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.BroadcastManager;
import com.fenronor.activity.AnalyticsActivity;
import com.fenronor.activity.PayResultActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.SelectCouponActivity;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.NetHintView;
import com.fenronor.data.BaseJson;
import com.fenronor.data.Data;
import com.fenronor.data.DataUtil;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.MyCouponBean;
import com.fenronor.data.PayInfo;
import com.fenronor.http.HttpRequest;
import com.fenronor.net.ApiClient;
import com.fenronor.pay.PayHelper;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an unpaid precise-pricing order from the order list: shows the order and the car it
 * prices, offers the user's coupons and pays with WeChat or Alipay through the server's order
 * paths, like PayActivity does for the other paid queries. Whether an order is paid is only ever
 * the server's answer.
 */
public class AccurateDingJiaPayActivity extends AnalyticsActivity {
    /**
     * Order type of precise pricing; its coupons carry the same business type.
     */
    private static final String ORDER_TYPE = "2";

    @BindView(com.xhe.toasty.R.id.title)
    TextView title;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.icon2)
    ImageButton icon2;
    @BindView(R.id.header_rl)
    RelativeLayout headerRl;
    @BindView(R.id.order_price_tip)
    TextView orderPriceTip;
    @BindView(R.id.order_price_unit)
    TextView orderPriceUnit;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.order_order_tip)
    TextView orderOrderTip;
    @BindView(R.id.order_no)
    TextView orderNo;
    @BindView(R.id.tip2)
    TextView tip2;
    @BindView(R.id.car_info)
    TextView carInfo;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.card_date)
    TextView cardDate;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.split_line)
    TextView splitLine;
    @BindView(R.id.transfer_count)
    TextView transferCount;
    @BindView(R.id.transfer_ll)
    LinearLayout transferLl;
    @BindView(R.id.color)
    TextView color;
    @BindView(R.id.color_ll)
    LinearLayout colorLl;
    @BindView(R.id.outward)
    TextView outward;
    @BindView(R.id.outward_ll)
    LinearLayout outwardLl;
    @BindView(R.id.inside)
    TextView inside;
    @BindView(R.id.inside_ll)
    LinearLayout insideLl;
    @BindView(R.id.condition)
    TextView condition;
    @BindView(R.id.condition_ll)
    LinearLayout conditionLl;
    @BindView(R.id.madedate)
    TextView madedate;
    @BindView(R.id.madedate_ll)
    LinearLayout madedateLl;
    @BindView(R.id.top_info_ll)
    LinearLayout topInfoLl;
    @BindView(R.id.ck_wx)
    CheckBox ckWx;
    @BindView(R.id.wx_pay)
    LinearLayout wxPay;
    @BindView(R.id.line1)
    FrameLayout line1;
    @BindView(R.id.ck_alipay)
    CheckBox ckAlipay;
    @BindView(R.id.ali_pay)
    LinearLayout aliPay;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.re_1)
    RelativeLayout re1;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.ll_pay_type)
    LinearLayout llPayType;
    @BindView(R.id.rl_coupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    @BindView(R.id.iv_msg_right_arrow)
    ImageView ivArrow;

    /**
     * Replaced by the order_id extra in onCreate; it is shown as the order number and sent as
     * order_id with the pay request.
     */
    private String orderId = "";
    /**
     * Set only when the server accepts a WeChat pay request; while it is blank, queryOrderStatus
     * returns at once and onResume queries nothing.
     */
    private String outTradeNo;
    private IWXAPI wxApi;
    private List<MyCouponBean> couponList;
    /**
     * Null until coupons load; after that it holds the first coupon, or the one
     * SelectCouponActivity returns. requestPay reads its coupon_id.
     */
    private MyCouponBean selectedCoupon;
    /**
     * Set by the WeChat result broadcast. After that, onResume stops querying, because the
     * broadcast has already asked with showResult true.
     */
    private boolean wxResultReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accurate_dingjia_pay);
        ButterKnife.bind(this);
        title.setText("在线支付");
        icon2.setVisibility(View.INVISIBLE);
        loadingView = new LoadingDialog(this);
        loadingView.setDialogCancelable(false);
        PayHelper.bindPayTypeListeners(ckAlipay, ckWx);
        // WeChat is checked by default, so tapping pay without changing anything pays by WeChat.
        ckWx.setChecked(true);
        // The hint view's reload button calls onClick, whose R.id.reload case reloads the coupons.
        netHintView.setBadReloadClick(this);
        wxApi = PayHelper.registerWxApi(this);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        price.setText(intent.getStringExtra("price"));
        // Starts at the full price from the intent; showCoupon rewrites it once a coupon is
        // chosen.
        tvPay.setText("确认支付  ¥" + price.getText().toString());
        orderNo.setText(orderId);
        carInfo.setText(intent.getStringExtra("modelName"));
        showCarParams(intent.getStringExtra("params"));

        CarLoanEventTracker.getInstance().trackPreciseQuotePaymentEntry();
        // The receiver is registered before any payment can start, so a WeChat result is never
        // missed. loadCoupons runs last, because its answer changes the pay label set above.
        registerWxResultReceiver();
        loadCoupons();
    }

    /**
     * Shows the car conditions the order prices, read from the order's params JSON; a condition
     * the order does not carry hides its row.
     */
    private void showCarParams(String params) {
        // Starts empty and is replaced only by a successfully parsed params, so blank or
        // unparseable params make every optString below return an empty string and hide the
        // optional rows.
        JSONObject json = new JSONObject();
        if (CarloanUtils.isValidText(params)) {
            try {
                json = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String cityValue = json.optString("city");
        // The form sends the city id; a name is shown as it is.
        if (CarloanUtils.isNumeric(cityValue)) {
            cityValue = Data.getCityName(Integer.parseInt(cityValue));
        }
        // The city, registration date and mileage rows stay visible even when empty; only the rows
        // below go through showRow.
        city.setText(cityValue);
        cardDate.setText(json.optString("regDate"));
        String mile = json.optString("mile");
        // Example: mile "3.5" is shown as 3.5万公里.
        distance.setText(CarloanUtils.isValidText(mile) ? mile + "万公里" : "");
        // Example: transfer_times "2" is shown as 2次 and reveals its row; an absent value hides
        // the row.
        showRow(transferLl, transferCount, json.optString("transfer_times"), "次");
        showRow(colorLl, color, json.optString("color"), "");
        showRow(outwardLl, outward, levelName(json.optString("surface")), "");
        showRow(insideLl, inside, levelName(json.optString("interior")), "");
        showRow(conditionLl, condition, levelName(json.optString("work_state")), "");
        showRow(madedateLl, madedate, json.optString("make_date"), "");
    }

    private void showRow(LinearLayout row, TextView text, String value, String unit) {
        if (CarloanUtils.isValidText(value)) {
            text.setText(value + unit);
            row.setVisibility(View.VISIBLE);
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse of the grade-to-level mapping the price report sends: level_a..d are 优良中差.
     */
    private String levelName(String level) {
        // optString never gives null, so the switch always gets a string; any value other than the
        // four levels, including an empty one, is returned unchanged.
        switch (level) {
            case "level_a":
                return "优";
            case "level_b":
                return "良";
            case "level_c":
                return "中";
            case "level_d":
                return "差";
            default:
                return level;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving before payment needs confirmation; the dialog's confirm button finishes the
        // screen.
        new DialogBuilder(this).setMessage("您还未完成支付，是否确认离开？").setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build().show();
    }

    @OnClick({R.id.icon1, R.id.wx_pay, R.id.ali_pay, R.id.tv_pay, R.id.rl_coupon})
    @Override
    public void onClick(View v) {
        // Also handles R.id.reload, which is not in the @OnClick list but arrives through the hint
        // view's listener.
        switch (v.getId()) {
            case R.id.icon1:
                onBackPressed();
                break;
            case R.id.wx_pay:
                ckWx.setChecked(!ckWx.isChecked());
                break;
            case R.id.ali_pay:
                ckAlipay.setChecked(!ckAlipay.isChecked());
                break;
            case R.id.tv_pay:
                // Alipay wins when both boxes are checked, and with neither checked the tap does
                // nothing. Tracking runs right after the request starts, before any result is
                // known.
                if (ckAlipay.isChecked()) {
                    requestPay("2");
                    CarLoanEventTracker.getInstance().trackPreciseQuotePay("支付宝");
                } else if (ckWx.isChecked()) {
                    payByWechat();
                    CarLoanEventTracker.getInstance().trackPreciseQuotePay("微信");
                }
                break;
            case R.id.rl_coupon:
                // Clickable only once coupons loaded and the first one was selected.
                Intent intent = new Intent(this, SelectCouponActivity.class);
                intent.putExtra("couponID", selectedCoupon.getCoupon_id());
                intent.putExtra("business", ORDER_TYPE);
                // Request 2: onActivityResult takes the chosen coupon from the couponBean extra.
                startActivityForResult(intent, 2);
                break;
            case R.id.reload:
                loadCoupons();
                break;
        }
    }

    private void payByWechat() {
        // A support level of 0 is treated as WeChat not being available.
        if (wxApi.getWXAppSupportAPI() == 0) {
            new DialogBuilder(this).setMessage("微信支付无法使用，请安装最新版本微信").setConfirmText("我知道了")
                    .hideCancelButton().build().show();
        } else if (wxApi.getWXAppSupportAPI() >= 570425345) {
            // 支持微信支付的最低API版本
            requestPay("4");
        } else {
            new DialogBuilder(this).setMessage("微信版本过低，微信支付无法使用").setConfirmText("我知道了")
                    .hideCancelButton().build().show();
        }
    }

    /**
     * Alipay reports only through this callback, so both branches pass pay type 2.
     */
    private final PayHelper.PayCallback payCallback = new PayHelper.PayCallback() {
        @Override
        public void onPaySuccess() {
            onPayResult(true, "2");
        }

        @Override
        public void onPayFailure() {
            onPayResult(false, "2");
        }
    };

    /**
     * Opens the result page and tells the order list, which reloads on PAY_RESULT.
     */
    private void onPayResult(boolean result, String payType) {
        // Only a success is tracked; both outcomes open the result page and send the broadcast.
        if (result) {
            CarLoanEventTracker.getInstance().trackPreciseQuotePaySuccess("2".equals(payType) ? "支付宝" : "微信");
        }
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("type", ORDER_TYPE);
        // Request 1: onActivityResult finishes this screen unless the result page answers OK with
        // a do value other than history.
        startActivityForResult(intent, 1);
        BroadcastManager.getInstance(this).sendBroadcast("PAY_RESULT", result);
    }

    /**
     * Asks the server to pay the order: pay_type 2 Alipay or 4 WeChat, or 5 when the selected
     * coupon covers the whole price (the pay-type row is then hidden).
     */
    private void requestPay(final String payType) {
        // The dialog cannot be cancelled, so the coupon and pay type cannot change while the
        // request runs.
        loadingView.show();
        Map<String, String> item = new HashMap<>();
        item.put("order_type", ORDER_TYPE);
        item.put("order_id", orderId);
        // The pay-type row's visibility, set by showCoupon, decides the mode: visible means a paid
        // method with an optional coupon, and hidden means the coupon covers everything.
        if (llPayType.getVisibility() == View.VISIBLE) {
            item.put("pay_type", payType);
            // A selection whose coupon_id is blank sends no coupon_id.
            if (selectedCoupon != null && CarloanUtils.isValidText(selectedCoupon.getCoupon_id())) {
                item.put("coupon_id", selectedCoupon.getCoupon_id());
            }
        } else {
            item.put("pay_type", "5");// 优惠券全额抵扣
            // selectedCoupon is non-null in this branch, because only showCoupon hides the row,
            // and it reads the coupon's name first.
            item.put("coupon_id", selectedCoupon.getCoupon_id());
        }
        // The request runs on an io thread, and its answer is handled on the main thread, where it
        // may touch the views.
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/pay", item)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a dialog; the order stays unpaid and the
                        // button can be pressed again.
                        loadingView.dismiss();
                        new DialogBuilder(AccurateDingJiaPayActivity.this)
                                .setMessage(getResources().getString(R.string.network_error_new))
                                .setConfirmText("我知道了").hideCancelButton().build().show();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        loadingView.dismiss();
                        handlePayResponse(response, payType);
                    }
                });
    }

    private void handlePayResponse(JsonObject response, String payType) {
        // A refused request shows the server's msg and stops there; no result page is opened.
        BaseJson baseJson = CarloanUtils.parseBaseJson(response.toString());
        if (!baseJson.isStatus()) {
            new DialogBuilder(this).setMessage(baseJson.getMsg()).setConfirmText("我知道了")
                    .hideCancelButton().build().show();
            return;
        }
        // The coupon is tracked as used as soon as the server accepts the request, before Alipay
        // or WeChat have finished.
        if (selectedCoupon != null && CarloanUtils.isValidText(selectedCoupon.getCoupon_id())) {
            CarLoanEventTracker.getInstance().trackCouponUse(selectedCoupon.getName());
        }
        try {
            // Read again at answer time; because the loading dialog blocked the screen, the row
            // still matches what requestPay sent.
            if (llPayType.getVisibility() == View.GONE) {
                // 优惠券全额抵扣: the server has settled the order, its answer is the result.
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("result", true);
                intent.putExtra("type", ORDER_TYPE);
                startActivityForResult(intent, 1);
                BroadcastManager.getInstance(this).sendBroadcast("PAY_RESULT", true);
            } else if ("2".equals(payType)) {
                // The Alipay data is parsed into PayInfo; the SDK's outcome comes back through
                // payCallback as onPayResult with pay type 2.
                PayInfo payInfo = DataUtil.covertPayInfoFromJson(new JSONObject(baseJson.getData()));
                PayHelper.payAlipayWithCallback(this, payInfo, payCallback);
            } else if ("4".equals(payType)) {
                // Kept for queryOrderStatus, so the result shown comes from the server, not from
                // WeChat's own reply.
                outTradeNo = new JSONObject(baseJson.getData()).optString("out_trade_no");
                PayHelper.payWechat(this, baseJson.getData(), wxApi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已发起微信支付但尚未收到结果广播时，查询订单状态
        if (!CarloanUtils.isBlank(outTradeNo) && !wxResultReceived) {
            // With showResult false, a trade that is not SUCCESS shows nothing, so returning
            // without paying opens no failure page.
            queryOrderStatus(false);
        }
    }

    private void registerWxResultReceiver() {
        BroadcastManager.getInstance(this).addAction("WX_PAY_RESULT_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("WX_PAY_RESULT_ACTION".equals(intent.getAction())) {
                    // Set before querying, so later resumes do not query again.
                    wxResultReceived = true;
                    queryOrderStatus(true);
                    // The query has already started and still runs; a result of -1 adds a login
                    // hint, while any other value, or a missing one (read as 1), adds nothing.
                    if (intent.getIntExtra("result", 1) == -1) {// 未登录
                        new DialogBuilder(AccurateDingJiaPayActivity.this).setMessage("请先登录微信在支付")
                                .setConfirmText("我知道了").hideCancelButton().build().show();
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether the WeChat trade went through; only trade_state SUCCESS counts as
     * paid. A pending state is reported as a failure only after WeChat has answered.
     */
    private void queryOrderStatus(final boolean showResult) {
        // There is nothing to ask until a WeChat pay request has been accepted.
        if (CarloanUtils.isBlank(outTradeNo)) {
            return;
        }
        loadingView.show();
        Map<String, String> item = new HashMap<>();
        item.put("out_trade_no", outTradeNo);
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/query_order", item)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.dismiss();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        loadingView.dismiss();
                        BaseJson baseJson = CarloanUtils.parseBaseJson(response.toString());
                        if (baseJson.isStatus()) {
                            // A missing data object, or any trade_state other than SUCCESS, counts
                            // as not paid.
                            JsonObject data = response.getAsJsonObject("data");
                            if (data != null && data.has("trade_state")
                                    && "SUCCESS".equals(data.get("trade_state").getAsString())) {
                                onPayResult(true, "4");
                            } else if (showResult) {
                                onPayResult(false, "4");
                            }
                        } else {
                            // A refused query shows the server's msg and opens no result page.
                            new DialogBuilder(AccurateDingJiaPayActivity.this).setMessage(baseJson.getMsg())
                                    .setConfirmText("我知道了").hideCancelButton().build().show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the result page returns OK with do "rePay" and this screen stays, ready to pay
        // again; with "history", or when the page closes without OK, this screen finishes too.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    // "rePay" stays to pay again; "history" goes back to the order list.
                    if ("history".equals(data.getStringExtra("do"))) {
                        finish();
                    }
                    break;
                case 2:
                    // The returned coupon replaces the selection, and showCoupon recomputes the
                    // amount and the pay-type row.
                    selectedCoupon = (MyCouponBean) data.getSerializableExtra("couponBean");
                    showCoupon(selectedCoupon);
                    break;
            }
        } else if (requestCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the WeChat receiver registered in onCreate.
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");
    }

    private void loadCoupons() {
        netHintView.showLoading();
        // Asks for the user's coupons of business type ORDER_TYPE and status 1, identified by the
        // stored username and the device id.
        HttpRequest.with(this).post()
                .addParam("tel", dataLoader.load(this, "username", ""))
                .addParam("device_id", CarloanUtils.getDeviceInfoByType(2, this))
                .addParam("business_type", ORDER_TYPE)
                .addParam("status", "1")
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .url("api/lib/util/User_authorized/coupon_list")
                .execute(new HttpRequest.ResponseCallback<JsonArrayInfo<MyCouponBean>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<MyCouponBean> jsonArrayInfo) {
                        netHintView.setVisibility(View.GONE);
                        // Code 1 means success; any other code disables the coupon row and shows
                        // the server's msg.
                        if (jsonArrayInfo.getCode() == 1) {
                            couponList = jsonArrayInfo.getData();
                            if (couponList != null && couponList.size() > 0) {
                                // The first coupon is preselected and the amount follows it.
                                selectedCoupon = couponList.get(0);
                                showCoupon(selectedCoupon);
                                rlCoupon.setClickable(true);
                                ivArrow.setVisibility(View.VISIBLE);
                            } else {
                                // With no coupons the row cannot be tapped and selectedCoupon
                                // keeps its earlier value, which is null on the first load.
                                rlCoupon.setClickable(false);
                                ivArrow.setVisibility(View.GONE);
                            }
                        } else {
                            rlCoupon.setClickable(false);
                            ivArrow.setVisibility(View.GONE);
                            showMessage(jsonArrayInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        // On failure the hint view shows its bad-network page with the reload
                        // button.
                        netHintView.showBadNetwork();
                        super.onFailure(s);
                        rlCoupon.setClickable(false);
                        ivArrow.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows the coupon and what is left to pay; a coupon covering the whole price hides the
     * pay-type row, so the order is paid with the coupon alone.
     */
    private void showCoupon(MyCouponBean theCoupon) {
        tvCoupon.setText(theCoupon.getName());
        // The no-coupon entry restores the full price and the pay-type row.
        if ("不使用优惠券".equals(theCoupon.getName())) {
            llPayType.setVisibility(View.VISIBLE);
            tvPay.setText("确认支付  ¥" + price.getText().toString());
        } else if ("1".equals(theCoupon.getType())) {// 免费抵用券
            llPayType.setVisibility(View.GONE);
            tvPay.setText("确认支付");
        } else {
            // Example: price 30 minus 10 gives 20.0, which splits into 20 and 0 and shows ¥20.
            // Minus 10.5 gives 19.5, shown as it is. Minus 30 or more leaves nothing to pay and
            // hides the pay-type row.
            float remainAmount = CarloanUtils.parseFloatSafe(price.getText().toString())
                    - CarloanUtils.parseFloatSafe(theCoupon.getMinus_price());
            if (remainAmount > 0) {
                String[] remainPriceArray = String.valueOf(remainAmount).split("\\.");
                if (remainPriceArray[1].equals("0") || remainPriceArray[1].equals("00")) {
                    tvPay.setText("确认支付  ¥" + remainPriceArray[0]);
                } else {
                    tvPay.setText("确认支付  ¥" + remainAmount);
                }
                llPayType.setVisibility(View.VISIBLE);
            } else {
                tvPay.setText("确认支付");
                llPayType.setVisibility(View.GONE);
            }
        }
    }
}
