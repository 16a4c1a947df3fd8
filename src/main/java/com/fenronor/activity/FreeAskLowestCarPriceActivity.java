/*
 * Runs a screen where a user asks for the lowest price on a car model: it lists dealer shops in a
 * located city, lists partner platforms, and collects a buy-car city, a name and a phone number.
 * onCreate reads the located city and the car ids from the intent and then starts three loads.
 * Shops come from an Rx call that is observed on the main thread. Platforms and purchase cities
 * come from plain threads, which post their results to ResultHandler under numeric message codes.
 * A purchase-city result can fill in the buy-car city and start platform validation; if that
 * validation returns no platforms, subscribeMode turns on and submit opens a used-car filter list
 * instead of sending the price request. The adapters wrap platforms and shopsShown, so those lists
 * are always cleared and refilled in place, then notified.
 */
package com.fenronor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.DealerAdapter;
import com.fenronor.adapter.PlatformAdapter;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.NetHintView;
import com.fenronor.component.NoScrollListView;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.GetPlatformResultBean;
import com.fenronor.data.PlatformBean;
import com.fenronor.data.RestResult;
import com.fenronor.data.Shop4sBean;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeAskLowestCarPriceActivity extends BaseActivity {

    /**
     * The located city name. Its text is read back to derive cityId, to match against
     * limitedCities and to send to the event tracker.
     */
    @BindView(R.id.gps_city) TextView gpsCity;    // 城市
    @BindView(R.id.ll_location) LinearLayout llLocation;
    @BindView(R.id.back) ImageView back;

    @BindView(R.id.ll_4s) LinearLayout ll4s;
    @BindView(R.id.lv_4s) NoScrollListView lv4s;

    @BindView(R.id.tv_cattype) TextView tvCattype;
    @BindView(R.id.ll_cartype) LinearLayout llCartype;
    @BindView(R.id.tv_buycar_city) TextView tvBuycarCity;
    @BindView(R.id.ll_buycar_city) LinearLayout llBuycarCity;
    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.ll_name) LinearLayout llName;
    @BindView(R.id.et_tel) EditText etTel;
    @BindView(R.id.lin_sell_tel) LinearLayout linSellTel;
    @BindView(R.id.tv_platform_tip1) TextView tvPlatformTip1;
    @BindView(R.id.tv_platform_tip2) TextView tvPlatformTip2;
    @BindView(R.id.lv_platform) NoScrollListView lvPlatform;
    @BindView(R.id.ll_platform) LinearLayout llPlatform;
    @BindView(android.support.design.R.id.scroll) ScrollView scroll;
    @BindView(R.id.submit) TextView submit;
    @BindView(R.id.loadmore_tv) TextView loadmoreTv;
    /**
     * Holds the expand and collapse label. It is visible only when a shop load returned more than
     * three shops.
     */
    @BindView(R.id.loadmore_4s) RelativeLayout loadmore4s;

    /**
     * Overlay that shows loading, bad-network or a loading message. Every handler message and
     * every successful shop load hides it.
     */
    @BindView(R.id.net_hint) NetHintView mViewStub;

    /**
     * Both adapters keep the list instances passed to them in setupAdapters, which is why the
     * lists are changed in place.
     */
    private PlatformAdapter platformAdapter;
    private DealerAdapter shopAdapter;

    /**
     * Filled from intent extras. Any of these stays null when its extra is absent, and
     * validateSearchParams then rejects the shop load.
     */
    private String modelName;          //车型
    private String seriesId;
    private String brandId;
    private String modelId;
    private String brandName;
    private String seriesName;

    private String lastClassName;   //上一个页面
    /**
     * Derived from the gpsCity text through Data.getCityID. It is sent as a decimal string when
     * loading shops.
     */
    private int cityId;
    /**
     * Set only by message 90. Until that arrives it is null when handed to LimitedCityActivity.
     */
    private ArrayList<CityInfo> limitedCities;


    /**
     * The full list from the last shop response. shopsShown holds either its first three entries
     * (folded) or all of them.
     */
    private ArrayList<Shop4sBean> shops;
    private ArrayList<Shop4sBean> shopsShown;
    private ArrayList<PlatformBean> platforms;
    /**
     * Created in onCreate on the main thread, so messages that worker threads post are handled on
     * the main thread.
     */
    private Handler uiHandler;

    /**
     * Written only in ResultHandler. It is true only after a message 89 arrives with an empty
     * platform list.
     */
    private boolean subscribeMode;

    private String entranceConfig; //入口区分


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_low_price);
        ButterKnife.bind(this);

        mViewStub.setBadReloadClick(this);

        setupInputFocusListeners();

        // These lists must exist before setupAdapters, because the adapters take these same
        // instances.
        platforms = new ArrayList<PlatformBean>();
        shopsShown = new ArrayList<Shop4sBean>();
        // Must be created before setupAdapters, since PlatformAdapter receives it.
        uiHandler = new ResultHandler();
        setupAdapters();

        // Both titles are included layouts, so each inner text view is found under its own
        // container.
        TextView title4s = (TextView) findViewById(R.id.title_4s).findViewById(R.id.text);
        title4s.setText(getResources().getString(R.string.price_4s_provide));
        TextView tvtitle = (TextView) findViewById(R.id.lowprice_title).findViewById(R.id.text);
        tvtitle.setText(getResources().getString(R.string.get_lowest_price));

        // Must come before readIntentExtras, because the view event there reads the city text that this
        // call sets.
        loadCityFromIntent();

        readIntentExtras();

        // readIntentExtras fills modelName from the intent, so this must stay after it.
        tvCattype.setText(modelName);

        // Shops load only when all four ids are present; otherwise a single toast names the first
        // missing one. Platforms and cities load either way.
        if (validateSearchParams()) {
            loadShopsByModel(modelId, cityId+"");
        }

        fetchPlatforms();

        fetchCities();
    }

    private void showToast(String msg) {
        showMessage(msg);
    }

    private void readIntentExtras() {
        // Each extra is copied only when non-null, so a missing extra leaves the field at its
        // previous value. Note that the series name uses the key series_name, unlike the
        // camel-case keys.
        String modelname = getIntent().getStringExtra("modelName");
        if (modelname != null)
            modelName = getIntent().getStringExtra("modelName");
        String seriesid = getIntent().getStringExtra("seriesId");
        if (seriesid != null)
            seriesId = getIntent().getStringExtra("seriesId");
        String brandid = getIntent().getStringExtra("brandId");
        if (brandid != null)
            brandId = getIntent().getStringExtra("brandId");
        String modelid = getIntent().getStringExtra("modelId");
        if (modelid != null)
            modelId = getIntent().getStringExtra("modelId");
        String brandname = getIntent().getStringExtra("brandName");
        if (brandname != null)
            brandName = getIntent().getStringExtra("brandName");
        String seriesname = getIntent().getStringExtra("series_name");
        if (seriesname != null)
            seriesName = getIntent().getStringExtra("series_name");

        // Read from DataLoader under the key app_entrance and passed unchanged to the price
        // request.
        entranceConfig = DataLoader.getInstance(getAppContext()).load(getAppContext(), "app_entrance", "android_home");

        CarLoanEventTracker.getInstance().trackFreeBottomPriceView(gpsCity.getText().toString(), brandName, seriesName, modelName);
    }

    private boolean validateSearchParams() {
        // The checks run in a fixed order: modelName, seriesId, brandId, then modelId. For
        // example, if modelName is set but seriesId is null, only the series toast appears and the
        // method returns false.
        if (CarloanUtils.isEmpty(modelName)) {
            showToast(getResources().getString(R.string.model_name_is_empty));

        } else if (CarloanUtils.isEmpty(seriesId)) {
            showToast(getResources().getString(R.string.series_id_is_empty));

        } else if (CarloanUtils.isEmpty(brandId)) {
            showToast(getResources().getString(R.string.brand_id_is_empty));

        } else if (CarloanUtils.isEmpty(modelId)) {
            showToast(getResources().getString(R.string.model_id_is_empty));

        } else {
            return true;
        }

        return false;
    }

    private void setupInputFocusListeners(){
        // Checks run when focus is lost. A failure shows a toast and marks the field's container
        // invalid; the super call runs the base listener's own focus handling first.
        etName.setOnFocusChangeListener(new HintToggleListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                String source = FreeAskLowestCarPriceActivity.this.etName.getText().toString();
                // No empty check here, unlike the phone field, so leaving the name empty still
                // shows the Chinese-only toast if isAllChinese rejects an empty string.
                if (!hasFocus && !CarloanUtils.isAllChinese(source.toString())) {
                    FreeAskLowestCarPriceActivity.this.showToast(FreeAskLowestCarPriceActivity.this.getResources().getString(R.string.only_chinese_is_permit));
                    ViewHelper.markInvalid(llName);
                }
            }
        });

        etTel.setOnFocusChangeListener(new HintToggleListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                String source = FreeAskLowestCarPriceActivity.this.etTel.getText().toString();
                // An empty phone number passes here and is caught on submit instead.
                if (!hasFocus
                        && source.length() > 0
                        && !CarloanUtils.isPhoneNumber(source)) {
                    FreeAskLowestCarPriceActivity.this.showToast(FreeAskLowestCarPriceActivity.this.getResources().getString(R.string.phone_format_error));
                    ViewHelper.markInvalid(linSellTel);
                }
            }
        });
    }

    private void setupAdapters() {
        // The shop list view shows shopsShown, not shops, so folding changes only what is
        // displayed.
        shopAdapter = new DealerAdapter(getAppContext(), shopsShown);
        lv4s.setAdapter(shopAdapter);

        platformAdapter = new PlatformAdapter(getAppContext(), platforms, uiHandler);
        lvPlatform.setAdapter(platformAdapter);
    }

    private void loadCityFromIntent() {
        Intent intent = getIntent();
        lastClassName = intent.getStringExtra("last_class_name");
        // The city name comes from dataLoader, keyed by the previous screen's class name taken
        // from the intent.
        String gps_city = dataLoader.getAskCarLowestCity(lastClassName);
        Log.d("FreeAskLowestCarPrice", "lastClassName=" + lastClassName + "---cityName = "+gps_city);

        gpsCity.setText(gps_city);
        cityId = Data.getCityID(gps_city);

    }

    @OnClick(R.id.back)
    public void finishCurrentActivity() {
        finish();
    }

    @OnClick(R.id.ll_buycar_city)
    public void pickBuyCarCity() {
        Intent intent = new Intent(this, LimitedCityActivity.class);
        intent.putExtra("limitedCities", limitedCities);
        // The result comes back in onActivityResult under request code 8000.
        startActivityForResult(intent, 8000);
    }

    @OnClick(R.id.submit)
    public void submitInfo() {
        // In subscribeMode no form checks run. The SubscribeInfo carries brand and series, and it
        // gets a city id only when a buy-car city has been chosen.
        if (subscribeMode) {
            MobclickAgent.onEvent(this, "AskPrice_toUsedCar");

            Intent intent = new Intent(this, FilterCarListActivity.class);
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.setBrandId(brandId);
            subscribeInfo.setSeriesId(seriesId);
            subscribeInfo.setBrandName(brandName);
            subscribeInfo.setSeriesName(seriesName);

            String cityName = tvBuycarCity.getText().toString();
            if (cityName != null && !CarloanUtils.isEmpty(cityName)) {
                String buyCarCityId = Data.getCityID(cityName)+"";
                subscribeInfo.setCityId(buyCarCityId);

            }
            intent.putExtra("subscribeInfo", subscribeInfo);
            intent.putExtra("last_class_name", lastClassName);
            intent.putExtra("flag", "freeAsk");

            // Stores the marker freeAsk under To_FilterCarList_Activity in DataLoader before the
            // filter list opens.
            DataLoader.getInstance(this).save(this, "To_FilterCarList_Activity", "freeAsk");

            this.startActivity(intent);

        } else {
            MobclickAgent.onEvent(this, "AskPrice_askPrice");

            // The checks run in order: car type and ids, buy-car city, name present, name Chinese,
            // phone present, phone format, platforms loaded, then at least one platform checked.
            // The first failure shows its toast, and most also mark the matching container.
            if (CarloanUtils.isNotEmpty(tvCattype.getText().toString())
                    && !CarloanUtils.isEmpty(brandId)
                    && !CarloanUtils.isEmpty(seriesId)
                    && !CarloanUtils.isEmpty(modelId)) {

                String buycarCity = tvBuycarCity.getText().toString();
                if (!CarloanUtils.isNotEmpty(buycarCity)) {
                    showToast(getResources().getString(R.string.city_cannot_be_empty));
                    ViewHelper.markInvalid(llBuycarCity);

                } else {
                    String buyCarCityId = Data.getCityID(buycarCity)+"";

                    String name = etName.getText().toString().trim();
                    String tel = etTel.getText().toString().trim();

                    if (!CarloanUtils.isNotEmpty(name)) {
                        showToast(getResources().getString(R.string.name_cannot_be_empty));
                        ViewHelper.markInvalid(llName);

                    } else if (!CarloanUtils.isAllChinese(name)) {
                        showToast(getResources().getString(R.string.only_chinese_is_permit));
                        ViewHelper.markInvalid(llName);

                    } else if (!CarloanUtils.isNotEmpty(tel)) {
                        showToast(getResources().getString(R.string.phone_cannot_be_empty));
                        ViewHelper.markInvalid(linSellTel);

                    } else if (!CarloanUtils.isPhoneNumber(tel)) {
                        showToast(getResources().getString(R.string.input_correct_phone));
                        ViewHelper.markInvalid(linSellTel);

                    } else if (platforms.size() == 0) {
                        showToast(getResources().getString(R.string.paltform_cannot_be_empty));

                    } else {
                        // An empty string here means no platform is checked.
                        String platformIds = platformAdapter.getCheckedIds();
                        if (CarloanUtils.isEmpty(platformIds)) {
                            showToast(getResources().getString(R.string.paltform_cannot_be_empty));

                        } else {
                            submitLowPriceRequest(buyCarCityId, brandId, seriesId, modelId,
                                    platformIds,
                                    name,
                                    tel,
                                    entranceConfig);
                        }
                    }
                }


            } else {
                showToast(getResources().getString(R.string.cartype_cannot_be_empty));
                ViewHelper.markInvalid(llCartype);
            }
        }
    }

    @OnClick(R.id.ll_location)
    public void selectCity() {
        Intent intent = new Intent(this, GetAllCityActivity.class);
        intent.putExtra("getAll", false);
        // The result comes back in onActivityResult under request code 6000.
        this.startActivityForResult(intent, 6000);
    }

    @OnClick(R.id.reload)
    public void reloadData() {
        // Repeats the loads from onCreate after showing the loading overlay. Each load's success
        // or failure replaces or hides the overlay.
        mViewStub.showLoading();
        if (validateSearchParams()) {
            loadShopsByModel(modelId, cityId+"");
        }
        fetchPlatforms();

        fetchCities();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6000:      //从选择的界面跳回来
                    String cityName = data.getStringExtra("city");
                    if (cityName != null && !CarloanUtils.isEmpty(cityName)) {
                        gpsCity.setText(cityName);
                        // Re-derives cityId from the chosen name and reloads shops with the
                        // current modelId.
                        cityId = Data.getCityID(cityName);
                        loadShopsByModel(modelId, cityId+"");

                    }
                    break;

                case 8000:      //从限定城市的界面跳回来
                    cityName = data.getStringExtra("city");
                    if (cityName != null && !CarloanUtils.isEmpty(cityName)) {
                        tvBuycarCity.setText(cityName);
                        // The validation result comes back as message 89, which may switch
                        // subscribeMode on or off.
                        validatePlatforms(Data.getCityID(cityName)+"", brandId, seriesId, modelId);

                    }
                    break;

                default:
                    break;

            }
        }
    }

    //加载车型所在城市 4S店
    private void loadShopsByModel(String modelId, String cityId) {
        mViewStub.showLoading();

        HashMap<String, String> body = new HashMap<String, String>();
        body.put("model", modelId);
        body.put("city", cityId);

        // Posts the model and city ids. The request runs on the io scheduler and its callbacks run
        // on the main thread; an error shows the bad-network overlay.
        ApiClient.postArray(true, ApiClient.MODE_APP, "util/sale_shop/online_shop_list", body)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mViewStub.showBadNetwork();
                    }

                    @Override
                    public void onNext(Object o) {
                        onShopsLoaded((com.google.gson.JsonArray) o);
                    }

                    public void onShopsLoaded(com.google.gson.JsonArray data) {
                        mViewStub.setVisibility(View.GONE);

                        // Replaces shops with the parsed array on every successful response.
                        shops = (ArrayList<Shop4sBean>) JsonUtil.fromJson(data.toString(),
                                new com.google.gson.reflect.TypeToken<ArrayList<Shop4sBean>>() {});

                        // count emits the list size once, synchronously, into showShopCount. For
                        // example, 5 shops show the first three plus the load-more label; 2 shops
                        // show both with the label hidden; 0 shops hide the whole section.
                        rx.Observable.from(shops).count().subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                showShopCount((Integer)o);
                            }

                            public void showShopCount(Integer count) {
                                // The clone lets sbs be cleared and refilled without touching
                                // shops.
                                ArrayList<Shop4sBean> sbs = (ArrayList<Shop4sBean>) shops.clone();
                                if (count == 0) {
                                    ll4s.setVisibility(View.GONE);
                                    loadmore4s.setVisibility(View.GONE);

                                } else {
                                    ll4s.setVisibility(View.VISIBLE);
                                    if (count > 3) {
                                        sbs.clear();
                                        sbs.add(shops.get(0));
                                        sbs.add(shops.get(1));
                                        sbs.add(shops.get(2));
                                        loadmore4s.setVisibility(View.VISIBLE);
                                        // Sets the label to load_more, which change4sShopList then
                                        // reads as the folded state.
                                        updateLoadMoreLabel(true);

                                    } else {
                                        loadmore4s.setVisibility(View.GONE);
                                    }
                                }
                                shopsShown.clear();
                                shopsShown.addAll(sbs);
                                shopAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
    }

    @OnClick(R.id.loadmore_tv)    //点击事件，是否折叠显示
    public void change4sShopList() {
        String tvLabel = loadmoreTv.getText().toString();
        // The current label text is the only fold state. The label is visible only when shops has
        // more than three entries, so taking the first three shops is within range.
        if (tvLabel.equalsIgnoreCase(getResources().getString(R.string.load_more))) {
            shopsShown.clear();
            shopsShown.addAll(shops);
            shopAdapter.notifyDataSetChanged();

            updateLoadMoreLabel(false);

        } else if (tvLabel.equalsIgnoreCase(getResources().getString(R.string.click_retract))) {
            shopsShown.clear();
            shopsShown.add(shops.get(0));
            shopsShown.add(shops.get(1));
            shopsShown.add(shops.get(2));
            shopAdapter.notifyDataSetChanged();

            updateLoadMoreLabel(true);
        }
    }

    /**
     * true means folded: the label offers load_more with a down arrow. false offers click_retract
     * with an up arrow.
     */
    public void updateLoadMoreLabel(boolean fold) {
        if (fold) {
            loadmoreTv.setText(getResources().getString(R.string.load_more));
            loadmoreTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    getResources().getDrawable(R.drawable.spread_more_down),
                    null);

        } else {
            loadmoreTv.setText(getResources().getString(R.string.click_retract));
            loadmoreTv.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    getResources().getDrawable(R.drawable.spread_more_up),
                    null);
        }
    }

    //加载平台
    private void fetchPlatforms() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader loader = DataLoader.getInstance(getAppContext());
                // A blocking call on a plain thread. Success posts the bean as 88; failure posts
                // the message text as 0.
                GetPlatformResultBean bean = loader.purchase_all_partner_list();

                Message msg = new Message();
                if (bean.isSuccess()) {
                    msg.obj = bean;
                    msg.what = 88;
                    uiHandler.sendMessage(msg);

                } else {
                    msg.obj = bean.getMessage();
                    msg.what = 0;
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    //平台验证
    private void validatePlatforms(final String cityId, final String brandId, final String seriesId, final String modelId) {
        mViewStub.showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader loader = DataLoader.getInstance(getAppContext());
                // Always posts 89 with the whole bean. ResultHandler checks isSuccess itself.
                GetPlatformResultBean bean = loader.purchase_validate_partner_list(cityId, brandId, seriesId, modelId);

                Message msg = new Message();
                msg.obj = bean;
                msg.what = 89;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    //选车区域获取
    private void fetchCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader loader = DataLoader.getInstance(getAppContext());
                // Success posts the RestResult as 90; failure posts its message text as 0.
                RestResult restResult = loader.list_purchase_cities();

                Message msg = new Message();
                if (restResult.isSuccess()) {
                    msg.obj = restResult;
                    msg.what = 90;
                    uiHandler.sendMessage(msg);
                } else {
                    msg.obj = restResult.getMessage();
                    msg.what = 0;
                    uiHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    //提交信息
    private void submitLowPriceRequest(final String cityId, final String brandId, final String seriesId, final String modelId,
                                       final String platformIds, final String userName, final String phone, final String entranceConfig) {
        // Shows a loading overlay with a fixed label while the request runs.
        mViewStub.showLoadingMessage("\u63d0\u4ea4\u4e2d");

        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader loader = DataLoader.getInstance(getAppContext());
                // Always posts 91, and the handler toasts the result message whether the request
                // succeeded or failed.
                RestResult restResult = loader.add_low_price_request_record(cityId, brandId, seriesId,
                        modelId, platformIds, userName, phone, entranceConfig);
                Message msg = new Message();
                msg.obj = restResult;
                msg.what = 91;
                uiHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Shows what the worker threads post: all platforms (88), the platforms serving the buy-car
     * city and car (89; none means the button leads to used cars instead), the purchase cities
     * (90; the located city is taken as buy-car city when it is one of them), the submit result
     * (91) and a failure text (0).
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so no views are touched.
            if (isFinishing()) {
                return;
            }
            // Runs for every code, including failures, so any result ends the loading state.
            mViewStub.setVisibility(View.GONE);
            switch (msg.what) {
                case 88:
                case 89:
                    GetPlatformResultBean bean = (GetPlatformResultBean) msg.obj;
                    // On failure the current platform list and subscribeMode are left as they
                    // were.
                    if (!bean.isSuccess()) {
                        showToast(bean.getMessage());
                        break;
                    }
                    platforms.clear();
                    platforms.addAll(bean.getList4Platform());
                    platformAdapter.notifyDataSetChanged();
                    // Message 88 always clears subscribeMode. Message 89 sets it only when empty;
                    // for example, a buy-car city with no partners yields 89 with an empty list,
                    // so subscribeMode becomes true.
                    subscribeMode = msg.what == 89 && platforms.isEmpty();
                    break;
                case 90:
                    limitedCities = (ArrayList<CityInfo>) ((RestResult) msg.obj).getData();
                    String city = gpsCity.getText().toString();
                    // The isEmpty test means only the first matching city is applied, and only
                    // when no buy-car city was chosen yet. Once the text is set, later iterations
                    // skip.
                    for (CityInfo info : limitedCities) {
                        if (info.getCityName().equals(city) && CarloanUtils.isEmpty(tvBuycarCity.getText().toString())) {
                            tvBuycarCity.setText(city);
                            validatePlatforms(Data.getCityID(city) + "", brandId, seriesId, modelId);
                        }
                    }
                    break;
                case 91:
                    RestResult result = (RestResult) msg.obj;
                    showToast(result.getMessage());
                    break;
                case 0:
                    showToast((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Returns the application context. It is used for DataLoader and the adapters and outlives
     * this activity.
     */
    private Context getAppContext() {
        return this.getApplicationContext();
    }


}
