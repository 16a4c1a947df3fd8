/*
 * Shows a paged, pull-to-refresh list of cars matching a filter map, with a row of removable
 * filter tags and a sort selector above it. The filters start from the launching intent's
 * subscription info and its sort and flag extras. The brand selector, the full filter screen, the
 * price popup and onFilterChanged can each change them, and every change ends in refresh. refresh
 * rebuilds the tags from filterParams and runs CarListTask on the thread pool. Background work
 * only posts numbered messages to handler, and handler updates the adapter and the loading, page,
 * noMore and emptyResult flags on the main thread. When the first page comes back empty, scrolling
 * to the bottom loads the nearby-car list through loadMore instead.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.component.FilterCallback;
import com.fenronor.component.HorizontalListView;
import com.fenronor.component.NetHintView;
import com.fenronor.component.PriceFilterPopup;
import com.fenronor.component.SortMenuListener;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 全网搜车，条件筛选的列表界面
 */
public class FilterCarListActivity extends AnalyticsActivity implements FilterCallback {

    /**
     * Subscription passed in the intent extras. When it is present, its fields seed filterParams
     * and it supplies the price popup's starting price. When it is absent, neither happens.
     */
    SubscribeInfo subscribeInfo;
    private RecyclerView carList;

    /**
     * Adapter with a header and a footer. buildTags changes the header height whenever the tag row
     * is shown or hidden, and "recommend" mode sets it to 1.
     */
    private CarListAdapter3 adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Wraps the tagLabels list itself, so the tag row only reflects edits to that list after
     * notifyDataSetChanged is called.
     */
    ArrayAdapter tagAdapter;
    /**
     * Created only when subscribeInfo is present, so every use is guarded by a null check.
     */
    private PriceFilterPopup priceSelector;

    private boolean loading;// 标记列表加载状态
    private int page = 0;// 标记列表分页，本地方法使用
    /**
     * Reset to 1 when the first page comes back empty, then increased by one after each page of
     * nearby cars arrives.
     */
    private int pageIndex = 1;//标记服务器分页，服务器使用
    private boolean noMore;// 标记是否加载完最后一页
    private View sortLayout;
    private HorizontalListView tagList;
    private View tagListLayout;

    private View topButton;
    private View subButton;
    private boolean emptyResult;// 标记搜索的list列表是否搜索结果为空
    private ImageView switchView;
    /**
     * Current query conditions, keyed by the request parameter names. Each request copies this map
     * into a new query map. Some entries can hold null values after onFilterChanged or the
     * filter-screen result.
     */
    private Map<String, String> filterParams;
    private LinearLayout filterLayout;
    /**
     * Merged into each query after filterParams, so a sort key wins over a filter key with the
     * same name. It is replaced as a whole by the intent extra or by message 27.
     */
    private Map<String, String> sortParams = new HashMap<String, String>();// 排序参数
    private NetHintView netHint;
    /**
     * Launch mode from the intent. "recommend" hides the tag row and selector, turns buildTags
     * into a no-op and enables the count popup. Other values only choose the tracking label on the
     * filter click.
     */
    private String flag;
    /**
     * Running total of vertical scroll deltas. A positive value means the list has been scrolled
     * down from its start.
     */
    private int scrollOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_car);
        setTitleWithLeftIcon("车源列表", R.drawable.left_arrow, 0);
        ImageButton backButton = (ImageButton) findViewById(R.id.icon1);
        backButton.setOnClickListener(this);

        // Loads car-source data off the main thread. On success it posts message 3, which rebuilds
        // the tags. On failure nothing is posted, and the tags built by the first refresh stay as
        // they are.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadCarSource();
                if (result.isSuccess()) {
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        }).start();

        netHint = (NetHintView) findViewById(R.id.net_hint);
        netHint.setBadReloadClick(this);

        filterLayout = (LinearLayout) findViewById(R.id.lin_filter);
        filterLayout.setOnClickListener(this);
        sortLayout = findViewById(R.id.ll_sort);
        tagList = (HorizontalListView) findViewById(R.id.lv_tag_list);
        tagListLayout = findViewById(R.id.ll_tag_list);

        topButton = findViewById(R.id.iv_top);
        subButton = findViewById(R.id.iv_sub);
        topButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        TextView sortLabel = (TextView) findViewById(R.id.tv_sort);
        switchView = (ImageView) findViewById(R.id.iv_switch);
        switchView.setOnClickListener(this);
        LinearLayout sortSelector = (LinearLayout) findViewById(R.id.lin_sort);
        ImageView sortIcon = (ImageView) findViewById(R.id.iv_sort);
        // The sort listener receives the handler so it can post to it. Message 27 in the handler
        // is the path that accepts a new sort map and reloads.
        sortSelector.setOnClickListener(new SortMenuListener(this, handler, sortLabel, sortIcon));

        LinearLayout brandLayout = (LinearLayout) findViewById(R.id.lin_brand);
        brandLayout.setOnClickListener(this);
        View priceLayout = findViewById(R.id.lin_price);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        // A pull calls refresh, which does nothing while a request is running. The spinner stops
        // only when the handler gets message 13 or 14.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        carList = (RecyclerView) findViewById(R.id.car_list);
        carList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with zero deltas after layout changes.
                // Skipping those keeps scrollOffset and the header rows unchanged when the user
                // has not scrolled.
                if (dx != 0 || dy != 0) {
                    scrollOffset += dy;
                    // The back-to-top button shows only while the list is below its start and
                    // moving up. For example, offset 500 with dy -20 gives 480 and shows it, while
                    // dy +20 hides it.
                    if (scrollOffset > 0 && dy < 0) {
                        topButton.setVisibility(View.VISIBLE);
                    } else {
                        topButton.setVisibility(View.GONE);
                    }
                    // 判断手指拖动方向，来判断列表要向上归位隐藏导致空白区域，还是向下归位出现排序标签区域
                    if (dy > 10) {
                        // 手指向上拖动
                        if (FilterCarListActivity.this.sortLayout.getVisibility() == View.VISIBLE) {
                            // A drag must exceed 10 pixels in either direction before the header
                            // rows change. Smaller moves leave them as they are.
                            FilterCarListActivity.this.sortLayout.setVisibility(View.GONE);
                        }
                        if (FilterCarListActivity.this.tagList.getVisibility() == View.VISIBLE) {
                            FilterCarListActivity.this.tagList.setVisibility(View.GONE);
                        }
                        if (FilterCarListActivity.this.tagListLayout.getVisibility() == View.VISIBLE) {
                            FilterCarListActivity.this.tagListLayout.setVisibility(View.GONE);
                        }
                    } else if (dy < -10) {
                        // 手指下滑
                        if (tagListLayout.getVisibility() == View.GONE && tagLabels.size() > 0) {
                            // The tag row comes back only when there are tags to show, the same
                            // rule the back-to-top click uses.
                            tagListLayout.setVisibility(View.VISIBLE);
                        }
                        if (tagList.getVisibility() == View.GONE && tagLabels.size() > 0) {
                            tagList.setVisibility(View.VISIBLE);
                        }
                        if (FilterCarListActivity.this.sortLayout.getVisibility() == View.GONE) {
                            FilterCarListActivity.this.sortLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    synchronized (this) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) carList.getLayoutManager();
                        int total = layoutManager.getItemCount();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        // Example: with 40 items and item 34 as the last visible position, 34 + 6
                        // = 40 ≥ 40 starts a load. The noMore and loading checks stop repeat
                        // requests while a page is in flight or after the last one.
                        if (!noMore && !loading && (lastPosition + 6) >= total) {
                            // 距离底部还有六行的时候就开始加载下一页
                            if (emptyResult) {
                                // 搜索结果为空时改为加载附近的车源
                                loadMore();
                            } else {
                                // page counts local pages already received. After the first page
                                // it is 1, so this asks for page 2.
                                loadPage(page + 1);
                            }
                        }
                    }
                }
            }
        });

        // body
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        carList.setLayoutManager(layoutManager);
        adapter = new CarListAdapter3(this);
        // The header and footer are set up before the adapter is attached. buildTags later resizes
        // the header.
        adapter.initHeader();
        adapter.initFooter();
        adapter.setClickListener(this);
        carList.setAdapter(adapter);

        // data
        filterParams = new HashMap<>();
        Intent intent = getIntent();
        // The subscribe button shows only when the caller passes showSub as true. It defaults to
        // hidden.
        if (intent.getBooleanExtra("showSub", false)) {
            subButton.setVisibility(View.VISIBLE);
        } else {
            subButton.setVisibility(View.GONE);
        }
        // Only a non-empty sort map from the caller replaces the empty default and sets the label
        // and icon. Otherwise the label reads the default text and no sort keys are sent.
        HashMap<String, String> sort = (HashMap<String, String>) intent.getSerializableExtra("sort");
        if (sort != null && sort.size() > 0) {
            ViewHelper.showSortLabel(sort, sortLabel, sortIcon);
            sortParams = sort;
        } else {
            sortLabel.setText("默认排序");
        }

        flag = intent.getStringExtra("flag");
        subscribeInfo = (SubscribeInfo) intent.getSerializableExtra("subscribeInfo");
        // Copies each subscription field under the same keys that buildTags and tag removal read,
        // such as brandName, series_name, modelName and price. A renamed key here would drop that
        // tag.
        if (subscribeInfo != null) {
            Map<String, String> carMap = new HashMap<>();
            carMap.put("subKey", subscribeInfo.getSubKey());
            carMap.put("city", subscribeInfo.getCityId());
            carMap.put("prov", subscribeInfo.getProvId());
            carMap.put("brand", subscribeInfo.getBrandId());
            carMap.put("series", subscribeInfo.getSeriesId());
            carMap.put("model", subscribeInfo.getModelId());
            carMap.put("engine", subscribeInfo.getEngineType());
            carMap.put("gear", subscribeInfo.getGearType());
            carMap.put("mile", subscribeInfo.getCarMile());
            carMap.put("year", subscribeInfo.getCarAge());
            carMap.put("price", subscribeInfo.getCarPrice());
            carMap.put("liter", subscribeInfo.getCarLiter());
            carMap.put("ds", subscribeInfo.getStandard());
            carMap.put("sellerType", subscribeInfo.getSellerType());
            carMap.put("level", subscribeInfo.getLevel());
            carMap.put("color", subscribeInfo.getColor_());
            carMap.put("makerType", subscribeInfo.getMade_());
            carMap.put("brandName", subscribeInfo.getBrandName());
            carMap.put("series_name", subscribeInfo.getSeriesName());
            carMap.put("modelName", subscribeInfo.getModelName());
            carMap.put("carName", subscribeInfo.getTitle());

            // The popup gets this activity as its callback, so a chosen price comes back through
            // onPriceSelected.
            priceSelector = new PriceFilterPopup(this, carMap.get("price"), this);
            priceLayout.setOnClickListener(priceSelector);
            filterParams.putAll(carMap);
        }

        // The title view is looked up by an id from the toast library's resources. The intent
        // title replaces its text only when isValidText accepts it.
        TextView titleText = (TextView) findViewById(com.xhe.toasty.R.id.title);
        String title = intent.getStringExtra("title");
        if (CarloanUtils.isValidText(title)) {
            titleText.setText(title);
        }

        // Must run before refresh, because refresh calls buildTags, which calls
        // notifyDataSetChanged on tagAdapter.
        initTagList();

        // Recommend mode hides the tag list and selector and shrinks the header to 1, so the list
        // starts at the top.
        if ("recommend".equals(flag)) {
            findViewById(R.id.lv_tag_list).setVisibility(View.GONE);
            findViewById(R.id.selector).setVisibility(View.GONE);
            adapter.setHeaderHeight(1);
        }

        // Starts the first-page load, which also builds the tags and shows the spinner.
        refresh();
    }

    /**
     * In recommend mode, fetches the total count for the current filters on a separate thread. It
     * shows it in a strip under the header for about two seconds.
     */
    private void showRecommendCount() {
        if ("recommend".equals(flag)) {
            LinearLayout popupLayout = new LinearLayout(this);
            // Translucent black background behind white, centered text.
            popupLayout.setBackgroundColor(Color.parseColor("#99000000"));
            final TextView popupText = new TextView(this);
            popupText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            popupText.setTextColor(Color.WHITE);
            popupText.setGravity(Gravity.CENTER);
            popupLayout.addView(popupText);
            // Width -1 is MATCH_PARENT, and the height is 38dp converted to pixels.
            final PopupWindow popupWindow = new PopupWindow(popupLayout, -1, ViewHelper.dpToPx(this,
                    38.0F));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> queryMap = new HashMap<>();
                    queryMap.putAll(filterParams);
                    RestResult restResult = dataLoader.loadCarNumber(queryMap);
                    if (restResult.isSuccess()) {
                        final java.util.ArrayList<TwoInfo> infoArrayList = (java
                                .util.ArrayList<TwoInfo>) restResult.getData();
                        // Only the first entry is read. The popup appears only when its attach
                        // value is "local" and the count is above zero. For example, main "35"
                        // shows 共找到35辆车.
                        final TwoInfo numberInfo = infoArrayList.get(0);
                        if ("local".equals(numberInfo.getAttach()) && Integer.parseInt
                                (numberInfo.getMain()) > 0) {
                            // 等到onStart之后再弹出PopupWindow
                            while (!started) {
                                // Checks the started flag once per second, so the popup can appear
                                // up to a second after onStart.
                                ThreadPoolUtils.sleepSeconds(1);
                            }
                            FilterCarListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity may have finished during the waits. Showing or
                                    // dismissing is skipped in that case.
                                    if (!isFinishing()) {
                                        popupText.setText("共找到" + numberInfo.getMain() + "辆车");
                                        ViewHelper.showPopupWindowCompat(popupWindow, findViewById(R.id
                                                .header_rl));
                                    }
                                }
                            });
                            // The popup stays up for about two seconds on this background thread
                            // before it is dismissed on the UI thread.
                            ThreadPoolUtils.sleepSeconds(2);
                            FilterCarListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        popupWindow.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Set in onStart and polled by the count-popup thread. It is never set back to false.
     */
    private boolean started = false;

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    /**
     * tagLabels and tagKeys are parallel lists: the label at index i belongs to the filter key at
     * index i. Every add or remove must touch both at the same index.
     */
    List<String> tagLabels = new ArrayList<String>();
    ArrayList<String> tagKeys = new ArrayList<String>(8);

    /**
     * Sets up the tag row. Tapping a tag removes that tag and its filter values, rebuilds
     * multi-value filters from the tags that remain, then reloads.
     */
    private void initTagList() {
        tagAdapter = new ArrayAdapter<String>(this, R.layout.select_item, R.id.tv_select,
                tagLabels);
        tagList.setAdapter(tagAdapter);
        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a list request is running.
                if (!loading) {
                    tagLabels.remove(position);
                    if (tagLabels.size() == 0) {
                        tagList.setVisibility(View.GONE);
                        tagListLayout.setVisibility(View.GONE);
                    }
                    tagAdapter.notifyDataSetChanged();
                    // tagLabels has already lost this index, but tagKeys still holds it until the
                    // remove further down, so the key still matches the tapped tag.
                    String key = tagKeys.get(position);
                    // Removing a higher level clears the levels that depend on it. Brand removes
                    // series and model. Series removes model and also removes brand when no brand
                    // tag exists. Model removes series when no series tag exists.
                    switch (key) {
                        case "brandName":
                            filterParams.remove("brand");
                            filterParams.remove("series");
                            filterParams.remove("model");
                            filterParams.remove("series_name");
                            filterParams.remove("modelName");
                            break;
                        case "series_name":
                            filterParams.remove("series");
                            filterParams.remove("model");
                            filterParams.remove("modelName");
                            if (!tagKeys.contains("brandName")) {
                                filterParams.remove("brand");
                            }
                            break;
                        case "modelName":
                            filterParams.remove("model");
                            if (!tagKeys.contains("series_name")) {
                                filterParams.remove("series");
                            }
                            break;
                        case "price":
                            if (priceSelector != null) {
                                // Resets the price popup, so it no longer shows the price that was
                                // just removed.
                                priceSelector.setSelectedPrice("");
                            }
                            break;
                    }
                    tagKeys.remove(position);
                    // The old fuel value is saved before the general remove below, because
                    // rebuilding the remaining fuel types needs it.
                    String oldFuelType = filterParams.get("fuel_type");
                    filterParams.remove(key);

                    // 颜色可以多选
                    if ("color".equals(key)) {
                        // Rebuilds color from the color tags that remain. For example, 红, 白, 黑
                        // with 白 tapped gives "红,黑". If no color tag is left, the color key stays
                        // removed.
                        StringBuilder color = new StringBuilder("");
                        for (int i = 0; i < tagLabels.size(); i++) {
                            String labelKey = tagKeys.get(i);
                            if ("color".equals(labelKey)) {
                                String tagLabel = tagLabels.get(i);
                                color.append(tagLabel).append(",");
                            }
                        }
                        if (color.length() > 0) {
                            color.deleteCharAt(color.length() - 1);
                            String colorCode = color.toString();
                            filterParams.put("color", colorCode);
                        }
                    }

                    // 平台可以多选
                    if ("carSource".equals(key)) {
                        // Rebuilds carSource the same way, turning each remaining label back into
                        // its code with carSourceCodeByName before joining them with commas.
                        StringBuilder comName = new StringBuilder("");
                        for (int i = 0; i < tagLabels.size(); i++) {
                            String labelKey = tagKeys.get(i);
                            if ("carSource".equals(labelKey)) {
                                String tagLabel = tagLabels.get(i);
                                String constantCode = CarloanUtils.carSourceCodeByName(tagLabel);
                                comName.append(constantCode).append(",");
                            }
                        }
                        if (comName.length() > 0) {
                            comName.deleteCharAt(comName.length() - 1);
                            String sourceCodes = comName.toString();
                            filterParams.put("carSource", sourceCodes);
                        }
                    }

                    // 燃油类型可以多选
                    if ("fuel_type".equals(key) && oldFuelType != null) {
                        // The remaining fuel types are worked out from the old value and the
                        // remaining tags. They are put back only when the result is non-empty.
                        String fuelTypes = CarloanUtils.remainingFuelTypes(oldFuelType, tagKeys, tagLabels);
                        if (fuelTypes.length() > 0) {
                            filterParams.put("fuel_type", fuelTypes);
                        }
                    }
                    refresh();
                }
            }
        });
    }

    /**
     * Clears both tag lists and refills them from filterParams in a fixed order. It then resizes
     * the header and the refresh spinner's resting position to fit whether the tag row is shown.
     * Recommend mode skips all of it.
     */
    private void buildTags() {
        if (!"recommend".equals(flag)) {
            tagLabels.clear();
            tagKeys.clear();

            String text;
            text = filterParams.get("brandName");
            if (CarloanUtils.isValidText(text)) {
                // Names that contain 不限 are placeholders for "no limit" and get no tag.
                if (!text.contains("不限")) {
                    tagLabels.add(text);
                    tagKeys.add("brandName");
                }
            }
            text = filterParams.get("level");
            // The level code is turned into a display name first. A code with no valid name gets
            // no tag.
            text = CarloanUtils.levelNameByCode(text);
            if (CarloanUtils.isValidText(text)) {
                tagLabels.add(text);
                tagKeys.add("level");
            }
            text = filterParams.get("series_name");
            if (CarloanUtils.isValidText(text)) {
                if (!text.contains("不限")) {
                    tagLabels.add(text);
                    tagKeys.add("series_name");
                }
            }
            text = filterParams.get("modelName");
            if (CarloanUtils.isValidText(text)) {
                if (!text.contains("不限")) {
                    tagLabels.add(text);
                    tagKeys.add("modelName");
                }
            }
            text = filterParams.get("price");
            // A value of "0" means no price filter. A range such as "10-20" shows as 10-20万, and a
            // single value such as "30" shows as 30万以上.
            if (CarloanUtils.isValidText(text) && !text.equals("0")) {
                if (text.contains("-")) {
                    tagLabels.add(text + "万");
                } else {
                    tagLabels.add(text + "万以上");
                }
                tagKeys.add("price");
            }
            text = filterParams.get("mile");
            // The same range-or-minimum rule as price, using the mileage suffixes.
            if (CarloanUtils.isValidText(text) && !text.equals("0")) {
                if (text.contains("-")) {
                    tagLabels.add(text + "万公里");
                } else {
                    tagLabels.add(text + getString(R.string.filter_mile_only_min_mile));
                }
                tagKeys.add("mile");
            }
            text = filterParams.get("year");
            if (CarloanUtils.isValidText(text) && !text.equals("0")) {
                if (text.contains("-")) {
                    tagLabels.add(text + "年");
                } else {
                    tagLabels.add(text + getString(R.string.filter_year_only_min_year));
                }
                tagKeys.add("year");
            }
            text = filterParams.get("liter");
            if (CarloanUtils.isValidText(text) && !text.equals("0")) {
                if (text.contains("-")) {
                    tagLabels.add(text + "L");
                } else {
                    tagLabels.add(text + "L及以上");
                }
                tagKeys.add("liter");
            }
            text = filterParams.get("engine");
            if (CarloanUtils.isValidText(text)) {
                if (text.equals("0")) {
                    tagLabels.add("自然吸气");
                } else if (text.equals("1")) {
                    tagLabels.add("涡轮增压");
                }
                tagKeys.add("engine");
            }
            text = filterParams.get("gear");
            if (CarloanUtils.isValidText(text)) {
                if (text.equals("2")) {
                    tagLabels.add("自动");
                } else if (text.equals("1")) {
                    tagLabels.add("手动");
                }
                tagKeys.add("gear");
            }
            text = filterParams.get("ds");
            if (CarloanUtils.isValidText(text)) {
                switch (text) {
                    case "5":
                        tagLabels.add("国五");
                        break;
                    case "4-5":
                        tagLabels.add("国四及以上");
                        break;
                    case "3-5":
                        tagLabels.add("国三及以上");
                        break;
                    case "2-5":
                        tagLabels.add("国二及以上");
                        break;
                }
                tagKeys.add("ds");
            }
            text = filterParams.get("sellerType");
            text = CarloanUtils.sellerTypeName(text);
            if (CarloanUtils.isValidText(text)) {
                tagLabels.add(text);
                tagKeys.add("sellerType");
            }
            text = filterParams.get("color");
            if (CarloanUtils.isValidText(text)) {
                // Each color in the comma-separated value becomes its own tag under the "color"
                // key. The tap handler depends on this when it rebuilds the remaining colors.
                String[] colorArr = text.split(",");
                for (String color : colorArr) {
                    tagLabels.add(color);
                    tagKeys.add("color");
                }
            }
            text = filterParams.get("carSource");
            if (CarloanUtils.isValidText(text)) {
                String[] carSourceArr = text.split(",");
                for (String carSource : carSourceArr) {
                    // Source codes that have no valid display name are left out of the tag row.
                    if (CarloanUtils.isValidText(CarloanUtils.carSourceNames(carSource))) {
                        tagLabels.add(CarloanUtils.carSourceNames(carSource));
                        tagKeys.add("carSource");
                    }
                }
            }
            text = filterParams.get("makerType");
            text = CarloanUtils.makerTypeName(text);
            if (CarloanUtils.isValidText(text)) {
                tagLabels.add(text);
                tagKeys.add("makerType");
            }
            text = filterParams.get("fuel_type");
            if (CarloanUtils.isValidText(text)) {
                String[] carSourceArr = text.split(",");
                for (String carSource : carSourceArr) {
                    // Fuel codes are handled like car sources: one tag per comma-separated code
                    // with a valid name.
                    if (CarloanUtils.isValidText(CarloanUtils.fuelTypeName(carSource))) {
                        tagLabels.add(CarloanUtils.fuelTypeName(carSource));
                        tagKeys.add("fuel_type");
                    }
                }
            }

            // Without tags, the header is 41 and the spinner rests at 86dp. With tags, both grow
            // by 45, to 86 and 131, to make room for the tag row.
            if (tagLabels.size() <= 0) {
                findViewById(R.id.lv_tag_list).setVisibility(View.GONE);
                findViewById(R.id.ll_tag_list).setVisibility(View.GONE);
                adapter.setHeaderHeight(41);
                refreshLayout.setProgressViewEndTarget(true, ViewHelper.dpToPx(this, 86.0F));
            } else {
                findViewById(R.id.lv_tag_list).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_tag_list).setVisibility(View.VISIBLE);
                adapter.setHeaderHeight(86);
                refreshLayout.setProgressViewEndTarget(true, ViewHelper.dpToPx(this, 131.0F));
            }

            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新去服务器取第一页的数据
     */
    private void refresh() {
        // Resets the paging state and empties the adapter before the first-page task starts.
        // Clearing emptyResult makes scroll paging go back to the filtered list instead of the
        // nearby list.
        if (!loading) {
            loading = true;
            emptyResult = false;
            buildTags();
            page = 0;
            noMore = false;
            adapter.clear();
            sortLayout.setVisibility(View.VISIBLE);
            ThreadPoolUtils.execute(new CarListTask());
            // The count popup is refreshed on every reload, but only recommend mode shows it.
            showRecommendCount();
        }
    }

    /**
     * Requests a later page without the spinner. The result arrives as message 22, or message 14
     * on failure.
     */
    private void loadPage(int pageToLoad) {
        if (!loading) {
            loading = true;
            adapter.setLoadComplete(false);
            ThreadPoolUtils.execute(new FilterCarListActivity.CarListTask(pageToLoad));
        }
    }

    /**
     * Loads the nearby-car page numbered pageIndex. The result comes back as message 32 on success
     * or message 14 on failure, using the same loading guard as the filtered list.
     */
    private void loadMore() {
        if (!loading) {
            loading = true;
            adapter.setLoadComplete(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> queryMap = new HashMap<>();
                    queryMap.putAll(filterParams);
                    queryMap.put("page", Integer.toString(pageIndex));
                    // Sort keys are added after the page number, so they win over a filter or page
                    // key with the same name.
                    queryMap.putAll(sortParams);
                    RestResult restResult = dataLoader.getNearCarList(queryMap);
                    if (restResult.isSuccess()) {
                        handler.obtainMessage(32, restResult.getData()).sendToTarget();
                    } else {
                        handler.obtainMessage(14, restResult.getMessage()).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every message is handled
     * there. Messages that arrive once the activity is finishing are dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    // Sent after the car-source data loads. It only rebuilds the tag row and does
                    // not reload the list.
                    case 3:
                        FilterCarListActivity.this.buildTags();
                        break;
                    case 13:// 获取第一页数据
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        List carInfos = (List) msg.obj;
                        // Null data means the request failed to give a list. The loading flag is
                        // still cleared, so the user can pull again.
                        if (carInfos == null) {
                            showMessageRes(R.string.network_error);
                        } else {
                            // An empty first page switches the screen to nearby cars: it shows the
                            // empty hint, restarts pageIndex at 1 and loads at once. This works
                            // because loading was cleared above.
                            if (carInfos.size() == 0) {
                                emptyResult = true;
                                pageIndex = 1;
                                adapter.showEmptyHint();
                                adapter.clear();
                                noMore = false;
                                loadMore();
                            } else {
                                // page becomes 1 after the first page, so the scroll listener next
                                // asks for page 2.
                                page++;
                                adapter.hideEmptyHint();
                                ViewHelper.removeCarInfos(carList, carInfos);

                                // Pages hold 20 items, so for example 15 results marks the footer
                                // as complete.
                                if (carInfos.size() < 20) {
                                    // 没加载到足够的20条数据，说明已经加载完最后一页
                                    adapter.setLoadComplete(true);
                                }
                            }
                        }
                        netHint.setVisibility(View.GONE);
                        break;
                    case 14:
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        String error = (String) msg.obj;
                        // With no cars on screen, a failure shows the full-screen network hint
                        // with its reload button. Otherwise it shows only a short message.
                        if (adapter.getCars() == null || adapter.getCars().size() == 0) {
                            netHint.showBadNetwork();
                        } else {
                            showMessage(error);
                        }
                        break;
                    // Posted by CarListTask before a first-page request, so a load started without
                    // a pull still shows the spinner.
                    case 23:
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                        break;
                    case 32:// 附近车源的分页数据
                        loading = false;
                        // Example: 20 nearby cars keep paging and move pageIndex to 2. 12 cars
                        // mark the footer complete and set noMore, which stops further scroll
                        // loads.
                        List nearCarInfos = (List) msg.obj;
                        adapter.addCars(nearCarInfos);
                        if (nearCarInfos.size() < 20) {
                            // 不到一页，说明是最后一页
                            adapter.setLoadComplete(true);
                            noMore = true;
                        }
                        pageIndex++;// 去服务器取下一页的数据
                        break;
                    case 22:// 加载下一页数据
                        loading = false;
                        List nextPageCars = (List) msg.obj;
                        if (nextPageCars == null) {
                            showMessageRes(R.string.network_error);
                        } else {
                            // page counts every successful response, even an empty one. An empty
                            // page ends paging and returns before the lines below.
                            page++;
                            if (nextPageCars.size() == 0) {
                                noMore = true;
                                adapter.setLoadComplete(true);
                                return;
                            }
                            ViewHelper.removeCarInfos(carList, nextPageCars);
                            noMore = false;
                        }
                        netHint.setVisibility(View.GONE);
                        break;
                    case 26:
                        // Takes a list carried in the message and passes it on together with
                        // carList.
                        List carInfoList = (List) msg.obj;
                        ViewHelper.removeCarInfos(carList, carInfoList);
                        break;
                    case 27:
                        // Replaces all sort keys with the map in the message and reloads from the
                        // first page.
                        sortParams = (Map<String, String>) msg.obj;
                        refresh();
                        break;
                    case 25:
                        onFilterOpening();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the sort row again, and the tag row when there are tags. It then jumps to the
            // first item and hides the button.
            case R.id.iv_top:
                sortLayout.setVisibility(View.VISIBLE);
                if (tagLabels.size() > 0) {
                    tagList.setVisibility(View.VISIBLE);
                    tagListLayout.setVisibility(View.VISIBLE);
                }
                carList.scrollToPosition(0);
                topButton.setVisibility(View.GONE);
                break;
            case R.id.icon1:
                finish();
                break;
            case R.id.reload:
                netHint.setVisibility(View.GONE);
                refresh();
                break;
            // Opens the brand and series selector with a no-limit choice. The result returns under
            // request 5000.
            case R.id.lin_brand: {
                Intent selectorIntent = new Intent(this, CarSelectorActivity.class);
                selectorIntent.putExtra("enableNoLimit", true);
                selectorIntent.putExtra("category", "buy");
                selectorIntent.putExtra("carSelectLevel", 2);
                startActivityForResult(selectorIntent, 5000);
                break;
            }
            case R.id.iv_switch:
                ViewHelper.toggleLayoutMode(this, dataLoader, switchView, carList, handler);
                break;
            case R.id.lin_filter:
                onFilterOpening();
                // Records an entry event whose label depends on where the screen was opened from.
                // Other flags record nothing.
                switch (flag) {
                    case "carRank":
                        CarLoanEventTracker.getInstance().trackAdvancedFilterEntry("二手车排行榜-车源列表");
                        break;
                    case "freeAsk":
                        CarLoanEventTracker.getInstance().trackAdvancedFilterEntry("免费询底价-查看二手车-车源列表");
                        break;
                    case "assessResult":
                    case "accurateResult":
                        CarLoanEventTracker.getInstance().trackAdvancedFilterEntry("估值报告-全网淘车");
                        break;
                    case "homeFragment":
                        CarLoanEventTracker.getInstance().trackAdvancedFilterEntry("首页-性价比高");
                        break;
                    case "search":
                        CarLoanEventTracker.getInstance().trackAdvancedFilterEntry("淘车-搜索-车源列表");
                        break;
                }
                // Opens the full filter screen in mode 3 with the current filters. The chosen
                // filters return under request 1.
                Intent filterIntent = new Intent(this, NewBookCarActivity.class);
                filterIntent.putExtra("bookCarActivityType", 3);
                filterIntent.putExtra("carMap", (Serializable) filterParams);
                startActivityForResult(filterIntent, 1);
                break;
            case R.id.iv_sub:
                // Subscribing needs the network and a login. If the user is not logged in, login
                // is requested with code 2, and result case 2 then opens the same subscription
                // screen.
                if (!CarloanUtils.isNetworkAvailable(this)) {
                    showMessage(getString(R.string.network_error_new));
                    return;
                }
                if (isLoggedIn()) {
                    Intent subscrintionIntent = new Intent(this, NewBookCarActivity.class);
                    subscrintionIntent.putExtra("bookCarActivityType", 2);
                    subscrintionIntent.putExtra("carMap", (Serializable) filterParams);
                    startActivity(subscrintionIntent);
                } else {
                    requireLoginWithCode(2);
                }
                break;
            // Opens the subscription screen in mode 2 with the current filters, with no network or
            // login check.
            case R.id.tv_subscription_car:
                Intent subTabIntent = new Intent(this, NewBookCarActivity.class);
                subTabIntent.putExtra("bookCarActivityType", 2);
                subTabIntent.putExtra("carMap", (Serializable) filterParams);
                startActivity(subTabIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and the filters stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5000:
                    String noLimit = data.getStringExtra("noLimit");
                    String carName, modelName;
                    int brandId, seriesId, modelId;
                    // A no-limit choice turns the ids -1 into 0, clears the model and uses the
                    // no-limit text as carName.
                    if (noLimit != null) {
                        brandId = data.getIntExtra("brandId", 0);
                        if (brandId == -1) {
                            brandId = 0;
                        }
                        seriesId = data.getIntExtra("seriesId", 0);
                        if (seriesId == -1) {
                            seriesId = 0;
                        }
                        modelName = "";
                        carName = noLimit;
                        modelId = 0;
                    } else {
                        // A concrete model was chosen, so its id and name come from the ModelInfo
                        // extra.
                        ModelInfo model = (ModelInfo) data.getSerializableExtra("modelInfo");
                        brandId = data.getIntExtra("brandId", 0);
                        seriesId = data.getIntExtra("seriesId", 0);
                        modelName = model.getName();
                        modelId = model.getId();
                        carName = model.getName();
                    }
                    // Both paths end by writing the brand, series and model ids and names. refresh
                    // then rebuilds the tags from them.
                    filterParams.put("carName", carName);
                    filterParams.put("brand", "" + brandId);
                    filterParams.put("series", "" + seriesId);
                    filterParams.put("model", "" + modelId);
                    filterParams.put("brandName", data.getStringExtra("brandName"));
                    filterParams.put("series_name", data.getStringExtra("series_name"));
                    filterParams.put("modelName", modelName);
                    refresh();
                    break;
                case 1:
                    // Overwrites every filter key with the filter screen's result. getStringExtra
                    // returns null for a missing extra, so an absent value clears that filter.
                    String city = data.getStringExtra("city");
                    String prov = data.getStringExtra("prov");
                    filterParams.put("city", city);
                    filterParams.put("prov", prov);
                    filterParams.put("carName", data.getStringExtra("carName"));
                    filterParams.put("brand", data.getStringExtra("brand"));
                    filterParams.put("series", data.getStringExtra("series"));
                    filterParams.put("model", data.getStringExtra("model"));
                    filterParams.put("level", data.getStringExtra("level"));
                    filterParams.put("carSource", data.getStringExtra("carSource"));
                    filterParams.put("engine", data.getStringExtra("engine"));
                    filterParams.put("gear", data.getStringExtra("gear"));
                    filterParams.put("mile", data.getStringExtra("mile"));
                    filterParams.put("year", data.getStringExtra("year"));
                    filterParams.put("price", data.getStringExtra("price"));
                    filterParams.put("liter", data.getStringExtra("liter"));
                    filterParams.put("ds", data.getStringExtra("ds"));
                    filterParams.put("color", data.getStringExtra("color"));
                    filterParams.put("makerType", data.getStringExtra("makerType"));
                    filterParams.put("sellerType", data.getStringExtra("sellerType"));
                    filterParams.put("series_name", data.getStringExtra("series_name"));
                    filterParams.put("brandName", data.getStringExtra("brandName"));
                    filterParams.put("modelName", data.getStringExtra("modelName"));
                    filterParams.put("fuel_type", data.getStringExtra("fuel_type"));
                    // Keeps the price popup's selection in line with the price returned by the
                    // filter screen.
                    if (priceSelector != null) {
                        priceSelector.setSelectedPrice(data.getStringExtra("price"));
                    }
                    refresh();
                    break;
                case 2:
                    // Result of the login started from the subscribe click. It opens the
                    // subscription screen that the click would have opened.
                    Intent subscrintionIntent = new Intent(this, NewBookCarActivity.class);
                    subscrintionIntent.putExtra("bookCarActivityType", 2);
                    subscrintionIntent.putExtra("carMap", (Serializable) filterParams);
                    startActivity(subscrintionIntent);
                    break;
            }
        }
    }

    @Override
    public void onFilterOpening() {
    }

    /**
     * Runs one filtered-list request on a pool thread and reports through handler. First-page
     * tasks reply with 13, next-page tasks with 22, and any failure with 14.
     */
    class CarListTask implements Runnable {
        private boolean loadMore;// 指定是否加载新一页
        private int page;

        /**
         * Used by refresh to load page 1 with the spinner.
         */
        CarListTask() {
            loadMore = false;
            page = 1;
        }

        /**
         * Used by loadPage to load the given page. The reply is 22 instead of 13.
         */
        CarListTask(int page) {
            loadMore = true;
            this.page = page;
        }

        @Override
        public void run() {
            if (!loadMore) {
                // Only first-page loads ask the handler to show the spinner.
                handler.obtainMessage(23).sendToTarget();
            }

            Map<String, String> queryMap = new HashMap<>();
            queryMap.putAll(filterParams);
            queryMap.put("page", Integer.toString(page));
            // An empty sort map gets one entry with an empty key and value, so the query always
            // carries at least one sort entry.
            if (sortParams.size() == 0) {
                sortParams.put("", "");
            }
            queryMap.putAll(sortParams);
            RestResult restResult = dataLoader.getCarList(queryMap);
            if (restResult.isSuccess()) {
                if (loadMore) {
                    handler.obtainMessage(22, restResult.getData
                            ()).sendToTarget();
                } else {
                    handler.obtainMessage(13, restResult.getData())
                            .sendToTarget();
                }
            } else {
                handler.obtainMessage(14, restResult.getMessage())
                        .sendToTarget();
            }
        }
    }

    @Override
    public void onFilterChanged(Map<String, Serializable> newFilters) {
        ModelInfo model = (ModelInfo) newFilters.get("modelInfo");
        if (model != null) {
            filterParams.put("model", String.valueOf(model.getId()));
            filterParams.put("modelName", model.getName());
        } else {
            filterParams.put("model", "0");
            filterParams.put("modelName", null);
        }
        // Ids come through parseIntSafe because the map values are Serializable.
        int seriesId = CarloanUtils.parseIntSafe(newFilters.get("seriesId"));
        if (seriesId > 0) {
            filterParams.put("series", String.valueOf(seriesId));
            filterParams.put("series_name", (String) newFilters.get("series_name"));
        } else {
            filterParams.put("series", "0");
            filterParams.put("series_name", null);
        }
        int brandId = CarloanUtils.parseIntSafe(newFilters.get("brandId"));
        if (brandId > 0) {
            filterParams.put("brand", String.valueOf(brandId));
            filterParams.put("brandName", (String) newFilters.get("brandName"));
        } else {
            filterParams.put("brand", "0");
            filterParams.put("brandName", null);
        }
        refresh();
    }

    @Override
    public void onPriceSelected(String price) {
        // An empty price or "0" removes the price filter instead of storing it, so buildTags shows
        // no price tag.
        if (CarloanUtils.isValidText(price) && !price.equals("0")) {
            filterParams.put("price", price);
        } else {
            filterParams.remove("price");
        }
        refresh();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public String getTitleText() {
        return "筛选后车源";
    }
}
