/*
 * Shows a paged list of pricing-order history with swipe-to-refresh, load-more on scroll, deletion
 * of single orders, and a reload when a PAY_RESULT broadcast arrives. loadOrders is the one entry
 * point for fetching. It sends the current page number, merges the parsed rows into dataList (the
 * list the adapter displays) and updates the empty-state layout. The fields page, hasMore, loading
 * and pageFailed are shared by the refresh listener, the scroll listener, the pay receiver and the
 * request callbacks, and together they decide which page is asked for next. The receiver is
 * registered in onCreate and released in onDestroy.
 */
package com.fenronor.activity.accuratedingjia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenronor.activity.AnalyticsActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.AccurateHistoryAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.AccurateHistoryInfo;
import com.fenronor.net.ApiClient;
import com.example.umengsocial.BroadcastManager;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AccurateHistoryActivity extends AnalyticsActivity {
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(com.xhe.toasty.R.id.title)
    TextView title;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.icon2)
    TextView icon2;
    @BindView(R.id.icon3)
    TextView icon3;
    @BindView(R.id.icon4)
    TextView icon4;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_main)
    TextView tvMain;
    @BindView(R.id.tv_sub)
    TextView tvSub;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.rl_no_record)
    RelativeLayout rlNoRecord;
    @BindView(R.id.tv_badmes)
    TextView tvBadmes;
    @BindView(R.id.share)
    ImageButton share;
    /**
     * Built in initViews over dataList, so changes to dataList appear after notifyDataSetChanged.
     */
    AccurateHistoryAdapter adapter;

    ArrayList<AccurateHistoryInfo.DataBean> dataList = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1. It is reset to 1 on refresh and on a
     * successful pay result, and raised by the scroll listener.
     */
    private int page = 1;

    /**
     * Cleared only when an empty page comes back while rows are already shown; this stops further
     * load-more requests.
     */
    private boolean hasMore = true;
    /**
     * True from the start of loadOrders until one of its callbacks runs, so the scroll listener
     * cannot start a second request meanwhile.
     */
    private boolean loading = false;
    /**
     * Set by a failed load and cleared by a successful one, so the next scroll to the end retries
     * the same page.
     */
    private boolean pageFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenace_history);

        // Binding must come before initViews, which uses the bound fields right away.
        ButterKnife.bind(this);
        initViews();

        registerPayReceiver();

        loadOrders();
    }

    private void initViews() {
        // The activity is passed as the reload click handler for the network hint view.
        netHintView.setBadReloadClick(this);
        title.setText(getResources().getString(R.string.accurate_query_history));
        icon2.setVisibility(View.GONE);
        icon1.setImageResource(R.drawable.left_arrow);
        ivIcon.setImageResource(R.drawable.maintanence_history_empty);
        tvMain.setText(getResources().getString(R.string.no_maintanance_query_history));
        rlNoRecord.setVisibility(View.GONE);
        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(R.color.orange);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again from page 1 makes handleResult clear dataList before adding the
                // fresh rows.
                hasMore = true;
                page = 1;
                loadOrders();
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);


        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerview.getLayoutManager();
                // lastItem is a count, so the last position is lastItem - 1. For example, with 20
                // rows the check passes when position 19 is the last one visible.
                int lastItem = manager.getItemCount();
                int itemvisible = manager.findLastVisibleItemPosition();
                // load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && itemvisible == lastItem - 1) {
                    if (hasMore && !loading) {
                        // page is raised before the request, except after a failed load-more,
                        // whose page is asked for again.
                        if (!pageFailed) {
                            page++;
                        }
                        loadOrders();
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter = new AccurateHistoryAdapter(this, dataList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);
    }

    @Override
    @OnClick({R.id.icon1, R.id.tv_badmes, R.id.icon3, R.id.icon4, R.id.share})
    public void onClick(View view) {
        // icon1 closes the screen; ids with no case here do nothing.
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.reload:
                loadOrders();
                break;
        }
    }


    public void loadOrders() {
        loading = true;
        netHintView.showLoading();
        // Pull-to-refresh is turned off during the request and turned back on in both onError and
        // handleResult.
        swiperefresh.setEnabled(false);
        HashMap<String, String> hashmap = new HashMap<>();
        // The map values are strings, so the page number is sent as text.
        hashmap.put("page", page + "");
        hashmap.put("mch_type", "che300_c2c");
        // The request runs on the scheduler passed to subscribeOn and results are handled on the
        // one passed to observeOn; the callbacks change views, so that second scheduler must be
        // the UI thread.
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/pricing_order_list", hashmap).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // Marks the page as failed so a scroll retry does not skip it. The empty-state
                // layout is hidden so that only the bad-network hint shows.
                pageFailed = true;
                swiperefresh.setRefreshing(false);
                swiperefresh.setEnabled(true);
                rlNoRecord.setVisibility(View.GONE);
                netHintView.showBadNetwork();
            }

            @Override
            public void onNext(Object o) {
                // The response from ApiClient is expected to be a JsonObject, which is cast here
                // before parsing.
                handleResult((JsonObject) o);
            }

            public void handleResult(JsonObject response) {
                loading = false;
                pageFailed = false;
                netHintView.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                swiperefresh.setEnabled(true);
                Gson gson = new Gson();

                Type type = new TypeToken<AccurateHistoryInfo>() {
                }.getType();
                // Gson maps the whole response onto AccurateHistoryInfo; if the result is null,
                // none of the list or empty-state updates run.
                AccurateHistoryInfo itemList = gson.fromJson(response.toString(), type);

                if (itemList != null) {
                    ArrayList<AccurateHistoryInfo.DataBean> list = itemList.getData();
                    if (list.size() > 0) {
                        // Example: page 1 with 10 rows replaces the list; page 2 with 10 more rows
                        // appends to it, giving 20.
                        if (page == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else if (list.size() <= 0 && dataList.size() > 0) {
                        hasMore = false;
                        showMessage("没有更多数据了");
                    }

                    if (dataList.size() == 0) {
                        rlNoRecord.setVisibility(View.VISIBLE);
                    } else if (dataList.size() > 0) {
                        rlNoRecord.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Sends the order id under the key "orders". The row is removed locally only after the server
     * replies with status "true".
     */
    public void deleteOrder(final String order) {
        netHintView.showLoading();
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("orders", order);
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/delete_pricing_order", hashmap).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                netHintView.setVisibility(View.GONE);
                showMessage("删除失败");
            }

            @Override
            public void onNext(Object o) {
                handleResult((JsonObject) o);
            }

            public void handleResult(JsonObject response) {
                netHintView.setVisibility(View.GONE);
                try {
                    // A missing or different status, no matching row, or any exception while
                    // reading the reply all fall through to the failure message below.
                    if (response.has("status") && response.get("status").getAsString().equals("true")) {
                        showMessage("删除成功");
                        // Only the first row whose order_id matches, ignoring case, is removed.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getOrder_id().equalsIgnoreCase(order)) {
                                adapter.removeItem(i);
                                dataList.remove(i);
                                adapter.notifyDataSetChanged();
                                // Returning here skips the failure message that follows the try
                                // block.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                showMessage("删除失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addAction call in registerPayReceiver, under the same "PAY_RESULT" key.
        BroadcastManager.getInstance(this).destroy("PAY_RESULT");
    }

    public void registerPayReceiver() {
        {//注册订阅消息
            BroadcastManager.getInstance(this)
                    .addAction("PAY_RESULT", new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent.getAction() != null && intent.getAction().equals("PAY_RESULT")) {
                                // The default of true means a broadcast that carries no "result"
                                // extra also triggers a reload.
                                if (intent.getBooleanExtra("result", true)) {
                                    // Reloads from page 1, the same as a pull-to-refresh.
                                    hasMore = true;
                                    page = 1;
                                    loadOrders();
                                }
                            }
                        }
                    });

        }
    }
}
