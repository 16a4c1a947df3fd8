/*
 * Shows the detail page of one used-car listing. The fragment binds its views in initView and
 * keeps the root invisible until a BASE_CAR_INFO event brings a CarBaseInfo. That event fills
 * price, seller, price history, highlight grid, new-car price labels and the header image, and
 * starts network loads for recommended cars, recent deals, monthly running cost and the
 * price-alert state. Two background threads fetch the instalment and test city lists and pass them
 * to a Handler; each city check runs both there and after the car arrives, so whichever comes
 * second completes it. Most clicks go through onClick, while the compare button keeps a list of up
 * to 20 cars in shared preferences.
 */
package com.fenronor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.CarImageActivity;
import com.fenronor.activity.CarInfoCmpSelectActivity;
import com.fenronor.activity.CarRankActivity;
import com.fenronor.activity.CloudInspectActivity;
import com.fenronor.activity.FilterCarListActivity;
import com.fenronor.activity.InstallmentBuyActivity;
import com.fenronor.activity.MaintenanceQueryActivity;
import com.fenronor.activity.NewAssessResultActivity;
import com.fenronor.activity.NewModelActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.webview.MoreAssessHistoryActivity;
import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.DealRecordAdapter;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.CoolSwich;
import com.fenronor.component.ImageSwichView;
import com.fenronor.component.NoScrollListView;
import com.fenronor.component.PriceRangeCircleView;
import com.fenronor.component.SimpleTab;
import com.fenronor.data.BaseAssessInfo;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.CarCost;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.DealRecord;
import com.fenronor.data.RestResult;
import com.fenronor.data.SellerListInfo;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.event.BusEvent;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.HtmlCacheUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.SharedPrefUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one car's basic information; it implements OnClickListener so that the views
 * registered in initView all share the single onClick switch.
 */
public class CarBasicInfoFragment extends BaseFragment2 implements OnClickListener {
    /**
     * Height-to-width ratio of the header image area when the car has no usable first picture; on
     * a 1080 px wide screen it gives 1080 × 0.62 = 669.6, truncated to 669 px.
     */
    private static final double DEFAULT_RATIO = 0.62;
    TextView priceText;
    TextView fromText;
    TextView nameText;
    TextView basicInfoText;
    TextView fromPlatText;
    TextView assessPriceText;
    TextView qaText;
    TextView sayText;
    TextView declareText;
    TextView sellerText;
    TextView applyText;
    TextView authText;
    TextView limitMoveText;
    TextView qaFlagText;
    TextView inspectedText;
    LinearLayout ownerSayLayout;
    ListView priceHistoryList;
    private LinearLayout loanApplyLayout;
    View seeMoreView;
    private SimpleTab seriesTab;
    private SimpleTab priceTab;
    TextView costText;
    TextView oilCostText;
    TextView maintenanceCostText;
    TextView insuranceCostText;
    PriceRangeCircleView oilCostCircle;
    PriceRangeCircleView maintenanceCostCircle;
    PriceRangeCircleView insuranceCostCircle;
    RelativeLayout carSourceLayout;
    TextView carSourceIdText;
    RelativeLayout praiseLayout;
    LinearLayout praiseContent;

    RelativeLayout compareLayout;
    TextView compareButton;
    TextView compareNumText;
    GridView configGrid;
    private NoScrollListView dealList;
    /**
     * Set when the price-alert switch is toggled while the user is not logged in, so
     * onActivityResult knows the login screen was opened for that toggle and must either send the
     * change or undo it.
     */
    boolean needNotifyRefresh = false;
    /**
     * Holds the recommended-car rows; its adapter is replaced by setupCarList each time a
     * recommendation response arrives.
     */
    NoScrollListView recommendList;
    //上部图片
    ImageSwichView imageSwitch;
    //提醒降价
    CoolSwich coolSwitch;
    /**
     * Cities where instalment purchase is offered; starts empty and is replaced by the list posted
     * to the handler, which then reruns checkNearbyCity.
     */
    ArrayList<CityInfo> instalmentCities = new ArrayList<>();
    /**
     * Cities from DataLoader.getTestCity; starts empty and is replaced by the list posted to the
     * handler, which then reruns checkTestCity.
     */
    ArrayList<CityInfo> testCities = new ArrayList<>();
    /**
     * Keeps the same-price and same-series tabs mutually selected and reports the chosen tab;
     * onClick later reads its selection to decide which filter the see-more page gets.
     */
    private CarRankActivity.TabSelector rankTabHelper = new CarRankActivity.TabSelector();
    /**
     * Recommendation lists from the last response; the tab listener copies one of them into the
     * adapter, so setupCarList is always given a separate copy and these two lists stay intact.
     */
    private List<CarBaseInfo> priceRecommendCars = new ArrayList<>();
    private List<CarBaseInfo> seriesRecommendCars = new ArrayList<>();
    private AbstractListAdapter<CarBaseInfo> carListAdapter;

    private LinearLayout newCarPriceLayout;
    private LinearLayout carLightLayout;
    RelativeLayout moreLightLayout;
    TextView moreLightText;
    private ViewGroup newPriceClickView;
    private LinearLayout dealSucceedLayout;
    private LinearLayout showMoreLayout;
    private ScrollView scrollView;
    private LinearLayout recommendLayout;
    private TextView guidePriceTipText;
    private TextView lowestPriceTipText;
    private TextView guidePriceText;
    private TextView lowestPriceText;
    private View moreNewCarView;

    Context context;
    //配置
    List<LightConfig> allLightConfigs = new ArrayList<>();
    /**
     * First eight highlights, filled only when there are more than eight; otherwise it stays
     * empty.
     */
    List<LightConfig> collapsedLightConfigs = new ArrayList<>();
    /**
     * The list the highlight grid adapter was built over; expand and collapse refill this same
     * list in place so the adapter keeps seeing the change.
     */
    List<LightConfig> shownLightConfigs = new ArrayList<>();
    private AbstractListAdapter lightAdapter;
    //最近成交
    private DealRecordAdapter dealAdapter;
    private List<DealRecord> dealRecords = new ArrayList<>();
    CarBaseInfo carInfo;
    List<CarBaseInfo> compareCars;
    private boolean inTestCity = false;
    /**
     * True while the grid shows the collapsed set (and at start), meaning the next tap on the
     * toggle row expands; expandLightConfig sets it false and collapseLightConfig sets it back to
     * true.
     */
    private boolean lightExpanded = true;
    /**
     * Car id read from the fragment arguments under "LineID"; used as the car id for the image
     * gallery and recommendations and to find this car in the stored compare list.
     */
    private String lineId;
    CarCost carCost;
    /**
     * Receives the city lists sent by the threads in loadInstalmentCities and loadTestCity and
     * runs handleMessage on the looper of the thread that created the fragment, where the view
     * updates in checkNearbyCity happen. A null result or null data keeps the previous list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            RestResult result = null;
            switch (msg.what) {
                case 82:
                    result = (RestResult) msg.obj;
                    if (result != null && result.getData() != null) {
                        // The list is replaced and the check rerun; checkNearbyCity returns at
                        // once if the car has not arrived yet, and onEvent repeats it later.
                        instalmentCities = (ArrayList) result.getData();
                        checkNearbyCity();
                    }
                    break;
                case 86:
                    result = (RestResult) msg.obj;
                    if (result != null && result.getData() != null) {
                        testCities = (ArrayList) result.getData();
                        checkTestCity();
                    }
                    break;
            }
        }
    };
    /**
     * Becomes true after the first BASE_CAR_INFO event with a non-null car has filled the page;
     * later such events are ignored so highlight lists and listeners are not set up twice.
     */
    private boolean eventLoaded = false;
    /**
     * The only request that onDestroy cancels.
     */
    private rx.Subscription recommendSubscription;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as fragments must.
        return inflater.inflate(R.layout.fragment_car_base_info, container, false);
    }

    @Override
    public void initView() {
        // greenrobot EventBus throws when the same subscriber registers twice, so registration is
        // guarded by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = getActivity();
        lineId = getArguments().getString("LineID");
        recommendList = (NoScrollListView) rootView.findViewById(R.id.recycler);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.rl_recommend);
        praiseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_praise);
        praiseContent = (LinearLayout) rootView.findViewById(R.id.lin_praise);
        praiseLayout.setOnClickListener(this);
        fromPlatText = (TextView) rootView.findViewById(R.id.from_plat);
        scrollView = (ScrollView) rootView.findViewById(android.support.design.R.id.scroll);
        showMoreLayout = (LinearLayout) rootView.findViewById(R.id.show_more_ll);
        showMoreLayout.setOnClickListener(this);
        carLightLayout = (LinearLayout) rootView.findViewById(R.id.car_light);

        lineId = getArguments().getString("LineID");
        nameText = (TextView) rootView.findViewById(R.id.name);
        basicInfoText = (TextView) rootView.findViewById(R.id.basic_info);
        priceText = (TextView) rootView.findViewById(R.id.price1);
        guidePriceTipText = (TextView) rootView.findViewById(R.id.tv_guide_price_tip);
        lowestPriceTipText = (TextView) rootView.findViewById(R.id.tv_lowest_price_tip);
        guidePriceText = (TextView) rootView.findViewById(R.id.tv_guide_price);
        lowestPriceText = (TextView) rootView.findViewById(R.id.tv_lowest_price);
        moreNewCarView = rootView.findViewById(R.id.more_new_car);
        newCarPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_car_price);
        moreLightLayout = (RelativeLayout) rootView.findViewById(R.id.ll_more_light);
        moreLightLayout.setOnClickListener(this);
        moreLightText = (TextView) rootView.findViewById(R.id.tv_more_light);
        newPriceClickView = (ViewGroup) rootView.findViewById(R.id.new_price_click);
        dealSucceedLayout = (LinearLayout) rootView.findViewById(R.id.ll_deal_succeed);
        limitMoveText = (TextView) rootView.findViewById(R.id.limit_move);
        limitMoveText.setOnClickListener(this);
        limitMoveText.setText(Html.fromHtml("<u>限迁查询</u>"));
        applyText = (TextView) rootView.findViewById(R.id.tv_apply);
        fromText = (TextView) rootView.findViewById(R.id.from);
        sayText = (TextView) rootView.findViewById(R.id.say);
        authText = (TextView) rootView.findViewById(R.id.tv_authe);
        sellerText = (TextView) rootView.findViewById(R.id.tv_seller);
        declareText = (TextView) rootView.findViewById(R.id.declare);
        inspectedText = (TextView) rootView.findViewById(R.id.tv_jian);
        qaFlagText = (TextView) rootView.findViewById(R.id.tv_bao);
        assessPriceText = (TextView) rootView.findViewById(R.id.assess_price);
        qaText = (TextView) rootView.findViewById(R.id.qa_tv);
        compareNumText = (TextView) rootView.findViewById(R.id.num);
        compareButton = (TextView) rootView.findViewById(R.id.bt_compare);
        priceHistoryList = (ListView) rootView.findViewById(R.id.price_history);
        ownerSayLayout = (LinearLayout) rootView.findViewById(R.id.owner_say);
        coolSwitch = (CoolSwich) rootView.findViewById(R.id.Coolswich);
        imageSwitch = (ImageSwichView) rootView.findViewById(R.id.imageSwich);
        compareLayout = (RelativeLayout) rootView.findViewById(R.id.compare);
        configGrid = (GridView) rootView.findViewById(R.id.gridview2);
        loanApplyLayout = (LinearLayout) rootView.findViewById(R.id.loan_apply_rl);
        rootView.findViewById(R.id.tv_request).setOnClickListener(this);
        applyCheckLayout = (LinearLayout) rootView.findViewById(R.id.apply_check_ll);
        applyCheckLayout.setOnClickListener(this);
        seeMoreView = rootView.findViewById(R.id.see_more);
        seeMoreView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_more_data).setOnClickListener(this);
        costText = (TextView) rootView.findViewById(R.id.cost);
        oilCostText = (TextView) rootView.findViewById(R.id.price_range1);
        maintenanceCostText = (TextView) rootView.findViewById(R.id.price_range2);
        insuranceCostText = (TextView) rootView.findViewById(R.id.price_range3);
        oilCostCircle = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView1);
        maintenanceCostCircle = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView2);
        insuranceCostCircle = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView3);
        carSourceLayout = (RelativeLayout) rootView.findViewById(R.id.car_source_rl);
        carSourceIdText = (TextView) rootView.findViewById(R.id.car_source_id);
        // Tapping a header picture opens the gallery at that index, passed as a string extra along
        // with the car id and source; taps are ignored until the car data has arrived.
        imageSwitch.setItemClick(new ImageSwichView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (carInfo != null) {
                    Intent intent = new Intent(context, CarImageActivity.class);
                    intent.putExtra("carId", lineId);
                    intent.putExtra("carSource", carInfo.getCar_source());
                    intent.putExtra("imgIndex", "" + index);
                    startActivity(intent);
                }
            }
        });
        // Hidden until onEvent receives the car and makes it visible, so empty placeholders never
        // show.
        rootView.setVisibility(View.INVISIBLE);
        // initTabs and initDeals need the views bound above; initDeals also creates the deal
        // adapter that loadEvalHistory fills later.
        initTabs();
        initDeals();
        rootView.findViewById(R.id.rl_maintenance_search).setOnClickListener(this);
    }

    /**
     * Builds a query from the car's province, city, brand and series plus fixed type and page-size
     * values, and lets NewAssessResultActivity.loadStickSellers load its results into this
     * fragment's root view. Called from onEvent only after carInfo is set, since every getter here
     * needs it.
     */
    private void openAssessResult() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        params.put("prov_id", carInfo.getProv());
        params.put("city_id", carInfo.getCity());
        params.put("brand_id", carInfo.getBrand_id());
        params.put("series_id", carInfo.getSeries_id());
        params.put("page_size", "20");
        NewAssessResultActivity.loadStickSellers(getActivity(), rootView, params);
    }

    /**
     * Registers both tabs with rankTabHelper and swaps the adapter contents between the price and
     * series lists on selection. The tab label is the only key: this listener and the see-more
     * case in onClick compare against these same strings, so a label change here must be made
     * there too.
     */
    private void initTabs() {
        seriesTab = (SimpleTab) rootView.findViewById(R.id.series);
        priceTab = (SimpleTab) rootView.findViewById(R.id.value);
        seriesTab.setText("同车系");
        priceTab.setText("同价位");

        rankTabHelper.register(priceTab);
        rankTabHelper.register(seriesTab);
        rankTabHelper.setListener(new CarRankActivity.TabSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(SimpleTab tab) {
                // The adapter's items are cleared and refilled rather than replaced;
                // carListAdapter is already set at this point because handleRecommendResponse
                // calls setupCarList before it clicks a tab.
                if ("同价位".equals(tab.getText())) {
                    CarBasicInfoFragment.this.carListAdapter.getItems().clear();
                    CarBasicInfoFragment.this.carListAdapter.getItems().addAll(priceRecommendCars);
                    CarBasicInfoFragment.this.carListAdapter.notifyDataSetChanged();
                } else if ("同车系".equals(tab.getText())) {
                    CarBasicInfoFragment.this.carListAdapter.getItems().clear();
                    CarBasicInfoFragment.this.carListAdapter.getItems().addAll(seriesRecommendCars);
                    CarBasicInfoFragment.this.carListAdapter.notifyDataSetChanged();
                }

                updateSeeMoreVisibility();
            }
        });
    }

    /**
     * The list shows at most four rows (see getCount), so the see-more link appears only when the
     * adapter holds more than four cars: five cars give four rows plus the link, four cars give
     * four rows and no link.
     */
    private void updateSeeMoreVisibility() {
        if (carListAdapter != null && carListAdapter.getItems() != null
                && carListAdapter.getItems().size() > 4) {
            seeMoreView.setVisibility(View.VISIBLE);
        } else {
            seeMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new adapter over the given list each time recommendations arrive; callers pass a
     * fresh copy so that tab swaps, which clear the adapter's items, never empty
     * priceRecommendCars or seriesRecommendCars.
     */
    void setupCarList(List<CarBaseInfo> list) {
        recommendList.setAdapter(carListAdapter = new AbstractListAdapter<CarBaseInfo>(context, list, R.layout.value_to_buy_item) {
            @Override
            public int getCount() {
                if (list == null || list.size() == 0) {
                    return 0;
                } else {
                    // Caps the row count at four: sizes 1 to 4 show as they are, 5 or more show 4;
                    // for example 7 cars give 4 rows.
                    return list.size() < 5 ? list.size() : 4;
                }

            }

            @Override
            public void bindItemView(ListHolder holder, final CarBaseInfo info) {
                holder.setText(R.id.tv_car, info.getTitle());
                // The value-retention badge appears when getVpr() is at least 60 and prints that
                // number with a percent sign, for example 72 becomes "72%".
                if (info.getVpr() >= 60) {
                    holder.findView(R.id.ll_value).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_vpr, MessageFormat.format("{0}%", info.getVpr()));
                } else {
                    holder.findView(R.id.ll_value).setVisibility(View.GONE);
                }

                //价格优惠
                int reduce_offset = (int) info.getPrice_reduce_offset();
                // The price reduction was truncated to an int above; zero or below hides the
                // reduction badge, while 1.8 becomes 1 and shows "1".
                if (reduce_offset <= 0) {
                    holder.findView(R.id.ll_value_back).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.ll_value_back).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_low, "" + reduce_offset);
                }

                // The separator line shows only when both badges are visible; it reads back the
                // visibilities set just above, so it must stay after both checks.
                if (holder.findView(R.id.ll_value).getVisibility() == View.VISIBLE &&
                        holder.findView(R.id.ll_value_back).getVisibility() == View.VISIBLE) {
                    holder.findView(R.id.line).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.line).setVisibility(View.GONE);
                }

                // Subtitle joins registration date, mileage in units of 10,000 km and city name,
                // with fixed words for "registered" and "10,000 km" between them.
                holder.setText(R.id.tv_info, MessageFormat.format("{0}上牌/{1}万公里/{2}", info.getRegister_date(),
                        info.getMile_age(), info.getCity_name()));
                holder.setText(R.id.tv_plat, info.getSource_name());
                holder.setText(R.id.date, info.getUpdate_time());
                // Price is in units of 10,000 yuan, formatted by HtmlCacheUtils.formatSize and
                // followed by "万".
                holder.setText(R.id.tv_price, MessageFormat.format("{0}万", HtmlCacheUtils.formatSize((float) info.getPrice())));
                ImageView imageView = (ImageView) holder.findView(R.id.iv_favorite);
                ImageLoader.displayImage(info.getPic_url(), imageView);
                // Tapping a row opens a new detail page for that car, identified only by its id.
                holder.getRootView2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CarBasicInfoActivity.class);
                        intent.putExtra("id", info.getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }


    /**
     * Posts this car's price, id, series and city; the response is handled on the main thread by
     * handleRecommendResponse. The subscription is kept so onDestroy can cancel it, and errors are
     * ignored, leaving the section as laid out.
     */
    private void loadRecommendCars() {
        HashMap<String, String> condition = new HashMap<>();
        condition.put("price", "" + carInfo.getPrice());
        condition.put("carId", lineId);
        condition.put("series", carInfo.getSeries_id());
        condition.put("city", carInfo.getCity());
        recommendSubscription = ApiClient.postObject(true, ApiClient.MODE_APP, "CarDetail/load_recommend_cars", condition)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRecommendResponse((com.google.gson.JsonObject) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                    // Reads the object under "success", whose "price" and "series" members are
                    // parsed as CarBaseInfo lists. Exactly one branch below applies: only price
                    // results shows just the price tab with a 10 dp right margin; only series
                    // results shows just the series tab; neither hides the section; both shows
                    // both tabs with price selected first. A JSONException, such as a missing
                    // member, is printed and no view is changed.
                    public void handleRecommendResponse(com.google.gson.JsonObject jsonElement) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            JSONObject data = jsonObject.getJSONObject("success");
                            String priceStr = data.getString("price");
                            priceRecommendCars = JsonUtil.fromJson(priceStr, new com.google.gson.reflect.TypeToken<List<CarBaseInfo>>() {});
                            String seriesStr = data.getString("series");
                            seriesRecommendCars = JsonUtil.fromJson(seriesStr, new com.google.gson.reflect.TypeToken<List<CarBaseInfo>>() {});
                            if (priceRecommendCars != null && priceRecommendCars.size() > 0 &&
                                    (seriesRecommendCars == null || seriesRecommendCars.size() == 0)) {
                                ArrayList<CarBaseInfo> recommendCars = new ArrayList<>();
                                recommendCars.addAll(priceRecommendCars);
                                setupCarList(recommendCars);
                                // Selecting the tab fires the listener, which copies the matching
                                // list into the new adapter and updates the see-more link.
                                rankTabHelper.onClick(priceTab);
                                priceTab.setVisibility(View.VISIBLE);
                                seriesTab.setVisibility(View.GONE);
                                LinearLayout.LayoutParams paramValue = (LinearLayout.LayoutParams) priceTab.getLayoutParams();
                                paramValue.setMargins(0, 0, ViewHelper.dpToPx(getContext(), 10), 0);
                                priceTab.setLayoutParams(paramValue);
                                recommendLayout.setVisibility(View.VISIBLE);
                                recommendList.setVisibility(View.VISIBLE);
                            } else if (seriesRecommendCars != null && seriesRecommendCars.size() > 0 &&
                                    (priceRecommendCars == null || priceRecommendCars.size() == 0)) {
                                ArrayList<CarBaseInfo> recommendCars = new ArrayList<>();
                                recommendCars.addAll(seriesRecommendCars);
                                setupCarList(recommendCars);
                                rankTabHelper.onClick(seriesTab);
                                priceTab.setVisibility(View.GONE);
                                seriesTab.setVisibility(View.VISIBLE);
                                recommendLayout.setVisibility(View.VISIBLE);
                                recommendList.setVisibility(View.VISIBLE);
                            } else if ((priceRecommendCars == null || priceRecommendCars.size() == 0) &&
                                    (seriesRecommendCars == null || seriesRecommendCars.size() == 0)) {
                                recommendLayout.setVisibility(View.GONE);
                                recommendList.setVisibility(View.GONE);
                            } else if (priceRecommendCars != null && priceRecommendCars.size() > 0
                                    && seriesRecommendCars != null && seriesRecommendCars.size() > 0) {
                                ArrayList<CarBaseInfo> recommendCars = new ArrayList<>();
                                recommendCars.addAll(priceRecommendCars);
                                setupCarList(recommendCars);
                                priceTab.setVisibility(View.VISIBLE);
                                seriesTab.setVisibility(View.VISIBLE);
                                rankTabHelper.onClick(priceTab);
                                recommendLayout.setVisibility(View.VISIBLE);
                                recommendList.setVisibility(View.VISIBLE);
                            }
                            // Also covers the branch where both lists are empty, in which no tab
                            // click runs this update.
                            updateSeeMoreVisibility();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_more_ll:
                openMoreAssess();
                break;
            case R.id.tv_request:
                if (carInfo == null) {
                    return;
                }
                final Intent installmentIntent = new Intent(context, InstallmentBuyActivity.class);
                installmentIntent.putExtra("carName", carInfo.getModel_name());
                installmentIntent.putExtra("price", carInfo.getPrice());
                // The city id is parsed to an int to look up its name in Data; the price goes both
                // as a raw number and formatted with "万".
                installmentIntent.putExtra("city", Data.getCityName(Integer.parseInt(carInfo.getCity())));
                installmentIntent.putExtra("carId", carInfo.getId());
                installmentIntent.putExtra("source", "android_basic_info");
                installmentIntent.putExtra("brandName", carInfo.getBrand_name());
                installmentIntent.putExtra("carSeries", carInfo.getSeries_name());
                // The level code from the model info is turned into a name by
                // CarloanUtils.levelNameByCode before it is passed on.
                installmentIntent.putExtra("carLevel", CarloanUtils.levelNameByCode(carInfo.getModelInfo().getLevel()));
                installmentIntent.putExtra("carPrice", HtmlCacheUtils.formatSize((float) carInfo.getPrice()) + "万");
                installmentIntent.putExtra("flag", "carBaseInfoFragment");
                installmentIntent.putExtra("last_class_name", "CarBasicInfoActivity");
                startActivity(installmentIntent);
                break;
            case R.id.limit_move:
                CarLoanEventTracker.getInstance().trackRestrictionQueryView("车源详情");
                MobclickAgent.onEvent(getActivity(), "car_relocation_from_detail");
                // The first-use flag is stored as the strings "true" and "false" and defaults to
                // "true" when absent, so the disclaimer shows the first time. Only confirming
                // saves "false"; declining saves nothing, so the dialog appears again next time.
                if (DataLoader.getInstance(getContext())
                        .load(getContext(), "isFirstIntoEmission", String.valueOf(true))
                        .equals(String.valueOf(true))) {
                    new DialogBuilder(getActivity()).setMessage("机动车排放标准，由第三方提供数据支持。查询结果仅供参考，不作为交易凭据，不接受仲裁，详情请联系当地车管所。")
                            .setTitle(getActivity().getResources().getText(R.string.emission_standard))
                            .setCancelable(false)
                            .setConfirmText("同意并继续")
                            .setCancelText("不同意")
                            .setOnConfirmListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DataLoader.getInstance(getContext())
                                            .save(getContext(), "isFirstIntoEmission", String.valueOf(false));
                                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                                    intent.putExtra("url", "emission_standard.html");
                                    getActivity().startActivity(intent);
                                }
                            }).build().show();
                } else {
                    // After the disclaimer has been accepted once, the emission-standard page
                    // opens directly.
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", "emission_standard.html");
                    startActivity(intent);
                }
                break;
            case R.id.rl_maintenance_search:
                CarLoanEventTracker.getInstance().trackMaintenanceQueryEntryFromSource("车源详情页");
                startActivity(new Intent(getActivity(), MaintenanceQueryActivity.class));
                break;
            case R.id.see_more:
                // The see-more page gets a filter with the car's province and city and a
                // descending vpr sort; the selected tab decides which extra fields and title are
                // added.
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setCityId(carInfo.getCity());
                subscribeInfo.setProvId(carInfo.getProv());
                Intent intent = new Intent(getActivity(), FilterCarListActivity.class);
                HashMap<String, String> sort = new HashMap<>();
                sort.put("vprSort", "desc");
                intent.putExtra("sort", sort);
                String tabName = rankTabHelper.getSelected().getText();
                switch (tabName) {
                    case "同价位":
                        // The same-price filter spans 90% to 110% of the car's price; a price of
                        // 10 gives bounds 9 and 11, each passed through HtmlCacheUtils.formatSize
                        // and joined with "-".
                        subscribeInfo.setCarPrice(HtmlCacheUtils.formatSize((float) (carInfo.getPrice() * 0.9)) + "-" + HtmlCacheUtils.formatSize((float) (carInfo.getPrice() * 1.1)));
                        intent.putExtra("subscribeInfo", subscribeInfo);
                        intent.putExtra("flag", "recommend");
                        intent.putExtra("title", "同价位推荐");
                        startActivity(intent);
                        break;
                    case "同车系":
                        // The same-series filter adds brand and series ids and names.
                        subscribeInfo.setBrandId(carInfo.getBrand_id());
                        subscribeInfo.setBrandName(carInfo.getBrand_name());
                        subscribeInfo.setSeriesId(carInfo.getSeries_id());
                        subscribeInfo.setSeriesName(carInfo.getSeries_name());
                        intent.putExtra("subscribeInfo", subscribeInfo);
                        intent.putExtra("flag", "recommend");
                        intent.putExtra("title", "同车系推荐");
                        startActivity(intent);
                        break;
                }
                break;
            case R.id.tv_more_data:
                MobclickAgent.onEvent(getActivity(), "CarDetail_completeReport");
                // The assessment page opens only when all eight fields pass
                // CarloanUtils.isValidText; otherwise the tap only records the analytics event.
                if (CarloanUtils.isValidText(carInfo.getProv())
                        && CarloanUtils.isValidText(carInfo.getCity())
                        && CarloanUtils.isValidText(carInfo.getBrand_id())
                        && CarloanUtils.isValidText(carInfo.getSeries_id())
                        && CarloanUtils.isValidText(lineId)
                        && CarloanUtils.isValidText(carInfo.getModel_name())
                        && CarloanUtils.isValidText(carInfo.getRegister_date())
                        && CarloanUtils.isValidText(carInfo.getMile_age())) {
                    BaseAssessInfo assesInfo = new BaseAssessInfo();
                    Intent msgIntent = new Intent();
                    assesInfo.setCity(carInfo.getCity());
                    assesInfo.setProv(carInfo.getProv());
                    assesInfo.setBrand(carInfo.getBrand_id());
                    assesInfo.setBrandName(carInfo.getBrand_name());
                    assesInfo.setSeries(carInfo.getSeries_id());
                    assesInfo.setSeriesName(carInfo.getSeries_name());
                    assesInfo.setModel(carInfo.getModel_id());
                    assesInfo.setModelName(carInfo.getModel_name());
                    assesInfo.setMile(carInfo.getMile_age());
                    // The registration date is normalised to "yyyy-MM" through parseDate and
                    // formatWithPattern; the minimum and maximum registration years come from the
                    // model info.
                    assesInfo.setRegDate(CarloanUtils.formatWithPattern(CarloanUtils.parseDate(carInfo.getRegister_date()), "yyyy-MM"));
                    assesInfo.setMinRegYear(carInfo.getModelInfo().getMin_reg_year());
                    assesInfo.setMaxRegYear(carInfo.getModelInfo().getMax_reg_year());
                    msgIntent.putExtra("assessInfo", assesInfo);
                    msgIntent.setClass(context, NewAssessResultActivity.class);
                    startActivity(msgIntent);
                }
                break;
            case R.id.apply_check_ll:
                MobclickAgent.onEvent(context, "start_compare");
                MobclickAgent.onEvent(context, "CarDetail_applyTest");
                showCloudInspectDialog();
                break;
            case R.id.rl_praise:
                MobclickAgent.onEvent(context, "cardetail_evaluate");
                // Records city, brand, level name and series, then fills the series id into the
                // pattern from DataLoader.getPraiseURL with MessageFormat and passes the URL with
                // the series name to handleSchemeUrl.
                CarLoanEventTracker.getInstance().trackSeriesReputationView(carInfo.getCityName(), carInfo.getBrand_name(), CarloanUtils.levelNameByCode(carInfo.getModelInfo().getLevel()), carInfo.getSeries_name());
                String url = MessageFormat.format(DataLoader.getPraiseURL(), carInfo.getSeries_id());
                CarloanUtils.handleSchemeUrl(url, getActivity(), carInfo.getSeries_name(), false, "");
                break;
            case R.id.ll_more_light:
                // lightExpanded true means the collapsed set is on screen, so this tap expands;
                // the row exists only when there are more than eight highlights.
                if (lightExpanded) {
                    expandLightConfig();
                } else {
                    collapseLightConfig();
                }
                break;
        }
    }

    /**
     * Shows every highlight in the grid, switches the label to "收起" (collapse) with an up arrow
     * and clears lightExpanded so the next tap collapses. Needs lightAdapter, which fillCarInfo
     * creates only when there are highlights.
     */
    public void expandLightConfig() {
        shownLightConfigs.clear();
        shownLightConfigs.addAll(allLightConfigs);
        lightAdapter.notifyDataSetChanged();
        moreLightText.setText("收起");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_up);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without explicit bounds, so the arrow is sized to
            // 17 × 10 dp first.
            drawable.setBounds(0, 0, ViewHelper.dpToPx(getContext(), 17), ViewHelper.dpToPx(getContext(), 10));
        }
        moreLightText.setCompoundDrawables(null, null, drawable, null);
        lightExpanded = false;
    }

    /**
     * Puts back the first eight highlights, restores the "展开全部" (expand all) label with a down
     * arrow and sets lightExpanded so the next tap expands.
     */
    public void collapseLightConfig() {
        shownLightConfigs.clear();
        shownLightConfigs.addAll(collapsedLightConfigs);
        lightAdapter.notifyDataSetChanged();
        moreLightText.setText("展开全部");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_down);
        if (drawable != null) {
            drawable.setBounds(0, 0, ViewHelper.dpToPx(getContext(), 17), ViewHelper.dpToPx(getContext(), 10));
        }
        moreLightText.setCompoundDrawables(null, null, drawable, null);
        lightExpanded = true;
    }

    /**
     * Reads the compare list stored as JSON under "compare_car_ids"; when it contains this car the
     * button switches to start mode with a count, otherwise it stays in add mode. Runs on every
     * onStart, so changes made on the compare screen show on return, and the parsed list becomes
     * compareCars, which the add button appends to.
     */
    private void loadCompareCars() {
        String str = SharedPrefUtils.getString2(context, "compare_car_ids");
        if (str != null) {
            // Logs the raw stored JSON at error level.
            Log.e("对比车辆", str);
        }

        if (!CarloanUtils.isNullOrEmpty(str)) {
            compareCars = JsonUtil.fromJson(str, new com.google.gson.reflect.TypeToken<List<CarBaseInfo>>() { });
            if (compareCars != null && compareCars.size() > 0
                    && containsCar(compareCars, lineId)) {
                showStartCompare();
                return;
            }
        }
        showCompareButton();
    }

    /**
     * Linear search comparing each stored car's id to id with equals; it is called with lineId.
     */
    boolean containsCar(List<CarBaseInfo> cars, String id) {
        int size = cars.size();
        for (int i = 0; i < size; i++) {
            if (cars.get(i).getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add mode: compare icon and "对比" (compare). A tap puts the current car at the front of
     * compareCars, rewrites the whole list to preferences and switches to start mode. With 20 cars
     * already stored (size > 19) the limit dialog shows instead, so the stored list tops out at
     * 20.
     */
    void showCompareButton() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_compare);
        if (drawable != null) {
            drawable.setBounds(ViewHelper.dpToPx(context, 0), ViewHelper.dpToPx(context, 0),
                    ViewHelper.dpToPx(context, 16), ViewHelper.dpToPx(context, 16));
        }
        compareNumText.setVisibility(View.GONE);
        compareButton.setText("对比");
        compareButton.setCompoundDrawables(drawable, null, null, null);
        compareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carInfo == null) {
                    return;
                }
                // compareCars is null when nothing was stored or the stored JSON parsed to null.
                if (compareCars == null)
                    compareCars = new ArrayList<>();
                if (compareCars.size() > 19) {
                    showCompareLimitDialog();
                } else {
                    MobclickAgent.onEvent(context, "add_compare");
                    CarLoanEventTracker.getInstance().trackCarCompareAdd(carInfo.getBrand_name(), carInfo.getSeries_name());
                    compareCars.add(0, carInfo);
                    SharedPrefUtils.putString(context, "compare_car_ids", JsonUtil.toJson(compareCars));
                    showStartCompare();
                }
            }
        });
    }

    /**
     * Start mode: no icon, "开始对比" (start comparing) with the number of stored cars; a tap opens
     * the compare selection screen. Both callers have just made compareCars non-null.
     */
    void showStartCompare() {
        compareButton.setCompoundDrawables(null, null, null, null);
        compareButton.setText("开始对比");
        compareNumText.setVisibility(View.VISIBLE);
        compareNumText.setText("" + compareCars.size());
        compareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CarLoanEventTracker.getInstance().trackCarCompareStart(carInfo.getBrand_name(), carInfo.getSeries_name());
                MobclickAgent.onEvent(context, "start_compare");
                startActivity(new Intent(context, CarInfoCmpSelectActivity.class));
            }
        });
    }

    /**
     * Tells the user that at most 20 models can be added; confirming opens the compare selection
     * screen, where entries can be removed.
     */
    public void showCompareLimitDialog() {
        new DialogBuilder(getActivity()).setMessage("最多支持添加20款车型")
                .setTitle("温馨提示")
                .setConfirmText("好，现在去删除").setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CarInfoCmpSelectActivity.class));
            }
        }).build().show();
    }

    @Override
    public void loadData() {
        loadInstalmentCities();
        loadTestCity();
    }

    /**
     * Asks whether a price alert is open for this car, using the stored "username" (empty when
     * absent), the device id and the car id; the response's "status" sets the switch. Network
     * errors are ignored and leave the switch as it was.
     */
    void loadPriceNotify() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", dataLoader.load(context, "username", ""));
        params.put("device_id", CarloanUtils.getDeviceId3(context));
        params.put("car_id", carInfo.getId());
        ApiClient.postObject(true, ApiClient.MODE_APP, "price_notify_authorized/is_open", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleNotifyResponse((com.google.gson.JsonObject) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    public void handleNotifyResponse(com.google.gson.JsonObject jsonElement) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                coolSwitch.setChecked(true);
                            } else {
                                coolSwitch.setChecked(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Writes the car's fields into the views and wires the price-alert switch. It assumes carInfo
     * is non-null and runs once, from onEvent; the highlight lists are appended here, so a second
     * call would duplicate them.
     */
    private void fillCarInfo() {

        //是否关注降价
        if (isAppReady()) {
            loadPriceNotify();
        }

        //口碑
        if (carInfo.isHas_koubei_data()) {
            praiseContent.setVisibility(View.VISIBLE);
        } else {
            praiseContent.setVisibility(View.GONE);
        }

        // 标题
        nameText.setText(carInfo.getModel_name());

        // 价格
        priceText.setText(HtmlCacheUtils.formatSize((float) carInfo.getPrice()) + "万");

        // 评估价
        assessPriceText.setText(HtmlCacheUtils.formatSize((float) carInfo.getEval_price()) + "万");

        // 保值率
        double value = carInfo.getVpr() * 100.0;

        qaText.setText(CarloanUtils.formatPercent(value));
        TextView normalTag = (TextView) rootView.findViewById(R.id.vpr_tag);

        // The tag shows from 60; between 60 and 80 it reads "一般" (ordinary) with the normal
        // background, and from 80 the layout's own text and background stay. For example 0.72
        // gives 72 and "一般", 0.85 keeps the default, and 0.5 leaves the tag hidden.
        if (value >= 60) {
            normalTag.setVisibility(View.VISIBLE);
            if (value < 80) {
                normalTag.setText("一般");
                normalTag.setBackgroundResource(R.drawable.normal_back);
            }
        }

        //申请贷款
        applyText.setText("月供" + CarloanUtils.formatIntegerValue(carInfo.getMonth_pay()) + "元起");

        // from time
        fromText.setText(CarloanUtils.formatWithPattern(CarloanUtils.parseDate(carInfo.getUpdate_time()), "MM-dd") + "发布");

        // from plat
        String fromStr = CarloanUtils.emptyIfNull(carInfo.getSource_name());
        String text = fromStr;
        // A positive service fee is appended to the source name, for example a fee of 300 gives
        // the name followed by "(服务费300元)".
        if (carInfo.getService_fee() > 0) {
            text = fromStr + "(服务费" + carInfo.getService_fee() + "元)";
        }
        fromPlatText.setText(text);

        // 车主的话
        if (!CarloanUtils.isNullOrEmpty(carInfo.getCar_desc())) {
            ownerSayLayout.setVisibility(View.VISIBLE);
            sayText.setText(MessageFormat.format("{0}\n联系我时，请说明是在优估网上看到的。", carInfo.getCar_desc()));
        }

        // 卖家声明
        if (!CarloanUtils.isNullOrEmpty(carInfo.getDeclare())) {
            rootView.findViewById(R.id.ll_warn).setVisibility(View.VISIBLE);
            TextView warnTv = (TextView) rootView.findViewById(R.id.warn);
            warnTv.setText(carInfo.getDeclare());
        }

        // 商家信息
        final SellerListInfo sellerInfo = carInfo.getDealer_info();
        if (sellerInfo != null) {
            View sellerLayout = rootView.findViewById(R.id.seller);
            rootView.findViewById(R.id.seller_top).setVisibility(View.VISIBLE);
            sellerLayout.setVisibility(View.VISIBLE);

            boolean certfied = "1".equals(sellerInfo.getIs_certified());
            sellerLayout.findViewById(R.id.certified).setVisibility(certfied ? View.VISIBLE
                    : View.GONE);

            ((TextView) sellerLayout.findViewById(R.id.tv_seller_name)).setText(sellerInfo
                    .getDealer_name());
            ((TextView) sellerLayout.findViewById(R.id.tv_index)).setText(sellerInfo
                    .getDealer_score());
            ((TextView) sellerLayout.findViewById(R.id.tv_credit)).setText(sellerInfo
                    .getDealer_credit());
            ((TextView) sellerLayout.findViewById(R.id.tv_sell_num)).setText(sellerInfo
                    .getOnsale_count());
            ((TextView) sellerLayout.findViewById(R.id.tv_address)).setText(sellerInfo.getAddress());

            sellerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarLoanEventTracker.getInstance().trackMerchantShopEntry("车源详情页");
                    MobclickAgent.onEvent(getContext(), "car_detail_store");
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", sellerInfo.getDetail_url());
                    intent.putExtra("title", "商家店铺");
                    startActivity(intent);
                }
            });
        }

        // 认证信息
        if (carInfo.getAuthorized() == 1) {
            authText.setVisibility(View.VISIBLE);
        } else {
            sellerText.setVisibility(View.VISIBLE);
            sellerText.setText(CarloanUtils.sellerTypeName(carInfo.getSeller_type()));
        }

        // 质保
        if (carInfo.getQa_flag() == 1) {
            qaFlagText.setVisibility(View.VISIBLE);
        }

        // 已检测
        if (carInfo.getInspected() == 1) {
            inspectedText.setVisibility(View.VISIBLE);
        }
        // Header pictures are set even if the array is null or empty; onEvent decides the header
        // height separately.
        imageSwitch.setList(carInfo.getPicUrls());
        // 价格变化
        if (carInfo.getPrice_trace() != null && carInfo.getPrice_trace().size() > 0) {
            int size = carInfo.getPrice_trace().size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    carInfo.getPrice_trace().get(i).setDeclare("首次标价");
                } else {
                    carInfo.getPrice_trace().get(i).setDeclare(CarloanUtils.toChineseOrdinal(i) + "次价格变更");
                }
            }
            priceHistoryList.setVisibility(View.VISIBLE);
            priceHistoryList.setAdapter(new AbstractListAdapter<CarBaseInfo.Price_trace>(context, carInfo.getPrice_trace(), R.layout.item_car_price_histroy) {
                @Override
                public void bindItemView(ListHolder holder, CarBaseInfo.Price_trace item) {
                    holder.setText(R.id.date, item.getUpdate_time());
                    holder.setText(R.id.declare, item.getDeclare());
                    holder.setText(R.id.price, HtmlCacheUtils.formatSize((float) item.getPrice()) + "万");
                }
            });
        }

        //基本信息 变速器类型 排量
        String geType;
        // A gear type of "2" means automatic and any other value manual.
        if (carInfo.getModelInfo().getGear_type().equals("2")) {
            geType = "自动";
        } else {
            geType = "手动";
        }
        // Registration month as "yyyy-MM" followed by "上牌" (registered).
        String regDate = CarloanUtils.formatWithPattern(CarloanUtils.parseDate(carInfo.getRegister_date()), "yyyy-MM") + "上牌";

        // With a transfer count there are six segments, otherwise five: city, mileage in 10,000
        // km, registration, emission standard, gearbox with displacement, and the number of
        // transfers.
        if (!CarloanUtils.isBlank(carInfo.getTransfer_time())) {
            String format = MessageFormat.format("{0}  |  {1}  |  {2}  |  {3}  |  {4}  |  {5} ", carInfo.getCityName(), carInfo.getMile_age() + "万公里", regDate, carInfo.getModelInfo().getDischarge_standard(), geType + carInfo.getLiter(), carInfo.getTransfer_time() + "次过户");
            basicInfoText.setText(format);
        } else {
            String format = MessageFormat.format("{0}  |  {1}  |  {2}  |  {3}  |  {4} ", carInfo.getCityName(), carInfo.getMile_age() + "万公里", regDate, carInfo.getModelInfo().getDischarge_standard(), geType + carInfo.getLiter());
            basicInfoText.setText(format);
        }
        // Stores the car's city name under "CarBasicInfoActivityCity" through dataLoader.saveCity.
        dataLoader.saveCity("CarBasicInfoActivityCity", carInfo.getCityName());

        //车辆亮点配置
        String configStr = carInfo.getModelInfo().getHighlight_config();
        if (!CarloanUtils.isNullOrEmpty(configStr)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(configStr);
                LightConfig light;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String iconName = jsonObject.getString(key);
                    if (iconName.equals("phone")) {
                        iconName = "lock";
                    }
                    if (iconName.equals("LEDdd")) {
                        iconName = "leddd";
                    }
                    light = new LightConfig();
                    light.label = key;
                    light.iconRes = CarloanUtils.getDrawableId(context, iconName);
                    allLightConfigs.add(light);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Up to eight highlights are shown directly with no toggle row; more than eight show the
        // first eight with "展开全部" (expand all) and a down arrow. For example 11 highlights show 8,
        // with 3 behind the toggle, which matches lightExpanded starting true.
        if (allLightConfigs.size() > 0) {
            carLightLayout.setVisibility(View.VISIBLE);
            if (allLightConfigs.size() <= 8) {
                shownLightConfigs.addAll(allLightConfigs);
                moreLightLayout.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < 8; i++) {
                    collapsedLightConfigs.add(allLightConfigs.get(i));
                }
                shownLightConfigs.addAll(collapsedLightConfigs);
                moreLightText.setText("展开全部");
                Drawable drawable = getResources().getDrawable(R.drawable.icon_down);
                if (drawable != null) {
                    drawable.setBounds(0, 0, ViewHelper.dpToPx(getContext(), 17), ViewHelper.dpToPx(getContext(), 10));
                }
                moreLightText.setCompoundDrawables(null, null, drawable, null);
                moreLightLayout.setVisibility(View.VISIBLE);
            }
            // The adapter is built over shownLightConfigs itself, which is why expand and collapse
            // refill that list instead of replacing it.
            configGrid.setAdapter(lightAdapter = new AbstractListAdapter<LightConfig>(context, shownLightConfigs, R.layout.item_car_light_configure) {
                @Override
                public void bindItemView(ListHolder holder, LightConfig item) {
                    // The label view id comes from a library's R class; the icon is the resource
                    // id resolved while parsing.
                    holder.setText(com.xhe.toasty.R.id.text, item.label);
                    holder.setImageResource(R.id.img, item.iconRes);
                }
            });
            configGrid.setVisibility(View.VISIBLE);
        }

        // Toggling while logged in sends the new state at once; otherwise it marks
        // needNotifyRefresh and asks for login, leaving onActivityResult to send or undo the
        // toggle.
        coolSwitch.setOnSelectChangeListener(new CoolSwich.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(boolean open) {
                if (isAppReady()) {
                    updatePriceNotify();
                } else {
                    needNotifyRefresh = true;
                    requireLogin(12);
                    CarLoanEventTracker.getInstance().trackUserLogin("价格变更提醒登录");
                }
            }
        });

        // aux_detail, when not blank, is shown as the car source number; otherwise that row is
        // hidden.
        if (! CarloanUtils.isBlank(carInfo.getAux_detail())){
            carSourceLayout.setVisibility(View.VISIBLE);
            carSourceIdText.setText("车源号:"+carInfo.getAux_detail());
        }else {
            carSourceLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the open or close endpoint from the switch's current state and posts the stored
     * username, device id and car id; on a true "status" it toasts "msg", otherwise "error".
     * Network errors are silent.
     */
    private void updatePriceNotify() {
        String url;
        if (coolSwitch.isChecked()) {
            url = "price_notify_authorized/open";
        } else {
            url = "price_notify_authorized/close";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", dataLoader.load(context, "username", null));
        params.put("device_id", CarloanUtils.getDeviceId3(context));
        params.put("car_id", carInfo.getId());
        ApiClient.postObject(true, ApiClient.MODE_APP, url, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUpdateResponse((com.google.gson.JsonObject) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    public void handleUpdateResponse(com.google.gson.JsonObject jsonElement) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {
                                showToast(jsonObject.getString("msg"));
                            } else {
                                showToast(jsonObject.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private LinearLayout applyCheckLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (needNotifyRefresh) {
            if (isAppReady()) {
                updatePriceNotify();
            } else {
                if (coolSwitch.isChecked()) {
                    coolSwitch.setChecked(false);
                } else {
                    coolSwitch.setChecked(true);
                }
            }
            needNotifyRefresh = false;
            EventBus.getDefault().post(BusEvent.BusEventType.NOTIFY_FAVORITE_BASIC_ACTIVITY);
        }
    }

    /**
     * Fills the new-car price area. With a valid second label, label one and its price go in the
     * guide slot and label two in the lowest slot; without one, label one goes in the lowest slot
     * with a 7 dp top margin and the arrow hidden. has_middle_line of 1 strikes through whichever
     * price is in use, and a null label object leaves the layout untouched.
     */
    private void setNewCarPrice() {
        CarBaseInfo.NewCarPriceLabel newCarPriceLabel;
        newCarPriceLabel = carInfo.getNew_car_price_label();
        if (newCarPriceLabel != null) {
            if (CarloanUtils.isValidText(newCarPriceLabel.getLabel_two())) {
                lowestPriceTipText.setText(newCarPriceLabel.getLabel_two());
                guidePriceTipText.setText(newCarPriceLabel.getLabel_one());
                guidePriceText.setText(newCarPriceLabel.getLabel_one_price());
                if (CarloanUtils.isValidText(newCarPriceLabel.getLabel_two_price())) {
                    lowestPriceText.setText(newCarPriceLabel.getLabel_two_price());
                    moreNewCarView.setVisibility(View.VISIBLE);
                } else {
                    // Without a second price the lowest price and the arrow are hidden, though a
                    // click_able of 1 below shows the arrow again.
                    lowestPriceText.setVisibility(View.GONE);
                    moreNewCarView.setVisibility(View.GONE);
                }
                //中划线
                if (newCarPriceLabel.getHas_middle_line() == 1) {
                    // setFlags replaces every paint flag, so anti-aliasing is switched back on
                    // right after, and invalidate redraws the text.
                    guidePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    guidePriceText.getPaint().setAntiAlias(true);
                    guidePriceText.invalidate();
                }
            } else {
                ViewHelper.setTopMargin(newCarPriceLayout, ViewHelper.dpToPx(getContext(), 7));
                lowestPriceTipText.setText(newCarPriceLabel.getLabel_one());
                lowestPriceText.setText(newCarPriceLabel.getLabel_one_price());
                moreNewCarView.setVisibility(View.GONE);

                //中划线
                if (newCarPriceLabel.getHas_middle_line() == 1) {
                    lowestPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    lowestPriceText.getPaint().setAntiAlias(true);
                    lowestPriceText.invalidate();
                }
            }

            //点击查看车型
            if (newCarPriceLabel.getClick_able() == 1) {
                moreNewCarView.setVisibility(View.VISIBLE);
                newPriceClickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarLoanEventTracker.getInstance().trackSeriesPageView(carInfo.getBrand_name(), carInfo.getSeries_name(), "车源详情-新车最低价");
                        DataLoader.getInstance(getActivity().getApplicationContext()).save(getActivity().getApplicationContext(), "app_entrance", "android_car_detail");
                        MobclickAgent.onEvent(getActivity(), "CarDetail_newCarPrice");
                        Intent intent = new Intent(getActivity(), NewModelActivity.class);
                        intent.putExtra("series", carInfo.getSeries_id());
                        intent.putExtra("series_name", carInfo.getSeries_name());
                        intent.putExtra("last_class_name", "CarBasicInfoActivity");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        coolSwitch.requestFocus();
        loadCompareCars();
    }

    @Subscribe
    public void onEvent(BusEvent.BusEventType event) {
        if (event == BusEvent.BusEventType.BASE_CAR_INFO) {
            if (!eventLoaded) {
                carInfo = (CarBaseInfo) event.getPayload();
                if (carInfo != null) {
                    // Every load below reads carInfo, so they start only after it is set.
                    loadRecommendCars();
                    loadEvalHistory();
                    rootView.setVisibility(View.VISIBLE);
                    fillCarInfo();

                    setNewCarPrice();
                    // Both city checks run again now that the car is known; if the city lists have
                    // not arrived they loop over empty lists, and the handler reruns them when the
                    // lists come.
                    checkNearbyCity();
                    checkTestCity();
                    loadUseCost();

                    if (!CarloanUtils.isBlank(carInfo.getCityName())) {
                        // The city name is saved under "car_resource_city4vipbuy" only when it is
                        // not blank.
                        DataLoader.getInstance(getActivity().getApplicationContext()).save(getActivity().getApplicationContext(), "car_resource_city4vipbuy", carInfo.getCityName());
                    }

                    // The header is sized from the first picture's bounds when its URL is valid;
                    // otherwise the default ratio applies at once.
                    if (carInfo.getPicUrls() != null && carInfo.getPicUrls().length > 0
                            && CarloanUtils.isValidText(carInfo.getPicUrls()[0])) {
                        loadCarPicture(carInfo.getPicUrls()[0]);
                    } else {
                        setImageRatio(DEFAULT_RATIO);
                    }
                    openAssessResult();
                    eventLoaded = true;
                }
            }
        } else if (event == BusEvent.BusEventType.NOTIFY_REMIND_BASIC_FRAGMENT) {
            if (isAppReady()) {
                loadPriceNotify();
            }
        }
    }


    /**
     * Loads recent deals for the same model, registration and mileage into the deal list. The
     * month drops a leading zero: "2016-03-01" gives "03" and then "3", while "2016-11-20" gives
     * "11"; this expects the month at positions 5 and 6 of the date. A network failure shows the
     * toast "网络请求失败" (network request failed).
     */
    public void loadEvalHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("provId", carInfo.getProv());
        params.put("cityId", carInfo.getCity());
        params.put("brandId", carInfo.getBrand_id());
        params.put("modelId", carInfo.getModel_id());
        params.put("seriesId", carInfo.getSeries_id());
        params.put("regYear", carInfo.getReg_year());
        params.put("modelYear", carInfo.getModelInfo().getYear());
        params.put("mile", carInfo.getMile_age());
        String regMonth;
        if (carInfo.getRegister_date().substring(5, 7).startsWith("0")) {
            regMonth = carInfo.getRegister_date().substring(6, 7);
        } else {
            regMonth = carInfo.getRegister_date().substring(5, 7);
        }
        params.put("regMonth", regMonth);
        ApiClient.getArray(false, ApiClient.MODE_APP, "app/EvalResult/getHistoryCarList", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleHistoryResponse((com.google.gson.JsonArray) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showToast("网络请求失败");
                    }

                    public void handleHistoryResponse(com.google.gson.JsonArray jsonArray) {
                        try {
                            // The model id is given to the adapter before the records; dealRecords
                            // is replaced by the parsed list, visibility is computed from its new
                            // size, then the adapter gets the list. Any exception is printed and
                            // the deal section stays as it was.
                            dealAdapter.setModelId(carInfo.getModel_id());
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            Type type = new com.google.gson.reflect.TypeToken<ArrayList<DealRecord>>() {
                            }.getType();
                            List result = (List) gson.fromJson(jsonArray.toString(), type);
                            dealRecords = result;
                            updateDealVisibility();
                            setDealRecords(dealRecords);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a map of the car's model, registration, mileage, location, the current server and a
     * fixed price type, and passes it as JSON under "params" to MoreAssessHistoryActivity. The
     * date is split only when longer than five characters: "2016-03" gives year "2016" and month
     * "03"; a shorter date leaves out both keys.
     */
    private void openMoreAssess() {
        Intent intent = new Intent();
        Map assesInfo = new HashMap<>();
        assesInfo.put("brandId", carInfo.getBrand_id());
        assesInfo.put("seriesId", carInfo.getSeries_id());
        assesInfo.put("modelId", carInfo.getModel_id());

        if (carInfo.getRegister_date() != null && carInfo.getRegister_date().length() > 5) {
            assesInfo.put("regYear", carInfo.getRegister_date().substring(0, 4));
            assesInfo.put("regMonth", carInfo.getRegister_date().substring(5, carInfo.getRegister_date().length()));
        }
        assesInfo.put("modelYear", carInfo.getModelInfo().getYear());
        assesInfo.put("modelPrice", carInfo.getModelInfo().getPrice());
        assesInfo.put("mile", carInfo.getMile_age());
        assesInfo.put("provId", carInfo.getProv());
        assesInfo.put("cityId", carInfo.getCity());
        assesInfo.put("domain", DataLoader.CURRENT_SERVER);
        assesInfo.put("priceType", "2");

        intent.setClass(getActivity(), MoreAssessHistoryActivity.class);
        intent.putExtra("params", new com.google.gson.Gson().toJson(assesInfo));
        startActivity(intent);
    }

    private void setDealRecords(List dealRecords) {
        dealAdapter.updateRecords(dealRecords);
    }

    /**
     * The deal adapter starts over the empty dealRecords, so the section starts hidden; the scroll
     * view is reset to the top.
     */
    private void initDeals() {
        dealList = (NoScrollListView) rootView.findViewById(R.id.car_deal_ll);
        scrollView.smoothScrollTo(0, 0);
        dealAdapter = new DealRecordAdapter(getContext(),
                dealRecords);
        dealList.setAdapter(dealAdapter);
        updateDealVisibility();
    }

    /**
     * The deal section is hidden when there are no records, and "show more" appears only above
     * five records: 5 hides it and 6 shows it.
     */
    private void updateDealVisibility() {
        if (dealRecords.size() == 0) {
            dealSucceedLayout.setVisibility(View.GONE);
        } else {
            dealSucceedLayout.setVisibility(View.VISIBLE);
        }
        if (dealRecords.size() <= 5) {
            showMoreLayout.setVisibility(View.GONE);
        } else {
            showMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes only the image bounds on an io thread through ImageLoader.decodeBounds, then sets
     * the header height from the height-to-width ratio on the main thread. Decode exceptions go to
     * onError, which does nothing, so the header keeps its layout height.
     */
    private void loadCarPicture(final String url) {
        rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((rx.Subscriber) o);
            }

            public void emit(rx.Subscriber<? super BitmapFactory.Options> subscriber) {
                try {
                    subscriber.onNext(ImageLoader.decodeBounds(url));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleBounds((BitmapFactory.Options) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    public void handleBounds(BitmapFactory.Options options) {
                        // Tall images are capped at a ratio of 1, giving a square area: 800 wide
                        // by 600 high gives 0.75, and 600 by 900 gives 1.5, cut to 1.
                        // BitmapFactory reports a width of -1 when bounds could not be read, so a
                        // width of -1 or 0 leaves the header unchanged.
                        double ratio = (double) options.outHeight / options.outWidth;
                        if (options.outWidth == -1 || options.outWidth == 0) {
                            return;
                        }
                        if (ratio > 1) {
                            ratio = 1;
                        }
                        setImageRatio(ratio);
                    }
                });
    }

    /**
     * Height is the screen width times ratio, truncated: 1080 px × 0.75 gives 810 px. The layout
     * params are replaced as a whole, with width MATCH_PARENT.
     */
    public void setImageRatio(double ratio) {
        ViewGroup rl = (ViewGroup) rootView.findViewById(R.id.car_image);
        rl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ViewHelper.getDisplayMetrics(getActivity()).widthPixels * ratio)));
    }

    @Override
    public void onDestroy() {
        // Cancels the recommendation request and unregisters from EventBus so no further events
        // reach this fragment.
        super.onDestroy();
        if (recommendSubscription != null) {
            recommendSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the DataLoader call on a plain thread and posts its result as message 82 to the
     * handler, which applies it.
     */
    private void loadInstalmentCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadInstlmentCity();
                handler.obtainMessage(82,
                        result).sendToTarget();
            }
        }).start();
    }

    /**
     * Shows the loan application block when the car's city name matches any instalment city,
     * ignoring case; nothing hides it again. Returns early until both the car and the list exist.
     */
    private void checkNearbyCity() {
        if (instalmentCities == null || carInfo == null) {
            return;
        }

        if (!CarloanUtils.isBlank(carInfo.getCityName())) {
            for (int i = 0; i < instalmentCities.size(); i++) {
                if (instalmentCities.get(i).getCityName().equalsIgnoreCase(carInfo.getCityName())) {
                    loanApplyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Turns the car's city id into an int, looks up its name through Data.getCityName and compares
     * it to each test city, ignoring case; a match sets inTestCity.
     */
    private void checkTestCity() {
        if (testCities == null || carInfo == null) {
            return;
        }
        int cityId = Integer.parseInt(carInfo.getCity());
        String cityStr = Data.getCityName(cityId);
        for (int i = 0; i < testCities.size(); i++) {
            if (testCities.get(i).getCityName().equalsIgnoreCase(cityStr)) {
                inTestCity = true;
            }
        }
    }

    /**
     * Same pattern as loadInstalmentCities, posting message 86.
     */
    private void loadTestCity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.getTestCity();
                handler.obtainMessage(86, result).sendToTarget();
            }
        }).start();
    }

    /**
     * One highlight cell: the label is the JSON key and iconRes is the drawable resource id
     * resolved from the icon name.
     */
    class LightConfig {
        public int iconRes;
        public String label;

        public LightConfig() {

        }
    }

    /**
     * Shows a statement that the inspection service is an independent third party and that the
     * buyer must agree a time and place with the seller first; only confirming opens the
     * inspection request with car id, city id from parseIntSafe and caller class name.
     */
    public void showCloudInspectDialog() {
        new DialogBuilder(getActivity())
                .setMessage("优估网提供独立第三方车辆检测服务，不参与您的交易流程。您在申请前需要先联系卖家，确定检车的时间和地点。")
                .setTitle("郑重声明")
                .setConfirmText("确认申请检测")
                .setOnConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "cardetail_cloud");
                        CarLoanEventTracker.getInstance().trackCloudInspectionEntry("车源详情-云检测");
                        Intent intent = new Intent(context, CloudInspectActivity.class);
                        intent.putExtra("car_id", carInfo.getId());
                        intent.putExtra("city", CarloanUtils.parseIntSafe(carInfo.getCity()));
                        intent.putExtra("last_class_name", "CarBasicInfoActivity");
                        startActivity(intent);
                    }
                }).build().show();
    }

    /**
     * Posts series, model, registration month, mileage and province; when the response parses to a
     * CarCost, the monthly cost block is shown and filled. Network errors are silent.
     */
    void loadUseCost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("series", carInfo.getSeries_id());
        params.put("model", carInfo.getModel_id());
        params.put("reg_date", CarloanUtils.formatWithPattern(CarloanUtils.parseDate(carInfo.getRegister_date()), "yyyy-MM"));
        params.put("mile", carInfo.getMile_age());
        params.put("prov", carInfo.getProv());
        ApiClient.postObject(false, ApiClient.MODE_APP, "api/lib/util/car/car_use_cost", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleCostResponse((com.google.gson.JsonObject) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    public void handleCostResponse(com.google.gson.JsonObject jsonElement) {
                        carCost = (CarCost) JsonUtil.fromJson(jsonElement.toString(), CarCost.class);
                        if (carCost != null) {
                            rootView.findViewById(R.id.cost_month).setVisibility(View.VISIBLE);
                            fillCostText();
                        }
                    }
                });
    }

    /**
     * Writes the three costs as coloured HTML lines, the total of their rounded values, and three
     * circle percentages; insurance takes whatever oil and maintenance leave, so the three always
     * add up to 100. For example shares of 0.6 and 0.3 give 60, 30 and 10.
     */
    private void fillCostText() {
        String oilHtml = "燃油  <font color='#ff6600'>" + formatNumber(carCost.getOil_cost()) + "</font>元";
        oilCostText.setText(Html.fromHtml(oilHtml));

        String maintenanceHtml = "保养  <font color='#4bc4fb'>" + formatNumber(carCost.getMaintenance_cost()) + "</font>元";
        maintenanceCostText.setText(Html.fromHtml(maintenanceHtml));

        String insuranceHtml = "保险  <font color='#23cd77'>" + formatNumber(carCost.getInsurance_cost()) + "</font>元";
        insuranceCostText.setText(Html.fromHtml(insuranceHtml));

        // The total adds the values after formatIntegerValue, so it matches the whole numbers on
        // screen.
        double total = Double.parseDouble(CarloanUtils.formatIntegerValue(carCost.getOil_cost()))
                + Double.parseDouble(CarloanUtils.formatIntegerValue(carCost.getMaintenance_cost()))
                + Double.parseDouble(CarloanUtils.formatIntegerValue(carCost.getInsurance_cost()));
        costText.setText(CarloanUtils.formatIntegerValue(total));

        int oilPercent = percentOf(carCost.getOil_cost(), total);
        oilCostCircle.setPercent(String.valueOf(oilPercent));
        int maintenancePercent = percentOf(carCost.getMaintenance_cost(), total);
        maintenanceCostCircle.setPercent(String.valueOf(maintenancePercent));
        int insurancePercent = 100 - percentOf(carCost.getOil_cost(), total)
                - percentOf(carCost.getMaintenance_cost(), total);
        insuranceCostCircle.setPercent(String.valueOf(insurancePercent));
    }

    /**
     * Divides number by total, passes the share through CarloanUtils.roundTo2, multiplies by 100,
     * adds 0.5 and truncates to an int; a share of 0.6 gives 60.5, which becomes 60.
     */
    private int percentOf(double number, double total) {
        return (int) (100 * CarloanUtils.roundTo2(number / total) + 0.5);
    }

    /**
     * Rounds half up to a whole number and strips trailing zeros: 1234.5 gives "1235", and 0.4
     * rounds to 0, which is shown as "--".
     */
    private String formatNumber(Double number) {
        BigDecimal bigDecimal = new BigDecimal(number);
        BigDecimal scaledBigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        BigDecimal stripped = BigDecimal.valueOf(scaledBigDecimal.doubleValue()).stripTrailingZeros();
        String output = stripped.toPlainString();
        // A leftover ".0" suffix is trimmed so whole numbers print without a decimal part.
        if (output.endsWith(".0")) {
            output = output.substring(0, output.length() - 2);
        }

        output = output.equals("0") ? "--" : output;
        return output;
    }
}
