/*
 * Shows the car listings that match a saved subscription, with paging, pull-to-refresh, sorting
 * and removable filter tags. onCreate copies the SubscribeInfo extra into filterParams, builds the
 * views and starts the first load. Each filter change (tag tap, brand picker result, price popup,
 * filter callback) edits filterParams and calls reloadCarList, which rebuilds the tag lists and
 * runs a CarListLoadTask on the thread pool. Background loads post numbered messages to
 * carListHandler, which updates the adapter and clears isLoading on the UI thread. isLoading gates
 * each new load, so a request starts only after the previous one's result message has been
 * handled.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.component.FilterCallback;
import com.fenronor.component.HorizontalListView;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.PriceFilterPopup;
import com.fenronor.component.SortPopup;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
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
 * Acts as its own click listener and as the FilterCallback for the price popup, so onClick,
 * onFilterChanged and onPriceSelected all feed the same filterParams map.
 */
public class SubscriptionCarListActivity extends BaseActivity implements FilterCallback {
    private ImageView switchImage;
    private View tagListContainer;
    private View sortLayout;

    private View topButton;
    private HorizontalListView tagListView;
    private RecyclerView carList;
    private SwipeRefreshLayout refreshLayout;
    private CarListAdapter3 carAdapter;
    private PriceFilterPopup priceSelector;
    /**
     * Query parameters sent with every list request and the source of the tag strip. It holds
     * request keys and also display names such as brandName, series_name and modelName. It is
     * created in onCreate, so nothing may read it before then.
     */
    private Map<String, String> filterParams;
    /**
     * Sort keys merged into each request after filterParams, so a sort key overrides a filter key
     * of the same name. Message 27 replaces the whole map, and CarListLoadTask writes
     * postDateSort=desc into it when it is empty.
     */
    private Map<String, String> sortParams = new HashMap<>();
    /**
     * Count of normal-mode pages loaded. reloadCarList resets it to 0. A non-empty 13 result and
     * every non-null 22 result add 1, so the scroll listener asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Page number for near search, counted apart from currentPage: it starts at 1, goes up after
     * each 32 result and is not reset by reloadCarList.
     */
    private int nextPage = 1;
    /**
     * True from the moment a load starts until its result message (13, 14, 22 or 32) is handled.
     * While it is true, reloads, page loads and tag taps return without doing anything.
     */
    private boolean isLoading;
    /**
     * Set once an empty load-more page or a short near-search page arrives; it stops the scroll
     * listener from requesting more until reloadCarList clears it.
     */
    private boolean noMoreData;
    /**
     * Makes the scroll listener call loadNearCarList instead of loadPage; reloadCarList sets it to
     * false.
     */
    private boolean useNearSearch;
    private View emptyView;
    /**
     * Running sum of vertical scroll deltas in pixels, used as an approximate offset from the top
     * of the list.
     */
    private int scrollDistance = 0;

    /**
     * Created on the activity's thread, so it handles messages on the UI thread's looper. Codes:
     * 13 first page, 14 failure text, 22 next page, 23 start the spinner, 25 filter opening, 26
     * list handed to ViewHelper.removeCarInfos, 27 new sort map, 32 near-search page.
     */
    Handler carListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so the views of a closing activity
            // are not touched.
            if (isFinishing()) {
                return;
            }
            List scars;
            switch (msg.what) {
                case 13:
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    scars = (List) msg.obj;
                    // A null list is shown as a network error and an empty list shows the no-item
                    // view. Example: 13 cars arrive, and since 13 < 20 the adapter is marked
                    // complete, but noMoreData stays false, so the scroll listener can still
                    // request page 2.
                    if (scars == null) {
                        showMessageRes(R.string.network_error);
                    } else if (scars.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // currentPage goes from 0 to 1 here, so the next scroll-triggered request
                        // is for page 2.
                        currentPage++;
                        carAdapter.hideFooter();
                        ViewHelper.removeCarInfos(carList, scars);

                        // A page shorter than 20 items marks the adapter as load-complete.
                        if (scars.size() < 20) {
                            carAdapter.setLoadComplete(true);
                        }
                    }
                    break;
                case 14:
                    // Failure path shared by all three loaders. It clears the loading dialog,
                    // isLoading and the spinner, so a later pull or scroll can try again.
                    loadingView.dismiss();
                    isLoading = false;

                    refreshLayout.setRefreshing(false);
                    String message = (String) msg.obj;
                    showMessage(message);
                    break;
                case 22:
                    loadingView.dismiss();
                    isLoading = false;
                    scars = (List) msg.obj;
                    if (scars == null) {
                        showMessageRes(R.string.network_error);
                    } else {
                        // currentPage advances before the empty check. An empty page sets
                        // noMoreData, which blocks further scroll loads until reloadCarList, and
                        // the return skips super.handleMessage.
                        currentPage++;
                        if (scars.size() == 0) {
                            noMoreData = true;
                            carAdapter.setLoadComplete(true);
                            return;
                        }
                        ViewHelper.removeCarInfos(carList, scars);
                        noMoreData = false;
                    }
                    break;
                case 23:
                    // Posted by a fresh load before its request, so the spinner also shows when
                    // the reload came from a filter change rather than a pull.
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                    }
                    break;
                case 25:
                    onFilterOpening();
                    break;
                case 26:
                    scars = (List) msg.obj;
                    ViewHelper.removeCarInfos(carList, scars);
                    break;
                case 27:
                    Map<String, String> newParams = (Map<String, String>) msg.obj;
                    // The new map replaces sortParams entirely and the list restarts from page
                    // one. If a load is running, reloadCarList returns and the new sort takes
                    // effect at the next reload.
                    sortParams = newParams;
                    reloadCarList();
                    break;
                case 32:
                    // A near-search page is appended with addCars. A page shorter than 20 ends
                    // near-search paging by setting both the adapter flag and noMoreData, and
                    // nextPage moves on either way.
                    isLoading = false;
                    scars = (List) msg.obj;
                    carAdapter.addCars(scars);
                    if (scars.size() < 20) {
                        carAdapter.setLoadComplete(true);
                        noMoreData = true;
                    }
                    nextPage++;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    ArrayAdapter tagAdapter;
    /**
     * selectedTags holds the labels shown in the tag strip, and selectedTagKeys holds the
     * filterParams key behind each label, index for index. refreshTags rebuilds both and a tag tap
     * shortens both. A key appears once per label, so color, carSource and fuel_type can appear
     * several times.
     */
    List<String> selectedTags = new ArrayList<>();
    ArrayList<String> selectedTagKeys = new ArrayList<>(8);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_car);
        setTitleWithLeftIcon("我的订阅", R.drawable.left_arrow, 0);
        ImageButton backLeftImage = (ImageButton) findViewById(R.id.icon1);
        backLeftImage.setOnClickListener(this);
        loadingView = new LoadingDialog(this);
        loadingView.setMessage("加载更多车源中");
        sortLayout = findViewById(R.id.ll_sort);
        tagListView = (HorizontalListView) findViewById(R.id.lv_tag_list);
        tagListContainer = findViewById(R.id.ll_tag_list);

        topButton = findViewById(R.id.iv_top);
        topButton.setOnClickListener(this);

        TextView sortText = (TextView) findViewById(R.id.tv_sort);
        TextView performanceText = (TextView) findViewById(R.id.tv_performance);
        switchImage = (ImageView) findViewById(R.id.iv_switch);
        switchImage.setOnClickListener(this);

        LinearLayout sortContainer = (LinearLayout) findViewById(R.id.lin_sort);
        ImageView sortIcon = (ImageView) findViewById(R.id.iv_sort);
        // One SortPopup instance listens on both the sort bar and the performance label and is
        // given the handler.
        SortPopup sortPopup = new SortPopup(this, carListHandler, sortText, sortIcon, performanceText);
        sortContainer.setOnClickListener(sortPopup);

        performanceText.setOnClickListener(sortPopup);
        LinearLayout brandContainer = (LinearLayout) findViewById(R.id.lin_brand);
        brandContainer.setOnClickListener(this);
        View priceView = findViewById(R.id.lin_price);

        emptyView = findViewById(R.id.no_item);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        // A pull goes through the same reloadCarList path as a filter change and starts again from
        // page one.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCarList();
            }
        });
        carList = (RecyclerView) findViewById(R.id.car_list);
        carList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Calls that report (0, 0) are skipped, so scrollDistance and the header stay as
                // they are.
                if (dx == 0 && dy == 0) {
                    return;
                }
                scrollDistance += dy;
                // The top button shows only while away from the top and scrolling up. Example:
                // scrolling down 300 px then up 20 px gives scrollDistance 280 and dy -20, so it
                // shows; any downward step hides it again.
                if (scrollDistance > 0 && dy < 0) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
                // Past 100 dp from the top, a downward step of more than 10 px hides the sort bar
                // and tag strip. An upward step of more than 10 px anywhere shows them again, with
                // the tag strip shown only when tags exist. Steps of 10 px or less change neither.
                if (scrollDistance > ViewHelper.dpToPx(SubscriptionCarListActivity.this, 100.0F) && dy > 10) {
                    if (sortLayout.getVisibility() == View.VISIBLE) {
                        sortLayout.setVisibility(View.GONE);
                    }
                    if (tagListView.getVisibility() == View.VISIBLE) {
                        tagListView.setVisibility(View.GONE);
                    }
                    if (tagListContainer.getVisibility() == View.VISIBLE) {
                        tagListContainer.setVisibility(View.GONE);
                    }
                } else if (dy < -10) {
                    if (tagListContainer.getVisibility() == View.GONE && selectedTags.size() > 0) {
                        tagListContainer.setVisibility(View.VISIBLE);
                    }
                    if (tagListView.getVisibility() == View.GONE && selectedTags.size() > 0) {
                        tagListView.setVisibility(View.VISIBLE);
                    }
                    if (sortLayout.getVisibility() == View.GONE) {
                        sortLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Locks on this scroll listener object around the load-more check.
                synchronized (this) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) carList.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisiblePos = ((LinearLayoutManager) carList.getLayoutManager())
                            .findLastVisibleItemPosition();
                    // This check comes after the visibility work so the header still reacts while
                    // a load runs.
                    if (noMoreData || isLoading) {
                        return;
                    }
                    // start loading the next page when within this many items of the end
                    int foot = 6;
                    // Example: with 40 items and the last visible at 34, 34 + 6 = 40 >= 40 starts
                    // the next page; at position 33 it waits.
                    lastVisiblePos += foot;
                    if (lastVisiblePos >= totalItemCount) {

                        // Near search pages by nextPage and normal mode by currentPage + 1.
                        if (useNearSearch) {
                            loadNearCarList();
                        } else {
                            loadPage(currentPage + 1);
                        }
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        carList.setLayoutManager(layoutManager);
        carAdapter = new CarListAdapter3(this);
        carAdapter.showHeader();

        carAdapter.enableLoadMore();
        carAdapter.setEmptyClickListener(this);
        carList.setAdapter(carAdapter);
        // This map must exist before reloadCarList at the end of onCreate, since refreshTags and
        // the load task read it.
        filterParams = new HashMap<String, String>();
        Intent intent = getIntent();
        // Without this extra, filterParams stays empty, priceSelector stays null and the price bar
        // gets no click listener.
        SubscribeInfo subscribeInfo = (SubscribeInfo) intent.getSerializableExtra("subscribeInfo");

        if (subscribeInfo != null) {
            // Copies the subscription's fields under the request key names, together with the
            // display names that refreshTags turns into tags.
            Map<String, String> subscriptionParams = new HashMap<String, String>();
            subscriptionParams.put("subKey", subscribeInfo.getSubKey());
            subscriptionParams.put("city", subscribeInfo.getCityId());
            subscriptionParams.put("prov", subscribeInfo.getProvId());

            subscriptionParams.put("brand", subscribeInfo.getBrandId());
            subscriptionParams.put("series", subscribeInfo.getSeriesId());
            subscriptionParams.put("model", subscribeInfo.getModelId());

            subscriptionParams.put("engine",
                    subscribeInfo.getEngineType());
            subscriptionParams.put("gear",
                    subscribeInfo.getGearType());

            subscriptionParams.put("mile",
                    subscribeInfo.getCarMile());

            subscriptionParams.put("year", subscribeInfo.getCarAge());
            subscriptionParams.put("price", subscribeInfo.getCarPrice());
            subscriptionParams.put("liter",
                    subscribeInfo.getCarLiter());
            subscriptionParams.put("ds",
                    subscribeInfo.getStandard());
            subscriptionParams.put(
                    "sellerType",
                    subscribeInfo.getSellerType());
            subscriptionParams.put(
                    "level",
                    subscribeInfo.getLevel());
            subscriptionParams.put("color", subscribeInfo.getColor_());

            subscriptionParams.put(
                    "makerType", subscribeInfo.getMade_());

            subscriptionParams.put(
                    "brandName", subscribeInfo.getBrandName());
            subscriptionParams.put(
                    "series_name", subscribeInfo.getSeriesName());
            subscriptionParams.put(
                    "modelName", subscribeInfo.getModelName());
            subscriptionParams.put("carName", subscribeInfo.getTitle());
            subscriptionParams.put("fuel_type", subscribeInfo.getFuelType());
            subscriptionParams.put("carSource", subscribeInfo.getSource());
            // The popup starts from the subscribed price and reports changes back through
            // onPriceSelected.
            priceSelector = new PriceFilterPopup(this, subscriptionParams.get("price"), this);
            priceView.setOnClickListener(priceSelector);
            filterParams.putAll(subscriptionParams);
        }

        // A non-empty title extra replaces the title set earlier.
        TextView titleView = (TextView) findViewById(com.xhe.toasty.R.id.title);
        String titleVal = intent.getStringExtra("title");
        if (CarloanUtils.isNotEmpty(titleVal)) {
            titleView.setText(titleVal);
        }
        // setupTagList must run first, because reloadCarList calls refreshTags, which notifies
        // tagAdapter.
        setupTagList();
        reloadCarList();
    }

    /**
     * Binds selectedTags to an ArrayAdapter that shows the list itself, so later edits appear
     * after notifyDataSetChanged. A tap on a tag removes that filter and reloads.
     */
    private void setupTagList() {
        HorizontalListView tagList = (HorizontalListView) findViewById(R.id.lv_tag_list);
        tagAdapter = new ArrayAdapter<String>(this, R.layout.select_item, R.id.tv_select, selectedTags);
        tagList.setAdapter(tagAdapter);
        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored while loading, so tags and filterParams do not change while a
                // request is in flight.
                if (isLoading) {
                    return;
                }
                // The label is removed first, but its key is read afterwards at the same position
                // from selectedTagKeys, which has not been shortened yet.
                selectedTags.remove(position);
                if (selectedTags.size() == 0) {
                    tagListView.setVisibility(View.GONE);
                    tagListContainer.setVisibility(View.GONE);
                }
                tagAdapter.notifyDataSetChanged();
                String key = selectedTagKeys.get(position);

                // Removing a higher level of brand, series or model also clears the ids below it.
                // Removing a lower level clears the parent id only when the parent has no tag of
                // its own, so the parent filter stays while its tag is still shown.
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
                        if (!selectedTagKeys.contains("brandName")) {
                            filterParams.remove("brand");
                        }
                        break;
                    case "modelName":
                        filterParams.remove("model");
                        if (!selectedTagKeys.contains("series_name")) {
                            filterParams.remove("series");
                        }
                        break;
                    case "price":
                        // Resets the popup's selection; priceSelector exists only when onCreate
                        // had a SubscribeInfo.
                        priceSelector.setSelectedPrice("");
                        break;
                }

                // Read before the key is removed below, because the fuel rebuild needs the codes
                // the tag came from.
                String oldFuelType = filterParams.get("fuel_type");
                // The key and filter are dropped before the rebuild loops, so the two lists line
                // up again index for index.
                selectedTagKeys.remove(position);
                filterParams.remove(key);
                if ("color".equals(key)) {
                    // color holds a comma-separated list of names and is rebuilt from the
                    // remaining color labels. Example: with color=red,blue, tapping red removes
                    // color and then writes it back as blue; tapping blue next leaves no color
                    // key.
                    StringBuilder builder = new StringBuilder("");
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if ("color".equals(selectedTagKeys.get(i))) {
                            builder.append(selectedTags.get(i)).append(",");
                        }
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                        filterParams.put("color", builder.toString());
                    }
                }
                // carSource is rebuilt the same way as color, but each remaining tag name is
                // turned back into its code with carSourceCodeByName, since refreshTags shows
                // names, not codes.
                if ("carSource".equals(key)) {
                    StringBuilder builder = new StringBuilder("");
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if ("carSource".equals(selectedTagKeys.get(i))) {
                            builder.append(CarloanUtils.carSourceCodeByName(selectedTags.get(i))).append(",");
                        }
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                        filterParams.put("carSource", builder.toString());
                    }
                }
                // fuel_type is rebuilt from its previous codes, keeping each code whose name is
                // still among the remaining fuel tags.
                if ("fuel_type".equals(key) && CarloanUtils.isNotEmpty(oldFuelType)) {
                    String fuelTypes = CarloanUtils.remainingFuelTypes(oldFuelType, selectedTagKeys, selectedTags);
                    // When no fuel tag remains, fuel_type stays removed.
                    if (fuelTypes.length() > 0) {
                        filterParams.put("fuel_type", fuelTypes);
                    }
                }
                // isLoading was checked false at the top of this handler on the same thread, so
                // this reload always starts.
                reloadCarList();
            }
        });
    }

    /**
     * Rebuilds both tag lists from filterParams in a fixed key order, turning stored codes into
     * labels, so this order is the tag order on screen. Names containing 不限 are left out. It then
     * resizes the header and notifies the adapter.
     */
    private void refreshTags() {
        selectedTags.clear();
        selectedTagKeys.clear();

        String temp = filterParams.get("brandName");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (!temp.contains("不限")) {
                selectedTags.add(temp);
                selectedTagKeys.add("brandName");
            }
        }
        temp = CarloanUtils.levelNameByCode(filterParams.get("level"));
        if (CarloanUtils.isNotEmpty(temp)) {
            selectedTags.add(temp);
            selectedTagKeys.add("level");
        }
        temp = filterParams.get("series_name");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (!temp.contains("不限")) {
                selectedTags.add(temp);
                selectedTagKeys.add("series_name");
            }
        }

        temp = filterParams.get("modelName");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (!temp.contains("不限")) {
                selectedTags.add(temp);
                selectedTagKeys.add("modelName");
            }
        }

        // A dash marks a range and no dash marks a lower bound, each with its own suffix: 5-10 and
        // 20 get different labels, and 0 means no filter. Each call sends the price label to
        // CarLoanEventTracker, so every reload with a price set sends one event.
        temp = filterParams.get("price");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (!temp.equals("0")) {
                if (temp.contains("-")) {
                    selectedTags.add(temp + "万");
                    CarLoanEventTracker.getInstance().trackTaochePriceFilter(temp + "万");
                } else {
                    selectedTags.add(temp + "万以上");
                    CarLoanEventTracker.getInstance().trackTaochePriceFilter(temp + "万以上");
                }
                selectedTagKeys.add("price");
            }
        }
        temp = filterParams.get("mile");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (!temp.equals("0")) {
                if (temp.contains("-")) {
                    selectedTags.add(temp + "万公里");
                } else {
                    selectedTags.add(temp + getString(R.string.filter_mile_only_min_mile));
                }
                selectedTagKeys.add("mile");
            }
        }
        temp = filterParams.get("year");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (!temp.equals("0")) {
                if (temp.contains("-")) {
                    selectedTags.add(temp + "年");
                } else {
                    selectedTags.add(temp + getString(R.string.filter_year_only_min_year));
                }
                selectedTagKeys.add("year");
            }
        }
        temp = filterParams.get("liter");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (!temp.equals("0")) {
                if (temp.contains("-")) {
                    selectedTags.add(temp + "L");
                } else {
                    selectedTags.add(temp + "L及以上");
                }
                selectedTagKeys.add("liter");
            }
        }
        // engine and gear turn fixed codes into fixed labels, and ds turns four fixed values into
        // labels.
        temp = filterParams.get("engine");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (temp.equals("0")) {
                selectedTags.add("自然吸气");
            } else if (temp.equals("1")) {
                selectedTags.add("涡轮增压");
            }
            selectedTagKeys.add("engine");
        }
        temp = filterParams.get("gear");
        if (CarloanUtils.isNotEmpty(temp)) {
            if (temp.equals("2")) {
                selectedTags.add("自动");
            } else if (temp.equals("1")) {
                selectedTags.add("手动");
            }
            selectedTagKeys.add("gear");
        }
        temp = filterParams.get("ds");
        if (CarloanUtils.isNotEmpty(temp)) {
            switch (temp) {
                case "5":
                    selectedTags.add("国五");
                    break;
                case "4-5":
                    selectedTags.add("国四及以上");
                    break;
                case "3-5":
                    selectedTags.add("国三及以上");
                    break;
                case "2-5":
                    selectedTags.add("国二及以上");
                    break;
            }
            selectedTagKeys.add("ds");
        }
        temp = CarloanUtils.sellerTypeName(filterParams.get("sellerType"));
        if (CarloanUtils.isNotEmpty(temp)) {
            selectedTags.add(temp);
            selectedTagKeys.add("sellerType");
        }
        // color is split on commas into one tag per name, each with its own color key.
        temp = filterParams.get("color");
        if (CarloanUtils.isNotEmpty(temp)) {
            String[] colors = temp.split(",");
            for (String acolor : colors) {
                selectedTags.add(acolor);
                selectedTagKeys.add("color");
            }
        }
        // carSource and fuel_type codes are turned into names. Codes with no name get no tag but
        // stay in filterParams.
        temp = filterParams.get("carSource");
        if (CarloanUtils.isNotEmpty(temp)) {
            String[] sources = temp.split(",");
            for (String asource : sources) {
                if (CarloanUtils.isNotEmpty(CarloanUtils.carSourceNames(asource))) {
                    selectedTags.add(CarloanUtils.carSourceNames(asource));
                    selectedTagKeys.add("carSource");
                }
            }
        }
        temp = CarloanUtils.makerTypeName(filterParams.get("makerType"));
        if (CarloanUtils.isNotEmpty(temp)) {
            selectedTags.add(temp);
            selectedTagKeys.add("makerType");
        }
        temp = filterParams.get("fuel_type");
        if (CarloanUtils.isNotEmpty(temp)) {
            String[] fuels = temp.split(",");
            for (String afuel : fuels) {
                if (CarloanUtils.isNotEmpty(CarloanUtils.fuelTypeName(afuel))) {
                    selectedTags.add(CarloanUtils.fuelTypeName(afuel));
                    selectedTagKeys.add("fuel_type");
                }
            }
        }
        updateTagVisibility();
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * With tags the header height is 86 and the refresh spinner ends 86 + 45 = 131 dp down.
     * Without tags these are 41 and 86 dp.
     */
    private void updateTagVisibility() {
        int headerHeight;
        int refrshHeight;
        if (selectedTags.size() > 0) {
            tagListView.setVisibility(View.VISIBLE);
            tagListContainer.setVisibility(View.VISIBLE);
            headerHeight = 86;
            refrshHeight = 86 + 45;
        } else {
            tagListView.setVisibility(View.GONE);
            tagListContainer.setVisibility(View.GONE);
            headerHeight = 41;
            refrshHeight = 86;

        }
        carAdapter.setHeaderHeight(headerHeight);
        refreshLayout.setProgressViewEndTarget(true, ViewHelper.dpToPx(this, refrshHeight));
    }

    /**
     * Requests the next near-search page on a new thread. The result comes back as message 32, or
     * as 14 with the server message.
     */
    private void loadNearCarList() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        carAdapter.setLoadComplete(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                RestResult result;
                // Filters, then page=nextPage, then sort keys are copied into a new map, so later
                // keys override earlier ones of the same name.
                Map<String, String> quries = new HashMap<>();
                quries.putAll(filterParams);
                quries.put("page", Integer.toString(nextPage));
                quries.putAll(sortParams);
                result = dataLoader.getNearCarList(quries);

                if (result.isSuccess()) {
                    carListHandler.obtainMessage(32, result.getData())
                            .sendToTarget();

                } else {
                    carListHandler.obtainMessage(14, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * One click handler for the top button, back icon, brand bar, layout switch and subscription
     * entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top:
                // Jumping to the top shows the sort bar again, and the tag strip too if tags
                // exist, after scrolling hid them.
                sortLayout.setVisibility(View.VISIBLE);
                if (selectedTags.size() > 0) {
                    tagListView.setVisibility(View.VISIBLE);
                    tagListContainer.setVisibility(View.VISIBLE);
                }
                carList.scrollToPosition(0);
                topButton.setVisibility(View.GONE);
                break;
            case R.id.icon1:
                finish();
                break;
            case R.id.lin_brand: // change car brand
                // The picker's result comes back to onActivityResult under request code 5000.
                Intent intent = new Intent(this, CarSelectorActivity.class);
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                startActivityForResult(intent, 5000);
                break;
            case R.id.iv_switch:
                ViewHelper.toggleLayoutMode(SubscriptionCarListActivity.this, dataLoader, switchImage, carList, carListHandler);
                break;
            case R.id.tv_subscription_car:
                Intent bookCarIntent = new Intent(this, NewBookCarActivity.class);
                bookCarIntent.putExtra("bookCarActivityType", 2);
                // filterParams was created as a HashMap in onCreate, so the Serializable cast
                // holds.
                bookCarIntent.putExtra("carMap", (Serializable) filterParams);
                startActivity(bookCarIntent);
                break;
        }
    }

    /**
     * Starts over from page one: it refreshes tags, resets paging, empties the adapter and shows
     * the sort bar before queueing the load. While a load runs it returns at once, and any
     * filterParams edits the caller already made are used by the next reload.
     */
    private void reloadCarList() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        useNearSearch = false;
        // refreshTags runs on every reload, so the tag strip matches the filters being requested.
        refreshTags();
        currentPage = 0;
        noMoreData = false;

        carAdapter.clear();
        sortLayout.setVisibility(View.VISIBLE);
        ThreadPoolUtils.execute(new CarListLoadTask());
    }

    /**
     * Appends page pageNo; the result arrives as message 22.
     */
    private void loadPage(int pageNo) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        carAdapter.setLoadComplete(false);
        ThreadPoolUtils.execute(new CarListLoadTask(pageNo));
    }

    @Override
    public void onFilterChanged(Map<String, Serializable> params) {
        ModelInfo model = (ModelInfo) params.get("modelInfo");
        if (model != null) {
            filterParams.put("model", String.valueOf(model.getId()));
            filterParams.put("modelName", model.getName());
        } else {
            filterParams.put("model", "0");
            filterParams.put("modelName", null);
        }
        int id = CarloanUtils.parseIntSafe(params.get("seriesId"));
        if (id > 0) {
            filterParams.put("series", String.valueOf(id));
            filterParams.put("series_name", (String) params.get("series_name"));
        } else {
            filterParams.put("series", "0");
            filterParams.put("series_name", null);
        }
        id = CarloanUtils.parseIntSafe(params.get("brandId"));
        if (id > 0) {
            filterParams.put("brand", String.valueOf(id));
            filterParams.put("brandName", (String) params.get("brandName"));
        } else {
            filterParams.put("brand", "0");
            filterParams.put("brandName", null);
        }
        reloadCarList();
    }

    @Override
    public void onPriceSelected(String priceRange) {
        if (CarloanUtils.isNotEmpty(priceRange) && !priceRange.equals("0")) {
            filterParams.put("price", priceRange);
        } else {
            filterParams.remove("price");
        }
        reloadCarList();
    }

    @Override
    public void onFilterOpening() {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the filters unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 5000:
                String carName;
                int brandId = 0;
                int seriesId = 0;
                int modelId = 0;
                String modelName = "";
                // A noLimit extra means no model was picked. Its value becomes carName, -1 ids
                // become 0, and model is 0 with an empty name.
                carName = data.getStringExtra("noLimit");
                if (carName != null) {
                    brandId = data.getIntExtra("brandId", 0);
                    if (brandId == -1) {
                        brandId = 0;
                    }
                    seriesId = data.getIntExtra("seriesId", 0);
                    if (seriesId == -1) {
                        seriesId = 0;
                    }
                } else {
                    // Otherwise a ModelInfo extra is read, and its name is used for both carName
                    // and modelName.
                    ModelInfo modelInfo = (ModelInfo) data
                            .getSerializableExtra("modelInfo");
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);

                    modelName = modelInfo.getName();
                    carName = modelInfo.getName();
                    modelId = modelInfo.getId();
                }
                // All three ids are written, so a new pick replaces the old brand, series and
                // model together.
                filterParams.put("carName", carName);
                filterParams.put("brand", brandId + "");
                filterParams.put("series", seriesId + "");
                filterParams.put("model", modelId + "");
                filterParams.put("brandName",
                        data.getStringExtra("brandName"));
                filterParams.put("series_name",
                        data.getStringExtra("series_name"));
                filterParams.put("modelName", modelName);
                reloadCarList();
                break;
        }

    }

    @Override
    public String getTitleText() {
        return "筛选后车源";
    }

    /**
     * Runs one normal-mode request on the thread pool. The no-argument form is a fresh load of
     * page 1 and reports as 13. The page form is a load-more and reports as 22. Failures report as
     * 14.
     */
    class CarListLoadTask implements Runnable {
        private int pageNumber;
        private boolean isLoadMore;

        CarListLoadTask() {
            pageNumber = 1;
            isLoadMore = false;
        }

        CarListLoadTask(int page) {
            pageNumber = page;
            isLoadMore = true;
        }

        @Override
        public void run() {
            RestResult result;
            if (!isLoadMore) {
                // Only a fresh load asks the handler to show the refresh spinner.
                carListHandler.obtainMessage(23)
                        .sendToTarget();
            }
            Map<String, String> quries = new HashMap<>();
            quries.putAll(filterParams);
            quries.put("page", Integer.toString(pageNumber));
            // An empty sort map gets postDateSort=desc written into the shared sortParams, so this
            // default stays for later requests until message 27 replaces it.
            if (sortParams.size() == 0) {
                sortParams.put("postDateSort", "desc");
            }
            quries.putAll(sortParams);
            result = dataLoader.getCarList(quries);

            if (result.isSuccess()) {
                if (isLoadMore) {
                    carListHandler.obtainMessage(22, result.getData())
                            .sendToTarget();
                } else {
                    carListHandler.obtainMessage(13, result.getData())
                            .sendToTarget();
                }
            } else {
                carListHandler.obtainMessage(14, result.getMessage()).sendToTarget();
            }
        }
    }

}
