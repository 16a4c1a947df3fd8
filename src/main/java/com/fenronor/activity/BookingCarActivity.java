/*
 * A help-to-buy booking form in which each row opens a picker activity under its own request code,
 * and onActivityResult writes the picked label back into that row's TextView while the brand,
 * series and model ids and the level are kept in fields. On submit, isFormValid checks the form,
 * then submitBooking turns the shown labels back into codes through CarloanUtils and posts them
 * along with a readable summary. onCreate reads the brand, series, city and notify extras (which
 * putEvalExtras can fill), prefills the city and car, and loads a header banner. When the screen
 * was opened with fromNotify set to "notify", onDestroy opens NaviActivity.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.application.BaseApplication;
import com.fenronor.data.BuyCarEvalMessBean;
import com.fenronor.data.Data;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BookingCarActivity extends BaseActivity {
    @BindView(R.id.lin_car)
    LinearLayout linCar;
    @BindView(R.id.adv_car)
    TextView advCar;
    @BindView(R.id.lin_car_price)
    LinearLayout linCarPrice;
    @BindView(R.id.lin_car_year)
    LinearLayout linCarYear;
    @BindView(R.id.car_year)
    TextView carYear;
    @BindView(R.id.lin_car_level)
    LinearLayout linCarLevel;
    @BindView(R.id.car_level)
    TextView carLevel;
    @BindView(R.id.lin_car_mile)
    LinearLayout linCarMile;
    @BindView(R.id.car_mile)
    TextView carMile;
    @BindView(R.id.car_price)
    TextView carPrice;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.lin_city)
    LinearLayout linCity;
    @BindView(R.id.adv_city)
    TextView advCity;
    @BindView(R.id.bookCarHeader)
    ImageView bookCarHeader;
    @BindView(R.id.lin_car_color)
    LinearLayout linCarColor;
    @BindView(R.id.car_color)
    TextView carColor;
    @BindView(R.id.lin_car_out)
    LinearLayout linCarOut;
    @BindView(R.id.car_out)
    TextView carOut;
    @BindView(R.id.lin_car_speed)
    LinearLayout linCarSpeed;
    @BindView(R.id.car_speed)
    TextView carSpeed;
    @BindView(R.id.lin_car_engine)
    LinearLayout linCarEngine;
    @BindView(R.id.car_engine)
    TextView carEngine;
    @BindView(R.id.lin_car_standard)
    LinearLayout linCarStandard;
    @BindView(R.id.car_standard)
    TextView carStandard;
    @BindView(R.id.lin_car_made)
    LinearLayout linCarMade;
    @BindView(R.id.car_made)
    TextView carMade;
    @BindView(R.id.show_more)
    TextView showMore;
    @BindView(R.id.go_arraw)
    ImageView goArraw;
    @BindView(R.id.show_more_ll)
    LinearLayout showMoreLl;
    @BindView(R.id.ll_more)
    LinearLayout llMore;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Brand, series and model ids stay 0 when nothing is chosen and are sent as strings in that
     * form. onCreate parses brand and series from string extras, and request 5000 reads them from
     * int extras.
     */
    private int brandId;
    private int seriesId;
    private String brandName;
    private String seriesName;
    private String cityName;
    /**
     * Holds the fromNotify extra only when it passes isValidText; onDestroy compares it with
     * "notify".
     */
    private String fromNotify;
    private int modelId;
    private String modelName;
    /**
     * Level chosen in CarTypeActivity: its main is displayed and its attach is sent as "level". It
     * stays null until a pick, so submit leaves "level" out.
     */
    private TwoInfo levelInfo;

    /**
     * The request codes started here must match the cases in onActivityResult. Changing one side
     * alone sends a picker's result to the wrong row or drops it.
     */
    @Override
    @OnClick({R.id.lin_car_color, R.id.lin_car, R.id.lin_car_price, R.id.lin_city, R.id.lin_car_year, R.id.lin_car_level, R.id.lin_car_mile, R.id.lin_car_out, R.id.lin_car_speed, R.id.lin_car_engine, R.id.lin_car_standard, R.id.lin_car_made, R.id.show_more_ll, R.id.submit, R.id.icon1, R.id.icon2})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lin_car_color:
                intent = new Intent(BookingCarActivity.this, CarColorSelectActivity.class);
                intent.putExtra("select", carColor.getText().toString());
                startActivityForResult(intent, 20000);
                break;
            case R.id.lin_car:
                intent = new Intent(BookingCarActivity.this, CarSelectorActivity.class);
                // Lets the car selector return the "noLimit" extra, which onActivityResult handles
                // under 5000 before it reads modelInfo.
                intent.putExtra("enableNoLimit",true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                startActivityForResult(intent, 5000);
                break;
            case R.id.lin_car_price:
                // buildSelectIntent passes the row's current label and that label's code, so the
                // picker receives the current selection.
                intent = buildSelectIntent(carPrice, "booking_price", "选择价格");
                startActivityForResult(intent, 17000);
                break;
            case R.id.lin_city:
                intent = new Intent(BookingCarActivity.this, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);
                break;
            case R.id.lin_car_year:
                intent = buildSelectIntent(carYear, "year", "选择年限");
                startActivityForResult(intent, 19000);
                break;
            case R.id.lin_car_level:
                MobclickAgent.onEvent(this, "screen_carrank");
                intent = new Intent(BookingCarActivity.this, CarTypeActivity.class);
                intent.putExtra("select", levelInfo);
                startActivityForResult(intent, 100);
                break;
            case R.id.lin_car_mile:
                intent = buildSelectIntent(carMile, "mile", "选择里程");
                startActivityForResult(intent, 18000);
                break;
            case R.id.lin_car_out:
                intent = buildSelectIntent(carOut, "liter", "选择排量");
                startActivityForResult(intent, 10000);
                break;
            case R.id.lin_car_speed:
                intent = buildSelectIntent(carSpeed, "gear", "选择变速箱");
                startActivityForResult(intent, 11000);
                break;
            case R.id.lin_car_engine:
                intent = buildSelectIntent(carEngine, "engine", "选择发动机");
                startActivityForResult(intent, 12000);
                break;
            case R.id.lin_car_standard:
                intent = buildSelectIntent(carStandard, "ds", "选择排放标准");
                startActivityForResult(intent, 13000);
                break;
            case R.id.lin_car_made:
                intent = buildSelectIntent(carMade, "makerType", "选择产地");
                startActivityForResult(intent, 15000);
                break;
            case R.id.show_more_ll:
                // Toggles the optional rows: it swaps the label and the arrow icon together, so
                // they always match the visibility of llMore.
                if (llMore.getVisibility() == View.GONE) {
                    llMore.setVisibility(View.VISIBLE);
                    showMore.setText("收起选填项");
                    goArraw.setImageDrawable(getResources().getDrawable(R.drawable.icon_up_yuyue));
                } else {
                    llMore.setVisibility(View.GONE);
                    showMore.setText("展开选填项");
                    goArraw.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_yuyue));
                }
                break;
            case R.id.submit:
                if (isFormValid()) {
                    submitBooking();
                }
                break;
            case R.id.icon1:
                finish();
                break;
            case R.id.icon2:
                ViewHelper.dialPhone(BookingCarActivity.this);
                break;
        }
    }

    /**
     * Returns false after showing exactly one message. The city is checked first, so an empty city
     * hides the brand/price rule.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(advCity.getText())) {
            showMessage("请选择地区");
            return false;
        }

        // Rejects the form only when both the price and the brand text contain the no-limit label
        // "不限". One concrete choice in either row is enough to pass.
        if (carPrice.getText().toString().contains("不限") && advCar.getText().toString().contains("不限")) {
            new DialogBuilder(BookingCarActivity.this).setMessage("意向品牌和期望价格必须选择其中一项哦~")
                    .hideCancelButton().build()
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Assumes isFormValid passed. Every key is built from the current field values and view texts,
     * so a change made after the click is not sent.
     */
    private void submitBooking() {
        Map<String, String> params = new HashMap<>();
        params.put("brand", "" + brandId);
        params.put("series", "" + seriesId);
        params.put("model", "" + modelId);
        params.put("brand_name", brandName == null ? "" : brandName);
        params.put("model_name", modelName == null ? "" : modelName);
        params.put("series_name", seriesName == null ? "" : seriesName);
        final String cityText = advCity.getText().toString();
        // Province and city ids come from the main and attach parts that Data.getCityAndProvId
        // returns for the displayed city text.
        final TwoInfo carCityAndProvId = Data.getCityAndProvId(cityText);
        params.put("city_name", cityText);
        params.put("prov", carCityAndProvId.getMain());
        params.put("city", carCityAndProvId.getAttach());
        String carPriceText = carPrice.getText().toString().trim();
        // The price is "0" only when the trimmed label equals "不限" exactly. Any other label is
        // mapped to its code in the "booking_price" table.
        params.put("price", "" + (("不限".equals(carPriceText)) ? "0" : CarloanUtils.getCodeForValue("booking_price", carPriceText)));
        params.put("from", "android_booking");
        params.put("buy_condition", buildConditionText());
        params.put("device_token", BaseApplication.getDeviceToken());
        putFilter(params, "year", carYear, "year");
        if (levelInfo != null) params.put("level", levelInfo.getAttach());
        putFilter(params, "mile", carMile, "mile");
        // Color is sent as its display text rather than a code, and it is omitted when it equals
        // "不限".
        if (!"不限".equals(CarloanUtils.getTrimmedText(carColor)))
            params.put("color", CarloanUtils.getTrimmedText(carColor));
        putFilter(params, "liter", carOut, "liter");
        putFilter(params, "gear", carSpeed, "gear");
        putFilter(params, "ds", carStandard, "ds");
        putFilter(params, "engine", carEngine, "engine");
        putFilter(params, "makerType", carMade, "makerType");
        // The post runs on the io scheduler and its callbacks on the Android main thread, which
        // lets onError and onNext touch views and show messages.
        ApiClient.postObject(false, ApiClient.MODE_APP, "api/lib/buy_car_authorized/add_booking", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage(getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSubmitResponse((com.google.gson.JsonObject) o);
                    }

                    // A true "status" shows "msg" and records the success events. Otherwise
                    // "error" is read: the duplicate-booking text gets a confirm-only dialog and a
                    // reject event, and any other error is shown as a message.
                    public void handleSubmitResponse(com.google.gson.JsonObject element) {
                        if (element.get("status").getAsBoolean()) {
                            showMessage(element.get("msg").getAsString());
                            CarLoanEventTracker.getInstance().trackBuyHelpSubmitDetailed("提交成功", brandName, carPrice.getText().toString().trim(), cityText);
                            MobclickAgent.onEvent(BookingCarActivity.this, "submit_reserve_car_successful");
                        } else {
                            String error = element.get("error").getAsString();
                            if ("该预约已经提交过了".equals(error)) {
                                CarLoanEventTracker.getInstance().trackBuyHelpSubmitDetailed("重复提交", "", "", "");
                                MobclickAgent.onEvent(BookingCarActivity.this, "submit_reserve_car_reject");
                                new DialogBuilder(BookingCarActivity.this).setMessage("该预约已经提交过了").setConfirmText("我知道了")
                                        .hideCancelButton().build()
                                        .show();
                            } else {
                                showMessage(element.get("error").getAsString());
                            }
                        }
                    }
                });

    }

    /**
     * Adds the key only when the row's trimmed text does not contain "不限". For example, a mile row
     * showing "不限" adds no "mile" key, while a concrete label adds the code that getCodeForValue
     * maps from it under codeType.
     */
    private void putFilter(Map<String, String> params, String key, TextView textView, String codeType) {
        String value = CarloanUtils.getTrimmedText(textView);
        if (!value.contains("不限")) {
            params.put(key, CarloanUtils.getCodeForValue(codeType, value));
        }
    }

    /**
     * Brand, price and city are always written, even when they read "不限". The optional rows
     * follow, each only through appendRow, and every entry has the form "label:value;".
     */
    private String buildConditionText() {
        StringBuilder builder = new StringBuilder();
        builder.append("意向品牌:").append(CarloanUtils.getTrimmedText(advCar)).append(";");
        builder.append("期望价格:").append(CarloanUtils.getTrimmedText(carPrice)).append(";");
        builder.append("所在地区:").append(CarloanUtils.getTrimmedText(advCity)).append(";");
        appendRow(builder, linCarYear);
        appendRow(builder, linCarLevel);
        appendRow(builder, linCarMile);
        appendRow(builder, linCarColor);
        appendRow(builder, linCarOut);
        appendRow(builder, linCarSpeed);
        appendRow(builder, linCarEngine);
        appendRow(builder, linCarStandard);
        appendRow(builder, linCarMade);
        return builder.toString();
    }

    /**
     * Handles only rows with exactly two children and casts both of them to TextView. The first
     * child's trimmed text is checked for "不限", and an entry made from the first child's text and
     * the second child's trimmed text is appended.
     */
    private void appendRow(StringBuilder builder, LinearLayout selectRow) {
        if (selectRow.getChildCount() == 2) {
            TextView label = (TextView) selectRow.getChildAt(0);
            TextView value = (TextView) selectRow.getChildAt(1);
            if (!CarloanUtils.getTrimmedText(label).contains("不限")) {
                builder.append(label.getText().toString()).append(":").append(CarloanUtils.getTrimmedText(value)).append(";");
            }
        }
    }

    /**
     * Packs the displayed label as main and its code as attach. The codeType goes out as "type",
     * and the picker returns its choice as the "info" TwoInfo that applySelectResult reads.
     */
    private Intent buildSelectIntent(TextView valueTextView, String codeType, String title) {
        String selectedValue = valueTextView.getText().toString();
        TwoInfo selectInfo = new TwoInfo();
        selectInfo.setMain(selectedValue);
        selectInfo.setAttach(CarloanUtils.getCodeForValue(codeType, selectedValue));
        Intent intent = new Intent(BookingCarActivity.this, BookCarContainsCustomItemActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", codeType);
        intent.putExtra("select", selectInfo);
        return intent;
    }

    /**
     * Puts the car of a help-to-buy message into the extras onCreate reads; a message whose content
     * did not parse (null) adds none.
     */
    public static void putEvalExtras(Intent intent, BuyCarEvalMessBean bean) {
        if (bean != null) {
            intent.putExtra("series_name", bean.getSeries_name());
            intent.putExtra("series_id", bean.getSeries_id());
            intent.putExtra("brand_id", bean.getBrand_id());
            intent.putExtra("city_name", bean.getCity_name());
            intent.putExtra("brand_name", bean.getBrand_name());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind so that the bound views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_car);
        setTitleWithLeftIcon("帮买服务", R.drawable.left_arrow, R.drawable.nav_phone_black);
        ButterKnife.bind(BookingCarActivity.this);
        String brand_id = getIntent().getStringExtra("brand_id");
        if (CarloanUtils.isValidText(brand_id)) {
            brandId = Integer.parseInt(brand_id);
        }
        if (CarloanUtils.isValidText(getIntent().getStringExtra("series_id"))) {
            seriesId = Integer.parseInt(getIntent().getStringExtra("series_id"));
        }
        if (CarloanUtils.isValidText(getIntent().getStringExtra("series_name"))) {
            seriesName = getIntent().getStringExtra("series_name");
        }
        if (CarloanUtils.isValidText(getIntent().getStringExtra("brand_name"))) {
            brandName = getIntent().getStringExtra("brand_name");
        }
        if (CarloanUtils.isValidText(getIntent().getStringExtra("city_name"))) {
            cityName = getIntent().getStringExtra("city_name");
        }
        if (CarloanUtils.isValidText(getIntent().getStringExtra("fromNotify"))) {
            fromNotify = getIntent().getStringExtra("fromNotify");
        }
        // fillDefaults runs after the extras are read because it uses cityName and seriesName. The
        // banner request goes out last.
        fillDefaults();
        loadBanner();
    }

    /**
     * The banner is cosmetic. A false status leaves the header unchanged, and a network failure
     * only shows the network error message.
     */
    private void loadBanner() {
        ApiClient.getObject(true, ApiClient.MODE_APP, "car/bookingBuyCarBanner", new HashMap<String, String>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage(getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleBanner((com.google.gson.JsonObject) o);
                    }

                    public void handleBanner(com.google.gson.JsonObject element) {
                        if (element.get("status").getAsBoolean()) {
                            // Reads data.image_url from the response only after status is true.
                            ImageLoader.displayImage(element.getAsJsonObject("data").get("image_url").getAsString(), bookCarHeader);
                        }
                    }
                });
    }

    /**
     * The home screen's city fills in the city unless it is "全国", and a city_name extra then
     * overrides it. For example, home "全国" with extra "上海" shows "上海", and no extra leaves the
     * city empty, which isFormValid rejects.
     */
    private void fillDefaults() {
        String defaultCity = dataLoader.getHomeLeftTopCity();
        if (CarloanUtils.isValidText(defaultCity) && !"全国".equals(defaultCity)) {
            advCity.setText(defaultCity);
        }

        if (CarloanUtils.isValidText(cityName)) {
            advCity.setText(cityName);
        }

        if (CarloanUtils.isValidText(seriesName)) {
            advCar.setText(seriesName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves every row and field unchanged.
        if (resultCode == -1) {//-1 success
            switch (requestCode) {
                // The ids are reset first so that a model chosen earlier is not sent with a new
                // brand. In the no-limit branch the selector's -1 ids become 0, and modelId stays
                // 0.
                case 5000:
                    brandId = 0;
                    seriesId = 0;
                    modelId = 0;
                    String noLimit = data.getStringExtra("noLimit");
                    if (noLimit != null) {
                        advCar.setText(noLimit);
                        brandId=data.getIntExtra("brandId",0);
                        if (brandId==-1)
                            brandId=0;
                        seriesId=data.getIntExtra("seriesId",0);
                        if (seriesId==-1)
                            seriesId=0;
                        brandName=data.getStringExtra("brandName");
                        seriesName=data.getStringExtra("series_name");
                        break;
                    }
                    // This branch reads modelInfo without a null check, so the selector must
                    // supply it whenever "noLimit" is absent.
                    ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                    modelName = modelInfo.getName();
                    modelId = modelInfo.getId();
                    advCar.setText(modelInfo.getName());
                    break;
                case 100:
                    // A null "info" clears levelInfo but leaves the old level text on screen.
                    // Submit then omits "level".
                    levelInfo = (TwoInfo) data.getSerializableExtra("info");
                    if (levelInfo != null)
                        carLevel.setText(levelInfo.getMain());
                    break;
                case 10000:
                    applySelectResult(carOut, "liter", data);
                    break;
                case 11000:
                    applySelectResult(carSpeed, "gear", data);
                    break;
                case 12000:
                    applySelectResult(carEngine, "engine", data);
                    break;
                case 13000:
                    applySelectResult(carStandard, "ds", data);
                    break;
                case 15000:
                    applySelectResult(carMade, "makerType", data);
                    break;
                case 17000:
                    applySelectResult(carPrice, "booking_price", data);
                    break;
                case 18000:
                    applySelectResult(carMile, "mile", data);
                    break;
                case 19000:
                    applySelectResult(carYear, "year", data);
                    break;
                case 6000:
                    // The city text changes only when the "city" extra is present.
                    String str = data.getStringExtra("city");
                    if (str != null) {
                        advCity.setText(str);
                    }
                    break;
                case 20000:
                    String stringExtra = data.getStringExtra("colors");
                    // A blank "colors" result keeps the previous color text.
                    if(!CarloanUtils.isBlank(stringExtra)){
                        carColor.setText(stringExtra);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The picker returns a code as attach, and the row shows the label that getMainByCodeKey finds
     * for that code. submitBooking later maps the label back through getCodeForValue, so the two
     * tables must agree for the same codeType.
     */
    private void applySelectResult(TextView valueTextView, String codeType, Intent data) {
        TwoInfo selectInfo = (TwoInfo) data.getSerializableExtra("info");
        if (selectInfo != null) {
            valueTextView.setText(CarloanUtils.getMainByCodeKey(codeType, selectInfo.getAttach()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a screen opened with fromNotify "notify" starts NaviActivity on destroy. A normal
        // launch just closes.
        if ("notify".equals(fromNotify)) {
            Intent intent = new Intent(BookingCarActivity.this, com.fenronor.activity.NaviActivity.class);
            startActivity(intent);
        }
    }
}
