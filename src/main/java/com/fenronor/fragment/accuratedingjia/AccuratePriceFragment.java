/*
 * Shows a detailed used-car price valuation screen built from a MakePriceInfo passed in the
 * fragment arguments under "info". The car details, price texts and stock chart are filled
 * straight from that object. Four network loads then fill the rest: dealer price trends, monthly
 * price history, past deal records and per-province dealer prices. Results are cached in fields,
 * and responses arrive on the main thread. The sell* charts and tabs always carry
 * "dealer_buy_price" data and the buy* ones carry "dealer_price" data. The two tab-state flags
 * decide whether a late response may replace what a chart currently shows.
 */
package com.fenronor.fragment.accuratedingjia;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenronor.activity.CarRankActivity.TabSelector;
import com.fenronor.activity.NewModelActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.webview.MoreAssessHistoryActivity;
import com.fenronor.activity.webview.ProvsPriceActivity;
import com.fenronor.adapter.DealRecordAdapter;
import com.fenronor.component.BarChartView;
import com.fenronor.component.NoItemBarChartView;
import com.fenronor.component.NoItemLineChartView;
import com.fenronor.component.NoScrollListView;
import com.fenronor.component.SimpleTab;
import com.fenronor.component.LineChart;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.data.DealRecord;
import com.fenronor.data.MakePriceInfo;
import com.fenronor.fragment.BaseFragment;
import com.fenronor.net.ApiClient;
import com.fenronor.util.ViewHelper;
import com.fenronor.util.CarloanUtils;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccuratePriceFragment extends BaseFragment {
    @BindView(R.id.sv_container)
    ScrollView svContainer;

    @BindView(R.id.tv_model_name)
    TextView tvModelName;

    @BindView(R.id.tv_region)
    TextView tvRegion;

    @BindView(R.id.tv_paifang)
    TextView tvPaifang;
    /********************* 车辆信息 start*******************/
    @BindView(R.id.tv_guide_price_tip)
    TextView tvGuidePriceTip;
    @BindView(R.id.tv_guide_price)
    TextView tvGuidePrice;
    @BindView(R.id.tv_lowest_price_tip)
    TextView tvLowestPriceTip;
    @BindView(R.id.tv_lowest_price)
    TextView tvLowestPrice;
    @BindView(R.id.more_new_car)
    View moreNewCar;
    @BindView(R.id.new_price_click)
    LinearLayout newPriceClick;

    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_reg_time)
    TextView tvRegTime;
    @BindView(R.id.tv_mile)
    TextView tvMile;

    @BindView(R.id.stock_chart)
    NoItemLineChartView stockChart;
    @BindView(R.id.series_stock)
    LinearLayout seriesStock;
    /********************* 车辆信息 end*******************/

    private MakePriceInfo priceInfo;

    @BindView(R.id.price1)
    TextView price1;
    @BindView(R.id.price2)
    TextView price2;
    @BindView(R.id.price3)
    TextView price3;
    @BindView(R.id.price4)
    TextView price4;
    @BindView(R.id.value1)
    TextView value1;
    @BindView(R.id.value2)
    TextView value2;
    @BindView(R.id.value3)
    TextView value3;
    @BindView(R.id.value4)
    TextView value4;
    @BindView(R.id.value5)
    TextView value5;
    @BindView(R.id.value6)
    TextView value6;

    @BindView(R.id.work1)
    TextView work1;
    @BindView(R.id.work2)
    TextView work2;
    @BindView(R.id.work3)
    TextView work3;

    // 价格走势图
    @BindView(R.id.buy_chart)
    NoItemLineChartView buyChart;  // 车商卖价
    /**
     * Shows the "dealer_buy_price" series, which every sell* field and request in this class uses.
     */
    @BindView(R.id.sell_chart)
    NoItemLineChartView sellChart;  // 车商买价
    /**
     * Filled by loadSameAreaPrices; its reload click repeats that request.
     */
    @BindView(R.id.price_barchart)
    NoItemBarChartView priceBarchart;  // 各省车商价格
    /**
     * Records which tab each chart shows, so an async response draws only when its series matches
     * the visible tab. Both start true because setupWalkTabs selects the future tab first.
     */
    private boolean sellShowsFuture = true, buyShowsFuture = true;

    @BindView(R.id.buy_future_walk)
    SimpleTab buyFutureWalk;
    @BindView(R.id.buy_history_walk)
    SimpleTab buyHistoryWalk;
    @BindView(R.id.sell_future_walk)
    SimpleTab sellFutureWalk;
    @BindView(R.id.sell_history_walk)
    SimpleTab sellHistoryWalk;

    /**
     * Each list stays null until its request succeeds. The load methods read null as "not loaded
     * yet" and return early once a list is set. The tab listener reuses these cached lists without
     * refetching.
     */
    private List<LineChart.PricePoint> buyHistoryPrices, buyFuturePrices, sellFuturePrices, sellHistoryPrices;

    @BindView(R.id.sell_price_layout)
    LinearLayout sellPriceLayout;
    @BindView(R.id.buy_price_layout)
    LinearLayout buyPriceLayout;

    @BindView(R.id.prov_price_layout)
    LinearLayout provPriceLayout;

    // 成交记录
    @BindView(R.id.sell_history_layout)
    LinearLayout sellHistoryLayout;
    @BindView(R.id.sell_history)
    NoScrollListView sellHistory;
    @BindView(R.id.look_more_history)
    RelativeLayout lookMoreHistory;
    @BindView(R.id.look_all_prov_price)
    FrameLayout lookAllProvPrice;

    /**
     * Swaps the matching chart to the cached list for the chosen tab and updates that chart's
     * flag. Later responses in handlePriceTrend and handlePriceHistory check this flag and draw
     * only if the tab still matches.
     */
    private TabSelector.OnTabSelectedListener tabSwitchListener = new TabSelector.OnTabSelectedListener() {
        @Override
        public void onTabSelected(SimpleTab selectedTab) {
            if (selectedTab == sellFutureWalk) {
                sellChart.setPrices(sellFuturePrices);
                sellShowsFuture = true;
            } else if (selectedTab == sellHistoryWalk) {
                sellChart.setPrices(sellHistoryPrices);
                sellShowsFuture = false;
            } else if (selectedTab == buyFutureWalk) {
                buyChart.setPrices(buyFuturePrices);
                buyShowsFuture = true;
            } else if (selectedTab == buyHistoryWalk) {
                buyChart.setPrices(buyHistoryPrices);
                buyShowsFuture = false;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        // Binds the fields against the view that the base class returns, so they resolve from
        // whichever view is finally returned.
        ButterKnife.bind(this,view);

        return view;
    }

    /**
     * Order matters: views are bound first, then tabs and listeners are set up, then priceInfo is
     * read. Only after that can fillCarInfo and the load methods run, since they all read
     * priceInfo. The arguments must contain a serializable MakePriceInfo under "info".
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accurate_price, container, false);
        ButterKnife.bind(this, view);
        bindChartListeners();
        priceInfo = (MakePriceInfo) getArguments().getSerializable("info");
        fillCarInfo();
        // Only the two trend requests start here. The monthly history requests are chained from a
        // successful trend response in handlePriceTrend.
        loadPriceTrend("dealer_price");
        loadPriceTrend("dealer_buy_price");
        loadHistoryCarList();
        loadSameAreaPrices();
        return view;
    }

    /**
     * Sets up both tab pairs with the shared listener. It also lets the province bar chart rerun
     * its request when its reload control is clicked.
     */
    private void bindChartListeners() {
        setupWalkTabs(sellFutureWalk, sellHistoryWalk, tabSwitchListener);
        setupWalkTabs(buyFutureWalk, buyHistoryWalk, tabSwitchListener);

        priceBarchart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSameAreaPrices();
            }
        });
    }

    /**
     * Labels a future/history tab pair and groups the two in one TabSelector, with the future tab
     * selected first. For the sell and buy pairs only, it attaches a reload click that refetches
     * whichever series matches the selected tab.
     */
    private void setupWalkTabs(SimpleTab future, SimpleTab history, TabSelector.OnTabSelectedListener listener) {
        // The colour values are ARGB ints: opaque white for the line, opaque grey for the
        // unchecked text.
        future.setLineColor(0xffffffff);
        future.setUnCheckColor(0xff999999);
        future.setText("\u672a\u6765\u4ef7\u683c\u8d70\u52bf"); // 未来价格走势

        history.setLineColor(0xffffffff);
        history.setUnCheckColor(0xff999999);
        history.setText("\u5386\u53f2\u4ef7\u683c\u8d70\u52bf"); // 历史价格走势

        final TabSelector selector = new TabSelector();
        selector.register(future);
        selector.register(history);
        // The future tab is selected before the listener is attached, which matches the initial
        // true values of both flags.
        selector.onClick(future);
        selector.setListener(listener);

        // The pair is found by comparing its future tab with the fields, so this method is only
        // meant for these two pairs.
        if (future == sellFutureWalk) {
            sellChart.setReloadClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload picks the series by what is selected. If the history tab is selected,
                    // history is reloaded; otherwise the trend is. The load methods still skip any
                    // series that is already loaded.
                    if (selector.getSelected() == sellHistoryWalk) {
                        loadPriceHistory("dealer_buy_price");
                    } else {
                        loadPriceTrend("dealer_buy_price");
                    }
                }
            });
        } else if (future == buyFutureWalk) {
            buyChart.setReloadClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the future tab here, where the sell branch checks the history tab.
                    // Either way, the selected tab picks the request.
                    if (selector.getSelected() == buyFutureWalk) {
                        loadPriceTrend("dealer_price");
                    } else {
                        loadPriceHistory("dealer_price");
                    }
                }
            });
        }
    }

    /**
     * Fills the static car-information views from priceInfo, then fills the price texts and the
     * stock chart. getModelInfo() and getReg_month() are dereferenced without null checks, so
     * priceInfo must carry both.
     */
    public void fillCarInfo() {
        tvModelName.setText(priceInfo.getModelInfo().getName());
        tvRegion.setText(priceInfo.getCity_name());
        tvPaifang.setText(priceInfo.getModelInfo().getDischarge_standard());

        CarBaseInfo.NewCarPriceLabel priceLabel = priceInfo.getNew_car_price_label();
        // With no new-car price label, the guide and lowest price views keep their layout
        // defaults.
        if (priceLabel != null) {
            tvGuidePriceTip.setText(priceLabel.getLabel_one());
            tvLowestPriceTip.setText(priceLabel.getLabel_two());
            tvGuidePrice.setText(priceLabel.getLabel_one_price());
            tvLowestPrice.setText(priceLabel.getLabel_two_price());
            if (priceLabel.getHas_middle_line() == 1) {
                // setFlags replaces the paint's whole flag set with strike-through alone, which is
                // why anti-aliasing is switched back on right after.
                tvGuidePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvGuidePrice.getPaint().setAntiAlias(true);
                tvGuidePrice.invalidate();
            }
            // Only a value of 1 turns on the "more new cars" arrow and routes clicks to onClick
            // under R.id.new_price_click.
            if (priceLabel.getClick_able() == 1) {
                moreNewCar.setVisibility(View.VISIBLE);
                newPriceClick.setOnClickListener(this);
            }
            // Adds a 10 dp left margin, converted to pixels for this screen's density, only when
            // the second label has text.
            if (CarloanUtils.isValidText(priceLabel.getLabel_two())) {
                ViewHelper.setLeftMargin(tvLowestPriceTip, ViewHelper.dpToPx(getActivity(), 10.0F)); // 10 dp
            }
        }

        String color = priceInfo.getColor();
        if (!CarloanUtils.isBlank(color)) {
            tvColor.setText(color);
        } else {
            tvColor.setText("\u6682\u65e0\u6570\u636e"); // 暂无数据
        }

        // Make date is parsed and reformatted to year-month, so a full date string shows only as
        // "yyyy-MM". A blank value shows the "no data" text instead.
        String production = priceInfo.getMake_date();
        if (!CarloanUtils.isBlank(production)) {
            String formatted = CarloanUtils.formatWithPattern(CarloanUtils.parseDate(production), "yyyy-MM");
            tvProductionDate.setText(formatted);
        } else {
            tvProductionDate.setText("\u6682\u65e0\u6570\u636e"); // 暂无数据
        }

        // Pads a one-character month with a leading zero, so month "3" shows as "-03" after the
        // year and "12" stays "-12".
        String goTime = priceInfo.getReg_year() + "-";
        if (priceInfo.getReg_month().length() < 2) {
            goTime = goTime + "0" + priceInfo.getReg_month() + "";
        } else {
            goTime = goTime + priceInfo.getReg_month() + "";
        }
        tvRegTime.setText(goTime);

        // The mileage value is shown as is, followed by the ten-thousand-km unit.
        tvMile.setText(priceInfo.getMile() + "\u4e07\u516c\u91cc"); // 万公里

        fillPriceTexts();
        // 车辆报价库存走势
        fillStockChart();
    }

    /**
     * Turns the stock series into chart points, using the count as the value and a shortened
     * update time as the label. A null series hides the whole stock block. An empty list still
     * reaches the chart as an empty point list.
     */
    private void fillStockChart() {
        // 库存走势
        List<MakePriceInfo.StockBean> series = priceInfo.getStock();
        if (series == null) {
            seriesStock.setVisibility(View.GONE);
            return;
        }
        List<LineChart.PricePoint> stock = new ArrayList<>(series.size());
        for (int i = 0; i < series.size(); i++) {
            MakePriceInfo.StockBean stockBean = series.get(i);
            String updateTime = stockBean.getUpdate_time();
            // Cuts the first five characters, so a "yyyy-MM-dd" time becomes "MM-dd". Times of
            // five characters or fewer, or without valid text, are left unchanged.
            if (CarloanUtils.isValidText(updateTime) && updateTime.length() > 5) {
                updateTime = updateTime.substring(5);
            }
            // The count string goes through parseFloatSafe, so a count that cannot be parsed does
            // not throw here.
            LineChart.PricePoint pricePoint = new LineChart.PricePoint(CarloanUtils.parseFloatSafe(stockBean.getNum()), updateTime);
            stock.add(pricePoint);
        }
        stockChart.setPrices(stock);
    }

    /**
     * Writes the single C2B and B2C prices, the low-to-high ranges, the six factor tips and the
     * three condition lines. Each price is formatted to two decimals with the ten-thousand-yuan
     * unit.
     */
    private void fillPriceTexts() {
        price1.setText(CarloanUtils.format2Decimals(priceInfo.getC2b_price()) + "\u4e07\u5143"); // 万元
        price2.setText(CarloanUtils.format2Decimals(priceInfo.getB2c_price()) + "\u4e07\u5143"); // 万元
        // Range text joins two formatted prices with a hyphen, for example low 8.5 and high 9.2
        // give "8.50-9.20" plus the unit.
        price3.setText(CarloanUtils.format2Decimals(priceInfo.getLow_c2b_price()) + "-" + CarloanUtils.format2Decimals(priceInfo.getHigh_c2b_price()) + "\u4e07\u5143"); // 万元
        price4.setText(CarloanUtils.format2Decimals(priceInfo.getLow_b2c_price()) + "-" + CarloanUtils.format2Decimals(priceInfo.getHigh_b2c_price()) + "\u4e07\u5143"); // 万元

        value1.setText(priceInfo.getNew_car_price_tip());
        value2.setText(priceInfo.getReg_date_tip());
        value3.setText(priceInfo.getMile_tip());
        value4.setText(priceInfo.getTransfer_times_tip());
        value5.setText(priceInfo.getColor_tip());
        value6.setText(priceInfo.getHot_level_tip());

        // Each condition line joins the grade with its tip using a full-width comma.
        work1.setText(priceInfo.getSurface() + "，" + priceInfo.getSurface_tip());
        work2.setText(priceInfo.getInterior() + "，" + priceInfo.getInterior_tip());
        work3.setText(priceInfo.getWorkState() + "，" + priceInfo.getWork_state_tip());
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    // 把车况等级转换为接口参数值
    private String gradeToLevel(String grade) {
        // Maps the four grade characters to level_a through level_d. Any other string returns an
        // empty value, so the request still carries the key. A null grade throws
        // NullPointerException, because a switch on a String dereferences it.
        String val = "";
        switch (grade) {
            case "\u4f18": // 优
                val = "level_a";
                break;
            case "\u826f": // 良
                val = "level_b";
                break;
            case "\u4e2d": // 中
                val = "level_c";
                break;
            case "\u5dee": // 差
                val = "level_d";
                break;
        }
        return val;
    }

    /**
     * 卖车、买车价格走势
     */
    private void loadPriceTrend(final String priceType) {
        // Skips the request when that type's future list is already cached; a reload of a loaded
        // series therefore does nothing. The && binds tighter than ||, so each type is checked
        // against its own list.
        if ("dealer_buy_price".equals(priceType) && sellFuturePrices != null
                || "dealer_price".equals(priceType) && buyFuturePrices != null) { // 已加载过了
            return;
        }

        // Starts from the shared prov/city/model/year/type/price parameters. It then adds the
        // condition fields that the trend request needs and the history request leaves out.
        Map<String, String> params = buildPriceParams(priceType);
        params.put("mile", priceInfo.getMile());
        params.put("month", priceInfo.getReg_month());
        // Color is sent only when it has valid text, so the key is left out, not sent empty.
        if (CarloanUtils.isValidText(priceInfo.getColor())) {
            params.put("color", priceInfo.getColor());
        }
        params.put("transfer_times", priceInfo.getTransferTimes());
        params.put("interior", gradeToLevel(priceInfo.getInterior()));
        params.put("surface", gradeToLevel(priceInfo.getSurface()));
        params.put("work_state", gradeToLevel(priceInfo.getWorkState()));
        // The work runs on the IO scheduler and the result arrives on the main thread, which the
        // handler needs because it touches views. A failure is only printed, so the chart and its
        // layout keep their current state.
        ApiClient.getObject(false, ApiClient.MODE_MERCHANT, "demo/evaluate/getPriceTrend", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handlePriceTrend((JsonObject) obj);

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handlePriceTrend(JsonObject obj) {
                        JsonObject json = obj;
                        // Only status 1 counts as success. Any other status leaves the cache null,
                        // so a later reload tries again.
                        if (json.get("status").getAsInt() == 1) {
                            if ("dealer_buy_price".equals(priceType)) {
                                sellFuturePrices = parsePriceTrend(json);
                                // Stores the list even when the history tab is visible, so
                                // switching tabs later shows it without a new request.
                                if (sellShowsFuture) {
                                    sellChart.setPrices(sellFuturePrices);
                                }
                            } else if ("dealer_price".equals(priceType)) {
                                buyFuturePrices = parsePriceTrend(json);
                                if (buyShowsFuture) {
                                    buyChart.setPrices(buyFuturePrices);
                                }
                            }
                            // Both history loads run after each successful trend, whichever type
                            // it was. Their own null checks stop a repeat request once a history
                            // list is cached.
                            loadPriceHistory("dealer_price");
                            loadPriceHistory("dealer_buy_price");
                        }
                    }
                });
    }

    /**
     * Builds one point per element of "data" from "eval_price" as a float and "trend_date" as its
     * label. A missing array gives an empty list, so the cache is still marked as loaded.
     */
    private List<LineChart.PricePoint> parsePriceTrend(JsonObject json) {
        com.google.gson.JsonArray data = json.getAsJsonArray("data");
        List<LineChart.PricePoint> prices = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JsonObject elem = data.get(i).getAsJsonObject();
                // Each element must have both keys; a missing one makes get() return null and the
                // next call throw.
                double price = elem.get("eval_price").getAsDouble();
                String date = elem.get("trend_date").getAsString();

                LineChart.PricePoint p = new LineChart.PricePoint((float) price, date);
                prices.add(p);
            }
        }
        return prices;
    }

    /**
     * 月度车商买卖价走势
     */
    private void loadPriceHistory(final String priceType) {
        // Same cached-list check as the trend load, applied here to the history lists.
        if ("dealer_buy_price".equals(priceType) && sellHistoryPrices != null
                || "dealer_price".equals(priceType) && buyHistoryPrices != null) { // 已加载过了
            return;
        }

        Map<String, String> params = buildPriceParams(priceType);
        // Sends only the shared parameters, without the mileage, color and condition fields the
        // trend request adds.
        ApiClient.getObject(false, ApiClient.MODE_MERCHANT, "demo/evaluate/getPriceHistory", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object obj) {
                        handlePriceHistory((JsonObject) obj);
                    }

                    public void handlePriceHistory(JsonObject obj) {
                        JsonObject json = obj;
                        // Status 1 stores the list by type and draws it only if that chart's
                        // history tab is visible.
                        if (json.get("status").getAsInt() == 1) {
                            if ("dealer_price".equals(priceType)) {
                                buyHistoryPrices = parsePriceHistory(json);
                                if (!buyShowsFuture) {
                                    buyChart.setPrices(buyHistoryPrices);
                                }
                            } else if ("dealer_buy_price".equals(priceType)) {
                                sellHistoryPrices = parsePriceHistory(json);
                                if (!sellShowsFuture) {
                                    sellChart.setPrices(sellHistoryPrices);
                                }
                            }

                            // This is the only place the sell and buy layouts become visible. A
                            // section therefore appears only after a successful history response,
                            // even if its trend loaded earlier.
                            if (sellFuturePrices != null || sellHistoryPrices != null) {
                                sellPriceLayout.setVisibility(View.VISIBLE);
                            }
                            if (buyFuturePrices != null || buyHistoryPrices != null) {
                                buyPriceLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Builds monthly points from "eval_price", parsed through parseFloatSafe, and "date". The
     * label is the first six characters written as year-hyphen-month.
     */
    private List<LineChart.PricePoint> parsePriceHistory(JsonObject json) {
        com.google.gson.JsonArray data = json.getAsJsonArray("data");
        List<LineChart.PricePoint> prices = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JsonObject elem = data.get(i).getAsJsonObject();
                String price = elem.get("eval_price").getAsString();
                String date = elem.get("date").getAsString(); // 取前六位作为年月
                // Takes characters 0–3 and 4–5, so a "yyyyMM..." value becomes "yyyy-MM". A date
                // shorter than six characters throws StringIndexOutOfBoundsException.
                String dateShort = date.substring(0, 4) + "-" + date.substring(4, 6);

                LineChart.PricePoint p = new LineChart.PricePoint(CarloanUtils.parseFloatSafe(price), dateShort);
                prices.add(p);
            }
        }
        return prices;
    }

    // 车商价格走势
    private Map<String, String> buildPriceParams(String priceType) {
        // Collects the parameters the trend and history requests share. "price" depends on the
        // type: the C2B price for "dealer_buy_price", the B2C price for "dealer_price", and no
        // price key for any other type.
        Map<String, String> params = new HashMap<>();
        params.put("prov", priceInfo.getProv());
        params.put("city", priceInfo.getCity());
        params.put("model", priceInfo.getModelInfo().getId());
        params.put("year", priceInfo.getReg_year());
        params.put("type", priceType);
        if ("dealer_buy_price".equals(priceType)) {
            params.put("price", String.valueOf(priceInfo.getC2b_price()));
        } else if ("dealer_price".equals(priceType)) {
            params.put("price", String.valueOf(priceInfo.getB2c_price()));
        }
        return params;
    }

    /**
     * Asks for past deal records of the same model, region, registration and mileage, and lists
     * them under the sell history section. Runs once from createContentView, with no reload hook.
     */
    public void loadHistoryCarList() {
        Map<String, String> params = new HashMap<>();
        params.put("provId", priceInfo.getProv());
        params.put("cityId", priceInfo.getCity());
        params.put("brandId", priceInfo.getModelInfo().getBid());
        params.put("modelId", priceInfo.getModelInfo().getId());
        params.put("seriesId", priceInfo.getModelInfo().getSid());
        params.put("regYear", priceInfo.getReg_year());
        params.put("modelYear", priceInfo.getModelInfo().getYear());
        params.put("mile", priceInfo.getMile());
        params.put("regMonth", priceInfo.getReg_month());

        // Uses the array endpoint, so onNext receives a JsonArray, not an object.
        ApiClient.getArray(false, ApiClient.MODE_APP, "app/EvalResult/getHistoryCarList", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleHistoryCarList((com.google.gson.JsonArray) obj);
                    }

                    public void handleHistoryCarList(com.google.gson.JsonArray jsonArray) {
                        try {
                            Gson parser = new Gson();
                            Type type = new com.google.gson.reflect.TypeToken<ArrayList<DealRecord>>() {
                            }.getType();
                            // Gson parses the array text into a list of DealRecord through the
                            // TypeToken. Any parse or view error is caught and printed, leaving
                            // the section hidden.
                            List<DealRecord> historyCars = (List<DealRecord>) parser.fromJson(jsonArray.toString(), type);

                            if (historyCars != null && historyCars.size() > 0) {
                                sellHistoryLayout.setVisibility(View.VISIBLE);
                                // Five records or fewer are all listed, with the "more" row
                                // hidden. More than five shows only the first five and makes the
                                // "more" row open openMoreHistory; with 8 records, 5 are listed
                                // and the other 3 are reached there.
                                if (historyCars.size() <= 5) {
                                    // show not more
                                    sellHistory.setAdapter(new DealRecordAdapter(getActivity(), historyCars));
                                    lookMoreHistory.setVisibility(View.GONE);
                                } else {
                                    // show more than 5, hide the rest to a new activity
                                    sellHistory.setAdapter(new DealRecordAdapter(getActivity(), historyCars.subList(0, 5)));
                                    lookMoreHistory.setVisibility(View.VISIBLE);
                                    lookMoreHistory.setOnClickListener(AccuratePriceFragment.this);
                                }
                            }
                        } catch (Exception e) {
                            // Only printed, so a failed parse leaves the layout untouched.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 各省车商价格
     */
    private void loadSameAreaPrices() {
        // Requests dealer prices across provinces for this car and fills the bar chart. It can run
        // again from the chart's reload click, and nothing is cached.
        Map<String, String> params = new HashMap<>();
        params.put("prov", priceInfo.getProv());
        params.put("city", priceInfo.getCity());
        params.put("model", priceInfo.getModelInfo().getId());
        params.put("mile", priceInfo.getMile());
        // The registration date is sent as year-hyphen-month with the month unpadded, unlike the
        // zero-padded text in fillCarInfo.
        params.put("regDate", priceInfo.getReg_year() + "-" + priceInfo.getReg_month());
        params.put("type", "dealer_price");
        String color = priceInfo.getColor();
        if (!CarloanUtils.isBlank(color)) {
            params.put("color", color);
        }
        params.put("transfer_times", priceInfo.getTransferTimes());
        params.put("interior", gradeToLevel(priceInfo.getInterior()));
        params.put("surface", gradeToLevel(priceInfo.getSurface()));
        params.put("work_state", gradeToLevel(priceInfo.getWorkState()));

        // Every parameter here must match openProvPrices, which rebuilds the same map for the
        // full-list screen.
        ApiClient.getObject(false, ApiClient.MODE_APP, "app/EvalResult/getSameAreaEvalPrices", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleSameAreaPrices((JsonObject) obj);
                    }

                    public void handleSameAreaPrices(JsonObject obj) {
                        JsonObject json = obj;
                        // This response is read from its "success" object, not from a "status"
                        // field. A missing object leaves the chart as it was.
                        JsonObject resp = json.getAsJsonObject("success");
                        if (resp != null) {
                            com.google.gson.JsonArray prices = resp.getAsJsonArray("prices");
                            // A null prices array hides the whole province section.
                            if (prices == null) {
                                provPriceLayout.setVisibility(View.GONE);
                            } else {
                                List<BarChartView.BarItem> data = new ArrayList<>(prices.size());
                                for (int i = 0; i < prices.size(); i++) {
                                    JsonObject p = prices.get(i).getAsJsonObject();
                                    // Each entry needs "provName" and "price"; both are passed as
                                    // strings, unconverted.
                                    BarChartView.BarItem entry = new BarChartView.BarItem(p.get("provName").getAsString(), p.get("price").getAsString());
                                    data.add(entry);
                                }
                                // The "view all" control is shown only for a non-empty list. An
                                // empty list still goes to setBars as an empty item list.
                                if (prices.size() > 0) {
                                    lookAllProvPrice.setVisibility(View.VISIBLE);
                                    lookAllProvPrice.setOnClickListener(AccuratePriceFragment.this);
                                }
                                priceBarchart.setBars(data);
                                priceBarchart.setAnimationDuration(-1L);
                            }
                        }
                    }
                });
    }

    /**
     * Handles all three click targets this class registers itself for, by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_price_click: // 查看全部新车现价
                Intent intent = new Intent(getActivity(), NewModelActivity.class);
                intent.putExtra("series", priceInfo.getModelInfo().getSid());
                intent.putExtra("series_name", priceInfo.getModelInfo().getSname());
                // Saves the city and an entry tag through dataLoader before the new screen starts,
                // so they are stored before it reads them.
                dataLoader.saveCity("AssessResultActivityCity", priceInfo.getCity_name());
                dataLoader.save(getActivity().getApplicationContext(), "app_entrance", "android_car_detail");
                intent.putExtra("last_class_name", "CarBasicInfoActivity");
                startActivity(intent);
                break;
            case R.id.look_more_history:
                openMoreHistory();
                break;
            case R.id.look_all_prov_price:
                openProvPrices();
                break;
        }
    }

    /**
     * Opens the full deal-record list. The request fields go as one JSON string under "params",
     * and the evaluation result goes as the separate "result" extra.
     */
    private void openMoreHistory() {
        Intent intent = new Intent();
        MakePriceInfo.ModelInfoBean modelInfo = priceInfo.getModelInfo();
        Map<String, String> params = new HashMap<>();
        params.put("brandId", modelInfo.getBid());
        params.put("seriesId", modelInfo.getSid());
        params.put("modelId", modelInfo.getId());
        params.put("regYear", priceInfo.getReg_year());
        params.put("regMonth", priceInfo.getReg_month());
        params.put("modelYear", modelInfo.getYear());
        params.put("modelPrice", modelInfo.getPrice());
        intent.putExtra("result", priceInfo.getEvalResult());
        params.put("mile", priceInfo.getMile());
        params.put("provId", priceInfo.getProv());
        params.put("cityId", priceInfo.getCity());
        // The current server constant is sent along so the list screen can use it.
        params.put("domain", DataLoader.CURRENT_SERVER);
        params.put("priceType", "2");

        intent.setClass(getActivity(), MoreAssessHistoryActivity.class);
        intent.putExtra("params", new Gson().toJson(params));
        startActivity(intent);
    }

    /**
     * Opens the full province price list with the same parameter set as loadSameAreaPrices,
     * serialized to JSON under "params". A change to one map has to be made in the other.
     */
    private void openProvPrices() {
        Intent intent = new Intent();
        Map<String, String> params = new HashMap<>();
        params.put("prov", priceInfo.getProv());
        params.put("city", priceInfo.getCity());
        params.put("model", priceInfo.getModelInfo().getId());
        params.put("mile", priceInfo.getMile());
        params.put("regDate", priceInfo.getReg_year() + "-" + priceInfo.getReg_month());
        params.put("type", "dealer_price");
        String color = priceInfo.getColor();
        if (!CarloanUtils.isBlank(color)) {
            params.put("color", color);
        }
        params.put("transfer_times", priceInfo.getTransferTimes());
        params.put("interior", gradeToLevel(priceInfo.getInterior()));
        params.put("surface", gradeToLevel(priceInfo.getSurface()));
        params.put("work_state", gradeToLevel(priceInfo.getWorkState()));
        // Gson turns the flat string map into one JSON object, which the target activity gets as a
        // string extra.
        intent.putExtra("params", new Gson().toJson(params));

        intent.setClass(getActivity(), ProvsPriceActivity.class);
        startActivity(intent);
    }
}
