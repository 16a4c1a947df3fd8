/*
 * Shows a used-car valuation report. initViews reads the request and the server's result from the
 * fragment arguments, binds the views and starts background loads for colors, deal records, the
 * new-car price trend, same-area prices, cars on sale and the cost breakdown. A condition factor
 * and a color factor multiply every base price. Tapping a condition, choosing a color or pressing
 * reset runs updatePrices, which redraws the labels, moves the sell slider and requests the
 * sell-through rate; condition and color changes also request the price distribution. Network work
 * runs on a thread pool or RxJava's io scheduler, and results that touch views reach the main
 * thread through runOnUiThread, a main-looper Handler or observeOn.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.CarConfigureActivity;
import com.fenronor.activity.FilterCarListActivity;
import com.fenronor.activity.MaintenanceQueryActivity;
import com.fenronor.activity.NewAssessResultActivity;
import com.fenronor.activity.NewModelActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.webview.MoreAssessHistoryActivity;
import com.fenronor.activity.webview.ProvsPriceActivity;
import com.fenronor.adapter.CarColorAdapter;
import com.fenronor.adapter.DealRecordAdapter;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.BarChartView;
import com.fenronor.component.LineChart;
import com.fenronor.component.NoItemBarChartView;
import com.fenronor.component.NoItemLineChartView;
import com.fenronor.component.NoScrollListView;
import com.fenronor.component.NoSkipSeekBar;
import com.fenronor.component.PriceRangeCircleView;
import com.fenronor.data.AssessCarInfo;
import com.fenronor.data.AssessCycleInfo;
import com.fenronor.data.BaseAssessInfo;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.CarCost;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.DealRecord;
import com.fenronor.data.EvalResultInfo;
import com.fenronor.data.EvalresultBaseInfo;
import com.fenronor.data.NewCarPriceTrendInfo;
import com.fenronor.data.PriceDistributionInfo;
import com.fenronor.data.SnacksPriceInfo;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ScrollProvider so the hosting NewAssessResultActivity can reach this report's
 * ScrollView through getScrollView.
 */
public class AssessResultFragment extends BaseFragment implements NewAssessResultActivity.ScrollProvider {
    /**
     * Valuation request: model, brand, series, city, province, registration date and mileage. It
     * is read from the "assessInfo" argument, and every request built in this class takes its
     * parameters from it.
     */
    private BaseAssessInfo assessInfo;
    /**
     * Server summary read from the "info" argument. It supplies the factor strings for the three
     * conditions, the default factor, the model year and price, and the raw result JSON string.
     */
    private EvalresultBaseInfo evalBaseInfo;
    /**
     * Base prices parsed from the summary's result string. Each displayed price is one of these
     * values times buyFactor and colorFactor.
     */
    private EvalResultInfo evalResult;
    private Activity activity;
    private TextView individualLowSoldText;
    private TextView retailPriceText;
    private TextView dealerLowSoldText;
    private TextView dealerPriceText;
    private TextView dealerHighSoldText;
    private NoSkipSeekBar sellSeekBar;
    /**
     * Animates sellPriceText toward a target price. updatePrices calls animateTo with the scaled
     * dealer price.
     */
    private NewAssessResultActivity.PriceCounter sellPriceUpdater;
    private TextView sellPriceText;
    private TextView buyPriceLabel;
    private TextView sellPercentText;
    private TextView sellAroundText;
    private TextView sellPersonText;
    private TextView businessPriceText;
    /**
     * Same-area price list from loadSnacksPrice; it stays null until a reply parses, and
     * showSameAreaPrices hides its section while it is null.
     */
    private List<SnacksPriceInfo> snacksPrices;
    /**
     * Replaced in place by every distribution reply. Entry 1 feeds the summary text under the
     * three circles.
     */
    private List<PriceDistributionInfo> priceDistributions;
    private TextView colorText, distributionText;
    private GridView colorGrid;
    private PopupWindow colorPopup;
    /**
     * Cleared before each programmatic updatePrices. The slider's onProgressChanged then skips the
     * next change, which comes from setProgress and not from the user, so the animated dealer
     * price is not overwritten by an interpolated one.
     */
    private boolean seekStarted;
    private CarColorAdapter colorAdapter;
    /**
     * Starts at 1, meaning no adjustment. It is replaced by the default or a chosen condition
     * factor, and updateFactorButtons compares it with exact float equality.
     */
    private float buyFactor = 1f;// 车况系数
    private float colorFactor = 1f;// 颜色系数
    /**
     * Every shown price and every dealerPrice sent to the distribution request uses two fixed
     * decimals, so 12.3 is shown as 12.30.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * -1 means no color is highlighted when the grid adapter is rebuilt. A grid tap sets it to the
     * tapped position, and reset sets it back to -1.
     */
    private int selectedColorIndex = -1;
    /**
     * Maps color name to factor string. loadCarColors fills it, and the color popup opens only
     * while it has entries.
     */
    private Map<String, String> colorFactors = new HashMap<>();
    private DealRecordAdapter dealAdapter;
    /**
     * The same list instance the deal adapter was built with. Loads clear and refill it instead of
     * replacing it, so the adapter keeps seeing the current data.
     */
    private List<DealRecord> dealRecords = new ArrayList<>();
    /**
     * The same list instance the on-sale adapter reads. handleOnSale clears and refills it, then
     * notifies the adapter.
     */
    private List<AssessCarInfo> onSaleCars = new ArrayList<>();
    /**
     * The three distribution circles, filled from entries 0, 1 and 2 of the distribution reply.
     */
    private PriceRangeCircleView bar1, bar2, bar3;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; only the
     * distribution list is created here.
     */
    public AssessResultFragment() {
        priceDistributions = new ArrayList<>();
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_buy_assess, container, false);
    }

    @Override
    public void initViews() {
        // Both arguments must be set by whoever creates this fragment; otherwise getArguments() or
        // the casts fail.
        evalBaseInfo = (EvalresultBaseInfo) getArguments().getSerializable("info");
        assessInfo = (BaseAssessInfo) getArguments().getSerializable("assessInfo");
        com.google.gson.Gson evalParser = new com.google.gson.Gson();
        // evalResult stays null when the result string is null or empty. The price handlers check
        // it for null before they use it.
        evalResult = evalParser.fromJson(evalBaseInfo.getEvalResultStr(),EvalResultInfo.class);
        // activity is cached before the init calls because updateFactorButtons, the adapters,
        // setWindowAlpha and the loaders all use it.
        activity = getActivity();
        // initSellViews has to run before initCarInfoViews. That method may click the default
        // condition button programmatically, which runs updatePrices on the slider, price labels
        // and animator bound here.
        initSellViews();
        initCarInfoViews();
        loadCarColors();
        initDealRecords();
        initPriceTrend();
        initSameAreaPrices();
        initCarList();
        openAssessResultList();
        rootView.findViewById(R.id.tv_buy_car).setOnClickListener(this);
        rootView.findViewById(R.id.tv_maintenance).setOnClickListener(this);

        // Bound here for showCost, which fills them when the reply to initData's loadCost arrives.
        Cost = (TextView) rootView.findViewById(R.id.cost);
        oilCostText = (TextView) rootView.findViewById(R.id.price_range1);
        maintenanceCostText = (TextView) rootView.findViewById(R.id.price_range2);
        insuranceCostText = (TextView) rootView.findViewById(R.id.price_range3);
        oilCostCircle = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView1);
        maintenanceCostCircle = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView2);
        insuranceCostCircle = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView3);
    }

    @Override
    public void initData() {
        // Cost is the only load started here; the other loads start from the init methods called
        // in initViews.
        loadCost();
    }

    @Override
    public void initListeners() {

    }

    /**
     * Link to the full deal history. updateDealRecordsVisibility shows it only when there are more
     * than five records.
     */
    private RelativeLayout showMoreDealLayout;
    private LinearLayout dealSucceedLayout;
    private NoItemLineChartView priceTrendChart;
    private ImageView lastYearIcon, lastMonthIcon;
    private TextView lastYearText, lastMonthText;
    /**
     * Bar chart of same-area prices by province. Its reload button repeats loadSnacksPrice.
     */
    private NoItemBarChartView snacksBarChart;
    private RelativeLayout showAllPriceLayout;
    /**
     * The total label and the three part labels; the circles declared next show each part's share
     * of the total.
     */
    TextView Cost,//使用成本
            oilCostText,
            maintenanceCostText,
            insuranceCostText;
    PriceRangeCircleView oilCostCircle,
            maintenanceCostCircle,
            insuranceCostCircle;

    /**
     * Fills the car summary, wires the condition, color, reset and configuration buttons, applies
     * the server's default condition if there is one, and then sets up the new-car price label.
     */
    private void initCarInfoViews() {
        TextView carText = (TextView) rootView.findViewById(R.id.car_type);
        carText.setText(assessInfo.getModelName());
        TextView mileText = (TextView) rootView.findViewById(R.id.mile_count);
        // Mileage is shown as it arrives with the 万公里 unit appended, so a mileage of 3.5 reads
        // 3.5万公里.
        mileText.setText(assessInfo.getMile() + "万公里");
        TextView timeText = (TextView) rootView.findViewById(R.id.reg_time);
        timeText.setText(assessInfo.getRegDate());
        TextView cityText = (TextView) rootView.findViewById(R.id.car_city);
        // The city is stored as a numeric id in a string; parseInt throws if it is not numeric.
        cityText.setText(Data.getCityName(Integer.parseInt(assessInfo.getCity())));

        TextView tvStandard = (TextView) rootView.findViewById(R.id.discharge_standard);
        tvStandard.setText(evalBaseInfo.getDischargeStandard());
        rootView.findViewById(R.id.re_setting).setOnClickListener(this);
        rootView.findViewById(R.id.assess_car_color_rl).setOnClickListener(this);

        rootView.findViewById(R.id.car_info_excellent).setOnClickListener(this);
        rootView.findViewById(R.id.car_info_good).setOnClickListener(this);
        rootView.findViewById(R.id.car_info_nomal).setOnClickListener(this);

        rootView.findViewById(R.id.ll_car_config).setOnClickListener(this);
        colorText = (TextView) rootView.findViewById(R.id.assess_car_color);

        // With a default factor, the matching condition button is clicked programmatically, so the
        // page opens with prices already scaled. The checks run in the order good, excellent,
        // normal. If none matches, buyFactor keeps the default value, no button is highlighted and
        // the prices are not recomputed here.
        if (!CarloanUtils.isEmpty(evalBaseInfo.getDefaultFactor())) {
            buyFactor = Float.valueOf(evalBaseInfo.getDefaultFactor());
            updateFactorButtons(rootView);
            if (buyFactor == Float.valueOf(evalBaseInfo.getGoodFactor())) {
                onClick(rootView.findViewById(R.id.car_info_good));
            } else if (buyFactor == Float.valueOf(evalBaseInfo.getExcellentFactor())) {
                onClick(rootView.findViewById(R.id.car_info_excellent));
            } else if (buyFactor == Float.valueOf(evalBaseInfo.getNormalFactor())) {
                onClick(rootView.findViewById(R.id.car_info_nomal));
            }
        }
        initNewCarPriceLabel();
    }

    /**
     * Resets all three condition buttons to the unselected background and text color, then
     * highlights the first one, in the order good, excellent, normal, whose factor equals
     * buyFactor. It takes a view because it styles either the page's buttons or the popup's
     * copies, which share ids. Factor strings are parsed before comparing, so "1.0" and "1" both
     * match 1f.
     */
    private void updateFactorButtons(View view) {
        if (evalBaseInfo != null) {
            view.findViewById(R.id.car_info_good).setBackgroundResource(R.drawable.car_chosed_new);
            ((TextView) view.findViewById(R.id.tv_car_info_good)).setTextColor(activity.getResources().getColor(R.color.text3));
            view.findViewById(R.id.car_info_excellent).setBackgroundResource(R.drawable.car_chosed_new);
            ((TextView) view.findViewById(R.id.tv_car_info_excellent)).setTextColor(activity.getResources().getColor(R.color.text3));
            view.findViewById(R.id.car_info_nomal).setBackgroundResource(R.drawable.car_chosed_new);
            ((TextView) view.findViewById(R.id.tv_car_info_nomal)).setTextColor(activity.getResources().getColor(R.color.text3));

            if (buyFactor == Float.valueOf(evalBaseInfo.getGoodFactor())) {
                view.findViewById(R.id.car_info_good).setBackgroundResource(R.drawable.car_chosed_orange_new);
                ((TextView) view.findViewById(R.id.tv_car_info_good)).setTextColor(activity.getResources().getColor(R.color.white));
            } else if (buyFactor == Float.valueOf(evalBaseInfo.getExcellentFactor())) {
                view.findViewById(R.id.car_info_excellent).setBackgroundResource(R.drawable.car_chosed_orange_new);
                ((TextView) view.findViewById(R.id.tv_car_info_excellent)).setTextColor(activity.getResources().getColor(R.color.white));
            } else if (buyFactor == Float.valueOf(evalBaseInfo.getNormalFactor())) {
                view.findViewById(R.id.car_info_nomal).setBackgroundResource(R.drawable.car_chosed_orange_new);
                ((TextView) view.findViewById(R.id.tv_car_info_nomal)).setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Binds the sell section inside the buy_car include, sets the slider thumb and price color,
     * creates the price animator and writes placeholder texts before any sold-rate reply arrives.
     */
    private void initSellViews() {
        sellSeekBar = ((NoSkipSeekBar) rootView.findViewById(R.id.buy_car).findViewById(R.id.seek_bar_sell));
        sellPriceText = ((TextView) rootView.findViewById(R.id.buy_car).findViewById(com.xhe.toasty.R.id.text2));
        buyPriceLabel = ((TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.text1));
        sellPercentText = (TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.text3_bottom);
        sellPercentText.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.buy_car).findViewById(R.id.text3_top).setVisibility(View.GONE);

        sellAroundText = (TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.text4);
        sellPersonText = ((TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.text5));
        businessPriceText = (TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.text6);
        individualLowSoldText = (TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.price1);
        retailPriceText = (TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.price2);
        dealerLowSoldText = ((TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.price3));
        dealerPriceText = ((TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.price4));
        dealerHighSoldText = ((TextView) rootView.findViewById(R.id.buy_car).findViewById(R.id.price5));
        sellSeekBar.setThumb(getResources().getDrawable(R.drawable.buy_car_slider));
        sellPriceText.setTextColor(getResources().getColor(R.color.blue2));
        this.sellPriceUpdater = new NewAssessResultActivity.PriceCounter(sellPriceText);
        buyPriceLabel.setText(getResources().getString(R.string.buy_car_price));
        // Placeholder of 0% between the two resource texts, until showSoldPercent replaces it.
        sellPercentText.setText(getResources().getString(R.string.sell_percent_1) + "0%" + getResources().getString(R.string.sell_percent_2));
        sellPersonText.setText(getResources().getString(R.string.sell_to_person));
        businessPriceText.setText(getResources().getString(R.string.business_price));


        sellSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MobclickAgent.onEvent(activity, "dealer_sell");
                CarLoanEventTracker.getInstance().trackValuationPriceSlider("卖车价滑块");
                loadSoldPercent(sellPriceText.getText().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The first change after seekStarted is cleared is skipped. Every later change
                // recomputes the price from the progress.
                if (seekStarted) {
                    updateSellPrice(progress, sellPriceText);
                }
                seekStarted = true;
            }
        });


        // Distribution circles and their summary text, filled by showPriceDistribution.
        bar1 = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView4);
        bar2 = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView5);
        bar3 = (PriceRangeCircleView) rootView.findViewById(R.id.price_range_circleView6);
        distributionText = (TextView) rootView.findViewById(R.id.tv_price_device);
    }

    /**
     * Maps slider progress 0 to 100 onto two linear segments, all scaled by both factors. From 0
     * to 50 the price runs from the individual low sold price to the dealer low sold price; from
     * 50 to 100 it runs from dealer low to dealer high. With both factors at 1 and prices 10, 12
     * and 16, progress 25 gives 10 + 0.25*2*2 = 11.00, progress 50 gives 12.00, progress 75 gives
     * 12 + 0.25*4*2 = 14.00 and progress 100 gives 16.00.
     */
    private void updateSellPrice(int progress, TextView sellPriceText) {
        // Without base prices there is nothing to interpolate, and the label keeps its text.
        if (evalResult == null) return;
        float percent = progress / 100f;
        float lowSoldPrice = Float.valueOf(evalResult.getIndividual_low_sold_price()) * buyFactor * colorFactor;
        float dealerLowSoldPrice = Float.valueOf(evalResult.getDealer_low_sold_price()) * buyFactor * colorFactor;
        float dealerHighSoldPrice = Float.valueOf(evalResult.getDealer_high_sold_price()) * buyFactor * colorFactor;

        if (progress <= 50) {
            float value = lowSoldPrice + percent * (dealerLowSoldPrice - lowSoldPrice) * 2;
            clampSellPrice(value, dealerLowSoldPrice, dealerHighSoldPrice);
            sellPriceText.setText(priceFormat.format(value));
        } else if (progress > 50) {
            float value = dealerLowSoldPrice + ((progress - 50) / 100f) * (dealerHighSoldPrice - dealerLowSoldPrice) * 2;
            clampSellPrice(value, dealerLowSoldPrice, dealerHighSoldPrice);

            sellPriceText.setText(priceFormat.format(value));
        }
    }

    /**
     * 把个人卖车价限制在合理范围
     *
     * @param prices
     */
    private void clampSellPrice(float... prices) {
        // Acts only on exactly three values, read as value, lower bound and upper bound. Element 0
        // is first capped at element 2 and then raised to element 1, so the lower bound wins if
        // the bounds cross. For example, (20, 12, 16) becomes 16 and (10, 12, 16) becomes 12.
        if (prices.length == 3) {
            if (prices[0] >= prices[2]) {
                prices[0] = prices[2];
            }
            if (prices[0] <= prices[1]) {
                prices[0] = prices[1];
            }
        }
    }

    /**
     * Shows the new-car price pair from the label object. When the label is absent, the texts keep
     * their layout defaults, but the click area is still wired.
     */
    private void initNewCarPriceLabel() {
        CarBaseInfo.NewCarPriceLabel label = evalBaseInfo.getNew_car_price_label();
        TextView guidePriceTipText = (TextView) rootView.findViewById(R.id.tv_guide_price_tip);
        TextView lowestPriceTipText = (TextView) rootView.findViewById(R.id.tv_lowest_price_tip);
        TextView guidePriceText = (TextView) rootView.findViewById(R.id.tv_guide_price);
        TextView lowestPriceText = (TextView) rootView.findViewById(R.id.tv_lowest_price);
        View moreNewCarView = rootView.findViewById(R.id.more_new_car);
        View clickView = rootView.findViewById(R.id.new_price_click);
        clickView.setOnClickListener(this);
        if (label != null) {

            guidePriceTipText.setText(label.getLabel_one());
            lowestPriceTipText.setText(label.getLabel_two());

            guidePriceText.setText(label.getLabel_one_price());
            lowestPriceText.setText(label.getLabel_two_price());

            if (label.getHas_middle_line() == 1) {
                //中划线
                guidePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // setFlags above replaced every paint flag, including anti-aliasing. Anti-aliasing
                // is switched back on here, and the view is invalidated so it redraws.
                guidePriceText.getPaint().setAntiAlias(true);
                guidePriceText.invalidate();
            }
            // Only click_able 1 shows the more-models arrow; a tap on the area opens
            // openNewModelList through onClick.
            if (label.getClick_able() == 1) {
                //添加点击事件
                moreNewCarView.setVisibility(View.VISIBLE);
                clickView.setOnClickListener(this);
            }
            //添加margin
            if (CarloanUtils.isNotEmpty(label.getLabel_two()) && getActivity() != null) {
                // The 10 dp left margin separates the second tip when it has text.
                ViewHelper.setLeftMargin(lowestPriceTipText, ViewHelper.dp2px(getActivity(), 10));
            }
        }
    }

    /**
     * One click handler, dispatched by view id, serves both the page and the color popup's
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_more_ll:
                openMoreAssessHistory();
                break;
            case R.id.new_price_click:
                MobclickAgent.onEvent(getActivity(), "EvalReport_moreNewCar");
                openNewModelList();
                break;
            case R.id.tv_buy_car://点击 去选车  跳转到筛选列表
                // Opens the filtered car list for the same brand, series, province and city. The
                // flag "assessResult" travels in the intent and is also saved in DataLoader under
                // To_FilterCarList_Activity.
                MobclickAgent.onEvent(activity, "quickreport_buycar");

                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(assessInfo.getBrand());
                subscribeInfo.setSeriesId(assessInfo.getSeries());
                subscribeInfo.setBrandName(evalBaseInfo.getBrandName());
                subscribeInfo.setSeriesName(evalBaseInfo.getSeriesName());
                subscribeInfo.setProvId(assessInfo.getProv());
                subscribeInfo.setCityId(assessInfo.getCity());

                Intent intent = new Intent(activity, FilterCarListActivity.class);
                intent.putExtra("subscribeInfo", subscribeInfo);
                intent.putExtra("flag", "assessResult");

                DataLoader.getInstance(activity).save(activity, "To_FilterCarList_Activity", "assessResult");
                intent.putExtra("last_class_name", "AssessResultActivity");
                startActivity(intent);
                break;
            case R.id.tv_maintenance:

                CarLoanEventTracker.getInstance().trackMaintenanceQueryEntryFromSource("买车查价报告页");
                startActivity(new Intent(activity, MaintenanceQueryActivity.class));


                break;
            case R.id.tv_closed:
                // Only the popup's close button has this id, and its listener is set when the
                // popup is built, so colorPopup exists here. The isFinishing check skips
                // dismissing while the activity is closing.
                if (colorPopup.isShowing() && !activity.isFinishing()) {
                    colorPopup.dismiss();
                }
                break;
            //车况
            case R.id.car_info_excellent:
                // Choosing a condition stores its factor, restyles the buttons, clears seekStarted
                // so the slider's programmatic move is ignored, redraws the prices with condition
                // times color factor, and requests the distribution for the scaled dealer price.
                // For example, dealer price 14 with factor 1.05 and color factor 1 sends "14.70".
                hideKeyboard();
                if (evalResult != null && evalBaseInfo != null) {
                    buyFactor = Float.valueOf(evalBaseInfo.getExcellentFactor());
                    updateFactorButtons(rootView);
                    seekStarted = false;
                    updatePrices(evalResult, Float.valueOf(evalBaseInfo.getExcellentFactor()) * colorFactor, false);
                    loadPriceDistribution(priceFormat.format(Float.valueOf(evalResult.getDealer_price()) * buyFactor * colorFactor));
                }
                break;
            case R.id.car_info_good:
                // Same steps as the excellent case, using the good factor.
                hideKeyboard();
                if (evalResult != null && evalBaseInfo != null) {
                    buyFactor = Float.valueOf(evalBaseInfo.getGoodFactor());
                    updateFactorButtons(rootView);
                    seekStarted = false;
                    updatePrices(evalResult, Float.valueOf(evalBaseInfo.getGoodFactor()) * colorFactor, false);
                    loadPriceDistribution(priceFormat.format(Float.valueOf(evalResult.getDealer_price()) * buyFactor * colorFactor));
                }
                break;
            case R.id.car_info_nomal:
                // Same steps as the excellent case, using the normal factor.
                hideKeyboard();
                if (evalResult != null && evalBaseInfo != null) {
                    buyFactor = Float.valueOf(evalBaseInfo.getNormalFactor());
                    updateFactorButtons(rootView);
                    seekStarted = false;
                    updatePrices(evalResult, Float.valueOf(evalBaseInfo.getNormalFactor()) * colorFactor, false);
                    loadPriceDistribution(priceFormat.format(Float.valueOf(evalResult.getDealer_price()) * buyFactor * colorFactor));
                }
                break;
            case R.id.ll_car_config:
                //车型配置
                Intent inten = new Intent(getActivity(), CarConfigureActivity.class);
                // CarConfigureActivity receives the whole request under "info".
                inten.putExtra("info", assessInfo);
                startActivity(inten);
                break;


            case R.id.re_setting:
                // 重设，按当前车况和颜色系数重新计算价格
                MobclickAgent.onEvent(activity, "re_setting");
                // Reset keeps both factors and the color label. It clears the grid selection so
                // the next popup opens with no color highlighted, and it redraws prices without a
                // new distribution request.
                hideKeyboard();
                selectedColorIndex = -1;
                seekStarted = false;
                if (evalResult != null && evalBaseInfo != null) {
                    updatePrices(evalResult, Float.valueOf(buyFactor) * Float.valueOf(colorFactor), true);
                }

                break;
            case R.id.assess_car_color_rl:
                CarLoanEventTracker.getInstance().trackValuationColorSelect("估值报告");
                MobclickAgent.onEvent(activity, "car_color_chose");
                hideKeyboard();
                // Colors load in the background at start. If none have arrived yet, the user gets
                // a toast and a fresh request, and has to tap again once it finishes.
                if (colorFactors.size() > 0) {
                    showColorPopup(true);
                } else {
                    showToast("暂无颜色数据");
                    loadCarColors();
                }
                break;

            case R.id.show_allprice_rl:
                // 查看更多省份
                openProvsPrice();
                break;
        }
    }

    /**
     * 弹出颜色浮层
     */
    protected void showColorPopup(boolean isColor) {
        // The popup is built once and then reused; later calls only switch its content between the
        // color grid (isColor true) and the condition buttons.
        if (colorPopup == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.layout_assess_dialog, null, false);

            // A focusable, outside-touchable popup with a background drawable is dismissed by
            // touches outside it and by back. The dismiss listener restores the window alpha,
            // which showing the popup lowers to 0.5.
            colorPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            colorPopup.setFocusable(true);
            colorPopup.setAnimationStyle(R.style.assess_dialog_anim);
            colorPopup.setBackgroundDrawable(new ColorDrawable(0));
            colorPopup.setOutsideTouchable(true);
            setWindowAlpha(0.5f);
            colorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            // The popup's buttons reuse this fragment's onClick. Their ids match the page's
            // condition buttons, so a tap runs the same case.
            view.findViewById(R.id.tv_closed).setOnClickListener(this);
            view.findViewById(R.id.car_info_excellent).setOnClickListener(this);
            view.findViewById(R.id.car_info_good).setOnClickListener(this);
            view.findViewById(R.id.car_info_nomal).setOnClickListener(this);

            colorGrid = (GridView) view.findViewById(R.id.gv_car_color);
            colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CarLoanEventTracker.getInstance().trackValuationColorChange(colorAdapter.getColorName(position));
                    colorText.setText("车身颜色：" + colorAdapter.getColorName(position));
                    String factor = colorFactors.get(colorAdapter.getColorName(position));
                    selectedColorIndex = position;

                    if (evalResult != null) {
                        colorFactor = Float.valueOf(factor);
                        seekStarted = false;
                        updatePrices(evalResult, Float.valueOf(factor) * buyFactor, false);
                        loadPriceDistribution(priceFormat.format(Float.valueOf(evalResult.getDealer_price()) * buyFactor * colorFactor));
                    }

                    if (colorPopup.isShowing() && !activity.isFinishing()) {
                        colorPopup.dismiss();
                    }
                }
            });

        }
        // Runs on every call: dims the window, chooses the content and shows the popup at the
        // bottom of the activity's assess_ll view.
        View view = colorPopup.getContentView();
        setWindowAlpha(0.5f);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_car);
        if (isColor) {
            // 显示颜色
            view.findViewById(R.id.ll_car_residual).setVisibility(View.GONE);
            colorGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on every call so it picks up the latest colorFactors and the
            // current selection.
            colorAdapter = new CarColorAdapter(activity, colorFactors, selectedColorIndex);
            colorGrid.setAdapter(colorAdapter);
            tvTitle.setText("请选择车身颜色");
        } else {
            tvTitle.setText("请选择车况");// 显示车况
            view.findViewById(R.id.ll_car_residual).setVisibility(View.VISIBLE);
            colorGrid.setVisibility(View.GONE);
            // In condition mode the popup's own buttons are styled, because they are separate
            // views from the page's buttons.
            updateFactorButtons(view);
        }

        colorPopup.update();
        // The hosting activity must contain a view with id assess_ll to anchor the popup.
        colorPopup.showAtLocation((View) getActivity().findViewById(R.id.assess_ll), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 获取颜色列表系数 接口
     */
    public void loadCarColors() {
        // Runs on the pool thread. The reply's "success" value is read as a string and parsed
        // again as an object whose keys are color names and whose values are factor strings.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                StringBuilder url = new StringBuilder();
                url.append("common/CarController/getCarColorAndFactors?");
                url.append("model").append("=").append(assessInfo.getModel());
                url.append("&city").append("=").append(assessInfo.getCity());
                DataLoader.HTTPResult hTTPResult = dataLoader.getBaseResult(url.toString(), null, false);
                if (hTTPResult.success) {
                    try {
                        JSONObject json = new JSONObject(hTTPResult.data);
                        String success = json.getString("success");
                        JSONObject colors = new JSONObject(success);
                        // Entries are collected into a local map first, so a parse failure partway
                        // through leaves the previous colors in place.
                        Map<String, String> factors = new HashMap<String, String>();
                        Iterator<String> it = colors.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = colors.getString(key);
                            factors.put(key, value);
                        }
                        colorFactors.clear();
                        colorFactors.putAll(factors);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * 设置窗口透明度
     *
     * @param alpha 透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, dimming everything behind the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void hideKeyboard() {
        // Hides the soft keyboard for the root view's window and moves focus to the root view, so
        // no input field keeps it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        rootView.requestFocus();
    }

    // 查看各省份估价
    private void openProvsPrice() {
        // Sends the request to the province-price page as one JSON string under "params"; type
        // "dealer_price" goes along with location, model, mileage and registration date.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prov", assessInfo.getProv());
        params.put("city", assessInfo.getCity());
        params.put("model", assessInfo.getModel());
        params.put("mile", assessInfo.getMile());
        params.put("regDate", assessInfo.getRegDate());
        params.put("type", "dealer_price");

        Intent sahttpActivity = new Intent(getActivity(), ProvsPriceActivity.class);
        com.google.gson.Gson parser = new com.google.gson.Gson();
        sahttpActivity.putExtra("params", parser.toJson(params));
        startActivity(sahttpActivity);
    }

    /**
     * factor is the combined condition-times-color factor. Five scaled prices fill the labels, the
     * sell label animates to the dealer price, the sell-through rate is requested for that price,
     * and the slider is placed on the dealer-low to dealer-high segment.
     */
    private void updatePrices(EvalResultInfo result, float factor, boolean userEdit) {
        float estimateDealerLowBuy = Float.valueOf(result.getDealer_low_buy_price()) * factor;
        float estimateIndividualLowSold = Float.valueOf(result.getIndividual_low_sold_price()) * factor;
        float estimateDealerLowSold = Float.valueOf(result.getDealer_low_sold_price()) * factor;
        // 商家卖车价最高
        float estimateDealerHighSold = Float.valueOf(result.getDealer_high_sold_price()) * factor;
        // 商家收车价
        float estimateDealerBuy = Float.valueOf(result.getDealer_buy_price()) * factor;
        float estimateDealerValue = Float.valueOf(result.getDealer_price()) * factor;
        // 零售参考
        float estimateRetailValue = Float.valueOf(result.getIndividual_price()) * factor;

        individualLowSoldText.setText(MessageFormat.format("{0}", priceFormat.format(estimateIndividualLowSold)));
        retailPriceText.setText(MessageFormat.format("{0}", priceFormat.format(estimateRetailValue)));
        dealerLowSoldText.setText(MessageFormat.format("{0}", priceFormat.format(estimateDealerLowSold)));
        dealerPriceText.setText(MessageFormat.format("{0}", priceFormat.format(estimateDealerValue)));
        dealerHighSoldText.setText(MessageFormat.format("{0}", priceFormat.format(estimateDealerHighSold)));

        // Only the sell label is animated; the five range labels change at once.
        sellPriceUpdater.animateTo(priceFormat.format(estimateDealerValue));

        // String.valueOf gives the unformatted float, so 14.7f is passed as "14.7", not "14.70".
        loadSoldPercent(String.valueOf(estimateDealerValue));
        // Progress 50 marks the dealer low price and 100 the dealer high, matching the upper
        // segment of updateSellPrice. With low 12, high 16 and dealer 14, the progress is 50 +
        // (1400-1200)/(1600-1200)*50 = 75. The factor of 100 cancels out in the ratio.
        float lowest = estimateDealerLowSold * 100;
        float highest = estimateDealerHighSold * 100;
        float value = estimateDealerValue * 100;
        sellSeekBar.setProgress(50 + (int) (((value - lowest) / (highest - lowest)) * 50));
    }

    /**
     * Empty text and the literal "0" skip the request. The other arguments are the raw result JSON
     * and both factors as strings.
     */
    private void loadSoldPercent(String dealerPrice) {
        if (!TextUtils.isEmpty(dealerPrice) && !dealerPrice.equals("0")) {
            // The value is normalized through parseFloatSafe before it is sent. The 76 is passed as
            // carId, but requestSoldPercent does not use it.
            requestSoldPercent(String.valueOf(CarloanUtils.parseFloatSafe(dealerPrice)), 76, evalBaseInfo.getEvalResultStr(),
                    String.valueOf(buyFactor), String.valueOf(colorFactor));
        }
    }

    public void requestSoldPercent(final String prePrice, final int carId, final String evalResultStr,
                                   final String levelFactor, final String colorFactor) {
        // Appends getPostDataString's encoding of location, model, registration, mileage, price,
        // raw result and factors to the path. It then parses the reply into AssessCycleInfo on the
        // pool thread and passes it to showSoldPercent. Failures become toasts.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                builder.append("app/SaleRate/calcSoldPercent?");
                Map<String, String> params = new HashMap<String, String>();
                params.put("provId", assessInfo.getProv());
                params.put("cityId", assessInfo.getCity());
                params.put("modelId", assessInfo.getModel());
                params.put("regDate", assessInfo.getRegDate());
                params.put("mileAge", assessInfo.getMile());
                params.put("prePrice", prePrice);
                params.put("evalResult", evalResultStr);
                params.put("levelFactor", levelFactor);
                params.put("colorFactor", colorFactor);
                try {
                    // If encoding throws, the request is sent with the bare path.
                    builder.append(DataLoader.getPostDataString(params));
                } catch (Exception e) {

                }
                DataLoader.HTTPResult result = dataLoader.getBaseResult(builder.toString(), null, false);
                if (result.success) {
                    try {
                        // The JSONObject is not read further, but its constructor throws on a
                        // reply that is not a JSON object, which sends that case to the
                        // network-error toast.
                        JSONObject jsonBase = new JSONObject(result.data);
                        com.google.gson.Gson parser = new com.google.gson.Gson();
                        AssessCycleInfo cycle = parser.fromJson(result.data, AssessCycleInfo.class);
                        // A null parse result shows nothing and keeps the previous texts.
                        if (cycle != null)
                            showSoldPercent(cycle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("网络异常");
                    }
                } else {
                    showMessage(result.msg);
                }
            }
        });
    }

    private void showSoldPercent(final AssessCycleInfo cycle) {
        // Called from the pool thread. The fragment is checked here and again inside the posted
        // runnable, because it can be detached while the runnable waits and getResources needs it
        // attached. An empty rate leaves the previous texts.
        if (!isAdded()) return;
        if (TextUtils.isEmpty(cycle.getSaleRate())) return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isAdded()) return;
                // The range text is "min-max" from the reply, placed between the two resource
                // strings.
                String priceAround =
                        (new StringBuilder())
                                .append(getResources().getString(R.string.sell_price_around_1))
                                .append(cycle.getMin()).append("-")
                                .append(cycle.getMax())
                                .append(getResources().getString(R.string.sell_price_around_2)).toString();
                sellAroundText.setText(priceAround);

                String percentWord =
                        (new StringBuilder()).append(getResources().getString(R.string.sell_percent_1)).append("{0}%")
                                .append(getResources().getString(R.string.sell_percent_2)).toString();
                // MessageFormat puts the rate in for {0}; a rate of "35" yields the two resource
                // texts around "35%".
                String percentText = MessageFormat.format(percentWord, cycle.getSaleRate());
                Spannable span = new SpannableString(percentText);

                // The colored span starts at index 1 and ends, exclusively, at the rate's length
                // plus 2, so a two-character rate colors indices 1 to 3.
                span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.retail_tip)), 1,
                        cycle.getSaleRate().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sellPercentText.setText(span);
            }
        });
    }

    private void openMoreAssessHistory() {
        // Passes the request and model details to the history page as a JSON "params" extra. The
        // raw result string is added only when the model year and price are both known.
        Intent moreHistoryIntent = new Intent();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("brandId", assessInfo.getBrand());
        params.put("seriesId", assessInfo.getSeries());
        params.put("modelId", assessInfo.getModel());
        // For a date written year-dash-month, the first four characters become regYear and
        // everything from index 5 becomes regMonth. A date of five characters or fewer sends
        // neither.
        if (assessInfo.getRegDate() != null && assessInfo.getRegDate().length() > 5) {
            params.put("regYear", assessInfo.getRegDate().substring(0, 4));
            params.put("regMonth", assessInfo.getRegDate().substring(5, assessInfo.getRegDate().length()));
        }

        if (evalBaseInfo != null && evalBaseInfo.getYear() != null && evalBaseInfo.getPrice() != null) {
            params.put("modelYear", evalBaseInfo.getYear());
            params.put("modelPrice", evalBaseInfo.getPrice());
            moreHistoryIntent.putExtra("result", evalBaseInfo.getEvalResultStr());
        }
        params.put("mile", assessInfo.getMile());
        params.put("provId", assessInfo.getProv());

        params.put("cityId", assessInfo.getCity());
        // CURRENT_SERVER is forwarded as domain, and priceType is always "2".
        params.put("domain", DataLoader.CURRENT_SERVER);
        params.put("priceType", "2");

        moreHistoryIntent.setClass(getActivity(), MoreAssessHistoryActivity.class);
        com.google.gson.Gson parser = new com.google.gson.Gson();
        moreHistoryIntent.putExtra("params", parser.toJson(params));
        startActivity(moreHistoryIntent);
    }

    private void openNewModelList() {
        // Without the summary, nothing opens, because the series name and the tracking call need
        // it.
        if (evalBaseInfo != null) {
            CarLoanEventTracker.getInstance().trackSeriesPageView(evalBaseInfo.getBrandName(), evalBaseInfo.getSeriesName(), "估值报告-更多");
            Intent moreNewModel = new Intent(getActivity(), NewModelActivity.class);
            moreNewModel.putExtra("series", assessInfo.getSeries());
            moreNewModel.putExtra("series_name", evalBaseInfo.getSeriesName());
            moreNewModel.putExtra("last_class_name", "AssessResultActivity");
            startActivity(moreNewModel);
        }
    }

    /**
     * Callers pass dealerPrice already formatted to two decimals. Each entry of the "success"
     * array supplies a level and a rate, and every entry carries the same dealerPrice so the
     * summary text can show it.
     */
    public void loadPriceDistribution(final String dealerPrice) {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                List<PriceDistributionInfo> result = new ArrayList<PriceDistributionInfo>();
                StringBuilder builder = new StringBuilder("app/EvalResult/getPriceDistribution?");
                Map<String, String> params = new HashMap<String, String>();
                params.put("prov", assessInfo.getProv());
                params.put("regDate", assessInfo.getRegDate());
                params.put("model", assessInfo.getModel());
                params.put("dealerPrice", dealerPrice);

                try {
                    builder.append(DataLoader.getPostDataString(params));
                } catch (Exception e) {

                }
                DataLoader.HTTPResult httpResult = dataLoader.getBaseResult(builder.toString(), null, false);
                if (httpResult.success) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult.data);
                        JSONArray array = jsonObject.getJSONArray("success");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = (JSONObject) array.get(i);
                            PriceDistributionInfo info = new PriceDistributionInfo();
                            info.setPrice(String.valueOf(dealerPrice));
                            info.setLevel(json.getString("level"));
                            info.setRate(json.getString("rate"));
                            result.add(info);
                        }
                        // The shared list is replaced in place. Only a reply with exactly three
                        // entries is drawn, because showPriceDistribution reads indices 0 to 2;
                        // other counts leave the circles as they were.
                        priceDistributions.clear();
                        priceDistributions.addAll(result);
                        if (priceDistributions != null && priceDistributions.size() == 3) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPriceDistribution(priceDistributions);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("服务器异常");
                    }
                } else {
                    showMessage(httpResult.msg);
                }
            }
        });
    }

    private void showPriceDistribution(List<PriceDistributionInfo> list) {
        // Returns on null or empty. The three circle calls below need at least three entries,
        // which the size check in loadPriceDistribution ensures.
        if (list == null || list.size() == 0) return;
        bar1.setRate(list.get(0).getRate()).setLevel(list.get(0).getLevel()).refresh();
        bar2.setRate(list.get(1).getRate()).setLevel(list.get(1).getLevel()).refresh();
        bar3.setRate(list.get(2).getRate()).setLevel(list.get(2).getLevel()).refresh();
        Spannable span = new SpannableString(MessageFormat.format("价格区间为{0}，建议购入价格{1}万", list.get(1).getLevel(), list.get(1).getPrice()));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.orange));
        // The template has five characters before the level and seven between the level and the
        // price, so the price starts at 12 plus the level's length. The end adds one to include
        // the trailing 万. For example, level "10-12" and price "11.50" color indices 17 to 22.
        int start = 12 + list.get(1).getLevel().length();
        int end = start + list.get(1).getPrice().length() + 1;
        span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        distributionText.setText(span);
    }

    private void showMessage(final String msg) {
        // Posts the toast to the main looper, so worker threads can call this.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                showToast(msg);
            }
        });
    }

    /**
     * regDate must split on "-" into exactly two parts, year and month; otherwise no request is
     * made. The call runs on the io scheduler and delivers on the main thread, where
     * handleDealRecords refills the shared list, updates visibility and passes the list to the
     * adapter.
     */
    public void loadMoreDealRecords(final String modelYear) {
        String regDate = assessInfo.getRegDate();
        String date[] = regDate.split("-");
        if (date.length != 2) return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("provId", assessInfo.getProv());
        map.put("cityId", assessInfo.getCity());
        map.put("brandId", assessInfo.getBrand());
        map.put("modelId", assessInfo.getModel());
        map.put("seriesId", assessInfo.getSeries());
        map.put("regYear", date[0]);
        map.put("modelYear", modelYear);
        map.put("mile", assessInfo.getMile());
        map.put("regMonth", date[1]);
        ApiClient.getArray(false, ApiClient.MODE_APP, "app/EvalResult/getHistoryCarList", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {

                    @Override
                    public void onNext(Object obj) {
                        handleDealRecords((com.google.gson.JsonArray) obj);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage("网络请求失败");
                    }

                    public void handleDealRecords(com.google.gson.JsonArray array) {
                        try {
                            com.google.gson.Gson parser = new com.google.gson.Gson();
                            Type type = new com.google.gson.reflect.TypeToken<ArrayList<DealRecord>>() {
                            }.getType();
                            List<DealRecord> cars = parser.fromJson(array.toString(), type);
                            // A null parse keeps the previous records.
                            if (cars == null) return;
                            dealRecords.clear();
                            dealRecords.addAll(cars);
                            updateDealRecordsVisibility();
                            dealAdapter.updateRecords(dealRecords);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("网络请求失败");
                        }
                    }
                });
    }

    private void initDealRecords() {
        // The adapter is built over dealRecords itself, and the first load uses the model year
        // from the summary.
        showMoreDealLayout = (RelativeLayout) rootView.findViewById(R.id.show_more_ll);
        showMoreDealLayout.setOnClickListener(this);
        dealSucceedLayout = (LinearLayout) rootView.findViewById(R.id.rl_deal_succeed);
        NoScrollListView dealList = (NoScrollListView) rootView.findViewById(R.id.car_deal_ll);
        dealList.setFocusable(false);
        dealAdapter = new DealRecordAdapter(activity, dealRecords);
        dealAdapter.setModelId(assessInfo.getModel());
        dealList.setAdapter(dealAdapter);
        loadMoreDealRecords(evalBaseInfo.getYear());
    }

    private void updateDealRecordsVisibility() {
        // Hides the whole deal section when the list is empty, and shows the "more" link only past
        // five records: 5 records show the section without the link, 6 show both.
        if (dealRecords.size() == 0) {
            dealSucceedLayout.setVisibility(View.GONE);
        } else {
            dealSucceedLayout.setVisibility(View.VISIBLE);
        }
        if (dealRecords.size() <= 5) {
            showMoreDealLayout.setVisibility(View.GONE);
        } else {
            showMoreDealLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initPriceTrend() {
        // The chart's reload button repeats loadPriceTrend.
        priceTrendChart = (NoItemLineChartView) rootView.findViewById(R.id.linechart_new_car_price_trend);
        lastMonthIcon = (ImageView) rootView.findViewById(R.id.img_last_month_rate);
        lastMonthText = (TextView) rootView.findViewById(R.id.tv_last_month_rate);
        lastYearIcon = (ImageView) rootView.findViewById(R.id.img_last_year_rate);
        lastYearText = (TextView) rootView.findViewById(R.id.tv_last_year_rate);
        priceTrendChart.setReloadClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPriceTrend();
            }
        });
        loadPriceTrend();
    }

    /**
     * 获取新车价格走势 接口
     */
    public void loadPriceTrend() {
        // Posts province, city and model with doPost, converts the reply with JsonUtil and draws
        // it on the main thread. Parse errors and failed calls become toasts.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                StringBuilder logicUrl = new StringBuilder();
                logicUrl.append("util/car/new_car_price_trend?");
                Map<String, String> params = new HashMap<String, String>();
                params.put("prov", assessInfo.getProv());
                params.put("city", assessInfo.getCity());
                params.put("model", assessInfo.getModel());
                DataLoader.HTTPResult result = dataLoader.doPost(logicUrl.toString(), params);
                if (result.success) {
                    try {
                        final NewCarPriceTrendInfo info = (NewCarPriceTrendInfo) JsonUtil.fromJson(result.data, NewCarPriceTrendInfo.class);
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showPriceTrend(info);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("网络错误");
                    }

                } else {
                    showMessage(result.msg);
                }
            }
        });
    }

    private void showPriceTrend(NewCarPriceTrendInfo trendInfo) {
        // A null info does nothing. An empty or missing trend list hides the whole new-car
        // section; otherwise the last points and the month-over-month change are shown.
        if (trendInfo != null) {
            List<NewCarPriceTrendInfo.NewCarPriceInfo> list = trendInfo.getTrends();
            List<LineChart.PricePoint> pointList = new ArrayList<LineChart.PricePoint>();
            if (list != null && list.size() > 0) {
                int len = list.size();
                // Keeps at most the last six entries: 9 entries give indices 3 to 8, and 4 entries
                // give 0 to 3.
                int start = len < 6 ? 0 : len - 6;
                int end = len;
                for (int i = start; i < end; i++) {
                    NewCarPriceTrendInfo.NewCarPriceInfo priceInfo = list.get(i);
                    try {
                        pointList.add(new LineChart.PricePoint((Float.valueOf(priceInfo.getPrice())), priceInfo.getTrend_date()));
                    } catch (NumberFormatException nfe) {
                        // An unparseable price is drawn as 0, so the point and its date still
                        // appear.
                        pointList.add(new LineChart.PricePoint(0, priceInfo.getTrend_date()));
                    }
                }

                rootView.findViewById(R.id.ll_text_price).setVisibility(View.VISIBLE);
                String lastMonth = trendInfo.getLast_month();
                trendInfo.getLast_year();

                if (CarloanUtils.isNotEmpty(lastMonth)) {
                    lastMonthIcon.setVisibility(View.VISIBLE);
                    // Formatted to two decimals so the "0.00" check below can recognise no change.
                    lastMonth = CarloanUtils.format2DecimalsFromString(lastMonth);
                    Log.d("NewCarPrice", "2.1 = " + CarloanUtils.roundTo2(2.1) + "----------- 21.0 = " + CarloanUtils.format2DecimalsFromString("21.0"));
                    // A minus sign means a drop. The down icon is shown and the first character,
                    // the sign, is removed, so "-1.25" shows "1.25%".
                    if (lastMonth.contains("-")) {
                        lastMonthIcon.setImageResource(R.drawable.price_trend_down_icon);
                        // getResources needs an attached fragment; when detached, only the color
                        // change is skipped.
                        if (isAdded()) {
                            lastMonthText.setTextColor(getResources().getColor(R.color.price_trend_down));
                        }
                        lastMonthText.setText(lastMonth.substring(1) + "%");
                    } else {
                        // Exactly "0.00" shows no arrow and neutral text; any other value shows
                        // the up arrow.
                        if ("0.00".equals(lastMonth)) {
                            lastMonthIcon.setVisibility(View.GONE);
                            if (isAdded()) {
                                lastMonthText.setTextColor(getResources().getColor(R.color.text2));
                            }
                        } else {
                            lastMonthIcon.setImageResource(R.drawable.price_trend_up_icon);
                            if (isAdded()) {
                                lastMonthText.setTextColor(getResources().getColor(R.color.price_trend_up));
                            }
                        }
                        lastMonthText.setText(lastMonth + "%");
                    }
                } else {

                    // With no month value there is no arrow and the text is "--".
                    lastMonthIcon.setVisibility(View.GONE);
                    lastMonthText.setText("--");
                }

                priceTrendChart.setPrices(pointList);
            } else {

                rootView.findViewById(R.id.new_car).setVisibility(View.GONE);
            }
        }
    }

    private void initSameAreaPrices() {
        snacksBarChart = (NoItemBarChartView) rootView.findViewById(R.id.price_barchart);
        // The "all provinces" link opens openProvsPrice through onClick. showSameAreaPrices makes
        // it visible when at least one bar exists.
        showAllPriceLayout = (RelativeLayout) rootView.findViewById(R.id.show_allprice_rl);
        showAllPriceLayout.setOnClickListener(this);
        snacksBarChart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSnacksPrice();
            }
        });
        loadSnacksPrice();
    }

    /**
     * The reply is nested: "success" holds a string that parses to an object whose "prices" string
     * is the JSON array of per-province prices. The list is stored in snacksPrices before the
     * main-thread call, so showSameAreaPrices reads it there.
     */
    public void loadSnacksPrice() {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                StringBuilder url = new StringBuilder();
                url.append("app/EvalResult/getSameAreaEvalPrices?");
                Map<String, String> params = new HashMap<String, String>();
                params.put("prov", assessInfo.getProv());
                params.put("model", assessInfo.getModel());
                params.put("brand", assessInfo.getBrand());
                params.put("series", assessInfo.getSeries());
                params.put("regDate", assessInfo.getRegDate());
                params.put("mile", assessInfo.getMile());
                try {
                    url.append(DataLoader.getPostDataString(params));
                } catch (Exception e) {

                }
                DataLoader.HTTPResult result = dataLoader.getBaseResult(url.toString(), null, false);
                if (result.success) {
                    try {
                        JSONObject json = new JSONObject(result.data);
                        String success = json.getString("success");
                        JSONObject base = new JSONObject(success);
                        String pricesData = base.getString("prices");

                        com.google.gson.Gson parser = new com.google.gson.Gson();
                        Type type = new com.google.gson.reflect.TypeToken<ArrayList<SnacksPriceInfo>>() {
                        }.getType();
                        List<SnacksPriceInfo> priceInfosList = parser.fromJson(pricesData, type);
                        snacksPrices = priceInfosList;
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showSameAreaPrices();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("服务器异常");
                    }

                } else {
                    showMessage(result.msg);
                }
            }
        });
    }


    /**
     * Latch that lets the bar animation start only once, on the first scroll that reaches the
     * chart.
     */
    private boolean barChartShown = false;

    private void showSameAreaPrices() {
        // A null list hides the section. Only the first five entries are considered, and entries
        // missing a province name or price are dropped, so five entries with one blank give four
        // bars.
        List<BarChartView.BarItem> values = new ArrayList<BarChartView.BarItem>(5);
        if (snacksPrices == null) {
            rootView.findViewById(R.id.snacks_price).setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < snacksPrices.size(); i++) {
            if (i >= 5) break;
            SnacksPriceInfo priceInfo = snacksPrices.get(i);
            if (!TextUtils.isEmpty(priceInfo.getProvName()) && !TextUtils.isEmpty(priceInfo.getPrice()))
                values.add(new BarChartView.BarItem(priceInfo.getProvName(), priceInfo.getPrice()));
        }
        if (values.size() > 0)
            showAllPriceLayout.setVisibility(View.VISIBLE);

        snacksBarChart.setBars(values);
        snacksBarChart.refreshChart();

        // 计算相同地区成交价距顶部高度
        int position = snacksBarChart.getMeasuredHeight();

        // position estimates, in pixels, how far below the top of the scroll content the chart
        // ends. It adds fixed dp heights to the chart's measured height.
        int graphHeight = 940;//图表高度
        int salePrice = ViewHelper.dp2px(activity, graphHeight);
        int assess = ViewHelper.dp2px(activity, 200);//预估底价区域
        position += salePrice + assess;
        int secondTitle = ViewHelper.dp2px(activity, 40);
        int bottomMarginTitle = ViewHelper.dp2px(activity, 10);//相同地区成交价距离底部

        position += secondTitle + bottomMarginTitle;


        int dealLayoutHeight = 0;
        if (dealAdapter.getCount() != 0) {
            // The deal list counts 70 dp per row plus 60 dp for the section, converted to pixels
            // once, so 3 rows give 270 dp.
            dealLayoutHeight = dealAdapter.getCount() * 70;    //二手车成交纪录列表高度
            dealLayoutHeight += 60;                            //二手车成交纪录区域高度
            dealLayoutHeight = ViewHelper.dp2px(activity, dealLayoutHeight);
            position += dealLayoutHeight;
        }
        // Exactly five rows add another 60 dp for the "more" row.
        if (dealAdapter.getCount() == 5) {
            position += ViewHelper.dp2px(activity, 60);            //查看更多二手车(最多显示5条)高度
        }

        //最后位置加上估值调整距离顶部距离
        position += ViewHelper.dp2px(activity, 260);
        final int lastPosition = position;


        //计算剩余显示高度
        final int vTop = ViewHelper.dp2px(activity, 40) + ViewHelper.dp2px(activity, 50) + ViewHelper.getStatusBarHeight(activity);
        // visibleHeight is the screen height minus the status bar and 90 dp of fixed bars, which
        // leaves the height the scroll content can use.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int visibleHeight = dm.heightPixels - vTop;


        // The animation starts when the bottom of the visible area passes lastPosition. With a
        // threshold of 3000 px and 1800 px visible, it fires once scrollY exceeds 1200.
        rootView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {

                        if (rootView.getScrollY() + visibleHeight > lastPosition && !barChartShown) {
                            snacksBarChart.startAnimation();
                            barChartShown = true;
                        }

                    }
                });
        snacksBarChart.setAnimationDuration(1L);
    }

    private BaseAdapter carListAdapter;

    private View showMoreCarLayout;
    private View carListLayout;

    private void initCarList() {
        // Wires the "more cars" link, builds an adapter capped at three rows over onSaleCars and
        // starts the on-sale load.
        showMoreCarLayout = rootView.findViewById(R.id.rl_show_more_car);
        showMoreCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击查看更多的车辆
                //跳转至列表
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setCityId(assessInfo.getCity());
                subscribeInfo.setProvId(assessInfo.getProv());
                Intent intent = new Intent(getActivity(), FilterCarListActivity.class);
                // The list opens sorted by vpr in descending order, for the same brand and series
                // in this city and province.
                HashMap<String, String> sort = new HashMap<>();
                sort.put("vprSort", "desc");
                intent.putExtra("sort", sort);

                subscribeInfo.setBrandId(assessInfo.getBrand());
                subscribeInfo.setBrandName(evalBaseInfo.getBrandName());

                subscribeInfo.setSeriesId(assessInfo.getSeries());
                subscribeInfo.setSeriesName(evalBaseInfo.getSeriesName());

                intent.putExtra("flag", "not");
                // The model filter is added only when the first car on sale is the assessed model;
                // otherwise the list covers the whole series.
                if (
                        assessInfo.getModel().equals(onSaleCars.get(0).getModel_id())
                        ) {
                    subscribeInfo.setModelId(assessInfo.getModel());
                    subscribeInfo.setModelName(assessInfo.getModelName());
                }

                intent.putExtra("subscribeInfo", subscribeInfo);
                startActivity(intent);
            }
        });
        carListLayout = rootView.findViewById(R.id.ll_car_list);
        NoScrollListView carList = (NoScrollListView) rootView.findViewById(R.id.car_list);
        carList.setFocusable(false);
        carListAdapter = new AbstractListAdapter<AssessCarInfo>(activity, onSaleCars, R.layout.value_to_buy_item) {

            //设置只显示3条
            @Override
            public int getCount() {
                // Shows at most three cars; the "more" link covers the rest.
                if (onSaleCars == null) {
                    return 0;
                }
                if (onSaleCars.size() > 3) {
                    return 3;
                } else {
                    return onSaleCars.size();
                }
            }

            @Override
            public void bindItemView(ListHolder holder, AssessCarInfo item) {

                ImageLoader.display(item.getPic_url(), (ImageView) holder.getView(R.id.iv_favorite));
                holder.setText(R.id.tv_car, item.getModel_name());
                double vpr = item.getVpr();
                // The vpr badge appears only at 60 and above. MessageFormat formats the double
                // with the default locale, so 72.5 shows as "72.5%".
                if (vpr >= 60) {
                    holder.getView(R.id.ll_value).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_vpr, MessageFormat.format("{0}%", vpr));
                } else {
                    holder.getView(R.id.ll_value).setVisibility(View.GONE);
                }


                // The price-drop offset is cut to whole units; zero or a negative value hides the
                // drop badge.
                int priceBack = (int) CarloanUtils.parseFloatSafe(item.getPrice_reduce_offset());
                if (priceBack <= 0) {

                    holder.getView(R.id.ll_value_back).setVisibility(View.GONE);
                } else {

                    holder.getView(R.id.ll_value_back).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_low, priceBack + "");

                }

                // The separator appears only when both badges are visible.
                if (holder.getView(R.id.ll_value).getVisibility() == View.VISIBLE &&
                        holder.getView(R.id.ll_value_back).getVisibility() == View.VISIBLE) {

                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.line).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_info, MessageFormat.format("{0}上牌/{1}万公里/{2}", item.getRegister_date(), item.getMile_age(), item.getCity_name()));
                holder.setText(R.id.tv_plat, item.getSource_name());
                try {
                    String time = item.getUpdate_time();
                    // Longer timestamps keep the characters at indices 5 to 9, which is the
                    // month-day part of a year-month-day-time string. Shorter values are shown as
                    // they are.
                    if (time != null && time.length() > 10) {
                        time = time.substring(5, 10);
                    }
                    holder.setText(R.id.date, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Parses the price string and formats it with HtmlCacheUtils.formatSize before
                // adding 万.
                holder.setText(R.id.tv_price, MessageFormat.format("{0}万", HtmlCacheUtils.formatSize(Float.parseFloat(item.getPrice()))));
                // Tapping the row's root opens the car detail page with the car's id.
                holder.getRootView2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至车辆详情页
                        Intent intent = new Intent(activity, CarBasicInfoActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        carList.setAdapter(carListAdapter);

        loadOnSaleCars();
    }

    /**
     * Requests the cars on sale for the city, model and series. The reply replaces the shared list
     * in place, then visibility and the adapter are refreshed. A failure only shows the network
     * toast.
     */
    private void loadOnSaleCars() {
        Map<String, String> map = new HashMap<>();
        map.put("city", assessInfo.getCity());
        map.put("model", assessInfo.getModel());
        map.put("series", assessInfo.getSeries());
        ApiClient.getArray(false, ApiClient.MODE_APP, "api/lib/util/car/on_sale_car", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(activity.getString(R.string.network_loading_fail));
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleOnSale((com.google.gson.JsonArray) obj);
                    }

                    public void handleOnSale(com.google.gson.JsonArray array) {
                        List<AssessCarInfo> list =
                                JsonUtil.fromJson(array.toString(), new com.google.gson.reflect.TypeToken<List<AssessCarInfo>>() {
                                });
                        onSaleCars.clear();
                        onSaleCars.addAll(list);
                        updateCarListVisibility();
                        carListAdapter.notifyDataSetChanged();
                    }
                });
    }


    private void updateCarListVisibility() {

        // Hides the whole on-sale section when no cars came back.
        if (onSaleCars.size() == 0) {
            carListLayout.setVisibility(View.GONE);
        } else {
            carListLayout.setVisibility(View.VISIBLE);
        }

        // The "more" link appears only past three cars, matching the adapter's three-row cap.
        if (onSaleCars.size() <= 3) {
            showMoreCarLayout.setVisibility(View.GONE);
        } else {
            showMoreCarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ScrollView getScrollView() {
        // The host activity reaches this ScrollView through ScrollProvider.
        return ((ScrollView) rootView.findViewById(R.id.myScroll));
    }

    //成本代码
    CarCost costinfo;

    /**
     * Posts series, model, registration date normalised to yyyy-MM, mileage and province. A reply
     * that parses to a CarCost reveals the cost_month section and fills it. Errors are ignored, so
     * the section keeps its layout state.
     */
    void loadCost() {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("series", assessInfo.getSeries());
        postData.put("model", assessInfo.getModel());
        postData.put("reg_date", CarloanUtils.formatWithPattern(CarloanUtils.parseDate(assessInfo.getRegDate()), "yyyy-MM"));
        postData.put("mile", assessInfo.getMile());
        postData.put("prov", assessInfo.getProv());
        ApiClient.postObject(false, ApiClient.MODE_APP, "api/lib/util/car/car_use_cost", postData)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onNext(Object t) {
                handleCarCost((com.google.gson.JsonObject) t);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void handleCarCost(com.google.gson.JsonObject json) {
                costinfo = (CarCost) JsonUtil.fromJson(json.toString(), CarCost.class);
                if (costinfo == null) return;
                rootView.findViewById(R.id.cost_month).setVisibility(View.VISIBLE);
                showCost();

            }
        });
    }

    /**
     * Rounds half up to a whole number and returns it with no fractional part: 1234.5 gives "1235"
     * and 1200.0 gives "1200". Anything that rounds to 0, such as 0.4, becomes "--".
     */
    private String getInteger(Double x) {
        String value =
                BigDecimal.valueOf(new BigDecimal(x).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue())
                        .stripTrailingZeros()
                        .toPlainString();
        if (value.endsWith(".0")) {
            value = value.substring(0, value.length() - 2);
        }
        return value.equals("0") ? "--" : value;
    }

    private void showCost() {
        // Each label is HTML with the amount in a colored font tag; Html.fromHtml turns the tag
        // into styling.
        String one = "燃油  <font color='#ff6600'>" + getInteger(costinfo.getOil_cost()) + "</font>元";
        oilCostText.setText(Html.fromHtml(one));
        String two = "保养  <font color='#4bc4fb'>" + getInteger(costinfo.getMaintenance_cost()) + "</font>元";
        maintenanceCostText.setText(Html.fromHtml(two));
        String three = "保险  <font color='#23cd77'>" + getInteger(costinfo.getInsurance_cost()) + "</font>元";
        insuranceCostText.setText(Html.fromHtml(three));

        // total feeds both the large total label and the three percentages.
        double total = costinfo.getOil_cost() + costinfo.getMaintenance_cost() + costinfo.getInsurance_cost();

        Cost.setText(CarloanUtils.formatIntegerValue(total));

        oilCostCircle.setRate(String.valueOf(setProgress(costinfo.getOil_cost(), total)));
        maintenanceCostCircle.setRate(String.valueOf(setProgress(costinfo.getMaintenance_cost(), total)));
        // Insurance takes whatever is left of 100, so the three circles always add up to 100. For
        // example, oil 3000, maintenance 1500 and insurance 1500 give 50, 25 and 25.
        int insurancePercent = 100 - setProgress(costinfo.getOil_cost(), total) - setProgress(costinfo.getMaintenance_cost(), total);
        insuranceCostCircle.setRate(String.valueOf(insurancePercent));
    }

    /**
     * Returns a whole percentage: the ratio is rounded by CarloanUtils.roundTo2, then scaled by 100
     * and rounded half up. A zero total divides by zero.
     */
    private int setProgress(double part, double total) {
        Double num = CarloanUtils.roundTo2(part / total);
        return (int) (num * 100 + 0.5);
    }


    /**
     * Passes province, city, brand and series, with type "1" and page size 20, to
     * NewAssessResultActivity.loadStickSellers together with this fragment's root view.
     */
    private void openAssessResultList() {
        Map<String, String> m = new HashMap<>();
        m.put("type", "1");
        m.put("prov_id", assessInfo.getProv());
        m.put("city_id", assessInfo.getCity());
        m.put("brand_id", assessInfo.getBrand());
        m.put("series_id", assessInfo.getSeries());
        m.put("page_size", "20");

        NewAssessResultActivity.loadStickSellers(getActivity(), rootView, m);

    }


}
