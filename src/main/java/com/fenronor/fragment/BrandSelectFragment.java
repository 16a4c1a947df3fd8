/*
 * Drives a brand-then-series picker for new cars. Brands and series are fetched on short-lived
 * background threads, which store the result in a field and post a numeric code to messageHandler;
 * the main-thread handler then fills the brand list and letter bar, or the series list in the end
 * drawer. A brand reaches the code either from a tap on the list or from an EventBus event or
 * setSelectedBrand, and scrollToSelectedBrand ties these together by highlighting it and loading
 * its series. The fields brandInfo, seriesItems and selectedBrand are written on worker threads
 * and read on the main thread only after the matching message arrives.
 */
package com.fenronor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.NewModelActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.BrandListAdapter;
import com.fenronor.adapter.GroupedListAdapter;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.NetHintView;
import com.fenronor.component.SlideBar;
import com.fenronor.data.BrandInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.data.NewBrandInfo;
import com.fenronor.data.SeriesInfo;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrandSelectFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by loadBrands' worker thread; null means brands have not loaded yet, which onEvent uses
     * to decide between loading and scrolling.
     */
    private NewBrandInfo brandInfo = null;
    private List<SeriesInfo> seriesItems = null;
    private ListView brandList;
    private ListView seriesListView;
    private SlideBar slideBar;
    private NetHintView netHint;
    private LoadingDialog loadingDialog;
    /**
     * The brand whose series are shown. It may hold only an id when it comes from the event, and
     * scrollToSelectedBrand acts on it only when that id is above 0.
     */
    private BrandInfo selectedBrand;
    private DrawerLayout drawerLayout;

    // 用于多线程消息处理 handler
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FragmentActivity activity = getActivity();
            // Messages that arrive after the fragment has left its activity are dropped, since
            // every branch touches views or needs a context.
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        loadingDialog.dismiss();
                        ToastHelper.showToast(getActivity(), "网络开小差了，请检查网络！");
                        break;
                    case 2:
                        netHint.showBadNetwork();
                        break;
                    case 4:
                        netHint.setVisibility(View.GONE);
                        if (brandInfo != null) {
                            List<String> letters = brandInfo.getInitial();
                            if (letters != null) {
                                // SlideBar takes an array, so the initials list is copied into a
                                // String[] of the same size.
                                String[] letterArray = letters
                                        .toArray(new String[letters.size()]);
                                slideBar.setLetters(letterArray);
                            }
                            slideBar.invalidate();

                            final BrandListAdapter adapter = new BrandListAdapter(
                                    BrandSelectFragment.this,
                                    brandInfo.getData(),
                                    brandInfo.getHot_brand_list());
                            brandList.setAdapter(adapter);

                            // Runs after the adapter is set so that a brand chosen before the list
                            // existed, through onEvent or setSelectedBrand, is highlighted and its
                            // series loaded.
                            scrollToSelectedBrand();
                        }
                        break;
                    case 5:
                        loadingDialog.dismiss();
                        if (seriesItems != null) {
                            // The drawer is locked closed in onCreateView; it is unlocked only
                            // once there are series to show, so it cannot be swiped open while
                            // empty.
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            // groupSeries turns the flat list into named sections, and each row
                            // shows the name and a price range in 10k yuan, for example
                            // "指导价：10.5-18.9万".
                            final GroupedListAdapter<SeriesInfo> adapter = new GroupedListAdapter<SeriesInfo>(
                                    activity, groupSeries(seriesItems),
                                    R.layout.item_new_series) {
                                @Override
                                public void bindView(View view,
                                                     SeriesInfo series) {
                                    TextView name = (TextView) view
                                            .findViewById(R.id.name);
                                    name.setText(series.getName());
                                    TextView price = (TextView) view
                                            .findViewById(R.id.price);
                                    price.setText("指导价：" + series.getLowestPrice() + "-"
                                            + series.getHighestPrice() + "万");
                                }
                            };
                            seriesListView.setAdapter(adapter);
                            seriesListView
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position, long id) {
                                            // Reads the item from the list's current adapter, so
                                            // the position matches whatever series list was bound
                                            // last.
                                            SeriesInfo series = (SeriesInfo) ((GroupedListAdapter<?>) seriesListView
                                                    .getAdapter())
                                                    .getItem(position);
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    NewModelActivity.class);
                                            intent.putExtra("series", ""
                                                    + series.getId());
                                            intent.putExtra("series_name", series
                                                    .getName());
                                            intent.putExtra("last_class_name", "HomeFragment");
                                            startActivity(intent);
                                            // selectedBrand is never null here, because it is
                                            // always set before loadSeries runs.
                                            CarLoanEventTracker
                                                    .getInstance()
                                                    .trackSeriesPageView(
                                                            selectedBrand.getName(),
                                                            series.getName(),
                                                            "新车底价-品牌选车-选择车系");
                                        }
                                    });
                            // Opens from the right (END) edge; the ll_back_series button and
                            // closeDrawerIfOpen close it again.
                            drawerLayout.openDrawer(Gravity.END);
                        }
                        break;

                    case 7:
                        loadingDialog.dismiss();
                        ToastHelper.showToast(getActivity(), "暂无车系");
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the DrawerLayout itself, and every later findViewById goes through
        // it.
        drawerLayout = (DrawerLayout) inflater.inflate(R.layout.fragment_brand_select, container, false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initViews();

        return drawerLayout;
    }

    public void initViews() {
        // EventBus throws if the same subscriber registers twice, and initViews runs on every view
        // creation, so registration is skipped when already done; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        seriesListView = (ListView) drawerLayout.findViewById(R.id.series_list);
        // The series drawer takes two thirds of the screen width; for example, a 1080 px wide
        // screen gives 720 px.
        seriesListView.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.getDisplayMetrics(getActivity()).widthPixels * 2 / 3, LinearLayout.LayoutParams.MATCH_PARENT));
        drawerLayout.findViewById(R.id.ll_back_series).setOnClickListener(this);
        loadingDialog = new LoadingDialog(getActivity());

        netHint = (NetHintView) drawerLayout.findViewById(R.id.net_hint);
        drawerLayout.findViewById(R.id.reload).setOnClickListener(this);

        initSlideBar();
        initBrandList();
    }

    private void initBrandList() {
        brandList = (ListView) drawerLayout.findViewById(R.id.carBrandList);
        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                BrandListAdapter brandListAdapter = (BrandListAdapter) brandList
                        .getAdapter();
                Object brandInfo = brandListAdapter.getItem(position);
                // Only BrandInfo rows start a series load; null items and String items are
                // ignored, and the selection is left as it was.
                if (brandInfo == null || brandInfo instanceof String) {
                    return;
                }

                brandListAdapter.setSelectedPosition(position);
                brandListAdapter.notifyDataSetChanged();
                selectedBrand = (BrandInfo) brandInfo;
                loadSeries();
            }

        });
        loadBrands();
    }

    private void initSlideBar() {
        slideBar = (SlideBar) drawerLayout.findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChanged(MotionEvent event, String s) {
                // Jumps the list on both touch-down and drag, so the list follows the finger
                // across the letter bar.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        BrandListAdapter brandListAdapter = (BrandListAdapter) brandList
                                .getAdapter();
                        // The adapter is null until the first brand load succeeds; touches before
                        // that do nothing.
                        if (brandListAdapter != null) {
                            brandList.setSelection(brandListAdapter
                                    .getPositionForInitial(s));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                loadBrands();
                break;
            case R.id.ll_back_series:
                drawerLayout.closeDrawer(Gravity.END);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 消息处理
    @Subscribe
    @SuppressWarnings("unchecked")
    public void onEvent(BusEvent.BusEventType eventType) {
        // Only NEW_CAR_SELECTED_BRAND is handled. Its payload is a map whose "brand" key holds the
        // brand id as text.
        if (eventType != null
                && eventType == BusEvent.BusEventType.NEW_CAR_SELECTED_BRAND) {
            Map<String, String> dataMap = (HashMap<String, String>) eventType
                    .getPayload();
            String selectBrandId = dataMap.get("brand");
            // 保存选择品牌的id
            if (null == selectedBrand) {
                selectedBrand = new BrandInfo();
            }
            // An invalid id text leaves the previous id in place; a new BrandInfo starts with
            // whatever default id it has.
            if (CarloanUtils.isValidText(selectBrandId)) {
                int brandId = Integer.parseInt(selectBrandId);
                selectedBrand.setId(brandId);
            }

            // If brands are not loaded yet they are fetched, and handler case 4 scrolls to the
            // saved brand once they arrive.
            if (null == brandInfo) {
                loadBrands();
            } else {
                scrollToSelectedBrand();
            }
        }
    }

    public boolean closeDrawerIfOpen() {
        // Returns true only when it actually closed the open drawer of a visible fragment, and
        // false otherwise.
        if (isVisible() && drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return true;
        }
        return false;
    }

    private void loadBrands() {
        // The hint shows a loading state until the thread answers with code 4, which hides the
        // hint, or code 2, which shows the bad-network state.
        netHint.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader dataLoader = DataLoader.getInstance(getActivity());
                brandInfo = dataLoader.getNewCarBrandList();
                // A list that is present but empty counts as a failure, so code 2 is sent and the
                // reload button is shown.
                if (brandInfo != null && brandInfo.getData() != null && brandInfo.getData().size() != 0) {
                    messageHandler.obtainMessage(4).sendToTarget();
                } else {
                    messageHandler.obtainMessage(2).sendToTarget();
                }
            }
        }).start();
    }

    public void setSelectedBrand(BrandInfo brand) {
        selectedBrand = brand;
        scrollToSelectedBrand();
    }

    private void loadSeries() {
        // The dialog stays up until the handler gets code 1, 5 or 7; each of those dismisses it.
        loadingDialog.setMessage("加载车系中");
        loadingDialog.show();
        final GroupedListAdapter<?> seriesAdapter = (GroupedListAdapter<?>) seriesListView
                .getAdapter();

        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader dataLoader = DataLoader.getInstance(getActivity());
                // Uses the id in selectedBrand at the moment the thread runs. The result then
                // selects the code: null gives 1, empty gives 7, anything else gives 5.
                seriesItems = dataLoader.getNewCarSeriesList(selectedBrand.getId());
                if (seriesItems == null) {
                    messageHandler.obtainMessage(1).sendToTarget();
                } else if (seriesItems.size() == 0) {
                    messageHandler.obtainMessage(7).sendToTarget();
                } else {
                    messageHandler.obtainMessage(5).sendToTarget();
                }
            }
        }).start();
    }

    // groups consecutive series that share the same group name, keeping their order
    private LinkedHashMap<String, List<SeriesInfo>> groupSeries(
            List<SeriesInfo> seriesList) {
        // LinkedHashMap keeps the sections in the order their names first appear. The method
        // expects series with the same group name to sit next to each other; for example, names A,
        // A, B give {A: [s1, s2], B: [s3]}.
        LinkedHashMap<String, List<SeriesInfo>> result = new LinkedHashMap<>();
        String previousName = "";
        List<SeriesInfo> seriesGroupList = new ArrayList<>();
        for (SeriesInfo series : seriesList) {
            String currentName = series.getSeriesGroupName();
            if (!previousName.equals(currentName)) {
                // The check skips the empty starting list, so the initial name "" gets no section
                // unless a series really has that name.
                if (seriesGroupList.size() > 0) {
                    result.put(previousName, seriesGroupList);
                }
                seriesGroupList = new ArrayList<>();
                previousName = currentName;
            }
            seriesGroupList.add(series);
        }
        // Stores the last open group. For an empty input this puts "" mapped to an empty list.
        result.put(previousName, seriesGroupList);

        return result;
    }

    private void scrollToSelectedBrand() {
        // Does nothing until a brand with a positive id is known and the brand adapter exists;
        // handler case 4 calls this again once brands load.
        if (selectedBrand != null && selectedBrand.getId() > 0) {
            final BrandListAdapter adapter = ((BrandListAdapter) brandList
                    .getAdapter());
            if (adapter == null) {
                return;
            }
            final int position = adapter.getPositionForBrand(selectedBrand
                .getId());
            brandList.setSelection(position);
            // The list is scrolled at once, but the highlight and series load run 100 ms later on
            // a Handler bound to the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    loadSeries();
                }
            }, 100);
        }
    }
}
