/*
 * Shows a side-by-side comparison of the cars passed in by the selection screen: a header row with
 * one column per car, and an expandable list of specs grouped by category. Data is fetched once on
 * a background thread and handed to compareHandler, which builds the headers and adapter on the
 * main thread. The fetched CarCmpInfo is held in a static field, so a new instance of this screen
 * reuses it until finish() clears it. A pinned indicator above the list names the category group
 * at the top of the list and toggles that group when tapped.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.adapter.CarCompareAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.component.ObservableHorizontalScrollView;
import com.fenronor.component.ScrollChangeListener;
import com.fenronor.data.CarCmpInfo;
import com.fenronor.data.CarInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SingleCarCmpInfo;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CarInfoCmpActivity extends BaseActivity {

    /**
     * Scroll views whose horizontal offset is kept in step by ScrollSyncListener; the header
     * scroll view is added in onCreate.
     */
    private List<ObservableHorizontalScrollView> headerScrollViews = new ArrayList<>();
    /**
     * Group index currently shown in categoryText; onScroll only rewrites the label when this
     * changes.
     */
    private int currentGroup;
    private TextView categoryText;
    private ExpandableListView listView;
    private View indicatorView;
    private LinearLayout headerLayout;
    /**
     * Last offset reported by ScrollSyncListener.
     */
    private int scrollX, scrollY;
    NetHintView netHint;

    private CarCompareAdapter adapter;
    /**
     * Static, so it outlives this activity instance; loadData skips the network when it is already
     * set, and finish() resets it to null.
     */
    private static CarCmpInfo cmpInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_car_info);
        setTitleWithLeftIcon("车辆对比", R.drawable.left_arrow, 0);
        ImageButton back = (ImageButton) findViewById(R.id.icon1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        netHint = (NetHintView) findViewById(R.id.net_hint);
        netHint.setBadReloadClick(this);
        indicatorView = findViewById(R.id.ll_indicator);
        indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curCat = categoryText.getText().toString();
                // Maps the label back to its group by matching the text against the category list,
                // so the label must match a category name exactly.
                int groupIndex = cmpInfo.getCategoryList().indexOf(curCat);
                if (listView.isGroupExpanded(groupIndex)) {
                    listView.collapseGroup(groupIndex);
                } else {
                    listView.expandGroup(groupIndex);
                }

                // Scrolls the list so the toggled group's header sits at the top.
                listView.setSelectedGroup(groupIndex);
            }
        });

        categoryText = (TextView) findViewById(R.id.tv_cat);
        listView = (ExpandableListView) findViewById(R.id.lv_infos);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ExpandableListView listView = (ExpandableListView) view;
                // Finds the row at the list's top-left corner; -1 means no row is there, for
                // example while the list is empty.
                int position = view.pointToPosition(0, 0);
                if (position != -1) {
                    long expandPos = listView.getExpandableListPosition(position);
                    // Works for child rows too: a child's packed position still carries its group,
                    // so the label follows the section being read.
                    int group = ExpandableListView.getPackedPositionGroup(expandPos);
                    if (group != currentGroup) {
                        currentGroup = group;
                        if (cmpInfo != null) {
                            categoryText.setText(cmpInfo.getCategoryList().get(currentGroup));
                        }
                    }
                }
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Scrolls a newly expanded group to the top so its rows are in view.
                listView.setSelectedGroup(groupPosition);
            }
        });

        ObservableHorizontalScrollView headerScrollView = (ObservableHorizontalScrollView) findViewById(R.id.hsv_header);
        addHeaderScrollView(headerScrollView);
        headerScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headerScrollView.setSyncScrollListener(new ScrollSyncListener(this));

        // Must run after all the views above are looked up, because the handler uses them once
        // data arrives.
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload:
                loadData();
                break;
        }
    }


    /**
     * Runs on the main thread. Message 2 stores the fetched data and re-posts 1; message 1 builds
     * the screen from cmpInfo; message 0 shows the network error view with its reload button.
     */
    private Handler compareHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops results that arrive after the screen is closing, so no views are touched after
            // finish.
            if (isFinishing())
                return;
            switch (msg.what) {
                case 0:
                    netHint.showBadNetwork();
                    break;
                case 1:
                    final List<SingleCarCmpInfo> carInfos = cmpInfo.getCarInfos();
                    View headerView;
                    TextView tvName;
                    headerLayout = (LinearLayout) findViewById(R.id.ll_header);
                    int size = carInfos.size();

                    for (int i = 0; i < size; i++) {
                        SingleCarCmpInfo carInfo = carInfos.get(i);
                        headerView = getLayoutInflater().inflate(R.layout.car_cmp_header, null);
                        // Each header column is a fixed 132dp wide.
                        headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewHelper.dpToPx(CarInfoCmpActivity.this, 132.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
                        ImageView ivImg = (ImageView) headerView.findViewById(R.id.iv_img);
                        ImageLoader.display(carInfo.getImgUrl(), ivImg);
                        tvName = (TextView) headerView.findViewById(R.id.tv_name);
                        tvName.setText(carInfo.getModelName());
                        headerLayout.addView(headerView);

                        LinearLayout lineView = new LinearLayout(CarInfoCmpActivity.this);
                        lineView.setBackgroundResource(R.color.line);
                        lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewHelper.dpToPx(CarInfoCmpActivity.this, 1.0F), ViewGroup.LayoutParams.MATCH_PARENT));
                        // The 1dp divider follows every header, so car i's header is child 2*i of
                        // headerLayout; DeleteCarClickListener relies on this layout.
                        headerLayout.addView(lineView);

                        View ivPlus = headerView.findViewById(R.id.iv_del);
                        ivPlus.setOnClickListener(new DeleteCarClickListener(i));
                    }

                    adapter = new CarCompareAdapter(CarInfoCmpActivity.this, cmpInfo);
                    listView.setAdapter(adapter);

                    int groupCount = cmpInfo.getCategoryList().size();
                    for (int i = 0; i < groupCount; i++) {
                        // Every category starts expanded.
                        listView.expandGroup(i);
                    }
                    indicatorView.setVisibility(View.VISIBLE);
                    // Assumes at least one category; index 0 fails on an empty list.
                    categoryText.setText(cmpInfo.getCategoryList().get(0));
                    listView.setSelectedGroup(0);
                    netHint.setVisibility(View.GONE);
                    break;
                case 2:
                    netHint.setVisibility(View.GONE);
                    cmpInfo = (CarCmpInfo) msg.obj;
                    sendEmptyMessage(1);
                    break;
            }
        }
    };

    /**
     * Removes one car from the header and the shared data, then rebinds every delete button so
     * each listener's index matches its car's new position.
     */
    class DeleteCarClickListener implements View.OnClickListener {
        int position;

        DeleteCarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            List<SingleCarCmpInfo> carInfos = cmpInfo.getCarInfos();
            // each car occupies a header view followed by a divider
            int posLayout = position * 2;
            // Removes the header and its divider together. For example, with 3 cars, deleting
            // index 1 removes children 2 and 3.
            headerLayout.removeViews(posLayout, 2);
            carInfos.remove(position);
            int size = carInfos.size();
            // After a removal, later cars shift down one index. In the 3-car example, the car that
            // was at index 2 now sits at 1, with its header at child 2, and is rebound with index
            // 1.
            for (int i = 0; i < size; i++) {
                View headerView = headerLayout.getChildAt(i * 2);
                View ivPlus = headerView.findViewById(R.id.iv_del);
                ivPlus.setOnClickListener(new DeleteCarClickListener(i));
            }

            // The adapter was built from the same cmpInfo, so it only needs a refresh to drop the
            // deleted car's column.
            adapter.notifyDataSetChanged();
            // With no cars left there is nothing to compare, so the screen closes.
            if (size == 0) {
                finish();
            }
        }

    }

    /**
     * Also runs from the reload button. When cached data exists it rebuilds straight from cmpInfo
     * through message 1.
     */
    private void loadData() {
        netHint.showLoading();

        if (cmpInfo == null) {
            Intent intent = getIntent();
            // "ids" is the comma-joined id string and "carInfos" the list of CarInfo built by the
            // selection screen.
            final String ids = intent.getStringExtra("ids");
            final List<CarInfo> cars = (List<CarInfo>) intent.getSerializableExtra("carInfos");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking call, so it runs off the main thread; results are handed back
                    // through compareHandler.
                    RestResult result = CarInfoCmpActivity.this.dataLoader.getCarCmpResult(ids, cars);
                    if (result.isSuccess()) {
                        compareHandler.obtainMessage(2, result.getData()).sendToTarget();
                    } else {
                        compareHandler.obtainMessage(0, result.getMessage()).sendToTarget();
                    }
                }

            }).start();
        } else {
            compareHandler.sendEmptyMessage(1);
        }
    }

    public void addHeaderScrollView(ObservableHorizontalScrollView headerScrollView) {
        headerScrollViews.add(headerScrollView);
    }

    public List<ObservableHorizontalScrollView> getHeaderScrollViews() {
        return headerScrollViews;
    }

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }


    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    /**
     * Whenever one registered scroll view moves, every other registered view is scrolled to the
     * same offset. The source is skipped so it is not scrolled again.
     */
    public static class ScrollSyncListener implements ScrollChangeListener {

        private CarInfoCmpActivity activity;

        public ScrollSyncListener(CarInfoCmpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChanged(ObservableHorizontalScrollView source, int l, int t, int oldl, int oldt) {
            for (ObservableHorizontalScrollView horizontalScrollView : activity.getHeaderScrollViews()) {
                if (horizontalScrollView != source) {
                    horizontalScrollView.scrollTo(l, t);
                }
            }
            activity.setScrollX(l);
            activity.setScrollY(t);
        }
    }

    @Override
    public void finish() {
        // Clears the static cache so the next comparison fetches fresh data.
        cmpInfo = null;
        super.finish();
    }
}
