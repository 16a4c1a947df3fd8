/*
 * Shows a paged list of cars for sale in a RecyclerView, driven by a map of filter parameters that
 * is restored from and saved to local storage through DataLoader. User choices from the search,
 * brand and filter screens, the price popup, the sort menu, city changes and taps on filter chips
 * all edit filterParams and then call reloadCars. Network calls run on worker threads and post
 * their results to the handler, which updates the adapter, the paging counters and the loading
 * flag on the handler's thread. Two paging paths exist: CarListLoader pages with getCarList, and
 * once a first page comes back empty, loadNextPage pages with getNearCarList. The chip labels and
 * their keys are rebuilt from filterParams by buildTags whenever a reload starts.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.BookCarActivity;
import com.fenronor.activity.CarSelectorActivity;
import com.fenronor.activity.NaviActivity;
import com.fenronor.activity.NewBookCarActivity;
import com.fenronor.activity.NewSearchActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.component.FilterCallback;
import com.fenronor.component.HorizontalListView;
import com.fenronor.component.PriceFilterPopup;
import com.fenronor.component.SortMenuListener;
import com.fenronor.data.CarInfo;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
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

//淘车车源列表页
public class CarListFragment extends BaseFragment implements FilterCallback {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_car_sourse, container, false);
    }

    /**
     * Request codes used here (2000 search, 5000 brand selector, 2 advanced filter) select the
     * branch that reads the result in onActivityResult.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_search: {
                onFilterOpening();
                // 跳转至搜索界面
                Intent i = new Intent(getNaviActivity(), NewSearchActivity.class);
                i.putExtra("city", cityView.getText());
                i.putExtra("category", "buy");
                i.putExtra("last_class_name", "carFragment");
                needResetTab = true;
                // The search result comes back under request code 2000, which resets the filters
                // but keeps city and province.
                startActivityForResult(i, 2000);
                break;
            }
            case R.id.lin_brand:
                Intent brandIntent = new Intent(getNaviActivity(), CarSelectorActivity.class);
                brandIntent.putExtra("enableNoLimit", true);
                brandIntent.putExtra("category", "buy");
                brandIntent.putExtra("carSelectLevel", 2);
                // Request code 5000 returns brand, series and model choices; level 2 and
                // enableNoLimit are passed as extras to the selector.
                startActivityForResult(brandIntent, 5000);
                break;
            case R.id.lin_filter:
                onFilterOpening();
                Intent bookCarIntentFromFilter = new Intent(getNaviActivity(), NewBookCarActivity.class);
                bookCarIntentFromFilter.putExtra("bookCarActivityType", 1);
                // Request code 2 returns a full filter set that replaces every entry of
                // filterParams, city included.
                startActivityForResult(bookCarIntentFromFilter, 2);
                CarLoanEventTracker.getInstance().trackAdvancedFilterEntry("淘车tab");
                break;
            case R.id.iv_sub:
                // The network is checked before login; without a login, requireLogin gets 1, the
                // same code that case 1 in onActivityResult handles by opening this subscription
                // screen.
                if (CarloanUtils.isNetworkAvailable(getActivity())) {
                    if (isLoggedIn()) {
                        Intent booCarIntent = new Intent(getNaviActivity(), NewBookCarActivity.class);
                        booCarIntent.putExtra("intoBookFlag", "carInto");
                        booCarIntent.putExtra("bookCarActivityType", 2);
                        // filterParams is a HashMap, which implements Serializable, so the cast
                        // holds and the current filters are passed along.
                        booCarIntent.putExtra("carMap", (Serializable) filterParams);
                        startActivity(booCarIntent);
                    } else {
                        requireLogin(1);
                    }
                } else {
                    showToast(getString(R.string.network_error_new));
                }
                break;
            case R.id.iv_top:
                // Resetting scrollOffset here keeps onScrolled's top-button test consistent with
                // the list being back at position 0.
                scrollOffset = 0;
                sortView.setVisibility(View.VISIBLE);
                // The chip row is only shown again if there are chips to show.
                if (tagLabels.size() > 0) {
                    tagList.setVisibility(View.VISIBLE);
                    tagListContainer.setVisibility(View.VISIBLE);
                }
                recyclerView.scrollToPosition(0);
                topButton.setVisibility(View.GONE);
                break;
            case R.id.tv_subscription_car:
                Intent booCarIntent = new Intent(getNaviActivity(), NewBookCarActivity.class);
                booCarIntent.putExtra("bookCarActivityType", 2);
                booCarIntent.putExtra("intoBookFlag", "carInto");
                booCarIntent.putExtra("carMap", (Serializable) filterParams);
                startActivity(booCarIntent);
                break;
            case R.id.iv_switch:
                // Switching layout is delegated to ViewHelper, which also receives the handler and
                // dataLoader.
                ViewHelper.toggleLayoutMode(getNaviActivity(), dataLoader, switchView, recyclerView, handler);
                break;
            // 点击跳转到我要买车
            case R.id.go_book:
                CarLoanEventTracker.getInstance().trackBuyHelpEntry(cityView.getText().toString(), "", "", "", "", "淘车页面顶部banner");
                Intent i = new Intent(getNaviActivity(), BookCarActivity.class);
                i.putExtra("bookCarActivityType", 0);
                i.putExtra("last_class_name", "CarFragment");
                startActivity(i);
                // The current city is saved under its own key after the buy-request screen is
                // started.
                DataLoader.getInstance(getActivity().getApplicationContext()).save(getActivity().getApplicationContext(), "car_resource_city4vipbuy", cityView.getText().toString());
                break;
        }
    }

    /**
     * Must be called before initViews, since initCity writes to cityView and the search and banner
     * clicks read its text.
     */
    public void setCityView(TextView cityView) {
        this.cityView = cityView;
    }

    /**
     * Fields used by later steps are set in order: tagList before initTagList, cityView (from
     * setCityView) before initCity, and priceFilter (made in initCity through restoreFilters)
     * before it is used as the price button's listener.
     */
    @Override
    public void initViews() {
        NaviActivity mainActivity = getNaviActivity();

        // 加载车辆级别和车源数据，成功后重建筛选标签
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult carLevelListResult = dataLoader.loadCarLevel();
                if (carLevelListResult.isSuccess()) {
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult carSourceListResult = dataLoader.loadCarSource();
                if (carSourceListResult.isSuccess()) {
                    handler.obtainMessage(3).sendToTarget();//利用消息机制发起方法调用
                }

            }
        }).start();
        filterLayout = (LinearLayout) rootView.findViewById(R.id.lin_filter);
        filterLayout.setOnClickListener(this);
        sortView = rootView.findViewById(R.id.ll_sort);
        tagList = (HorizontalListView) rootView.findViewById(R.id.lv_tag_list);
        tagListContainer = rootView.findViewById(R.id.ll_tag_list);
        TextView sortLabel = (TextView) rootView.findViewById(R.id.tv_sort);

        switchView = (ImageView) rootView.findViewById(R.id.iv_switch);
        switchView.setOnClickListener(this);

        LinearLayout sortMenu = (LinearLayout) rootView.findViewById(R.id.lin_sort);
        ImageView sortImage = (ImageView) rootView.findViewById(R.id.iv_sort);
        // The sort menu gets the handler; case 27 of the handler stores a new sort map and
        // reloads.
        sortMenu.setOnClickListener(new SortMenuListener(getNaviActivity(), handler, sortLabel, sortImage));

        LinearLayout seriesLayout = (LinearLayout) rootView.findViewById(R.id.lin_brand);
        seriesLayout.setOnClickListener(this);

        View recommLayout = rootView.findViewById(R.id.lin_price);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange);

        // A pull to refresh goes through reloadCars, so it is ignored while another load is in
        // progress.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCars();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.car_list);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // scrollOffset sums every dy, so it approximates the distance from the top; the top
            // button shows only when the list is below the top and moving up. Example: down 300
            // then up 50 gives offset 250 with dy -50, so the button shows; a later dy of 20 hides
            // it.
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero deltas arrive from layout passes rather than user scrolling, so they
                // neither toggle the button nor trigger paging.
                if (dx == 0 && dy == 0) {
                    return;
                }

                scrollOffset += dy;
                if (scrollOffset > 0 && dy < 0) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }

                synchronized (this) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) CarListFragment.this.recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // 未加载完且当前不在加载时，滚动接近末尾就加载下一页
                    if (!reachedEnd && !loading) {
                        // Loads ahead when the last visible item is within 6 of the adapter count.
                        // Example: 40 items and last visible position 34 gives 34 + 6 >= 40, so
                        // the next page is requested.
                        if (lastVisibleItem + 6 >= totalItemCount) {
                            // After an empty first page, emptyState routes paging to the nearby
                            // list and its own page counter; otherwise the next getCarList page is
                            // loadedPages + 1.
                            if (emptyState) {
                                loadNextPage();
                            } else {
                                loadPage(loadedPages + 1);
                            }

                        }
                    }
                }
            }
        });

        topButton = rootView.findViewById(R.id.iv_top);
        topButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_sub).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shows a header, whose height updateTagVisibility sets, and a footer that
        // tracks whether more pages remain.
        carAdapter = new CarListAdapter3(mainActivity);
        //把数据显示在列表上
        carAdapter.showHeader();//显示头布局
        carAdapter.enableLoadMore();//开启footer
        carAdapter.setEmptyClickListener(this);
        recyclerView.setAdapter(carAdapter);
        initTagList();
        initCity();
        // priceFilter is created inside initCity, so this line must stay after that call.
        recommLayout.setOnClickListener(priceFilter);
        // Shows the label of the sort order saved under carSortKey.
        ViewHelper.showSortLabel(dataLoader.loadMap("carSortKey"), sortLabel, sortImage);
    }

    @Override
    public void initData() {
        // Fetches the buy-enabled city list; its completion posts message 81, which runs loadCars.
        loadBuyEnabledCities();
    }

    @Override
    public void initListeners() {
        // Restores the saved filters and the stored city, then either reloads or redisplays the
        // cached cars; loadCars also runs again when message 81 arrives.
        initCity();
        loadCars();
    }

    private void initTagList() {
        // The adapter is backed by tagLabels itself, so edits to that list appear after
        // notifyDataSetChanged.
        tagAdapter = new ArrayAdapter<>(getNaviActivity(), R.layout.select_item, R.id.tv_select, tagLabels);
        tagList.setAdapter(tagAdapter);
        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View absListView, int idx, long id) {
                // Chip taps are ignored while a request is in flight, so the filters cannot change
                // under a running load.
                if (loading) {
                    return;
                }
                tagLabels.remove(idx);
                if (tagLabels.size() == 0) {
                    tagList.setVisibility(View.GONE);
                    tagListContainer.setVisibility(View.GONE);
                }
                tagList.setSelection(idx);
                tagAdapter.notifyDataSetChanged();
                String key = tagKeys.get(idx);
                // Removing a broader choice clears the narrower ids under it: brand clears series
                // and model; series clears model, and clears brand too when no brand chip exists;
                // model clears series when no series chip exists.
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
                        priceFilter.setSelectedPrice("");
                        break;
                }
                tagKeys.remove(idx);
                // Read before the key is removed because the fuel-type rebuild below needs the old
                // combined value.
                String oldFuelType = filterParams.get("fuel_type");
                filterParams.remove(key);
                // color, carSource and fuel_type can have several tags under one key. The line
                // above removed the whole key, so the remaining tags of that key are joined back
                // with commas. If none remain, the key stays absent.
                if ("color".equals(key)) {
                    // Color chips show the raw value, so the remaining color labels are joined as
                    // they are. Example: chips red and blue, tap red, and color becomes blue.
                    StringBuilder sb = new StringBuilder("");
                    for (int i = 0; i < tagLabels.size(); i++) {
                        String s = tagKeys.get(i);
                        if ("color".equals(s)) {
                            sb.append(tagLabels.get(i)).append(",");
                        }
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                        filterParams.put("color", sb.toString());
                    }
                }
                if ("carSource".equals(key)) {
                    StringBuilder sb = new StringBuilder("");
                    for (int i = 0; i < tagLabels.size(); i++) {
                        String s = tagKeys.get(i);
                        if ("carSource".equals(s)) {
                            // Source chips show display names, so each remaining one is mapped
                            // back to its code before joining.
                            sb.append(CarloanUtils.carSourceCodeByName(tagLabels.get(i))).append(",");
                        }
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                        filterParams.put("carSource", sb.toString());
                    }
                }
                // The fuel type is rebuilt only when one was set; remainingFuelTypes works from
                // the old value and the remaining keys and labels.
                if ("fuel_type".equals(key) && oldFuelType != null) {
                    String fuelTypes = CarloanUtils.remainingFuelTypes(oldFuelType, tagKeys, tagLabels);
                    if (fuelTypes.length() > 0) {
                        filterParams.put("fuel_type", fuelTypes);
                    }
                }
                // reloadCars calls buildTags, which regenerates both chip lists from the edited
                // filterParams.
                reloadCars();
            }
        });
    }


    /**
     * Decides between a fresh request and reuse of the cached list: it reloads if the city changed
     * or the sort or filters differ from the snapshots taken at the last successful getCarList
     * call. Example: on first run the snapshots are empty while filterParams holds city and
     * province, so it reloads.
     */
    private void loadCars() {
        buildTags();
        Map<String, String> sortMap = dataLoader.loadMap("carSortKey");
        if (cityChanged || !sortMap.equals(sortSnapshot) || !filterParams.equals(filterSnapshot)) {
            // cityChanged is cleared only here, so a city change set elsewhere forces the next
            // loadCars to reload.
            cityChanged = false;
            reloadCars();
            return;
        }
        // With nothing changed, the cached cars are shown again; an empty cache switches to the
        // nearby list.
        ViewHelper.clearCarInfos(recyclerView);
        if (cars.size() == 0) {
            showEmpty();
        } else {
            ViewHelper.removeCarInfos(recyclerView, cars);
        }
    }

    /**
     * Enters nearby mode: clears the list, shows the footer and restarts the nearby page counter
     * at 1 before fetching.
     */
    private void showEmpty() {
        emptyState = true;
        page = 1;
        carAdapter.showFooter();
        carAdapter.clear();
        reachedEnd = false;
        loadNextPage();
    }

    /**
     * Builds the request on the worker from filterParams, the page number and the stored sort;
     * success posts 32 and failure posts 14. page is only increased in case 32, so a failed page
     * is requested again.
     */
    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        carAdapter.setLoadComplete(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.putAll(filterParams);
                map.put("page", Integer.toString(page));
                map.putAll(dataLoader.loadMap("carSortKey"));

                RestResult carListResult = dataLoader.getNearCarList(map);
                if (carListResult.isSuccess()) {
                    handler.obtainMessage(32, carListResult.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(14, carListResult.getMessage()).sendToTarget();
                }
            }

        }).start();
    }

    /**
     * Starts a new list from page 1: resets the page count, end flag and scroll offset and leaves
     * nearby mode. A reload asked for while loading is true is dropped, not queued.
     */
    private synchronized void reloadCars() {
        if (loading) {
            return;
        }
        loading = true;
        emptyState = false;

        // Chips are rebuilt before the request so they match the filters being sent.
        buildTags();

        scrollOffset = 0;
        loadedPages = 0;
        reachedEnd = false;
        sortView.setVisibility(View.VISIBLE);

        // CarListLoader copies filterParams in its constructor, so edits after this line do not
        // affect this request.
        ThreadPoolUtils.execute(new CarListLoader(filterParams));
    }

    /**
     * Appends one getCarList page; the result arrives as message 22.
     */
    private void loadPage(int page) {
        if (loading) {
            return;
        }
        loading = true;
        carAdapter.setLoadComplete(false);

        ThreadPoolUtils.execute(new CarListLoader(page, filterParams));
    }

    @Override
    public void onFilterChanged(Map<String, Serializable> param) {
    }

    /**
     * Stores the chosen price string from the price popup and reloads.
     */
    @Override
    public void onPriceSelected(String price) {
        filterParams.put("price", price);
        reloadCars();
    }

    @Override
    public void onFilterOpening() {
    }

    /**
     * Does what the 6000 result branch does except update cityView: stores the city, replaces the
     * city and province ids, and forces a reload.
     */
    public void changeCity(String city) {
        dataLoader.saveCity("CarFragmentCity", city);
        currentCity = city;
        // 将原先的城市ID以及省份去除
        filterParams.remove("city");
        filterParams.remove("prov");
        TwoInfo info = Data.getCityAndProvId(city);
        // The city id comes from getAttach and the province id from getMain, the same pairing used
        // wherever city and prov are set here.
        filterParams.put("city", info.getAttach());
        filterParams.put("prov", info.getMain());
        cityChanged = true;
        reloadCars();
    }

    /**
     * Only RESULT_OK results are handled, and each branch reads data without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6000:
                    String selCity = data.getStringExtra("city");
                    if (selCity != null) {
                        // 保存选择的城市
                        dataLoader.saveCity("CarFragmentCity", selCity);
                        // 显示到cityView上
                        cityView.setText(selCity);
                        currentCity = selCity;
                        // 将原先的城市ID以及省份去除
                        filterParams.remove("city");
                        filterParams.remove("prov");
                        TwoInfo info = Data.getCityAndProvId(selCity);
                        filterParams.put("city", info.getAttach());
                        filterParams.put("prov", info.getMain());
                        cityChanged = true;
                        reloadCars();
                    }
                    break;
                case 1:
                    Intent booCarIntent = new Intent(getNaviActivity(), NewBookCarActivity.class);
                    booCarIntent.putExtra("intoBookFlag", "carInto");
                    booCarIntent.putExtra("bookCarActivityType", 2);
                    booCarIntent.putExtra("carMap", (Serializable) filterParams);
                    startActivity(booCarIntent);
                    break;
                case 2:
                    resetFilters(true); // 要清除城市
                    // 把从筛选选择的数据更新到页面
                    String cityId = data.getStringExtra("city");
                    String provId = data.getStringExtra("prov");
                    // The ids arrive as strings and are parsed with parseIntSafe for the name
                    // lookup.
                    currentCity = Data.getCityName(CarloanUtils.parseIntSafe((Object) provId), CarloanUtils.parseIntSafe((Object) cityId));

                    cityView.setText(currentCity);
                    // Every filter key is overwritten from the extras; an extra not sent yields a
                    // null value in the map.
                    filterParams.put("city", cityId);
                    filterParams.put("prov", provId);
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

                    // Keeps the price popup in step with the price chosen on the filter screen.
                    priceFilter.setSelectedPrice(data.getStringExtra("price"));

                    cityChanged = true;
                    reloadCars();
                    break;

                case 2000:
                    resetFilters(false);//重置筛选条件，但是不清除城市
                    // The search screen returns its conditions as a map under CarSearchMap, laid
                    // over the kept city and province.
                    Map<String, String> searchMap = (Map<String, String>) data.getSerializableExtra("CarSearchMap");
                    filterParams.putAll(searchMap);
                    reloadCars();
                    break;

                case 5000:

                    // A noLimit extra means an unrestricted series or model was chosen; its text
                    // becomes carName. Example: brandId 12 and seriesId -1 give brand 12, series 0
                    // and model 0; seriesId 7 gives series 7 and model 0.
                    String carName = data.getStringExtra("noLimit");
                    String modelName;
                    int brandId;
                    int seriesId;
                    int modelId;

                    if (null != carName) {
                        //选择的是不限车系或者不限车型，需要将相关车型id清空
                        brandId = data.getIntExtra("brandId", 0);
                        // A brand id of -1 is stored as 0.
                        brandId = brandId == -1 ? 0 : brandId;
                        seriesId = data.getIntExtra("seriesId", 0);
                        if (seriesId == -1) {
                            modelName = "";
                            modelId = 0;
                            seriesId = 0;

                        } else {
                            modelId = 0;
                            modelName = "";
                        }
                    } else {
                        // Without noLimit a specific model was chosen, so modelInfo supplies the
                        // model's id and name.
                        ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                        brandId = data.getIntExtra("brandId", 0);
                        seriesId = data.getIntExtra("seriesId", 0);
                        modelName = modelInfo.getName();
                        modelId = modelInfo.getId();
                        carName=modelInfo.getName();
                    }

                    filterParams.put("carName", carName);
                    // Ids are stored as strings because filterParams maps strings to strings and
                    // is sent as request parameters.
                    filterParams.put("brand", "" + brandId);
                    filterParams.put("series", "" + seriesId);
                    filterParams.put("model", "" + modelId);
                    filterParams.put("brandName", data.getStringExtra("brandName"));
                    filterParams.put("series_name", data.getStringExtra("series_name"));
                    filterParams.put("modelName", modelName);

                    reloadCars();
                    CarLoanEventTracker.getInstance().trackTaocheBrandFilter(data.getStringExtra("brandName"), data.getStringExtra("series_name"));
                    break;
            }
        }
    }

    /**
     * Rebuilds the chip labels and keys from filterParams in a fixed order of keys. Each label
     * added is followed by its filterParams key, and the chip tap handler reads tagKeys at the
     * tapped label's index. Keys holding a comma-separated list produce one chip per value.
     */
    @SuppressWarnings("deprecation")
    private void buildTags() {
        tagLabels.clear();
        tagKeys.clear();
        String brand = filterParams.get("brandName");
        // Names containing 不限 stand for an unrestricted choice and get no chip.
        if (CarloanUtils.isValidText(brand) && !brand.contains("不限")) {
            tagLabels.add(brand);
            tagKeys.add("brandName");
        }
        String level = CarloanUtils.levelNameByCode(filterParams.get("level"));
        if (CarloanUtils.isValidText(level)) {
            tagLabels.add(level);
            tagKeys.add("level");
        }
        String seriesName = filterParams.get("series_name");
        if (CarloanUtils.isValidText(seriesName) && !seriesName.contains("不限")) {
            tagLabels.add(seriesName);
            tagKeys.add("series_name");
        }
        String modelName = filterParams.get("modelName");
        if (CarloanUtils.isValidText(modelName) && !modelName.contains("不限")) {
            tagLabels.add(modelName);
            tagKeys.add("modelName");
        }
        String price = filterParams.get("price");
        // A price of 0 means no price filter. Example: 5-10 becomes the chip 5-10万 and 20 becomes
        // 20万以上; the tracking event is sent every time buildTags runs with a price set.
        if (CarloanUtils.isValidText(price) && !price.equals("0")) {
            if (price.contains("-")) {
                tagLabels.add(price + "万");
                CarLoanEventTracker.getInstance().trackTaochePriceFilter(price + "万");
            } else {
                tagLabels.add(price + "万以上");
                CarLoanEventTracker.getInstance().trackTaochePriceFilter(price + "万以上");
            }
            tagKeys.add("price");
        }
        String mile = filterParams.get("mile");
        // Mileage, year and displacement follow the price pattern: a value with a dash is a range,
        // a single value is a lower bound.
        if (CarloanUtils.isValidText(mile) && !mile.equals("0")) {
            if (mile.contains("-")) {
                tagLabels.add(mile + "万公里");
            } else {
                tagLabels.add(mile + getString(R.string.filter_mile_only_min_mile));
            }
            tagKeys.add("mile");
        }
        String year = filterParams.get("year");
        if (CarloanUtils.isValidText(year) && !year.equals("0")) {
            if (year.contains("-")) {
                tagLabels.add(year + "年");
            } else {
                tagLabels.add(year + getString(R.string.filter_year_only_min_year));
            }
            tagKeys.add("year");
        }
        String liter = filterParams.get("liter");
        if (CarloanUtils.isValidText(liter) && !liter.equals("0")) {
            if (liter.contains("-")) {
                tagLabels.add(liter + "L");
            } else {
                tagLabels.add(liter + "L及以上");
            }
            tagKeys.add("liter");
        }
        String engine = filterParams.get("engine");
        if (CarloanUtils.isValidText(engine)) {
            // Engine codes: 0 is 自然吸气 and 1 is 涡轮增压.
            if (engine.equals("0")) {
                tagLabels.add("自然吸气");
            } else if (engine.equals("1")) {
                tagLabels.add("涡轮增压");
            }
            tagKeys.add("engine");
        }
        String gear = filterParams.get("gear");
        if (CarloanUtils.isValidText(gear)) {
            // Gear codes: 2 is 自动 and 1 is 手动.
            if (gear.equals("2")) {
                tagLabels.add("自动");
            } else if (gear.equals("1")) {
                tagLabels.add("手动");
            }
            tagKeys.add("gear");
        }
        String ds = filterParams.get("ds");
        if (CarloanUtils.isValidText(ds)) {
            switch (ds) {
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
        String sellerType = CarloanUtils.sellerTypeName(filterParams.get("sellerType"));
        if (CarloanUtils.isValidText(sellerType)) {
            tagLabels.add(sellerType);
            tagKeys.add("sellerType");
        }
        String color = filterParams.get("color");
        if (CarloanUtils.isValidText(color)) {
            // Each comma-separated color becomes its own chip with key color, which the tap
            // handler later rejoins.
            String[] splits = color.split(",");
            for (String cr : splits) {
                tagLabels.add(cr);
                tagKeys.add("color");
            }
        }
        String carSource = filterParams.get("carSource");
        if (CarloanUtils.isValidText(carSource)) {
            String[] splits = carSource.split(",");
            for (String cs : splits) {
                // Source codes are shown by name; a code with no name gets no chip.
                if (CarloanUtils.isValidText(CarloanUtils.carSourceNames(cs))) {
                    tagLabels.add(CarloanUtils.carSourceNames(cs));
                    tagKeys.add("carSource");
                }
            }
        }
        String makerType = CarloanUtils.makerTypeName(filterParams.get("makerType"));
        if (CarloanUtils.isValidText(makerType)) {
            tagLabels.add(makerType);
            tagKeys.add("makerType");
        }
        //燃料类型
        String fuel_type = filterParams.get("fuel_type");
        if (CarloanUtils.isValidText(fuel_type)) {
            String[] splits = fuel_type.split(",");
            for (String cs : splits) {
                if (CarloanUtils.isValidText(CarloanUtils.fuelTypeName(cs))) {
                    tagLabels.add(CarloanUtils.fuelTypeName(cs));
                    tagKeys.add("fuel_type");
                }
            }
        }
        updateTagVisibility();
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * 根据是否有筛选项，显示或隐藏筛选项栏，并调整列表头部高度和下拉刷新的位置。
     */
    private void updateTagVisibility() {
        // With chips present, the header height and the refresh spinner's end position are each 45
        // larger (86 against 41, 131 against 86); the spinner value is converted from dp with
        // dpToPx.
        int headerHeight;
        int refreshOffset;
        if (tagLabels.size() > 0) {
            headerHeight = 86;
            refreshOffset = 131;
            tagList.setVisibility(View.VISIBLE);
            tagListContainer.setVisibility(View.VISIBLE);
        } else {
            headerHeight = 41;
            refreshOffset = 86;
            tagList.setVisibility(View.GONE);
            tagListContainer.setVisibility(View.GONE);
        }
        carAdapter.setHeaderHeight(headerHeight);
        swipeRefreshLayout.setProgressViewEndTarget(true, ViewHelper.dpToPx(getActivity(), refreshOffset));
    }

    //判断需不需要清除城市
    private void resetFilters(boolean excludeCity) {
        // With excludeCity false, the city and province entries are put back after clearing; with
        // true, the map is left empty for the caller to fill.
        String city = filterParams.get("city");
        String prov = filterParams.get("prov");
        filterParams.clear();
        if (!excludeCity) {
            filterParams.put("city", city);
            filterParams.put("prov", prov);
        }
    }

    /**
     * Saves filterParams under CarSearchMap; called after a successful first page, and
     * restoreFilters reads it back.
     */
    private void persistSearch() {
        saveSearchMap();
    }

    /**
     * restoreFilters must run first, since it clears filterParams; then the stored car city
     * overrides city and province. Each call discards filter edits not yet saved.
     */
    private void initCity() {
        restoreFilters();

        currentCity = dataLoader.getCarCity();

        cityView.setText(currentCity);

        TwoInfo twoInfo = Data.getCityAndProvId(currentCity);

        filterParams.put("city", twoInfo.getAttach());
        filterParams.put("prov", twoInfo.getMain());
    }

    private void saveSearchMap() {
        dataLoader.saveMap("CarSearchMap", filterParams);
    }

    private void restoreFilters() {
        filterParams.clear();
        filterParams.putAll(dataLoader.loadMap("CarSearchMap"));

        // The popup is created once, starting with the saved price; later calls keep the same
        // popup.
        if (priceFilter == null)
            priceFilter = new PriceFilterPopup(getNaviActivity(), filterParams.get("price"), this);
        // An empty saved price clears the popup's selection.
        if (filterParams.get("price") != null && filterParams.get("price").equals("")) {
            priceFilter.setSelectedPrice("");
        }
    }

    // 获取可买车城市列表，完成后重新加载车源
    private void loadBuyEnabledCities() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult cityListResult = dataLoader.getBuyEnabledCityList();
                // Message 81 is posted whether or not the request succeeded, so loadCars runs
                // either way.
                handler.obtainMessage(81, cityListResult).sendToTarget();
            }
        }).start();
    }

    private PriceFilterPopup priceFilter;
    private String currentCity;
    private TextView cityView;
    private ImageView switchView;
    private View sortView;
    private HorizontalListView tagList;
    private View tagListContainer;
    private LinearLayout filterLayout;
    ArrayAdapter tagAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set before every request starts and cleared in handler cases 13, 14, 22 and 32; every load
     * entry point checks it.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    private CarListAdapter3 carAdapter;
    /**
     * True after a first page came back empty; scroll paging then uses loadNextPage and page
     * instead of loadPage and loadedPages.
     */
    private boolean emptyState;
    private View topButton;

    /**
     * The current query: every entry is sent with each list request, and buildTags derives the
     * chips from it.
     */
    private Map<String, String> filterParams = new HashMap<>();
    /**
     * The sort and filter snapshots are written by CarListLoader on its worker thread after a
     * successful request and compared in loadCars.
     */
    private Map<String, String> sortSnapshot = new HashMap<>();
    private Map<String, String> filterSnapshot = new HashMap<>();
    /**
     * Cars from the getCarList path, kept so loadCars can redisplay them without a request; the
     * nearby path does not add to it.
     */
    private List<CarInfo> cars = new ArrayList<>();
    /**
     * Count of getCarList pages handled in cases 13 and 22; the next page requested is this plus
     * one.
     */
    private int loadedPages = 0;
    private boolean reachedEnd;//是否读取完成
    private boolean cityChanged = false;
    /**
     * Next nearby page to request; reset to 1 by showEmpty and increased after each nearby page
     * arrives.
     */
    private int page = 1;

    private ArrayList<CityInfo> cityList = new ArrayList<>();

    /**
     * Process-wide flags of the car-list tab: set before leaving for search, and when a screen
     * opens this tab through an intent.
     */
    public static boolean needResetTab = false;
    public static boolean openFromIntent = false;

    /**
     * Every list result is applied here; when the fragment has no activity the message is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 3: // 重建筛选标签
                    buildTags();
                    break;
                // The new sort map is saved before reloading because CarListLoader reads the sort
                // from storage.
                case 27: // 排序变更
                    dataLoader.saveMap("carSortKey", (Map<String, String>) msg.obj);
                    reloadCars();
                    break;
                case 25:
                    onFilterOpening();
                    break;
                case 26: {
                    List<CarInfo> cars = (List<CarInfo>) msg.obj;
                    // The same ViewHelper call case 13 uses to show a page.
                    ViewHelper.removeCarInfos(recyclerView, cars);
                    break;
                }
                // Replaces the list with page 1. An empty page switches to the nearby list;
                // otherwise the page is cached and counted. Under 20 cars only the adapter is
                // marked complete; reachedEnd stays false, so scrolling can still ask for page 2.
                case 13: // 首页加载成功
                    Log.d("CarFragment", "------------LOAD_CAR_OK");
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    List<CarInfo> firstPageCars = (List<CarInfo>) msg.obj;
                    // Null data leaves the cached list and adapter as they were.
                    if (firstPageCars == null) {
                        showToast(R.string.network_error);
                    } else {
                        carAdapter.clear();
                        // 清空已加载的列表
                        cars.clear();
                        if (firstPageCars.size() == 0) {
                            showEmpty();
                        } else {
                            loadedPages++;
                            cars.addAll(firstPageCars); // 保存用户刷新的总数
                            carAdapter.hideFooter();
                            topButton.setVisibility(View.GONE);

                            //显示数据
                            ViewHelper.removeCarInfos(recyclerView, firstPageCars);
                            // 不足一页(20条)时标记加载完成
                            if (firstPageCars.size() < 20) {

                                carAdapter.setLoadComplete(true);
                            }
                        }
                        // Filters are saved only after a first page arrived, empty or not.
                        persistSearch();
                    }
                    break;
                // Failure from either paging path; reachedEnd is reset so scrolling can try again.
                case 14: // 加载失败
                    Log.d("CarFragment", "------------LOAD_CAR_FAIL");
                    loading = false;
                    reachedEnd = false;
                    swipeRefreshLayout.setRefreshing(false);
                    showToast((String) msg.obj);
                    break;
                // Appends a getCarList page. An empty page is still counted, marks the end and
                // returns before super.handleMessage.
                case 22: // 追加下一页
                    loading = false;
                    List<CarInfo> nextTenCars = (List<CarInfo>) msg.obj;
                    if (nextTenCars == null) {
                        showToast(R.string.network_error);
                    } else {
                        loadedPages++;
                        cars.addAll(nextTenCars);
                        if (nextTenCars.size() == 0) {
                            carAdapter.setLoadComplete(true);
                            reachedEnd = true;
                            return;
                        } else {
                            ViewHelper.removeCarInfos(recyclerView, nextTenCars);
                            reachedEnd = false;
                        }
                    }
                    break;
                // Nearby pages go straight to the adapter; fewer than 20 cars marks the end, and
                // page advances after each result.
                case 32: // 附近车源追加
                    loading = false;
                    List<CarInfo> nearCars = (List<CarInfo>) msg.obj;
                    carAdapter.addCars(nearCars);
                    if (nearCars.size() < 20) {
                        carAdapter.setLoadComplete(true);
                        reachedEnd = true;
                    }
                    page = page + 1;
                    break;
                // Posted by CarListLoader when a full reload starts, so the spinner shows even
                // when the reload was not started by a pull.
                case 23: // 显示刷新状态
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    break;
                case 81: // 城市列表已获取
                    loadCars();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private int scrollOffset=0;

    List<String> tagLabels = new ArrayList<String>();
    ArrayList<String> tagKeys = new ArrayList<String>();

    /**
     * Runs one getCarList request off the main thread. The page constructor appends and reports
     * through message 22; the other requests page 1, shows the spinner and reports through message
     * 13. Failures post message 14 in both modes.
     */
    class CarListLoader implements Runnable {

        private boolean append;
        private int page;
        private Map<String, String> params = new HashMap<String, String>();

        CarListLoader(int page, Map<String, String> params) {
            this.page = page;
            this.append = true;
            this.params.putAll(params);
        }

        CarListLoader(Map<String, String> params) {
            this.page = 1;
            this.append = false;
            this.params.putAll(params);
        }

        @Override
        public void run() {
            if (!append) {
                handler.obtainMessage(23).sendToTarget();
            }
            params.put("page", Integer.toString(page)); // 添加页数
            Map<String, String> sortMap = dataLoader.loadMap("carSortKey");

            // With no stored sort, a one-entry default map is saved, so later loads find it
            // non-empty.
            if (sortMap.size() == 0) {
                sortMap.put("", "");
                dataLoader.saveMap("carSortKey", sortMap); // 默认排序
            }

            //上传城市、排序等信息
            params.putAll(sortMap);
            RestResult carListResult = dataLoader.getCarList(params);
            if (carListResult.isSuccess()) {
                // Snapshots are updated only on success, from the sort map used here and from
                // filterParams as it stands when the request finishes.
                sortSnapshot.clear();
                sortSnapshot.putAll(sortMap);

                filterSnapshot.clear();
                filterSnapshot.putAll(filterParams);
                if (append) {
                    handler.obtainMessage(22, carListResult.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(13, carListResult.getData()).sendToTarget();
                }
            } else {
                handler.obtainMessage(14, carListResult.getMessage()).sendToTarget();
            }
        }
    }
}
