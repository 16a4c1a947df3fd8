/*
 * Builds the sell-car half of a valuation report. It reads the evaluation result and the assessed
 * car from the fragment arguments, scales the server's base prices by a condition factor and a
 * body-colour factor, and shows them in five price fields, an animated headline price and a seek
 * bar. Every condition or colour change goes through updatePrices, which also asks the sale-rate
 * endpoint for selling days. The typed or hinted price goes to the same endpoint for a sale-cycle
 * sentence. Loaders on ThreadPoolUtils or Rx fetch colours, past deals, residual values, the
 * sell-timing trend and pledge-loan cities, then post their results back to the UI thread. The
 * views in initViews must be set up before initCarInfo runs, because selecting the default
 * condition there already writes to the seek bar, price fields and input box.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenronor.activity.CarConfigureActivity;
import com.fenronor.activity.CarUserLoanActivity;
import com.fenronor.activity.NewAssessResultActivity;
import com.fenronor.activity.NewModelActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.SellCarActivity;
import com.fenronor.activity.webview.MoreAssessHistoryActivity;
import com.fenronor.activity.webview.ProvsPriceActivity;
import com.fenronor.adapter.CarColorAdapter;
import com.fenronor.adapter.DealRecordAdapter;
import com.fenronor.component.BarChartView;
import com.fenronor.component.LineChart;
import com.fenronor.component.NoItemBarChartView;
import com.fenronor.component.NoItemLineChartView;
import com.fenronor.component.NoScrollListView;
import com.fenronor.component.NoSkipSeekBar;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.AssessCycleInfo;
import com.fenronor.data.BaseAssessInfo;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.DealRecord;
import com.fenronor.data.EvalResultInfo;
import com.fenronor.data.EvalresultBaseInfo;
import com.fenronor.data.JsonArrayInfo;
import com.fenronor.data.ResidualInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SellCarInfo;
import com.fenronor.data.SellCarTimeTrendBean;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 估值报告页面的卖车部分
 */
public class SellAssessFragment extends BaseFragment implements NewAssessResultActivity.ScrollProvider {
    // 默认系数各为1
    private float levelFactor = 1;
    /**
     * Body-colour multiplier. Like levelFactor above it, it starts at 1 and is multiplied into
     * every displayed price, so with no colour chosen the prices are scaled by condition alone. It
     * is replaced only when a colour is picked in the popup, using the factor string stored for
     * that colour in colorMap.
     */
    private float colorFactor = 1;
    // 价格格式化
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Grid position of the chosen colour, handed to each new CarColorAdapter so the popup can mark
     * it. -1 means none; the reset button sets it back to -1 but leaves colorFactor unchanged.
     */
    private int selectedColorIndex = -1;
    /**
     * Colour name to factor string, as returned by the colour endpoint. loadCarColors clears and
     * refills it on a worker thread, and the UI thread reads it when the popup opens or a colour
     * is clicked. An empty map makes the colour row reload instead of opening the popup.
     */
    private Map<String, String> colorMap = new HashMap<String, String>();
    private CarColorAdapter colorAdapter;// 车身颜色列表

    private EvalresultBaseInfo evalResultBase;
    private BaseAssessInfo assessInfo;
    private PopupWindow colorPopup; // 颜色选择窗口
    private EvalResultInfo evalResultInfo;// 评估的数据
    private List<DealRecord> dealRecords = new ArrayList<>();
    /**
     * Stays null until a pledge-city request succeeds. A tap on the pledge entry while it is still
     * null starts another request.
     */
    private List<CityInfo> loanCities;// 开通质押贷的城市

    //---Views
    private Activity activity;
    private NoSkipSeekBar priceSeekBar;// 最低价与最高价的seek地方
    private EditText priceEdit;
    private GridView colorGrid;
    private TextView priceText;// seek上方的thumb大字
    private TextView priceLabelText, sellTypeText, sellDaysText, sellToBusinessText, sellToPersonText;// 底部Item的Views
    private TextView lowestDealerPriceText, dealerBuyPriceText, individualLowPriceText, individualPriceText, dealerSoldPriceText;
    private TextView colorText;// 颜色大字等地方的变化
    private TextView evalPriceText;
    private TextView carUserText;
    private RelativeLayout showMoreLayout;
    private View dealSucceedLayout;
    private DealRecordAdapter dealAdapter;  // 历史车成交车列表
    private TextView pledgeText;// 车辆质押贷
    private NoItemLineChartView priceTrendChart;// 车辆卖车周期趋势折线图
    private NewAssessResultActivity.PriceCounter priceUpdater;// 顶部卖车的价格动画效果
    private NoItemBarChartView residualChart; // 车辆残值率趋势图
    /**
     * Cleared right before updatePrices moves the seek bar from code. The next onProgressChanged
     * then only re-arms the flag, instead of recomputing the headline price from the bar position
     * and overwriting the value just animated.
     */
    private boolean seekBarReady; // seek默认会执行一次。所以做这个来控制

    /**
     * Inflates the fragment layout without attaching it to the container.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sell_assess, container, false);
    }

    @Override
    public void initViews() {
        // Both arguments must be present. evalResultInfo is then decoded from the JSON string held
        // in the evaluation base, and every section below reads these three objects.
        evalResultBase = (EvalresultBaseInfo) getArguments().getSerializable("info");
        assessInfo = (BaseAssessInfo) getArguments().getSerializable("assessInfo");

        evalResultInfo = new Gson().fromJson(evalResultBase.getEvalResultStr(), EvalResultInfo.class);
        activity = getActivity();

        // The order matters. The seek bar, price texts and price input are looked up first,
        // because initCarInfo may click the default condition button, which runs updatePrices and
        // requestPriceEval against those views.
        initSellViews();
        initPriceInput();
        initCarInfo();// 车辆信息 车身颜色，排气以及三个质量等级
        loadCarColors();// 加载车身颜色
        // dealAdapter has to exist before showResidual runs, since that method reads the adapter's
        // row count when estimating where the residual chart sits.
        initDealList();// 初始化成交车辆、加载成交车数据
        initResidualChart();// 车辆残值率趋势图

        initPriceTrend();
        initPledge();// 质押贷
        initAdBanner();// 卖家建议数据

        // The quick-sell button is the only listener registered directly here. The other listeners
        // are set inside the init methods, and all of them are routed to onClick.
        rootView.findViewById(R.id.tv_sell_car).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    private void initPriceTrend() {
        priceTrendChart = (NoItemLineChartView) rootView.findViewById(R.id.linechart_sell_car_time_trend);
        carUserText = (TextView) rootView.findViewById(R.id.tv_car_user);

        String brand = evalResultBase.getBrandName();
        String series = evalResultBase.getSeriesName();
        // Uses the series name alone when it already contains the brand, and otherwise joins the
        // two. For brand "A" and series "A 3" the label is "A 3"; for series "B" it becomes "AB".
        if (series.contains(brand)) {
            carUserText.setText(series);
        } else {
            carUserText.setText(brand + series);
        }

        // The chart's reload control repeats the same request, so a failed or empty load can be
        // retried from the chart itself.
        priceTrendChart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPriceTrend();
            }
        });

        loadPriceTrend();
    }

    /**
     * Asks for sell-timing data for the assessed series, adding the common app parameters.
     */
    private void loadPriceTrend() {
        HttpRequest.with(getActivity())
                .url("api/lib/util/car/sell_car_occasion_analysis")
                .get()
                .param("series", assessInfo.getSeries())
                .params(ApiClient.buildCommonParams(ApiClient.MODE_APP))
                .enqueue(new HttpRequest.ResponseCallback<JsonArrayInfo<SellCarTimeTrendBean>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<SellCarTimeTrendBean> response) {
                        // Only a response code of 1 is acted on. Any other code, and any network
                        // failure, leaves the trend block exactly as it was.
                        if (response.getCode() == 1) {
                            ArrayList<SellCarTimeTrendBean> data = response.getData();
                            // An empty or null list hides the whole trend block; a later
                            // successful reload shows it again.
                            if (data == null || data.size() == 0) {
                                rootView.findViewById(R.id.layout_new_car_price_trend).setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.layout_new_car_price_trend).setVisibility(View.VISIBLE);
                                showPriceTrend(data);
                            }
                        }
                    }
                });
    }

    /**
     * Turns at most the first eight entries into chart points. Each point is labelled "第N年" from
     * the car age and takes the sell ratio as its value; nine entries still give eight points.
     */
    private void showPriceTrend(ArrayList<SellCarTimeTrendBean> trendBeans) {
        List<LineChart.PricePoint> prices = new ArrayList<LineChart.PricePoint>();
        if (trendBeans != null && trendBeans.size() >= 0) {

            int count = trendBeans.size();
            // 最多显示8个
            if (count > 8) {
                count = 8;
            }
            for (int i = 0; i < count; i++) {
                SellCarTimeTrendBean sell = trendBeans.get(i);
                try {
                    // A sell ratio that does not parse as a float is plotted as 0, so the point
                    // and its year label keep their place on the axis.
                    prices.add(new LineChart.PricePoint(Float.valueOf(sell.getSell_ratio()), "第" + sell.getCar_age() + "年", "sellCarTime"));
                } catch (NumberFormatException e) {
                    prices.add(new LineChart.PricePoint(0, "第" + sell.getCar_age() + "年", "sellCarTime"));
                }
            }

        }
        priceTrendChart.setPrices(prices);
    }

    /**
     * 初始化车辆相关基本信息
     */
    private void initCarInfo() {
        ((TextView) this.rootView.findViewById(R.id.car_type)).setText(this.assessInfo
                .getModelName());
        ((TextView) this.rootView.findViewById(R.id.mile_count)).setText(this.assessInfo
                .getMile() + "万公里");
        ((TextView) this.rootView.findViewById(R.id.reg_time)).setText(this.assessInfo
                .getRegDate());
        ((TextView) this.rootView.findViewById(R.id.car_city)).setText(Data
                .getCityName(Integer.parseInt(this.assessInfo.getCity())));
        ((TextView) this.rootView.findViewById(R.id.discharge_standard)).setText(this.evalResultBase
                .getDischargeStandard());
        // These buttons, like the condition buttons below, all go to onClick, which switches on
        // the view id.
        this.rootView.findViewById(R.id.re_setting).setOnClickListener(this);
        this.rootView.findViewById(R.id.assess_car_color_rl).setOnClickListener(this);

        this.rootView.findViewById(R.id.car_info_excellent).setOnClickListener(this);
        this.rootView.findViewById(R.id.car_info_good).setOnClickListener(this);
        this.rootView.findViewById(R.id.car_info_nomal).setOnClickListener(this);
        this.rootView.findViewById(R.id.ll_car_config).setOnClickListener(this);

        colorText = (TextView) this.rootView.findViewById(R.id.assess_car_color);
        // With a default factor from the server, the matching condition button is highlighted and
        // then clicked from code. That click fills every price through updatePrices and sends a
        // sale-cycle request. The match uses exact float equality and checks good first, so a
        // default equal to none of the three factors highlights nothing and leaves the prices
        // unfilled at this point.
        if (!CarloanUtils.isBlank(this.evalResultBase
                .getDefaultFactor())) {
            levelFactor = Float.valueOf(this.evalResultBase
                    .getDefaultFactor());
            highlightFactorButtons(this.rootView);
            if (this.levelFactor == Float.valueOf(this.evalResultBase
                    .getGoodFactor())) {
                onClick(this.rootView.findViewById(R.id.car_info_good));
            } else if (this.levelFactor == Float.valueOf(this.evalResultBase
                    .getExcellentFactor())) {
                onClick(this.rootView.findViewById(R.id.car_info_excellent));
            } else if (this.levelFactor == Float.valueOf(this.evalResultBase
                    .getNormalFactor())) {
                onClick(this.rootView.findViewById(R.id.car_info_nomal));
            }
        }

        initNewCarPrice();
    }

    //设置车况按钮的样式
    private void highlightFactorButtons(View rootView) {
        // Takes the root to style as a parameter, so the same code styles the buttons in the
        // fragment layout and in the popup, which reuse the same ids. All three buttons are first
        // reset to grey, then the one whose factor equals levelFactor turns orange with white
        // text. If two factors are equal, good wins over excellent, and excellent over normal.
        if (evalResultBase != null) {

            rootView.findViewById(R.id.car_info_good).setBackgroundResource(R.drawable.car_chosed_new);
            ((TextView) rootView.findViewById(R.id.tv_car_info_good)).setTextColor(activity.getResources().getColor(R.color.text3));
            rootView.findViewById(R.id.car_info_excellent).setBackgroundResource(R.drawable.car_chosed_new);
            ((TextView) rootView.findViewById(R.id.tv_car_info_excellent)).setTextColor(activity.getResources().getColor(R.color.text3));
            rootView.findViewById(R.id.car_info_nomal).setBackgroundResource(R.drawable.car_chosed_new);
            ((TextView) rootView.findViewById(R.id.tv_car_info_nomal)).setTextColor(activity.getResources().getColor(R.color.text3));
            if (levelFactor == Float.valueOf(evalResultBase.getGoodFactor())) {
                rootView.findViewById(R.id.car_info_good).setBackgroundResource(R.drawable.car_chosed_orange_new);
                ((TextView) rootView.findViewById(R.id.tv_car_info_good)).setTextColor(activity.getResources().getColor(R.color.white));
            } else if (levelFactor == Float.valueOf(evalResultBase.getExcellentFactor())) {
                rootView.findViewById(R.id.car_info_excellent).setBackgroundResource(R.drawable.car_chosed_orange_new);
                ((TextView) rootView.findViewById(R.id.tv_car_info_excellent)).setTextColor(activity.getResources().getColor(R.color.white));
            } else if (levelFactor == Float.valueOf(evalResultBase.getNormalFactor())) {
                rootView.findViewById(R.id.car_info_nomal).setBackgroundResource(R.drawable.car_chosed_orange_new);
                ((TextView) rootView.findViewById(R.id.tv_car_info_nomal)).setTextColor(activity.getResources().getColor(R.color.white));
            }

        }
    }

    /**
     * 初始化卖车价格部分
     */
    private void initSellViews() {
        // Every view is looked up inside the sell_car include, so ids such as text1 or price1
        // refer only to that block.
        priceSeekBar = (NoSkipSeekBar) rootView.findViewById(R.id.sell_car).findViewById(R.id.seek_bar_sell);
        priceText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(com.xhe.toasty.R.id.text2);
        priceLabelText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.text1);
        sellTypeText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.text3_top);
        // The top sell-type line is shown and the bottom one hidden; showSaleDays later writes the
        // sell type into the top one.
        sellTypeText.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sell_car).findViewById(R.id.text3_bottom).setVisibility(View.GONE);
        sellDaysText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.text4);
        sellToBusinessText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.text5);
        sellToPersonText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.text6);
        lowestDealerPriceText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.price1);
        dealerBuyPriceText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.price2);
        individualLowPriceText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.price3);
        individualPriceText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.price4);
        dealerSoldPriceText = (TextView) rootView.findViewById(R.id.sell_car).findViewById(R.id.price5);

        priceText.setTextColor(getResources().getColor(R.color.orange));
        // PriceCounter wraps the headline text, so updatePrices can animate it to a new value
        // instead of setting the text directly.
        priceUpdater = new NewAssessResultActivity.PriceCounter(priceText);
        priceSeekBar.setThumb(getResources().getDrawable(R.drawable.sell_car_slider));
        priceLabelText.setText(getResources().getString(R.string.sell_car_price));
        sellToBusinessText.setText(getResources().getString(R.string.sell_to_business));
        sellToPersonText.setText(getResources().getString(R.string.sell_to_person));
        priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips exactly one callback after seekBarReady was cleared. After that, every
                // progress change, whether from the user or from code, recomputes the headline
                // price.
                if (seekBarReady) {
                    updatePriceBySeek(progress, priceText);
                }
                seekBarReady = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a drag ends, analytics events are sent and selling days are requested for
                // whatever price the headline now shows. The days therefore follow the dragged
                // price rather than the default dealer buy price.
                MobclickAgent.onEvent(activity, "dealer_buy");//这次统计，应该是只有拖动的地方
                CarLoanEventTracker.getInstance().trackValuationPriceSlider("买车价滑块");
                calcSaleRate(priceText.getText().toString());// 计算卖车天数周期
            }
        });
    }

    /**
     * Maps the bar's 0 to 100 onto two linear segments of scaled prices. The range 0 to 50 runs
     * from the dealer low buy price to the individual low sold price. The range 50 to 100 runs
     * from there to the dealer low sold price. Each base price is multiplied by both factors
     * first.
     */
    private void updatePriceBySeek(int progress, TextView priceText) {
        if (evalResultInfo != null) {
            float p = progress / 100f;
            //取得卖车Item的商家低价、个人最低价以及商家最高价
            float dealerLowBuyPrice = Float.valueOf(evalResultInfo
                    .getDealer_low_buy_price()) * levelFactor * colorFactor;
            float individualLowSellPrice = Float.valueOf(evalResultInfo
                    .getIndividual_low_sold_price()) * levelFactor * colorFactor;
            float dealerHighSellPrice = Float.valueOf(evalResultInfo
                    .getDealer_low_sold_price()) * levelFactor * colorFactor;

            if (progress <= 50) {
                // With dealer low buy 10, individual low 12 and progress 25, p is 0.25 and the
                // price is 10 + 0.25 × 2 × 2 = 11, the middle of the first segment. Progress 50
                // lands on 12.
                float price = dealerLowBuyPrice + p * (individualLowSellPrice - dealerLowBuyPrice) * 2;
                clampPrice(price, dealerLowBuyPrice, individualLowSellPrice);
                priceText.setText(priceFormat.format(price));
            } else if (progress > 50) {
                // With individual low 12, dealer low sold 14 and progress 75, the price is 12 +
                // 0.25 × 2 × 2 = 13. Progress 100 lands exactly on 14.
                float price = individualLowSellPrice + (progress - 50) / 100f * (dealerHighSellPrice - individualLowSellPrice) * 2;
                clampPrice(price, dealerLowBuyPrice, individualLowSellPrice);
                priceText.setText(priceFormat.format(price));
            }
        }
    }

    /**
     * 对通过seek移动的价格进行矫正，保证最高！！！ 最高值不超过个人低价，最低值不低于商家低价
     */
    private void clampPrice(float... prices) {
        // Expects the price followed by a lower and an upper bound; any other argument count
        // returns at once. Inside the array, the price is first capped at the upper bound and then
        // raised to the lower one, so if the bounds cross, the lower bound wins.
        if (!(prices.length == 3)) {// 预测到这三个值是有的
            return;
        }
        if (prices[0] >= prices[2]) {
            prices[0] = prices[2];
        }
        if (prices[0] <= prices[1]) {
            prices[0] = prices[1];
        }
    }

    /**
     * Fills the new-car price block from the server label, which may carry two captions and two
     * prices. With no label, the captions and prices keep whatever the layout shows.
     */
    private void initNewCarPrice() {
        CarBaseInfo.NewCarPriceLabel newCarPriceLabel = evalResultBase.getNew_car_price_label();

        TextView tvGuidePriceTip = (TextView) rootView.findViewById(R.id.tv_guide_price_tip);
        TextView tvLowestPriceTip = (TextView) rootView.findViewById(R.id.tv_lowest_price_tip);
        TextView tvGuidePrice = (TextView) rootView.findViewById(R.id.tv_guide_price);
        TextView tvLowestPrice = (TextView) rootView.findViewById(R.id.tv_lowest_price);
        View imageView = rootView.findViewById(R.id.more_new_car);
        View relativeLayout = rootView.findViewById(R.id.new_price_click);
        // The click listener is set whether or not a label exists. A click_able value of 1 only
        // adds the more arrow and sets the same listener again.
        relativeLayout.setOnClickListener(this);
        if (newCarPriceLabel != null) {
            tvGuidePriceTip.setText(newCarPriceLabel.getLabel_one());
            tvLowestPriceTip.setText(newCarPriceLabel.getLabel_two());
            tvGuidePrice.setText(newCarPriceLabel.getLabel_one_price());
            tvLowestPrice.setText(newCarPriceLabel.getLabel_two_price());

            // A flag of 1 draws the first price struck through. setFlags replaces every paint flag
            // with strike-through alone, so anti-aliasing is switched back on before redrawing.
            if (newCarPriceLabel.getHas_middle_line() == 1) {
                tvGuidePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvGuidePrice.getPaint().setAntiAlias(true);
                tvGuidePrice.invalidate();
            }

            if (newCarPriceLabel.getClick_able() == 1) {
                imageView.setVisibility(View.VISIBLE);
                relativeLayout.setOnClickListener(this);
            }

            // A non-empty second caption gives the second tip a 10 dp left margin, provided the
            // fragment is still attached to an activity.
            if (CarloanUtils.isValidText(newCarPriceLabel.getLabel_two())) {
                if (getActivity() != null) {
                    ViewHelper.setLeftMargin(tvLowestPriceTip, ViewHelper.dpToPx(getActivity(), 10));
                }

            }
        }
    }

    /**
     * 所有的点击事件
     */
    @Override
    public void onClick(View view) {
        // Single handler for every view registered in the fragment and in the popup. Several
        // branches end in requestPriceEval, so one tap can both change the display and send a
        // sale-cycle request.
        switch (view.getId()) {
            case R.id.tv_sell_car://估值报告页快速卖车入口：
                MobclickAgent.onEvent(activity, "quickreport_sellcar");
                SellCarInfo sellCarInfo = new SellCarInfo();
                // Each id string in the assessed car must be numeric, because Integer.parseInt
                // throws NumberFormatException otherwise. The filled SellCarInfo goes to the sell
                // screen together with the source markers.
                sellCarInfo.setBrandId(Integer.parseInt(assessInfo.getBrand()));
                sellCarInfo.setCityId(Integer.parseInt(assessInfo.getCity()));
                sellCarInfo.setCityName(Data.getCityName(
                        Integer.parseInt(assessInfo.getCity())));
                sellCarInfo.setMileAge(assessInfo.getMile());
                sellCarInfo.setModelName(assessInfo.getModelName());
                sellCarInfo.setModelId(Integer.parseInt(assessInfo.getModel()));
                sellCarInfo.setRegDate(assessInfo.getRegDate());
                sellCarInfo.setSeriesId(Integer.parseInt(assessInfo.getSeries()));
                sellCarInfo.setMinRegYear(Integer.parseInt(assessInfo.getMinRegYear()));
                sellCarInfo.setMaxRegYear(Integer.parseInt(assessInfo.getMaxRegYear()));
                Intent intent = new Intent();
                intent.putExtra("sellCarInfo", sellCarInfo);
                intent.setClass(activity, SellCarActivity.class);
                intent.putExtra("from", "sellAssess");
                intent.putExtra("eval", true);

                CarLoanEventTracker.getInstance().trackSellCarWantPage("爱车估值报告页");
                startActivity(intent);
                break;

            case R.id.show_more_ll://历史成交车
                openHistory();
                break;

            case R.id.tv_pledge: // 车辆质押贷

                // The pledge text colour doubles as state. initPledge sets it to grey 0xFF999999,
                // and only loadLoanCities changes it to dark once the assessed city is found. A
                // tap while it is grey explains that the service is unavailable, and retries the
                // city list only if it never loaded.
                if (pledgeText.getCurrentTextColor() == 0xFF999999) {
                    showToast("当前城市不支持该服务");
                    if (loanCities == null) {
                        loadLoanCities();
                    }
                } else {
                    MobclickAgent.onEvent(activity, "quickreport_diya");
                    CarLoanEventTracker.getInstance().trackOwnerLoanPageEntry("估值页面");

                    Intent userLoanIntent = new Intent();
                    userLoanIntent.setClass(activity, CarUserLoanActivity.class);
                    userLoanIntent.putExtra("source", "android_eval");
                    userLoanIntent.putExtra("last_class_name", "AssessResultActivity");
                    startActivity(userLoanIntent);
                }

                break;

            case R.id.new_price_click: // 本车新车价格
                MobclickAgent.onEvent(getActivity(), "EvalReport_moreNewCar");
                openNewModel();
                break;

            case R.id.selling_car_cycle: // 预测卖车周期
                MobclickAgent.onEvent(activity, "sell_car_cycle");
                CarLoanEventTracker.getInstance().trackSellCycleCalculation();
                // Sends the typed price, or the hinted one, for a sale-cycle sentence, then drops
                // the keyboard.
                requestPriceEval();
                hideKeyboard();
                break;

            case R.id.tv_closed:
                // Dismisses only a popup that is showing while the activity is still running.
                if (this.colorPopup.isShowing() && !activity.isFinishing()) {
                    this.colorPopup.dismiss();
                }
                break;
            // Each condition button follows the same steps: store its factor in levelFactor and
            // restyle the buttons; clear seekBarReady so the coded seek move is not taken as a
            // drag; recompute every price with condition × colour; then ask for a new sale cycle.
            case R.id.car_info_excellent:
                hideKeyboard();
                if (evalResultInfo != null && evalResultBase != null) {
                    levelFactor = Float.valueOf(evalResultBase
                            .getExcellentFactor());
                    highlightFactorButtons(rootView);
                    seekBarReady = false;
                    updatePrices(evalResultInfo, Float.valueOf(evalResultBase
                                    .getExcellentFactor()) * colorFactor,
                            false);
                }
                requestPriceEval();
                break;

            case R.id.car_info_good:
                hideKeyboard();
                if (evalResultInfo != null && evalResultBase != null) {
                    levelFactor = Float.valueOf(evalResultBase
                            .getGoodFactor());
                    highlightFactorButtons(rootView);
                    seekBarReady = false;
                    updatePrices(evalResultInfo, Float.valueOf(evalResultBase
                                    .getGoodFactor()) * colorFactor,
                            false);
                }
                requestPriceEval();
                break;
            case R.id.car_info_nomal:
                hideKeyboard();
                if (evalResultInfo != null && evalResultBase != null) {
                    levelFactor = Float.valueOf(evalResultBase
                            .getNormalFactor());
                    highlightFactorButtons(rootView);
                    seekBarReady = false;
                    updatePrices(evalResultInfo, Float.valueOf(evalResultBase
                                    .getNormalFactor()) * colorFactor,
                            false);
                }
                requestPriceEval();
                break;

            // 车辆配置入口
            case R.id.ll_car_config:
                // The configuration page receives the whole assessed car object as its info extra.
                Intent configIntent = new Intent(getActivity(), CarConfigureActivity.class);
                configIntent.putExtra("info", assessInfo);
                startActivity(configIntent);
                break;

            // Reset recomputes the prices from the current levelFactor × colorFactor with
            // hasseekbar true, so the price input and its hint are kept. Only the colour highlight
            // index is cleared. updatePrices still asks for selling days, but no sale-cycle
            // sentence is requested.
            case R.id.re_setting:// 重新设置
                MobclickAgent.onEvent(activity, "re_setting");
                hideKeyboard();
                selectedColorIndex = -1;
                seekBarReady = false;
                if (evalResultInfo != null && evalResultBase != null) {
                    updatePrices(
                            evalResultInfo,
                            Float.valueOf(levelFactor)
                                    * Float.valueOf(colorFactor), true);
                }
                break;
            case R.id.assess_car_color_rl:// 请选择车身颜色
                CarLoanEventTracker.getInstance().trackValuationColorSelect("估值报告");
                MobclickAgent.onEvent(activity, "car_color_chose");
                hideKeyboard();
                // Colours are fetched once in initViews. If that fetch has not filled the map yet,
                // the tap shows a toast and starts another fetch instead of opening an empty grid.
                if (colorMap.size() > 0) {
                    showColorDialog(true);
                } else {
                    showToast("暂无颜色数据");
                    loadCarColors();
                }

                break;
            case R.id.show_allprice_rl:
                openProvsPrice();
                break;
        }
    }

    /**
     * Creates the popup on first use and reuses it afterwards. It is anchored at the bottom of the
     * activity's assess_ll view and dims the activity window to half alpha while showing; the
     * dismiss listener restores full alpha.
     */
    protected void showColorDialog(boolean isColor) {

        if (colorPopup == null) {
            View view = activity.getLayoutInflater().inflate(
                    R.layout.layout_assess_dialog, null, false);
            colorPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            colorPopup.setFocusable(true);
            colorPopup.setAnimationStyle(R.style.assess_dialog_anim);
            colorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            colorPopup.setOutsideTouchable(true);
            setWindowAlpha(0.5f);
            colorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            view.findViewById(R.id.tv_closed).setOnClickListener(this);
            view.findViewById(R.id.car_info_excellent).setOnClickListener(this);
            view.findViewById(R.id.car_info_good).setOnClickListener(this);
            view.findViewById(R.id.car_info_nomal).setOnClickListener(this);
            colorGrid = (GridView) view.findViewById(R.id.gv_car_color);

            // A colour click first sets the colour label. It then reads the factor stored under
            // that colour's name, keeps it and the position, recomputes prices as colour ×
            // condition, closes the popup and requests a new sale cycle.
            colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override//车身颜色的点击
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    CarLoanEventTracker.getInstance().trackValuationColorChange(colorAdapter.getColorName(
                            position));
                    colorText.setText("车身颜色："
                            + colorAdapter.getColorName(position));
                    //取到这个颜色对应的系数
                    String facotor = colorMap.get(colorAdapter
                            .getColorName(position));
                    selectedColorIndex = position;
                    if (evalResultInfo != null) {
                        colorFactor = Float.valueOf(facotor);
                        seekBarReady = false;
                        updatePrices(evalResultInfo, Float.valueOf(facotor)
                                * levelFactor, false);
                    }
                    if (colorPopup.isShowing() && !activity.isFinishing()) {
                        colorPopup.dismiss();
                    }

                    requestPriceEval();
                }
            });
        }
        // From here on the code runs on every open. With isColor true, the colour grid gets a
        // fresh adapter so the current selectedColorIndex is marked. With isColor false, the
        // condition panel is shown and styled from levelFactor.
        View view = colorPopup.getContentView();
        setWindowAlpha(0.5f);
        TextView tv_title_car = (TextView) view
                .findViewById(R.id.tv_title_car);
        if (isColor) {
            view.findViewById(R.id.ll_car_residual).setVisibility(View.GONE);
            colorGrid.setVisibility(View.VISIBLE);
            colorAdapter = new CarColorAdapter(activity, colorMap,
                    selectedColorIndex);
            colorGrid.setAdapter(colorAdapter);
            tv_title_car.setText("请选择车身颜色");
        } else {
            tv_title_car.setText("请选择车况");
            view.findViewById(R.id.ll_car_residual).setVisibility(View.VISIBLE);
            colorGrid.setVisibility(View.GONE);
            highlightFactorButtons(view);
        }
        colorPopup.update();
        colorPopup.showAtLocation((View) getActivity().findViewById(R.id.assess_ll), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 加载车身颜色
     */
    public void loadCarColors() {
        // Runs on the pool thread and asks for the colours of the assessed model and city; model
        // 123 and city 5 give the query "model=123&city=5". The response's success field holds a
        // JSON object written as a string, so it is parsed a second time and copied key by key
        // into a temporary map. colorMap is replaced only after the whole parse succeeds, so a bad
        // response keeps the old colours.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                StringBuilder sb = new StringBuilder("common/CarController/getCarColorAndFactors?");
                sb.append("model").append("=").append(
                        assessInfo.getModel());
                sb.append("&city").append("=")
                        .append(assessInfo.getCity());

                DataLoader.HTTPResult result = dataLoader.getBaseResult(sb.toString(),
                        null, false);
                if (result.success) {
                    try {
                        JSONObject reObject = new JSONObject(result.data);
                        String message = reObject.getString("success");
                        JSONObject subJs = new JSONObject(message);
                        Map<String, String> temp = new HashMap<String, String>();
                        Iterator iter = subJs.keys();
                        while (iter.hasNext()) {
                            String next = iter.next().toString();
                            String value = subJs.getString(next);
                            temp.put(next, value);
                        }
                        colorMap.clear();
                        colorMap.putAll(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    /**
     * The alpha applies to the whole activity window: 0.5 while the popup shows, and 1 after it
     * closes.
     */
    public void setWindowAlpha(float percent) {
        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = percent;// 调节透明度
        activity.getWindow().setAttributes(params);
    }

    /**
     * Hides the soft keyboard for the fragment's window, then moves focus to the root view so the
     * price field no longer holds it.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        rootView.requestFocus();
    }

    /**
     * 打开各省价格页面
     */
    private void openProvsPrice() {
        // The query values reach the province price page as one JSON string under the params
        // extra, with type fixed to dealer_price.
        Map<String, String> params = new HashMap<>();
        params.put("prov", assessInfo.getProv());
        params.put("city", assessInfo.getCity());
        params.put("model", assessInfo.getModel());
        params.put("mile", assessInfo.getMile());
        params.put("regDate", assessInfo.getRegDate());
        params.put("type", "dealer_price");

        Intent intent = new Intent(getActivity(), ProvsPriceActivity.class);
        intent.putExtra("params", new Gson().toJson(params));
        startActivity(intent);
    }

    /**
     * 根据评估等级和颜色更新三个评估数值
     */
    private void updatePrices(EvalResultInfo info, float f, boolean hasseekbar) {

        //取得卖车Item的商家低价、个人最低价以及商家最高价
        float dealerLowBuyPrice = Float.valueOf(info.getDealer_low_buy_price()) * f;
        // Each base price string is parsed and multiplied by f, the combined condition × colour
        // factor the caller passes in. Every one of these fields must be a numeric string for the
        // prices to be computed.
        float individualLowSellPrice = Float.valueOf(info.getIndividual_low_sold_price()) * f;
        float dealerHighSellPrice = Float.valueOf(info.getDealer_low_sold_price()) * f;
        float dealer_high_sold_price = Float.valueOf(info.getDealer_high_sold_price()) * f;
        float dealerBuyingPrice = Float.valueOf(info.getDealer_buy_price()) * f;
        float dealerPrice = Float.valueOf(info.getDealer_price()) * f;
        float individualPrice = Float.valueOf(info.getIndividual_price()) * f;

        // The five fields, price1 to price5, show the dealer low buy, dealer buy, individual low
        // sold, individual and dealer low sold prices, each with two decimals.
        lowestDealerPriceText.setText(MessageFormat.format("{0}",
                priceFormat.format(dealerLowBuyPrice)));
        dealerBuyPriceText.setText(MessageFormat.format("{0}", priceFormat
                .format(dealerBuyingPrice)));
        individualLowPriceText.setText(MessageFormat.format("{0}",
                priceFormat.format(individualLowSellPrice)));
        individualPriceText.setText(MessageFormat.format("{0}",
                priceFormat.format(individualPrice)));
        dealerSoldPriceText.setText(MessageFormat.format("{0}",
                priceFormat.format(dealerHighSellPrice)));

        // The headline animates to the dealer buy price. That same price also sets the default
        // seek position and is the price sent for selling days.
        priceUpdater.animateTo(priceFormat.format(dealerBuyingPrice));// 顶部的大字


        //底部的卖车天数执行
        calcSaleRate(String.valueOf(dealerBuyingPrice));// 计算卖车天数周期

        // Only condition and colour changes clear the input and set its hint to the scaled
        // individual price. An individual price of 10.5 with f 0.9 gives the hint 9.45. The reset
        // button keeps whatever the user typed.
        if (!hasseekbar) {
            priceEdit.setHint(priceFormat.format(Double.valueOf(info
                    .getIndividual_price()) * f));
            priceEdit.setText("");
        }

        // 商家收购价在商家低价与个人低价之间的位置，对应seek的0到50
        float low = dealerLowBuyPrice * 100;
        float high = individualLowSellPrice * 100;
        // Places the bar within its first half by the dealer buy price's share of the gap between
        // the two low prices. Low buy 10, individual low 12 and buy 11 give (1100 − 1000) / 200 ×
        // 50 = 25. The ×100 applied to all three values cancels out.
        int progress = (int) (((Float.valueOf(dealerBuyingPrice * 100) - low)) / ((high - low)) * 50);
        // The caller has cleared seekBarReady, so the progress callback this may trigger does not
        // overwrite the animated headline.
        priceSeekBar.setProgress(progress);
    }

    /**
     * 估值后根据商家默认价格，计算卖车周期天数
     */
    private void calcSaleRate(String price) {
        // 如果价钱没有填写，不进行请求
        if (TextUtils.isEmpty(price) || price.equals("0")) {
            return;
        }
        // An empty price or exactly "0" sends nothing. Any other string goes through
        // parseFloatSafe and is sent with type 73, so the answer fills the selling-days line.
        float prePrice = CarloanUtils.parseFloatSafe(price);
        requestSaleRate(String.valueOf(prePrice), 73,
                evalResultBase.getEvalResultStr(), String
                        .valueOf(levelFactor), String
                        .valueOf(colorFactor));
    }

    /**
     * 请求卖车周期，type为73时显示卖车天数，为70时显示估价对应的卖车周期
     */
    public void requestSaleRate(final String price, final int type,
                                final String evalResultStr, final String levelFactor, final String colorFactor) {
        // Runs on the pool thread and builds a GET query from the assessed car, the price, the raw
        // evaluation JSON and both factors as strings. Type 73 sends the answer to showSaleDays,
        // type 70 sends it to showPriceEval, and any other type is dropped. Failures show a toast
        // through the main looper.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                String url = "app/SaleRate/calcSaleRate?";
                Map<String, String> params = new HashMap<String, String>();
                params.put("provId", assessInfo.getProv());
                params.put("cityId", assessInfo.getCity());
                params.put("modelId", assessInfo.getModel());
                params.put("regDate", assessInfo.getRegDate());
                params.put("mileAge", assessInfo.getMile());
                params.put("prePrice", price);
                params.put("evalResult", evalResultStr);
                params.put("levelFactor", levelFactor);
                params.put("colorFactor", colorFactor);
                try {
                    // If encoding the parameters throws, the request goes out with only the base
                    // path and its trailing question mark.
                    url += DataLoader.getPostDataString(params);
                } catch (Exception e) {
                }
                DataLoader.HTTPResult result = dataLoader.getBaseResult(url,
                        null, false);
                if (result.success) {
                    try {

                        // Parsing the body as a JSONObject first sends any body that is not a JSON
                        // object into the catch and the network-error toast, before Gson ever sees
                        // it.
                        JSONObject reObject = new JSONObject(result.data);
                        final AssessCycleInfo info = new Gson().fromJson(result.data,
                                AssessCycleInfo.class);
                        // The views are updated only on the UI thread; the null check guards
                        // against an empty Gson result.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (info != null && type == 73) {
                                    showSaleDays(info);
                                }
                                if (info != null && type == 70) {
                                    showPriceEval(info);
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast2("网络异常");
                    }
                } else {
                    showToast2(result.msg);
                }
            }
        });
    }

    /**
     * Returns if the fragment is detached, since resources are read below. Nothing changes unless
     * a sale date range is present.
     */
    private void showSaleDays(AssessCycleInfo info) {
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(info.getSaleDateRange())) {
            // 先判断是卖给商家还是个人
            if ((CarloanUtils.isBlank(info.getDealerSaleDays()) || info.getDealerSaleDays().equalsIgnoreCase("0"))
                    && !CarloanUtils.isBlank(info.getPersonSaleDays())) {
                // show个人的 卖给个人
                sellTypeText.setText(getResources().getString(
                        R.string.sell_to_per));
                SpannableString sellTo = new SpannableString(MessageFormat.format(getResources().getString(R.string.sell_percent_1) + "{0}天" + getResources().getString(R.string.sell_car_to_per_period_2), info.getPersonSaleDays()));
                // The orange span runs from index 1 over the day count and the character after it.
                // For days "15" it colours indices 1 to 3, which is three characters.
                sellTo.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.orange)), 1, info.getPersonSaleDays().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sellDaysText.setText(sellTo);
            } else if (!CarloanUtils.isBlank(info.getDealerSaleDays())) {// 显示商家的 卖给商家
                sellTypeText.setText(getResources().getString(
                        R.string.sell_to_bus));
                SpannableString sellTo = new SpannableString(MessageFormat.format(getResources().getString(R.string.sell_percent_1) + "{0}天" + getResources().getString(R.string.sell_car_to_per_period_2), info.getDealerSaleDays()));
                sellTo.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.orange)), 1, info.getDealerSaleDays().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sellDaysText.setText(sellTo);
            }

        }
    }

    /**
     * ================== Begin =================== 成交车辆列表-历史成交记录
     */

    /**
     * 历史成交记录
     */
    private void openHistory() {
        // Passes the assessed car to the history page as a JSON parameter map. A registration date
        // such as "2015-06", longer than five characters, splits into regYear "2015" and regMonth
        // "06". The model year, price and raw evaluation are added only when both year and price
        // are known.
        Intent intent = new Intent();
        Map<String, String> params = new HashMap<String, String>();
        params.put("brandId", assessInfo.getBrand());
        params.put("seriesId", assessInfo.getSeries());
        params.put("modelId", assessInfo.getModel());
        if (assessInfo.getRegDate() != null
                && assessInfo.getRegDate().length() > 5) {
            params.put("regYear", assessInfo.getRegDate().substring(0, 4));
            params.put("regMonth", assessInfo.getRegDate().substring(5,
                    assessInfo.getRegDate().length()));
        }
        if (evalResultBase != null && evalResultBase.getYear() != null
                && evalResultBase.getPrice() != null) {
            params.put("modelYear", evalResultBase.getYear());
            params.put("modelPrice", evalResultBase.getPrice());
            intent.putExtra("result", evalResultBase.getEvalResultStr());
        }
        params.put("mile", assessInfo.getMile());
        params.put("provId", assessInfo.getProv());
        params.put("cityId", assessInfo.getCity());
        // priceType 1 matches the value loadDealRecords sends for the inline list.
        params.put("domain", DataLoader.CURRENT_SERVER);
        params.put("priceType", "1");
        intent.setClass(getActivity(), MoreAssessHistoryActivity.class);
        intent.putExtra("params", new Gson().toJson(params));
        startActivity(intent);
    }

    /**
     * 本车新车价
     */
    private void openNewModel() {
        // Without evaluation data the tap does nothing and sends no tracking event.
        if (evalResultBase == null) {
            return;
        }
        CarLoanEventTracker.getInstance().trackSeriesPageView(evalResultBase.getBrandName(),
                evalResultBase.getSeriesName(), "估值报告-更多");
        Intent intent = new Intent(getActivity(), NewModelActivity.class);
        intent.putExtra("series", assessInfo.getSeries());
        intent.putExtra("series_name", evalResultBase.getSeriesName());
        intent.putExtra("last_class_name", "AssessResultActivity");
        startActivity(intent);

    }

    /**
     * Posting to the main looper lets worker threads show toasts.
     */
    private void showToast2(final String msg) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    /**
     * 加载成交车辆列表数据
     */
    public void loadDealRecords(String modelYear) {

        // The registration date must split on "-" into exactly two parts; "2015-06" gives year
        // 2015 and month 06. Any other shape skips the request, and the list stays as it was.
        String[] strings = assessInfo.getRegDate().split("-");
        if (strings.length != 2) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("provId", assessInfo.getProv());
        map.put("cityId", assessInfo.getCity());
        map.put("brandId", assessInfo.getBrand());
        map.put("modelId", assessInfo.getModel());
        map.put("seriesId", assessInfo.getSeries());
        map.put("regYear", strings[0]);
        map.put("modelYear", modelYear);
        map.put("mile", assessInfo.getMile());
        map.put("regMonth", strings[1]);
        map.put("priceType", "1");
        // Rx runs the request on the io scheduler and delivers results on the main thread, so
        // handleResult can touch the adapter and layouts directly.
        ApiClient.getArray(false, ApiClient.MODE_APP, "app/EvalResult/getHistoryCarList", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((com.google.gson.JsonArray) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast2("网络请求失败");
                    }

                    public void handleResult(com.google.gson.JsonArray array) {

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<DealRecord>>() {
                            }.getType();
                            // A null parse result keeps the old records. Otherwise the shared list
                            // is replaced in place, the section visibility is updated, and the
                            // adapter is handed the list again.
                            List<DealRecord> deals = gson.fromJson(array.toString(), type);
                            if (deals != null) {
                                dealRecords.clear();
                                dealRecords.addAll(deals);

                                updateDealVisibility();

                                dealAdapter.updateRecords(dealRecords);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast2("网络请求失败");
                        }

                    }

                });

    }

    // 初始化卖车数据的相关view
    private void initDealList() {
        // The show-more row reaches openHistory through onClick.
        showMoreLayout = (RelativeLayout) rootView.findViewById(R.id.show_more_ll);
        showMoreLayout.setOnClickListener(this);
        dealSucceedLayout = rootView.findViewById(R.id.rl_deal_succeed);

        NoScrollListView dealList = (NoScrollListView) rootView.findViewById(R.id.car_deal_ll);
        dealList.setFocusable(false);
        // The adapter is built on dealRecords itself, the same list that loadDealRecords refills
        // later.
        dealAdapter = new DealRecordAdapter(activity, dealRecords);
        dealAdapter.setModelId(assessInfo.getModel());
        dealList.setAdapter(dealAdapter);

        // Deals are requested for the model year carried in the evaluation base.
        loadDealRecords(evalResultBase.getYear());
    }

    /**
     * The section is hidden while there are no deals, and the show-more row appears only beyond
     * five. Five deals show the section without the row; six show both.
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
     * ====================== end ===============历史成交记录
     */


    /**
     * 价格输入框设置
     */
    private void initPriceInput() {
        priceEdit = (EditText) rootView.findViewById(R.id.price_edt);
        evalPriceText = (TextView) rootView.findViewById(R.id.eval_price);

        rootView.findViewById(R.id.selling_car_cycle).setOnClickListener(
                this);

        // Limits the price input to at most four integer digits with no leading zero, and at most
        // two decimals. An edit that breaks the rule loses the last character of the whole text,
        // wherever the edit was made.
        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals("0")) {
                    // A leading dot becomes "0." with the cursor placed after it.
                    if (s.charAt(0) == '.') {
                        priceEdit.setText("0.");
                        priceEdit.setSelection(2);
                    } else {
                        if (!s.toString().contains(".")) {
                            Pattern compile = Pattern
                                    .compile("^([1-9][0-9]{0,3}?)");
                            boolean matches = compile.matcher(s.toString())
                                    .matches();
                            if (!matches) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs at once, because onTextChanged is already on
                                        // the UI thread. setText re-enters the watcher, so the
                                        // shortened text is checked again.
                                        priceEdit.setText(s.toString().substring(0, s.length() - 1));
                                        priceEdit.setSelection(s.length() - 1);
                                    }
                                });
                            }
                        }
                        if (s.toString().contains(".")) {
                            Pattern compile = Pattern
                                    .compile("^([0][.][0-9]{0,2}?)|^([1-9][0-9]{0,3}?)([.][0-9]{0,2}?)");
                            boolean matches = compile.matcher(s.toString())
                                    .matches();
                            if (!matches) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        priceEdit.setText(s.toString().substring(0, s.length() - 1));
                                        priceEdit.setSelection(s.length() - 1);
                                    }
                                });
                            }
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 请求卖车周期
     */
    private void requestPriceEval() {
        // Uses the typed price, or the hint set by updatePrices when the box is empty. An empty or
        // zero value such as "0." stops with a toast. Otherwise the value goes through
        // parseFloatSafe and is sent with type 70, so the answer fills the sale-cycle sentence.
        String price = priceEdit.getText().toString();
        if (TextUtils.isEmpty(price)) {
            price = priceEdit.getHint().toString();
        }
        if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0) {
            showToast("请您输入有效的价格");
            return;
        }
        float prePrice = CarloanUtils.parseFloatSafe(price);
        requestSaleRate(String.valueOf(prePrice), 70,
                evalResultBase.getEvalResultStr(), String
                        .valueOf(levelFactor),
                String.valueOf(colorFactor));
    }


    /**
     * 显示估价对应的卖车周期
     */
    private void showPriceEval(AssessCycleInfo info) {
        // Needs both a sale date range and the echoed price. Dealer days are used unless blank or
        // "0"; next come the individual days under the same rule; otherwise the day count is left
        // empty.
        if (TextUtils.isEmpty(info.getSaleDateRange())) {
            return;
        }
        if (TextUtils.isEmpty(info.getPrePrice())) {
            return;
        }
        Spannable span;
        String days = "";
        if (info != null && !CarloanUtils.isBlank(info.getDealerSaleDays()) && !info.getDealerSaleDays().equalsIgnoreCase("0")) {
            days = info.getDealerSaleDays();
        } else if (info != null && !CarloanUtils.isBlank(info.getPersonSaleDays()) && !info.getPersonSaleDays().equalsIgnoreCase("0")) {
            days = info.getPersonSaleDays();
        }
        span = new SpannableString(
                MessageFormat.format(
                        "综合全网大数据，售价{0}万，约{1}天可卖车成功",
                        info.getPrePrice(), days));
        // The prefix 综合全网大数据，售价 is ten characters long, so the first span covers the price and 万.
        // For price "12.5" it runs from 10 to 15.
        span.setSpan(new ForegroundColorSpan(activity.getResources()
                        .getColor(R.color.orange)), 10,
                10 + info.getPrePrice().length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The day count starts three characters after the price (万，约). With price "12.5" and days
        // "30", the second span runs from 17 to 20 and covers "30天".
        span.setSpan(new ForegroundColorSpan(activity.getResources()
                        .getColor(R.color.orange)), 13 + info.getPrePrice()
                        .length(),
                13 + info.getPrePrice().length() + 1 + days.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        evalPriceText.setText(span);
    }

    // 车辆残值率趋势图
    private void initResidualChart() {
        // The chart's reload control repeats loadResidual, the same request that runs here on
        // setup.
        residualChart = (NoItemBarChartView) rootView.findViewById(R.id.r_a_barchartview);

        residualChart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResidual();
            }
        });
        // 加载数据
        loadResidual();
    }


    /**
     * Requests residual values for the assessed car with type dealer_buy_price on the pool thread.
     * The success field holds a JSON array string, which is decoded into ResidualInfo items and
     * drawn on the UI thread. Failures only show a toast.
     */
    public void loadResidual() {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                String url = "app/EvalResult/getResidualAnalysis?";
                Map<String, String> params = new HashMap<String, String>();
                params.put("prov", assessInfo.getProv());
                params.put("city", assessInfo.getCity());
                params.put("brand", assessInfo.getBrand());
                params.put("series", assessInfo.getSeries());
                params.put("model", assessInfo.getModel());
                params.put("regDate", assessInfo.getRegDate());
                params.put("mile", assessInfo.getMile());
                params.put("type", "dealer_buy_price");
                try {
                    url += DataLoader.getPostDataString(params);
                } catch (Exception e) {
                }
                DataLoader.HTTPResult result = dataLoader.getBaseResult(url,
                        null, false);
                if (result.success) {
                    try {
                        JSONObject reObject = new JSONObject(result.data);
                        String structs = reObject.getString("success");

                        final List<ResidualInfo> residuals = new Gson().fromJson(
                                structs,
                                new TypeToken<ArrayList<ResidualInfo>>() {
                                }.getType());

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResidual(residuals);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast2("网络错误");
                    }
                } else {
                    showToast2(result.msg);
                }
            }
        });

    }

    /**
     * A null list hides the residual section. Entries missing a price or a year are skipped, and
     * the rest become bars labelled "N年".
     */
    private void showResidual(List<ResidualInfo> residuals) {
        List<BarChartView.BarItem> bars = new ArrayList<>();
        if (residuals == null) {
            rootView.findViewById(R.id.residual_analysis).setVisibility(View.GONE);
        } else {
            for (ResidualInfo info : residuals) {
                if (!TextUtils.isEmpty(info.getPrice()) && !TextUtils.isEmpty(info.getYear())) {
                    bars.add(new BarChartView.BarItem(MessageFormat.format("{0}年", info.getYear()), info.getPrice()));
                }
            }

            residualChart.setBars(bars);
            residualChart.refreshChart();
            //注意__整体的高度应该先计算，然后在显示，这样就不用再二次measure和getTopY

            int residualTopY = residualChart.getMeasuredHeight();
            //注意___车辆残值率头部的高度（200）和尾部的高度（940dp）也可以根据tag，计算得到
            residualTopY += ViewHelper.dpToPx(activity, 940) + ViewHelper.dpToPx(activity, 200);
            //成交列表的残值高度
            int dealHeight = ViewHelper.dpToPx(activity, 10) + ViewHelper.dpToPx(activity, 40);
            // The scroll threshold adds, in dp, fixed offsets of 940 and 200, then 10 + 40 for the
            // deal header. When deals exist it adds 50 plus 70 per row, so three rows add 260 dp.
            // Exactly five rows add another 50.
            residualTopY += dealHeight;
            if (dealAdapter.getCount() != 0) {
                dealHeight = ViewHelper.dpToPx(activity, 50 + dealAdapter.getCount() * 70);
                residualTopY += dealHeight;
            }

            if (dealAdapter.getCount() == 5) {
                residualTopY += ViewHelper.dpToPx(activity, 50);
            }


            final int tag = residualTopY;

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int bottom_h = 0;
            int statusBarHeight = ViewHelper.getStatusBarHeight(activity);
            // The visible height is the screen height minus 50 dp, 90 dp and the status bar
            // height.
            bottom_h = dm.heightPixels - (ViewHelper.dpToPx(activity, 50) + ViewHelper.dpToPx(activity,
                    90)
                    + statusBarHeight);

            final int last_len = bottom_h; //可显示的高度
            // Each scroll compares the bottom of the visible area with the threshold and starts
            // the bar animation the first time it is passed. residualScrolled keeps this to one
            // run, even though each reload adds another listener.
            rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if ((rootView.getScrollY() + last_len) > tag) {
                        if (!residualScrolled) {
                            residualChart.startAnimation();
                            residualScrolled = true;
                        }

                    }
                }
            });
          residualChart.setAnimationDuration(1);


        }
    }

    /**
     * Shared by every scroll listener added in showResidual, so the chart animates at most once
     * per fragment instance.
     */
    private boolean residualScrolled = false;

    // 车辆质押贷
    public void initPledge() {
        // Starts grey, the colour onClick reads as unavailable, until the city check proves
        // otherwise.
        pledgeText = (TextView) rootView.findViewById(R.id.tv_pledge);
        pledgeText.setOnClickListener(this);
        pledgeText.setTextColor(0xFF999999);

        // 获取质押贷开通城市列表
        loadLoanCities();
    }

    /**
     * 加载开通质押贷的城市列表
     */
    private void loadLoanCities() {
        // Runs on the pool thread: fetches the loan-enabled cities, keeps them in loanCities, and
        // compares each city name with the assessed city's name. On the first match the pledge
        // text turns dark on the UI thread, which onClick treats as available. No match, or a
        // failed request, leaves it grey.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {

                RestResult result = DataLoader.getInstance(activity).getLoanEnabledCityList();
                if (result.isSuccess()) {
                    loanCities = (List<CityInfo>) result.getData();

                    String cityName = Data.getCityName(Integer
                            .parseInt(assessInfo.getCity()));

                    if (loanCities != null
                            && CarloanUtils.isValidText(cityName)) {
                        for (CityInfo city : loanCities) {
                            if (cityName.equals(city.getCityName())) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pledgeText.setTextColor(0xFF333333);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Gives the report activity this fragment's scroll view through ScrollProvider.
     */
    @Override
    public ScrollView getScrollView() {
        return (ScrollView) rootView.findViewById(R.id.myScroll);
    }

    /**
     * Asks the report activity's shared loader for up to 20 seller entries of type 2 for the
     * assessed province, city, brand and series, passing this fragment's root view.
     */
    private void initAdBanner() {

        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("prov_id", assessInfo.getProv());
        params.put("city_id", assessInfo.getCity());
        params.put("brand_id", assessInfo.getBrand());
        params.put("series_id", assessInfo.getSeries());
        params.put("page_size", "20");
        NewAssessResultActivity.loadStickSellers(getActivity(), rootView, params);

    }
}
