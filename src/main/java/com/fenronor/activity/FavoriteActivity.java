/*
 * Shows the signed-in user's favorite cars and lets them narrow the list locally by brand, series,
 * model and price, change the sort order, and delete several cars at once in an edit mode. A
 * worker thread loads the list and posts the result to `handler`, and every screen update happens
 * there. Code 1 stores the full list in `cars`, and code 2 re-filters it from `filters` and
 * `selectedPrice` and rebuilds the tag chips. Filter changes arrive from the car selector result
 * (request 5000), the price popup callbacks and the tag chips, and each one posts code 2. Deletes
 * go to the server and then reload the whole list through code 20.
 */
package com.fenronor.activity;

import android.app.Activity;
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
import com.fenronor.application.BaseApplication;
import com.fenronor.component.HorizontalListView;
import com.fenronor.component.NetHintView;
import com.fenronor.component.FilterCallback;
import com.fenronor.component.IndexSelectedListener;
import com.fenronor.component.PriceFilterPopup;
import com.fenronor.component.SortPopup;
import com.fenronor.component.swipe.attribute.SwipeModes;
import com.fenronor.data.CarInfo;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Favorites screen: loads the user's favorite cars, filters them locally by brand, series, model
 * and price, and offers a multi-select delete mode, while the inherited inEditMode is true.
 */
public class FavoriteActivity extends BaseListActivity implements FilterCallback, IndexSelectedListener {

    // 面板容器
    private View tagListLayout;
    // 条件，用于过滤
    private Map<String, Serializable> filters = new HashMap<>();
    // 请求条件
    private Map<String, String> sortParams = new HashMap<>();
    private SwipeRefreshLayout swipeRefresh;
    private NetHintView netHintView;
    private RecyclerView carList;
    private CarListAdapter3 carAdapter;
    private ImageButton backButton;
    private TextView emptyActionButton;
    /**
     * Labels of the active filter chips, kept index-aligned with filterKeys so a chip's position
     * also finds the filter key it removes.
     */
    private List<String> filterLabels = new ArrayList<>();
    /**
     * Filter-map key for each chip in filterLabels, at the same index; both lists are cleared and
     * rebuilt together in refreshFilterTags.
     */
    private List<String> filterKeys = new ArrayList<>();
    private View backToTopButton;
    /**
     * Full, unfiltered result of the last load; filterCars always starts from this list, so
     * removing a filter needs no network request.
     */
    private List<CarInfo> cars = new ArrayList<>();
    private HorizontalListView tagList;
    private ArrayAdapter<String> filterAdapter;
    private View sortBar;
    private TextView sortText;
    private TextView performanceSortText;

    public boolean selectAll = false;
    /**
     * Running sum of vertical scroll deltas in pixels since the last reset by filterCars or the
     * back-to-top button, used to decide when to hide the sort and tag bars.
     */
    private int scrollOffset = 0;
    private ImageView switchButton;
    /**
     * Guards showRecords so it runs only for the first non-empty load; later loads and re-filters
     * only rebuild the list.
     */
    private boolean firstLoad = true;
    private View sortLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below; the views fetched here are used by
        // the handler and the scroll listener for the rest of the activity's life.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        TextView title = findViewById(com.xhe.toasty.R.id.title);
        title.setText(R.string.my_favorites);
        netHintView = findViewById(R.id.net_hint);
        netHintView.setBadReloadClick(this);

        initHistoryViews();
        // countLayout is inherited and not used on this screen; code 2 of the handler also keeps
        // it hidden when a filter leaves no cars.
        countLayout.setVisibility(View.GONE);

        backButton = findViewById(R.id.icon1);
        backButton.setImageResource(R.drawable.left_arrow);

        // sortLayout and sortBar point to the same ll_sort view; the scroll listener and the
        // edit-mode methods use sortLayout.
        sortLayout = findViewById(R.id.ll_sort);
        sortBar = findViewById(R.id.ll_sort);
        sortText = findViewById(R.id.tv_sort);
        performanceSortText = findViewById(R.id.tv_performance);
        switchButton = findViewById(R.id.iv_switch);
        switchButton.setOnClickListener(this);

        findViewById(R.id.reload).setOnClickListener(this);

        LinearLayout sortSelector = findViewById(R.id.lin_sort);
        ImageView sortIcon = findViewById(R.id.iv_sort);
        // The sort popup is given the handler; message code 27 in the handler takes a new
        // sort-parameter map and reloads the list with it.
        SortPopup sortSelectorListener = new SortPopup(this, handler, sortText, sortIcon,
                performanceSortText);
        sortSelector.setOnClickListener(sortSelectorListener);
        performanceSortText.setOnClickListener(sortSelectorListener);
        sortText.setText(getString(R.string.default_sort));


        LinearLayout brandSelector = findViewById(R.id.lin_brand);
        brandSelector.setOnClickListener(this);

        View priceLayout = findViewById(R.id.lin_price);
        // selectedPrice is still null here, so the popup starts with no price chosen; its choice
        // comes back through onPriceSelected.
        priceSelector = new PriceFilterPopup(this, selectedPrice, this);
        priceLayout.setOnClickListener(priceSelector);

        // 标签栏
        tagList = findViewById(R.id.lv_tag_list);
        tagListLayout = findViewById(R.id.ll_tag_list);

        swipeRefresh = findViewById(R.id.swiperefresh);
        // Pull-to-refresh stays off; swipeRefresh is still used by updateListOffset to place the
        // progress indicator below the header.
        swipeRefresh.setEnabled(false);

        carList = findViewById(R.id.car_list);
        carList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A zero-delta call, for example after a layout pass, carries no direction, so it
                // must not change scrollOffset or toggle any bars.
                if (dx == 0 && dy == 0) return;

                scrollOffset += dy;
                CarListAdapter3.CarViewHolder holder;
                if (!inEditMode) {
                    // The back-to-top button appears only while the list is away from the top and
                    // the user is scrolling upward; any downward scroll hides it again.
                    if (scrollOffset > 0 && dy < 0) {
                        backToTopButton.setVisibility(View.VISIBLE);
                    } else {
                        backToTopButton.setVisibility(View.GONE);
                    }
                    // Example: with 100dp equal to 300px on the device, an accumulated offset of
                    // 450px and dy = 15 hides the bars. A dy of -12 shows them again at any
                    // offset, and moves of 10px or less in either direction change nothing.
                    if (scrollOffset > ViewHelper.dpToPx(FavoriteActivity.this, 100f) && dy > 10) {
                        // 下滑，隐藏控制面板和过滤标签
                        if (sortLayout.getVisibility() == View.VISIBLE)
                            sortLayout.setVisibility(View.GONE);
                        if (tagList.getVisibility() == View.VISIBLE)
                            tagList.setVisibility(View.GONE);

                        if (tagListLayout.getVisibility() == View.VISIBLE)
                            tagListLayout.setVisibility(View.GONE);
                    } else if (dy < -10) {
                        // 上滑显示分拣栏和过滤标签
                        if (sortLayout.getVisibility() == View.GONE)
                            sortLayout.setVisibility(View.VISIBLE);

                        // The tag bar returns only when chips exist, so scrolling up never shows
                        // an empty tag strip.
                        if (tagList.getVisibility() == View.GONE && filterLabels.size() > 0)
                            tagList.setVisibility(View.VISIBLE);

                        if (tagListLayout.getVisibility() == View.GONE && filterLabels.size() > 0)
                            tagListLayout.setVisibility(View.VISIBLE);

                    }
                }

                super.onScrolled(recyclerView, dx, dy);
                int i;
                // Scrolling down checks the row reported by findLastVisibleItemPosition(), scrolling
                // up the row from findFirstVisibleItemPosition(), so the row entering view gets its
                // checkbox state updated.
                if (dy >= 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    i = layoutManager.findLastVisibleItemPosition();
                    if (i < 0 || i > cars.size()) return;
                    holder = (CarListAdapter3.CarViewHolder)
                            carList.findViewHolderForAdapterPosition(i);
                } else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    i = layoutManager.findFirstVisibleItemPosition();
                    if (i < 0 || i > cars.size()) return;
                    holder = (CarListAdapter3.CarViewHolder)
                            carList.findViewHolderForAdapterPosition(i);
                }
                // In edit mode the checkbox is set from the adapter's stored positions, so a row
                // that scrolls into view shows its saved selection and not the state its view
                // holder last showed.
                if (holder != null && holder.checkBox != null) {
                    if (inEditMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.swipeLayout.setSwipeEnabled(false);

                        List<Integer> checkedItems = carAdapter.getCheckedPositions();
                        if (checkedItems.contains(i)) {
                            holder.checkBox.setChecked(true);
                        } else {
                            holder.checkBox.setChecked(false);
                        }
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                        holder.swipeLayout.setSwipeEnabled(true);
                    }
                }
            }
        });
        // The adapter is fully set up and attached before loadFavorites, because the handler's
        // codes 1 and 2 use carAdapter when the result arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        carList.setLayoutManager(layoutManager);
        carAdapter = new CarListAdapter3(this);
        carAdapter.setFavoriteMode(true);
        carAdapter.addHeader();
        carAdapter.addFooter();
        // 41 is the header height with no filter chips; updateListOffset later switches between 41
        // and 86 as chips appear or disappear.
        carAdapter.setHeaderHeight(41);
        carAdapter.setSelectionListener(this);
        carAdapter.setCountListener(this);
        carAdapter.setSwipeEnabled(true);
        carAdapter.setMode(SwipeModes.ShowMode.Single);
        carList.setAdapter(carAdapter);
        carList.setItemAnimator(null);
        initTitleViews();

        backToTopButton = findViewById(R.id.iv_top);
        backToTopButton.setOnClickListener(this);
        // loadFavorites only starts the work; its result is handled by the main-thread handler
        // after onCreate returns, which is why initFilterTags can still run afterwards and create
        // filterAdapter before refreshFilterTags uses it.
        loadFavorites();

        // The isRegistered check stops a second registration from throwing; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initFilterTags();
    }

    @Override
    protected void showRecords() {

        super.showRecords();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon2:
                // icon2 switches edit mode on and off; the adapter's remark-editing flag is
                // changed together with the mode so both always agree.
                if (inEditMode) {
                    carAdapter.setEditingRemark(false);
                    exitEditMode();
                } else {
                    if (carAdapter != null) {
                        enterEditMode();
                        carAdapter.setEditingRemark(true);
                    }
                }
                break;

            case R.id.tv_confirm:
                List<Integer> selectedItems = carAdapter.getCheckedPositions();
                // With nothing checked the method returns early and the screen stays in edit mode,
                // so the user can still pick rows.
                if (selectedItems == null || selectedItems.size() == 0) {
                    showMessage("请选择至少一项删除");
                    return;
                }
                // Deletion is started while the checked positions still match the header-less edit
                // layout; exitEditMode puts the header back only afterwards.
                setSelectedItems(selectedItems);
                carAdapter.setEditingRemark(false);
                exitEditMode();
                break;

            case R.id.icon3:
                // selectAll records the current state of this button, so each press flips both the
                // row checks and the button label between select-all and reset.
                if (!selectAll) {
                    selectAllItems(true);
                    rightText.setText(getResources().getString(R.string.reset));
                    selectAll = true;
                } else {
                    rightText.setText(getResources().getString(R.string.select_all));
                    selectAllItems(false);
                    selectAll = false;
                }
                break;

            case R.id.icon1:
                finish();
                break;

            case R.id.reload:
                loadFavorites();
                break;

            case R.id.lin_brand:
                Intent intent = new Intent(FavoriteActivity.this, CarSelectorActivity.class);
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                // Request code 5000 is the one onActivityResult matches to read back the chosen
                // brand, series and model.
                startActivityForResult(intent, 5000);
                break;

            case R.id.iv_top:
                // Jumping to the top also resets scrollOffset and shows the bars again, just as an
                // upward scroll would, except in edit mode where they stay hidden.
                scrollOffset = 0;
                if (!inEditMode) {
                    if (filterLabels != null && filterLabels.size() > 0) {
                        tagList.setVisibility(View.VISIBLE);
                        tagListLayout.setVisibility(View.VISIBLE);

                    }
                    sortLayout.setVisibility(View.VISIBLE);
                }

                carList.scrollToPosition(0);
                backToTopButton.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Marks or clears every row position. The last adapter item is excluded (getItemCount() - 1)
     * because it is the footer. Rows that are not on screen have no holder, so they get only a
     * change in the position list.
     */
    private void selectAllItems(boolean selected) {
        List<Integer> selectedItems = carAdapter.getCheckedPositions();
        if (selected) {
            // Example: with 5 adapter items in edit mode (4 cars plus the footer), end is 4, so
            // positions 0 to 3 are checked. Off-screen rows have no view holder and only get their
            // position added to the list.
            int end = carAdapter.getItemCount() - 1;
            for (int i = 0; i < end; i++) {
                if (!selectedItems.contains(i)) {
                    selectedItems.add(i);
                }
                CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) carList.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.checkBox != null) {
                    holder.checkBox.setChecked(true);
                }
            }
        } else {
            int end = carAdapter.getItemCount() - 1;
            for (int i = 0; i < end; i++) {
                CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) carList.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.checkBox != null) {
                    holder.checkBox.setChecked(false);
                }
            }
            // The list returned by getCheckedPositions is changed in place, so clearing it here
            // empties the adapter's own selection.
            selectedItems.clear();
        }
    }


    /**
     * Reverses enterEditMode: shows the back button, the sort bar and, if any chips exist, the tag
     * bar again, and re-inserts the list header.
     */
    protected void exitEditMode() {
        findViewById(R.id.icon1).setVisibility(View.VISIBLE);
        sortLayout.setVisibility(View.VISIBLE);
        if (filterLabels.size() > 0) {
            tagListLayout.setVisibility(View.VISIBLE);
            tagList.setVisibility(View.VISIBLE);
        }
        carAdapter.addHeader();
        carAdapter.notifyItemInserted(0);
        // The header is inserted at position 0 above the current rows; scrolling back by its 41dp
        // height brings it into view.
        carList.scrollBy(0, -ViewHelper.dpToPx(this, 41f));
        selectAll = false;

        rightText.setVisibility(View.GONE);
        carAdapter.setSelectMode(false);
        inEditMode = false;
        confirmView.setVisibility(View.GONE);
        deleteText.setText("删除");
        // With the header back at position 0, car rows sit at positions 1 to cars.size(), so the
        // loop is shifted by one compared with enterEditMode.
        for (int i = 1; i < cars.size() + 1; i++) {
            CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) carList.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.checkBox != null) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);
            }
        }
    }

    /**
     * Hides the back button, the sort bar, the tag bar and the back-to-top button, and removes the
     * list header, so in edit mode car rows start at position 0.
     */
    private void enterEditMode() {
        findViewById(R.id.icon1).setVisibility(View.GONE);
        sortLayout.setVisibility(View.GONE);
        tagListLayout.setVisibility(View.GONE);
        tagList.setVisibility(View.GONE);

        backToTopButton.setVisibility(View.GONE);

        carAdapter.removeHeader();
        carAdapter.notifyItemRemoved(0);
        selectAll = false;
        rightText.setText("全选");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

        // Selection starts empty each time edit mode is entered, so earlier checks never carry
        // over into a new delete.
        carAdapter.clearCheckedPositions();
        carAdapter.setSelectMode(true);
        inEditMode = true;
        confirmView.setVisibility(View.VISIBLE);
        deleteText.setText("取消");
        // Only rows already on screen have a view holder; other rows get their checkbox state from
        // the scroll listener when they appear.
        for (int i = 0; i < cars.size(); i++) {
            CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) carList.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.checkBox != null) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.swipeLayout.setSwipeEnabled(false);
            }
        }
    }

    @Override
    public void onIndexSelected(int count) {
        // A count of zero switches to the empty-state view; other counts leave the screen as it
        // is.
        if (count == 0) {
            showEmptyState();
        }
    }


    public void loadFavorites() {
        // 验证是否已经登录
        if (((BaseApplication) getApplication()).isLoggedIn()) {
            netHintView.showLoading();
            // FavoritesLoader runs off the main thread and reports back only through handler
            // messages 0 and 1.
            ThreadPoolUtils.execute(new FavoritesLoader());
        } else {
            requireLogin();
        }
    }

    @Override
    protected void setSelectedItems(List<Integer> selectedPositions) {

        final StringBuilder ids = new StringBuilder();
        int size = selectedPositions.size();
        int i = 0;
        // Example: checked positions [0, 2] whose cars have IDs 7 and 9 produce "7,9". Each
        // position is used directly as an index into carAdapter.getCars().
        for (int position : selectedPositions) {
            ids.append(carAdapter.getCars().get(position).getCarID());
            if (i < (size - 1)) {
                ids.append(",");
            }
            i++;
        }
        // With no IDs nothing is sent and no loading message is shown.
        if (ids.length() == 0) return;
        netHintView.showLoadingMessage("删除中");
        // The network call runs on its own thread. Failure posts code 0 with the server message;
        // success posts code 20, which reloads the whole list rather than removing rows locally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.deleteFavorite(ids.toString());
                if (!result.isSuccess()) {
                    handler.obtainMessage(0, result.getMessage()).sendToTarget();
                    return;
                }
                handler.obtainMessage(20).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Goes through finish, so leaving with the back key also returns RESULT_OK.
        this.finish();
    }


    @Override
    public void onFilterChanged(Map<String, Serializable> newFilters) {
        // All brand, series and model keys are removed before the merge, so a new selection that
        // leaves out a level does not keep a stale value from the previous one.
        filters.remove("modelInfo");
        filters.remove("seriesId");
        filters.remove("brandId");
        filters.remove("brandName");
        filters.remove("series_name");

        filters.putAll(newFilters);
        handler.sendEmptyMessage(2);
    }

    private PriceFilterPopup priceSelector;
    private String selectedPrice;

    @Override
    public void onPriceSelected(String selected) {
        // The trimmed value goes into both places: filterCars reads the field, while
        // refreshFilterTags reads the map entry to build the chip label.
        selectedPrice = selected.trim();
        filters.remove("price");
        filters.put("price", selectedPrice);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onFilterOpening() {

    }

    private List<CarInfo> filterCars() {

        // A re-filter rebuilds the list, so the accumulated scroll distance starts again from
        // zero.
        scrollOffset = 0;
        ModelInfo modelInfo = (ModelInfo) filters.get("modelInfo");
        int modelId = 0;
        if (modelInfo != null) {
            modelId = modelInfo.getId();
        }
        // Brand, series and model ids are compared only when greater than 0; a missing or zero id
        // means no filter at that level.
        int seriesId = CarloanUtils.parseIntSafe(
                filters.get("seriesId"));
        int brandId = CarloanUtils.parseIntSafe(
                filters.get("brandId"));
        List<CarInfo> filterdCars = new ArrayList<CarInfo>();
        for (CarInfo car : cars) {
            // The levels narrow in order: series is checked only when a brand is set, and model
            // only when a series is set. Example: brandId 5, seriesId 0, model id 12 keeps every
            // brand-5 car, because the model id is ignored.
            if (brandId > 0) {
                if (Integer.parseInt(car.getCarBrandID()) != brandId) {
                    continue;
                }
                if (seriesId > 0) {
                    if (Integer.parseInt(car.getCarSeriesID()) != seriesId) {
                        continue;
                    }
                    if (modelId > 0) {
                        if (Integer.parseInt(car.getCarModelID()) != modelId) {
                            continue;
                        } else {
                            filterdCars.add(car);
                            continue;
                        }

                    }
                    filterdCars.add(car);
                    continue;
                }
                filterdCars.add(car);
                continue;
            }
            filterdCars.add(car);
        }

        List<CarInfo> priceFilteredCars = null;
        // A value of "0" or invalid text means no price filter, and the brand-filtered list is
        // returned as it is.
        if (CarloanUtils.isValidText(selectedPrice) && !selectedPrice.equals("0")) {
            // Bounds are inclusive. Example: "10-20" keeps prices from 10.0 to 20.0, while "30"
            // has no upper part, so the maximum becomes Double.MAX_VALUE and every price of 30 or
            // more is kept.
            String[] priceRangeText = selectedPrice.split("-");
            double minPrice = Double.valueOf(priceRangeText[0]);
            double maxPrice;
            if (priceRangeText.length > 1) {
                maxPrice = Double.valueOf(priceRangeText[1]);
            } else {
                maxPrice = Double.MAX_VALUE;
            }
            priceFilteredCars = new ArrayList<>();
            for (CarInfo car : filterdCars) {
                double price = Double.valueOf(car.getCarPrice());
                if (price >= minPrice && price <= maxPrice) {
                    priceFilteredCars.add(car);
                }
            }
        } else {
            priceFilteredCars = filterdCars;
        }

        return priceFilteredCars;

    }


    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        // The base class supplies the inflated no-record view; this method only changes its icon,
        // texts and button for the favorites case.
        View view = findViewById(R.id.inflated_no_record);
        ImageView emptyIcon = view.findViewById(R.id.iv_icon);
        emptyIcon.setImageResource(R.drawable.my_collection_default);
        TextView emptyText = view.findViewById(R.id.tv_main);
        emptyText.setText(getResources().getString(R.string.no_favorite_cars));
        view = findViewById(R.id.tv_sub);
        view.setVisibility(View.VISIBLE);
        emptyActionButton = findViewById(R.id.tv_btn);
        emptyActionButton.setVisibility(View.VISIBLE);
        // The button opens the main navigation screen on its car tab and closes this screen, so
        // back from there does not return to an empty favorites list.
        emptyActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ni = new Intent(FavoriteActivity.this, NaviActivity.class);
                ni.putExtra("showFragment", "carFragment");
                startActivity(ni);
                finish();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 车型选择返回，更新品牌、车系和车型筛选条件
        switch (requestCode) {
            case 5000:
                if (resultCode == Activity.RESULT_OK) {
                    ModelInfo model;
                    int brandId = 0, seriesId = 0;
                    // When no noLimit extra is present, a specific model was chosen and brand and
                    // series ids come straight from the extras. Otherwise -1 for brand or series
                    // becomes 0, which filterCars treats as no filter at that level.
                    if (data.getStringExtra("noLimit") == null) {
                        model = (ModelInfo) data.getSerializableExtra("modelInfo");
                        brandId = data.getIntExtra("brandId", 0);
                        seriesId = data.getIntExtra("seriesId", 0);
                        model.getName();
                        model.getId();
                        model.getName();
                    } else {
                        brandId = data.getIntExtra("brandId", 0);
                        if (brandId == -1) {
                            brandId = 0;
                        }
                        seriesId = data.getIntExtra("seriesId", 0);
                        if (seriesId == -1) {
                            seriesId = 0;
                        }
                    }
                    // The old brand, series and model entries are removed before the new ones are
                    // stored, as in onFilterChanged, and code 2 then re-filters and rebuilds the
                    // chips.
                    filters.remove("modelInfo");
                    filters.remove("seriesId");
                    filters.remove("brandId");
                    filters.remove("brandName");
                    filters.remove("series_name");

                    filters.put("modelInfo", data.getSerializableExtra("modelInfo"));
                    filters.put("brandName", data.getStringExtra("brandName"));
                    filters.put("series_name", data.getStringExtra("series_name"));
                    filters.put("seriesId", seriesId);
                    filters.put("brandId", brandId);
                    handler.sendEmptyMessage(2);

                }
                break;
        }
    }

    /**
     * Runs on a pool thread, so it must not touch views; it returns the result to the main thread
     * through the handler as code 1 with the data, or code 0 with the message.
     */
    private class FavoritesLoader implements Runnable {

        @Override
        public void run() {
            // An empty sort map gets the default order by post date, newest first; a map set
            // through handler code 27 is used as given.
            if (sortParams.size() == 0) {
                sortParams.put("postDateSort", "desc");
            }
            RestResult result = dataLoader.getFavorites(sortParams);

            if (result.isSuccess()) {
                handler.obtainMessage(1, result.getData()).sendToTarget();
                return;
            }
            handler.obtainMessage(0, result.getMessage()).sendToTarget();
        }

    }

    /**
     * Created as a field, so it is bound to the main thread's looper, and every view change from
     * the background loaders happens here. Codes: 0 error, 1 load result, 2 re-filter, 20 reload
     * after delete, 25 filter opening, 26 remove given cars, 27 new sort map and reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages from worker threads can arrive after the activity starts closing; dropping
            // them then avoids updating a screen that is going away.
            if (isFinishing()) {
                return;
            }
            netHintView.setVisibility(View.GONE);
            List<CarInfo> filterdCars;
            switch (msg.what) {
                case 0:
                    String message = (String) msg.obj;
                    // Only this exact network-failure text shows the retry view, whose reload
                    // button calls loadFavorites again; any other message is shown as a plain
                    // message.
                    if ("网络开小差了，请检查网络！".equals(message)) {
                        netHintView.showBadNetwork();
                    } else {
                        showMessage(message);
                    }
                    break;

                case 1:
                    // The new list replaces cars completely; an empty result shows the empty state
                    // and skips filtering.
                    cars = (List<CarInfo>) msg.obj;
                    if (cars.size() == 0) {
                        showEmptyState();
                    } else {
                        if (firstLoad) {
                            showRecords();
                            firstLoad = false;
                        }
                        sendEmptyMessage(2);
                    }

                    break;

                case 2:
                    ViewHelper.clearCarInfos(carList);
                    filterdCars = filterCars();

                    // When filters remove every car, the adapter shows its own filter-empty row
                    // and the delete action is hidden, since there is nothing to delete.
                    if (filterdCars.size() == 0) {
                        carAdapter.showFilterEmpty();
                        deleteText.setVisibility(View.GONE);
                        countLayout.setVisibility(View.GONE);
                    } else {
                        carAdapter.hideFilterEmpty();
                        deleteText.setVisibility(View.VISIBLE);
                        ViewHelper.removeCarInfos(carList, filterdCars);
                    }

                    // Chips are rebuilt after every re-filter, so they always reflect the current
                    // filters map.
                    refreshFilterTags();
                    break;

                case 26:
                    List<CarInfo> checkedItems = (List<CarInfo>) msg.obj;
                    ViewHelper.removeCarInfos(carList, checkedItems);
                    break;

                case 20:
                    loadFavorites();
                    break;

                case 25:
                    onFilterOpening();
                    break;

                case 27:
                    sortParams = (Map<String, String>) msg.obj;
                    loadFavorites();
                    break;

            }
        }
    };

    @Override
    public void finish() {
        // Every exit sets RESULT_OK, so the caller is told to refresh even if nothing was changed
        // or deleted.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onGoEnabledChanged(boolean isGoEnabled) {
        if (isGoEnabled) {
            selectAll = true;
            rightText.setText(getResources().getString(R.string.reset));
        } else {
            selectAll = false;
            rightText.setText(getResources().getString(R.string.select_all));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BusEvent.BusEventType event) {
        switch (event) {
            case FAVORITE_REMARK_REFRESH:
                CarInfo after = (CarInfo) event.getPayload();
                if (after == null) {
                    return;
                }
                for (int i = 0; i < carAdapter.getCars().size(); i++) {
                    CarInfo car = carAdapter.getCars().get(i);
                    if (car == null) {
                        return;
                    }
                    if (car.getCarID().equalsIgnoreCase(after.getCarID())) {
                        carAdapter.getCars().get(
                                i).setComments(
                                after.getComments());
                        carAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // Favorite mode is on only while this screen is in the foreground and is switched off
        // again in onPause.
        carAdapter.setFavoriteMode(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        carAdapter.setFavoriteMode(false);
    }

    private void initFilterTags() {
        // The adapter shows filterLabels directly, so every change to that list must be followed
        // by notifyDataSetChanged.
        filterAdapter = new ArrayAdapter<>(this, R.layout.select_item, R.id.tv_select, filterLabels);
        tagList.setAdapter(filterAdapter);
        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is removed first, but the key is read afterwards at the same position
                // from the separate filterKeys list, so the two still match.
                filterLabels.remove(position);

                if (filterLabels.size() == 0) {
                    tagList.setVisibility(View.GONE);
                    tagListLayout.setVisibility(View.GONE);
                }

                filterAdapter.notifyDataSetChanged();
                String key = filterKeys.get(position);
                switch (key) {
                    // Removing the brand chip also drops the series, because filterCars ignores a
                    // series filter when no brand is set.
                    case "brandName":
                        filters.remove("brandName");
                        filters.remove("brandId");
                        filters.remove("seriesId");
                        filters.remove("series_name");
                        break;

                    case "series_name":
                        filters.remove("seriesId");
                        filters.remove("series_name");
                        if (!filterKeys.contains("brandName")) {
                            filters.remove("brand");
                        }
                        break;

                    case "price":
                        filters.remove("price");
                        priceSelector.setSelectedPrice("");
                        // selectedPrice is set to "0", not left empty, because filterCars treats
                        // "0" as no price filter.
                        selectedPrice = "0";
                        break;

                }
                filterKeys.remove(position);

                // Re-filtering also calls refreshFilterTags, which rebuilds both lists from the
                // updated filters map.
                handler.sendEmptyMessage(2);

            }
        });
    }

    private void refreshFilterTags() {
        filterLabels.clear();
        filterKeys.clear();

        String text = (String) filters.get("brandName");
        // Brand and series labels that contain the no-limit text are treated as no selection and
        // get no chip.
        if (CarloanUtils.isValidText(text) && !text.contains("不限")) {
            filterLabels.add(text);
            filterKeys.add("brandName");
        }

        text = (String) filters.get("series_name");
        if (CarloanUtils.isValidText(text) && !text.contains("不限")) {
            filterLabels.add(text);
            filterKeys.add("series_name");
        }

        text = (String) filters.get("price");
        if (CarloanUtils.isValidText(text) && !text.equals("0")) {
            // A range such as "10-20" is shown with the ten-thousand unit; a single value is shown
            // with the min-price suffix from resources.
            if (text.contains("-")) {
                filterLabels.add(text + "万");
            } else {
                filterLabels.add(text + getResources().getString(R.string.filter_price_only_min_price));
            }
            filterKeys.add("price");
        }


        if (filterLabels.size() > 0) {
            tagList.setVisibility(View.VISIBLE);
            tagListLayout.setVisibility(View.VISIBLE);
        } else {
            tagList.setVisibility(View.GONE);
            tagListLayout.setVisibility(View.GONE);
        }

        updateListOffset();
        filterAdapter.notifyDataSetChanged();
    }

    private void updateListOffset() {
        // With chips showing, the header is 86 and the refresh indicator stops at 131dp; without
        // chips these drop to 41 and 86, since the tag row adds 45 to both.
        int headerHeight = 86;
        int offset = 131;
        if (filterLabels.size() > 0) {
            tagList.setVisibility(View.VISIBLE);
            tagListLayout.setVisibility(View.VISIBLE);

        } else {
            tagList.setVisibility(View.GONE);
            tagListLayout.setVisibility(View.GONE);
            headerHeight = 41;
            offset = 86;
        }
        carAdapter.setHeaderHeight(headerHeight);
        swipeRefresh.setProgressViewEndTarget(true, ViewHelper.dpToPx(FavoriteActivity.this, offset));
    }
}
