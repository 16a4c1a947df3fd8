/*
 * Shows the user's car browse history in a swipeable list and lets them delete entries in an edit
 * mode. loadHistory shows a loading hint and runs LoadHistoryTask on the thread pool, which posts
 * the result back to handler: code 1 carries the car list, code 0 an error text, and code 10 marks
 * a finished delete. In edit mode, selected adapter positions live in the adapter's selection
 * list. Rows on screen are updated directly, and rows scrolled into view are synced by the scroll
 * listener. editMode, loadingShown and dataLoaded are inherited state shared across these
 * handlers.
 */
package com.fenronor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.component.NetHintView;
import com.fenronor.component.swipe.attribute.SwipeModes;
import com.fenronor.data.CarInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryFragment extends HistoryFragment {

    private CarListAdapter3 carAdapter;
    private RecyclerView recyclerView;
    private NetHintView netHintView;
    private LinearLayout countLayout;

    /**
     * Runs on the main thread. It returns early once the fragment has no activity, so no view is
     * touched after detach.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String hint =  (String) msg.obj;
                    // Only this exact network-failure text switches the hint view to its
                    // bad-network state; any other error text is shown as a toast.
                    if("网络开小差了，请检查网络！".equals(hint)) {
                        netHintView.showBadNetwork();
                        return;
                    } else {
                        showToast(hint);
                    }
                    break;
                case 1:
                    List<CarInfo> carInfos = (List<CarInfo>) msg.obj;
                    // An empty list shows the empty-history view instead of the list.
                    if(carInfos.size() == 0) {
                        showEmptyView();
                    } else {
                        showHistory();
                        ViewHelper.clearCarInfos(recyclerView);
                        ViewHelper.removeCarInfos(recyclerView, carInfos);
                    }
                    break;
                case 10:
                    showToast("删除成功");
                    break;
            }
            // Runs for every message code except the bad-network error, which keeps its view, so
            // the loading hint from loadHistory or deleteSelected is hidden once a result arrives.
            netHintView.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.browse_history_content);
        FragmentActivity activity = getActivity();
        initHistoryViews();

        countLayout = (LinearLayout)findViewById(R.id.ll_count);
        countLayout.setVisibility(View.GONE);

        netHintView = (NetHintView) findViewById(R.id.net_hint);
        netHintView.setBadReloadClick(this);

        recyclerView = (RecyclerView) findViewById(R.id.car_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        carAdapter = new CarListAdapter3(activity);

        carAdapter.enableLoadMore();
        carAdapter.setSelectionListener(this);
        carAdapter.setCountListener(this);
        carAdapter.setBrowseMode(true);
        carAdapter.setSwipeEnabled(true);
        carAdapter.setMode(SwipeModes.ShowMode.Single);

        recyclerView.setAdapter(carAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Sync the checkbox of the item scrolling into view with the edit mode
                int position;
                CarListAdapter3.CarViewHolder viewHolder;
                // For a downward scroll (dy >= 0), the row entering view is the last visible one;
                // for an upward scroll it is the first.
                if (dy >= 0) {
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    viewHolder = (CarListAdapter3.CarViewHolder) BrowseHistoryFragment.this.recyclerView.findViewHolderForAdapterPosition(position);
                } else {

                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    viewHolder = (CarListAdapter3.CarViewHolder) BrowseHistoryFragment.this.recyclerView.findViewHolderForAdapterPosition(position);
                }
                if (viewHolder != null && viewHolder.checkBox != null) {
                    if (editMode) {
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        viewHolder.swipeLayout.setSwipeEnabled(false);
                        // Rebinds the checked state from the adapter's selection, because a
                        // recycled holder may still show the check of another row.
                        if (carAdapter.getSelectedPositions().contains(position)) {
                            viewHolder.checkBox.setChecked(true);
                        } else {
                            viewHolder.checkBox.setChecked(false);
                        }
                    } else {
                        viewHolder.checkBox.setVisibility(View.GONE);
                        viewHolder.swipeLayout.setSwipeEnabled(true);
                    }

                }

            }
        });
        initHeader();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        carAdapter.setBrowseMode(true);

        // Leaves edit mode before reloading, so the resumed screen starts with no checkboxes
        // shown.
        exitEditMode();
        loadHistory();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        carAdapter.setBrowseMode(false);
    }

    public void loadHistory() {
        netHintView.showLoading();
        ThreadPoolUtils.execute(new LoadHistoryTask());
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        TextView tv = (TextView) findViewById(R.id.tv_main);
        tv.setText("您还没有浏览记录呦");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.reload:
                loadHistory();
                break;
            case R.id.tv_confirm:
                List<Integer> selections = carAdapter.getSelectedPositions();
                // A null or empty selection only shows a toast; nothing is deleted.
                if(selections == null || selections.size() == 0) {
                    showToast("请选择至少一项删除");
                } else {
                    // Deletes first, then leaves edit mode, then reloads, so the refreshed list is
                    // drawn in normal mode.
                    deleteSelected(selections);
                    exitEditMode();
                    loadHistory();
                }
                break;
            case R.id.icon2:
                if(editMode) {
                    exitEditMode();
                } else {
                    // Entering edit mode: loadingShown false means the next icon3 press selects
                    // everything.
                    carAdapter.setSelectMode(true);
                    backButton.setVisibility(View.GONE);
                    loadingShown = false;
                    cancelButton.setText("全选");
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setOnClickListener(this);
                    carAdapter.clearSelection();
                    editMode = true;
                    confirmView.setVisibility(View.VISIBLE);
                    editButton.setText("取消");
                    // Only rows with a bound view holder are changed here; rows off screen are
                    // updated by the scroll listener when they appear.
                    for (int i = 0; i < carAdapter.getCars().size(); i++) {
                        CarListAdapter3.CarViewHolder viewHolder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null && viewHolder.checkBox != null) {
                            viewHolder.checkBox.setChecked(false);
                            viewHolder.checkBox.setVisibility(View.VISIBLE);
                            viewHolder.swipeLayout.setSwipeEnabled(false);
                        }
                    }

                }
                break;
            case R.id.icon3:
                // loadingShown acts as the select-all toggle: false selects all rows and relabels
                // the button, true clears them.
                if (loadingShown == false) {
                    setAllSelected(true);
                    cancelButton.setText("重置");
                    loadingShown = true;
                } else {
                    cancelButton.setText("全选");
                    setAllSelected(false);
                    loadingShown = false;
                }
                break;
        }
    }

    private void setAllSelected(boolean isAll) {
        // Edits the adapter's own selection list in place, so the adapter sees the change without
        // a setter.
        List<Integer> positions = carAdapter.getSelectedPositions();
        if (isAll) {
            // Stops at getItemCount() - 1, which leaves out the last adapter item, the load-more
            // row enabled in onCreateViewLazy. With 5 items, positions 0 to 3 are selected.
            for (int i = 0; i < carAdapter.getItemCount() - 1; i++) {
                if(!positions.contains(i)){
                    positions.add(i);
                }
                CarListAdapter3.CarViewHolder viewHolder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if(viewHolder!=null&&viewHolder.checkBox!=null){
                    viewHolder.checkBox.setChecked(true);
                }
            }
        } else {
            for (int i = 0; i < carAdapter.getItemCount() - 1; i++) {
                // The cast to Integer removes by value rather than by index; with the list [3, 0],
                // removing 0 drops the element 0, not the element at index 0.
                positions.remove((Integer)i);
                CarListAdapter3.CarViewHolder viewHolder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if(viewHolder!=null&&viewHolder.checkBox!=null){
                    viewHolder.checkBox.setChecked(false);
                }
            }
        }
    }

    protected void exitEditMode() {
        backButton.setVisibility(View.VISIBLE);
        loadingShown = false;
        cancelButton.setVisibility(View.GONE);
        carAdapter.setSelectMode(false);
        editMode = false;
        confirmView.setVisibility(View.GONE);
        editButton.setText("删除");
        // getCars() may still be null if this runs, for example from onResumeLazy, before any
        // history has loaded.
        if (carAdapter.getCars() != null) {
            for (int i = 0; i < carAdapter.getCars().size(); i++) {
                CarListAdapter3.CarViewHolder viewHolder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if(viewHolder!=null&&viewHolder.checkBox!=null) {
                    viewHolder.checkBox.setChecked(false);
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.swipeLayout.setSwipeEnabled(true);
                }
            }
        }
    }

    @Override
    protected void deleteSelected(List<Integer> positions) {
        netHintView.showLoadingMessage("删除中");
        List<String> carIds = new ArrayList<String>();
        // Each selected position indexes getCars(); positions [0, 2] give the IDs of the first and
        // third cars.
        for (int position : positions) {
            carIds.add(carAdapter.getCars().get(position).getCarID());
        }

        // Runs on the calling thread (onClick, on the main thread), unlike the history fetch,
        // which runs in the pool.
        dataLoader.removeBrowseHistory(carIds);

        // Posts code 10 after the call returns; the handler shows the success toast and hides the
        // deleting hint.
        handler.sendEmptyMessage(10);
    }

    /**
     * Runs off the main thread and only passes its result on through handler messages, never
     * touching views.
     */
    class LoadHistoryTask implements Runnable {

        @Override
        public void run() {
            RestResult result = dataLoader.getBrowseHistory();
            if(result.isSuccess()) {
                handler.obtainMessage(1, result.getData()).sendToTarget();
            } else {
                handler.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // Index 0 switches to the empty view.
        if(index == 0) {
            showEmptyView();
        }
    }

    public void resetEditMode() {
        if(editMode) {
            exitEditMode();
        }
        // Clears the selection even when not in edit mode, so no stale positions carry over.
        carAdapter.clearSelection();
    }

    @Override
    public void onGoEnabledChanged(boolean enabled) {
        if(enabled) {
            loadingShown = true;
            cancelButton.setText("重置");
        } else {
            loadingShown = false;
            cancelButton.setText("全选");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dataLoaded holds the previous visibility here, so edit mode is left only when the
        // fragment goes from visible to hidden.
        if(dataLoaded && !isVisibleToUser) {
            exitEditMode();
        }
        dataLoaded = isVisibleToUser;
    }
}
