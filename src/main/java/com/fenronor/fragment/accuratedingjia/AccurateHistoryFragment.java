/*
 * Shows a paged list of accurate pricing records fetched from the merchant API. It loads the
 * current page the first time the fragment becomes visible to a logged-in user, and loads later
 * pages when the list comes to rest on its last row. The scroll listener, the reload button and
 * the network callback share the paging state in currentPage, hasMore, isLoading and pageFailed.
 * Page 1 replaces the list, later pages append to it, and an empty page ends paging. Results from
 * the login screen (request 1000) and from a detail screen (request 10000) either reload the list
 * or patch one row in place.
 */
package com.fenronor.fragment.accuratedingjia;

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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenronor.activity.AssessHistoryActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.AccurateRecordAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.AccurateRecordInfo;
import com.fenronor.fragment.BaseFragment;
import com.fenronor.net.ApiClient;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AccurateHistoryFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private AccurateRecordAdapter recordAdapter;
    /**
     * The page number sent as the "page" parameter, starting at 1. Only the scroll listener
     * increments it, and nothing here ever resets it.
     */
    private int currentPage = 1;
    private AssessHistoryActivity historyActivity;
    private NetHintView netHintView;
    private TextView tvReload;
    /**
     * Cleared after the first successful response, so later visibility changes do not reload. A
     * failed first load leaves it true, so the next time the page is shown it tries again.
     */
    private boolean isFirstLoad = true;
    private RelativeLayout noRecordLayout;
    private TextView tvMain;
    private ImageView iconView;
    /**
     * Once false, the scroll listener never asks for another page.
     */
    private boolean hasMore = true;
    /**
     * Prevents overlapping requests. It is set when a request starts and cleared in both the
     * success path and the error path.
     */
    private boolean isLoading = false;
    /**
     * Set by a network error and cleared by any successful response. While it is set, the scroll
     * listener requests the same page again instead of advancing.
     */
    private boolean pageFailed = false;
    /**
     * The adapter holds this same list, so it is changed in place and followed by notify calls
     * rather than replaced.
     */
    private ArrayList<AccurateRecordInfo.DataBean> recordList = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accurate_history_fragment, container, false);
    }

    @Override
    public void initViews() {
        netHintView = (NetHintView) rootView.findViewById(R.id.net_hint);
        netHintView.setBadReloadClick(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        iconView.setImageResource(R.drawable.my_history_record_default);
        tvMain = (TextView) rootView.findViewById(R.id.tv_main);
        tvMain.setText("您还没有精准定价记录呦");
        noRecordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_record);
        // Hidden at first; it is shown only after a response leaves the list empty.
        noRecordLayout.setVisibility(View.GONE);
        tvReload = (TextView) rootView.findViewById(R.id.reload);
        tvReload.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView parent, int newState) {
                // The cast holds because a LinearLayoutManager is installed below in this same
                // method.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // load the next page once the list rests on its last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1)) {
                    if (hasMore && !isLoading) {
                        // A failed page is asked for again, as the reload button does.
                        if (!pageFailed) {
                            // Example: page 2 loaded fine, so scrolling to the end asks for page
                            // 3. If page 3 then fails, the next scroll asks for page 3 again.
                            ++currentPage;
                        }
                        loadRecords();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recordAdapter = new AccurateRecordAdapter(this, recordList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recordAdapter);

        // The host must be an AssessHistoryActivity, or this cast throws. It is used to switch
        // tabs when login is declined.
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
        // Loading is driven by pager visibility, not by onResume. A logged-out user is sent to
        // login with request code 1000, and its result is handled in onActivityResult.
        if (isVisibleToUser) {
            if (isLoggedIn()) {
                if (isFirstLoad)
                    loadRecords();
            } else
                requireLogin(1000);
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                getActivity().finish();
                break;
            case R.id.reload:
                // Requests the current page number again, the same retry the scroll listener makes
                // after a failure.
                loadRecords();
                break;

        }
    }

    public void loadRecords() {
        isLoading = true;
        if (netHintView != null) netHintView.showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + currentPage);
        // The request runs on an IO thread and its results are delivered on the main thread, so
        // every field update in the callbacks happens on the UI thread.
        ApiClient.getObject(true, ApiClient.MODE_MERCHANT,
                "util/Eval_authorized/evalHistory", params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object result) {
                handleResponse((JsonObject) result);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // pageFailed makes the next scroll or reload request this same page. The
                // empty-state layout is hidden so that only the network hint shows.
                isLoading = false;
                pageFailed = true;
                noRecordLayout.setVisibility(View.GONE);
                netHintView.showBadNetwork();
            }

            public void handleResponse(JsonObject result) {
                isFirstLoad = false;
                isLoading = false;
                pageFailed = false;
                netHintView.setVisibility(View.GONE);
                Gson gson = new Gson();
                Type type = new TypeToken<AccurateRecordInfo>() {
                }.getType();
                // Turns the JsonObject back into a string so Gson can map it onto
                // AccurateRecordInfo.
                AccurateRecordInfo info = gson.fromJson(result.toString(), type);
                ArrayList<AccurateRecordInfo.DataBean> list = info.getData();
                // Example: page 1 with 10 rows clears the list and fills it. Page 3 with 0 rows,
                // while 20 rows are shown, stops paging and shows the no-more-data toast. Page 1
                // with 0 rows adds nothing and falls through to the empty-state check below.
                if (list.size() > 0) {
                    if (currentPage == 1) {
                        recordList.clear();
                    }
                    recordList.addAll(list);
                    recordAdapter.notifyDataSetChanged();
                } else if (list.size() <= 0 && recordList.size() > 0) {
                    hasMore = false;
                    showToast("没有更多数据了");
                }
                // An empty list after any response means there are no records at all, so paging
                // stops and the empty-state layout is shown.
                if (recordList.size() == 0) {
                    hasMore = false;
                    noRecordLayout.setVisibility(View.VISIBLE);
                } else if (recordList.size() > 0) {
                    noRecordLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Login succeeded, so the current page is loaded.
                    loadRecords();
                    break;
                case 10000:
                    // The detail screen returns the new prices and report time for the row at
                    // "position". A missing position (-1) or an out-of-range one is ignored, and
                    // only that row is redrawn.
                    int pos = data.getIntExtra("position", -1);
                    if (pos >= 0 && pos < recordList.size()) {
                        AccurateRecordInfo.DataBean item = recordList.get(pos);
                        item.setB2c_price(data.getStringExtra("b2c"));
                        item.setC2b_price(data.getStringExtra("c2b"));
                        item.setReport_time(data.getStringExtra("time"));
                        recordAdapter.notifyItemChanged(pos);
                    }
                    break;
            }
        } else {
            if (requestCode == 1000) {
                // Login was declined, so the host activity switches to its first page.
                historyActivity.selectPage(0);
            }
        }
    }
}
