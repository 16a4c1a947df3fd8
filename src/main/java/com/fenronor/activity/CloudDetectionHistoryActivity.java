/*
 * Shows the signed-in user's cloud detection reports as a paged list with pull-to-refresh and
 * load-on-scroll. Each page is fetched by LoadHistoryTask on the thread pool. It posts the page
 * number in arg1, with the data as message 1 or the error text as message 0. The main-thread
 * handler replaces the list on page 1 and appends for later pages. page, hasMore and loading are
 * shared by the scroll listener, the refresh listener and the handler. A separately loaded
 * test-city list decides whether the empty state offers a button to apply for an inspection.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.DetectionHistoryAdapter;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.NetHintView;
import com.fenronor.data.CityInfo;
import com.fenronor.data.CloudDetectionHistoryInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudDetectionHistoryActivity extends BaseActivity {

    public ListView listView;
    private BaseAdapter adapter;
    /**
     * Last page requested, starting at 1; LoadHistoryTask copies it when built, so later changes
     * don't alter a running request.
     */
    private int page = 1;
    private List<CloudDetectionHistoryInfo> historyItems = new ArrayList();
    /**
     * Cleared when a page comes back empty and set again by pull-to-refresh; the scroll listener
     * won't page while it is false.
     */
    private boolean hasMore = true;
    /**
     * Set when a scroll asks for the next page and cleared on either reply, so one
     * scroll-triggered load runs at a time.
     */
    private boolean loading;
    private SwipeRefreshLayout refreshLayout;
    NetHintView netHint;
    /**
     * Replaced from a background thread by loadTestCities; until then it is empty, so an empty
     * state shown earlier has no apply button.
     */
    ArrayList<CityInfo> cities = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after finish are dropped so no view is touched on a closing
            // activity.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                case 1: //获取所有的报告数据
                    // Stops the spinner and re-enables pull-to-refresh 100 ms later. An empty page
                    // ends paging: page 1 shows the empty state and later pages show only a
                    // no-more message. A non-empty page 1 replaces historyItems; later pages
                    // append.
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setEnabled(true);
                        }
                    } , 100);
                    List<CloudDetectionHistoryInfo> data = (List)msg.obj;
                    int dataLen = data.size();
                    if (dataLen == 0) {
                        hasMore = false;
                        if (msg.arg1 == 1) {
                            showEmptyState();
                        } else {
                            showMessage("没有更多数据了");
                        }
                    } else {
                        showListState();
                        if (msg.arg1 == 1) {
                            historyItems.clear();
                        }
                        historyItems.addAll(data);
                        onCountLoaded(dataLen);
                        adapter.notifyDataSetChanged();
                    }
                    netHint.setVisibility(android.view.View.GONE);
                    break;
                case 0: //网络加载错误
                    // Rolls page back only when the failed reply is for a page past 1 that is
                    // still the latest request. For example, page goes to 3 and request 3 fails,
                    // so page returns to 2; the next scroll asks for 3 again.
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    if (msg.arg1 > 1 && page == msg.arg1) {
                        page--;
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setEnabled(true);
                        }
                    } , 100);
                    // With no rows yet, the full bad-network view is shown; with rows already
                    // listed, only the error text is shown and the rows stay.
                    if (!(historyItems.size() > 0)) {
                        netHint.showBadNetwork();
                    } else {
                        String message = (String) msg.obj;
                        showMessage(message);
                        netHint.setVisibility(android.view.View.GONE);
                    }

                    break;
                case 23:
                    // Sent by a page-1 request before it fetches; shows the refresh spinner unless
                    // it is already showing.
                    if (!refreshLayout.isRefreshing()){
                        refreshLayout.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
                        refreshLayout.setRefreshing(true);
                    }
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_new);
        netHint = (NetHintView) findViewById(R.id.net_hint);
        netHint.setBadReloadClick(this);
        setTitleIcons(R.string.detection_report,  R.drawable.left_arrow, 0);
        findViewById(R.id.icon1).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.detection_list);
        adapter = new DetectionHistoryAdapter(this, historyItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CloudDetectionHistoryInfo info = (CloudDetectionHistoryInfo) adapter.getItem(position);
                Intent intent = new Intent(CloudDetectionHistoryActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", info.getReport_url());
                intent.putExtra("title", "报告详情");
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops on the last row while hasMore is
                // set and no next-page load is running. page is bumped before the request and is
                // rolled back if that request fails.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !loading) {
                    page ++;
                    loading = true;
                    loadNextPage();
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 1 and reopens hasMore; unlike loadFirstPage, it
                // does not check login.
                hasMore = true;
                page = 1;
                loadNextPage();
            }
        });
        // Test cities and the first page load at the same time, with no order between them.
        loadTestCities();
        loadFirstPage();
    }

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.reload:
                // Hides both the list and the network hint and restarts from page 1; the list
                // comes back through showListState when data arrives.
                listView.setVisibility(android.view.View.GONE);
                netHint.setVisibility(android.view.View.GONE);
                loadFirstPage();
                break;
            case R.id.tv_btn: //申请检测
                // tv_btn gets this listener only in showEmptyState, when the home city is one of
                // the test cities.
                CarLoanEventTracker.getInstance().trackCloudInspectionEntry("我的检测报告");
                Intent intent = new Intent(this, CloudInspectActivity.class);
                intent.putExtra("last_class_name", getIntent().getStringExtra("last_class_name"));
                startActivity(intent);
                break;
        }
    }

    public void onCountLoaded(int count) {
        if (count == 0) {
            showEmptyState();
        }
    }

    /**
     * Restarts from page 1 when logged in, otherwise asks for login.
     */
    public void loadFirstPage() {
        page = 1;
        if (((BaseApplication) getApplication()).isLoggedIn()){
            loadNextPage();
        } else {
            requireLogin();
        }
    }

    /**
     * Fetches whatever page currently holds, so callers set page first.
     */
    public void loadNextPage() {
        ThreadPoolUtils.execute(new LoadHistoryTask(page));
    }

    /**
     * Inflates the no-record stub on first use; afterwards findViewById finds no stub, hence the
     * null checks. The apply button is shown only when the home city matches an entry in cities,
     * ignoring case, and nothing here hides it again.
     */
    protected void showEmptyState() {
        listView.setVisibility(android.view.View.GONE);
        ViewStub vs = (ViewStub) findViewById(R.id.vs_no_record);
        if (vs != null) {
            vs.inflate();
        }

        View noRecordView = findViewById(R.id.rl_no_record);
        if (noRecordView != null) {
            noRecordView.setVisibility(android.view.View.VISIBLE);
        }

        ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.my_examining_report_default);
        TextView tvMain = (TextView) findViewById(R.id.tv_main);
        tvMain.setText("您还没有检测记录呦");
        TextView tvBtn = (TextView) findViewById(R.id.tv_btn);

        boolean inCityList = false;
        if (cities != null){
            String cityLocation = DataLoader.getInstance(CloudDetectionHistoryActivity.this).getHomeLeftTopCity();
            for (int i = 0; i < cities.size(); i++){
                if (cities.get(i).getCityName().equalsIgnoreCase(cityLocation)){
                    inCityList = true;
                }
            }

        }
        if (inCityList){
            tvBtn.setText("申请检测");
            tvBtn.setOnClickListener(this);
            tvBtn.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Shows the list and hides the no-record view if it has been inflated.
     */
    public void showListState() {
        listView.setVisibility(android.view.View.VISIBLE);
        View noRecordView = findViewById(R.id.rl_no_record);
        if (noRecordView != null) {
            noRecordView.setVisibility(android.view.View.GONE);
        }
    }

    //只需要获取测试城市
    private void loadTestCities(){
        new Thread(new Runnable(){
            @Override
            public void run() {
                // cities is replaced only when a result with data comes back; otherwise it keeps
                // its current value and no error is shown.
                RestResult result = dataLoader.getTestCity();
                if (result != null && result.getData() != null){
                    cities = (ArrayList<CityInfo>) result.getData();
                }
            }
        }).start();
    }

    /**
     * Keeps its own page number so the reply's arg1 names the page actually requested, which the
     * handler uses to pick replace or append and to decide on rollback.
     */
    class LoadHistoryTask implements Runnable {

        private int page;

        LoadHistoryTask(int p) {
            page = p;
        }

        public void run() {
            // Only page-1 requests trigger the spinner message.
            if (page == 1){
                handler.obtainMessage(23).sendToTarget();
            }
            RestResult result = dataLoader.getDetectionHistory(page);
            if (result.isSuccess()) {
                handler.obtainMessage(1, page, 0, result.getData()).sendToTarget();
            } else {
                handler.obtainMessage(0, page, 0, result.getMessage()).sendToTarget();
            }
        }
    }
}
