/*
 * Shows a paged list of vehicle history pricing records inside AssessHistoryActivity. When the tab
 * becomes visible, a logged-in user gets the first load. Otherwise a login is requested with code
 * 1000, and onActivityResult then loads the records or switches the activity back to page 0. Each
 * load posts the page number and status "4" through ApiClient, parses the returned JSON array with
 * Gson, and shares the records list with the adapter. The scroll listener, isLoading, hasMore and
 * needLoad together decide when the next page is fetched.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.activity.AssessHistoryActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.CarHistoryRecordAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.CarHistoryRecordBean;
import com.fenronor.net.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CarHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView reloadText;
    private ImageView iconView;
    private TextView mainText;
    private RelativeLayout noRecordLayout;
    private int page = 1;
    private NetHintView netHintView;
    private CarHistoryRecordAdapter adapter;
    /**
     * The adapter is given this same list, so changes here need notifyDataSetChanged to show on
     * screen.
     */
    private ArrayList<CarHistoryRecordBean> records = new ArrayList();
    private boolean hasMore = true;
    private boolean isLoading = false;
    private AssessHistoryActivity historyActivity;
    /**
     * Cleared after the first successful result, so showing the tab again does not refetch.
     */
    private boolean needLoad = true;

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup parent,
                                     final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_history_record, parent, false);
    }

    @Override
    public void initViews() {
        netHintView = (NetHintView) rootView.findViewById(R.id.net_hint);
        netHintView.setBadReloadClick(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        iconView = (ImageView) this.rootView.findViewById(R.id.iv_icon);
        iconView.setImageResource(R.drawable.my_history_record_default);

        mainText = (TextView) this.rootView.findViewById(R.id.tv_main);
        mainText.setText("您还没有车史定价记录呦");
        noRecordLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_no_record);
        noRecordLayout.setVisibility(View.GONE);
        reloadText = (TextView) this.rootView.findViewById(R.id.reload);
        reloadText.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The variable names below do not match their values. lastVisibleItem is the item
                // count, firstVisibleItem is the last visible position, and totalItemCount is the
                // index of the last item.
                LinearLayoutManager layoutManager = (LinearLayoutManager) CarHistoryFragment.this.recyclerView.getLayoutManager();

                int lastVisibleItem = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = lastVisibleItem - 1;

                // 滚动停止在最后一项时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 items, stopping with position 19 visible matches 20 - 1 and fetches
                    // the next page.
                    if (firstVisibleItem == totalItemCount) {
                        // isLoading stops a second fetch while one is in flight. hasMore stops
                        // fetching after an empty page.
                        if (hasMore && !isLoading) {
                            page++;
                            loadRecords();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
            }

        });

        adapter = new CarHistoryRecordAdapter(this, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        historyActivity = (AssessHistoryActivity) getActivity();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The login request code must match the 1000 checked in onActivityResult.
            if (isLoggedIn()) {
                if (needLoad) {
                    loadRecords();
                }
            } else {
                requireLogin(1000);
            }
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                loadRecords();
            } else {
                // A cancelled login sends the activity back to its first page instead of leaving
                // this tab empty.
                historyActivity.selectPage(0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                getActivity().finish();
                break;
            case R.id.reload:
                // Retries with the current page number, which is not reset here.
                loadRecords();
                break;
        }

    }

    public void loadRecords() {
        // Set before the request and cleared in onError and handleResult, which is what gates the
        // scroll listener.
        isLoading = true;
        // The null check covers calls that come before initViews has found the hint view.
        if (netHintView != null) {
            netHintView.showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("status", "4");

        // The request runs on the io scheduler. Results come back on the main thread because the
        // callbacks change views.
        ApiClient.postArray(false, ApiClient.MODE_MERCHANT, "api/inception/vehicle_history/vehicle_history_query_authorized/get_order_list",
                params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        noRecordLayout.setVisibility(View.GONE);
                        netHintView.showBadNetwork();
                        // Clearing the flag lets a later scroll or reload try again.
                        isLoading = false;
                    }

                    @Override
                    public void onNext(final Object result) {
                        // postArray results are treated as a Gson JsonArray.
                        handleResult((com.google.gson.JsonArray) result);
                    }

                    public void handleResult(final com.google.gson.JsonArray jsonElements) {
                        needLoad = false;
                        isLoading = false;
                        netHintView.setVisibility(View.GONE);

                        com.google.gson.Gson parser = new com.google.gson.Gson();
                        // TypeToken keeps the element type, which a plain ArrayList.class would
                        // lose to erasure.
                        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<CarHistoryRecordBean>>() {
                        }.getType();
                        ArrayList<CarHistoryRecordBean> list = (ArrayList<CarHistoryRecordBean>) parser.fromJson(jsonElements.toString(), listType);
                        if (list.size() > 0) {
                            // Page 1 replaces the old records, for example after a reload. Later
                            // pages append.
                            if (page == 1) {
                                records.clear();
                            }
                            records.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else if (list.size() <= 0 && records.size() > 0) {
                            hasMore = false;
                            showToast("没有更多数据了");
                        }
                        if (records.size() == 0) {
                            noRecordLayout.setVisibility(View.VISIBLE);
                        } else if (records.size() > 0) {
                            noRecordLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
