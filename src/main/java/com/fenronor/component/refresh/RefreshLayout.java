/*
 * Wraps a ListView in a SwipeRefreshLayout and stacks a loading hint, an empty-data view, a
 * bad-network view and a back-to-top button over it, running paged loading through caller
 * listeners. A pull or requestRefresh calls the refresh listener, and the caller answers with
 * setData for a first page, addData for a later page, or onRequestFailed. Both data methods call
 * setHasMore, which decides from the page size whether more pages exist and installs the scroll
 * listener that calls the load-more listener at the list's bottom. The shared loading flag tells
 * onRequestFailed whether a failure belongs to a first load or a later page. setAdapter must be
 * called before any data method.
 */
package com.fenronor.component.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenronor.activity.R;
import com.fenronor.adapter.contract.ItemsAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.component.refresh.base.LoadMoreFooter;
import com.fenronor.component.refresh.footer.OnLoadMoreListener;
import com.fenronor.component.refresh.footer.OnRefreshListener;
import com.fenronor.component.refresh.base.StateView;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;

import java.util.List;

@CoordinatorLayout.DefaultBehavior(AppBarLayout.ScrollingViewBehavior.class)
public class RefreshLayout extends RelativeLayout implements NestedScrollingChild {
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    ItemsAdapter adapter;
    OnRefreshListener refreshListener;
    OnLoadMoreListener loadMoreListener;
    AbsListView.OnScrollListener scrollListener;
    View badNetworkView;
    View backToTopView;
    StateView emptyView;
    NetHintView netHintView;
    LoadMoreFooter footerView;
    /**
     * True while a load-more request is out; it blocks further load-more triggers and sends
     * failures to the footer instead of the bad-network view.
     */
    boolean loading = false;
    boolean hasMore = false;
    boolean loadMoreEnabled = true;
    boolean backToTopEnabled = false;
    /**
     * Set when setData turned pull-to-refresh off because of an empty result, so the next setData
     * can turn it back on.
     */
    boolean refreshDisabledByEmpty = false;
    public int page = 1;
    String emptyText = "";
    String tipText = "";
    int emptyIconRes = R.drawable.message_default;
    /**
     * A page with exactly this many items is taken to mean more pages follow; a shorter page marks
     * the end.
     */
    int pageSize = 20;
    Context context;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        swipeRefresh = new SwipeRefreshLayout(context);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; children added later to this relative layout
        // draw above earlier ones, so the hint, empty, bad-network and back-to-top views cover the
        // list.
        addView(swipeRefresh, new ViewGroup.LayoutParams(-1, -1));
        netHintView = new NetHintView(context);
        addView(netHintView, new ViewGroup.LayoutParams(-1, -1));
        listView = new ListView(context);
        // Empty bitmap drawables plus zero divider height leave the rows with no divider and no
        // selection highlight.
        listView.setDivider(new BitmapDrawable());
        listView.setSelector(new BitmapDrawable());
        listView.setDividerHeight(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        swipeRefresh.addView(listView, new ViewGroup.LayoutParams(-1, -2));
        swipeRefresh.setColorSchemeColors(0xffff6600);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing loading makes the answer to a pull count as a first-page load, so a
                // failure shows the bad-network view rather than the footer error.
                loading = false;
                netHintView.showLoading();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    // The spinner is stopped right after the listener is called instead of waiting
                    // for the data to arrive.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        badNetworkView = LayoutInflater.from(context).inflate(R.layout.bad_network, null);
        badNetworkView.findViewById(R.id.reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload button hides the bad-network layout and asks the refresh listener for
                // data again.
                badNetworkView.setVisibility(View.GONE);
                requestRefresh();
            }
        });
        emptyView = new EmptyDataView(context);
        addView(emptyView, new ViewGroup.LayoutParams(-1, -1));
        emptyView.setVisibility(View.GONE);
        addView(badNetworkView, new ViewGroup.LayoutParams(-1, -1));

        footerView = new LoadMoreFooter(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, ViewHelper.dpToPx(context, 35f));
        footerView.setLayoutParams(params);
        // The footer is not selectable; at 35 dp high it shows the load-more, error and no-more
        // states driven by setHasMore and onRequestFailed.
        listView.addFooterView(footerView.getFooterView(), null, false);

        backToTopView = new View(context);
        backToTopView.setBackgroundResource(R.drawable.top);
        LayoutParams backToTopParams = new LayoutParams(ViewHelper.dpToPx(context, 48), ViewHelper.dpToPx(context, 48));
        backToTopParams.addRule(ALIGN_PARENT_BOTTOM);
        backToTopParams.addRule(ALIGN_PARENT_RIGHT);
        backToTopParams.setMargins(0, 0, ViewHelper.dpToPx(context, 16), ViewHelper.dpToPx(context, 20));
        addView(backToTopView, backToTopParams);
        backToTopView.setVisibility(View.GONE);
        backToTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSelection(0) jumps straight to the first row without animating.
                listView.setSelection(0);
            }
        });
    }


    public RefreshLayout removeFooter() {
        listView.removeFooterView(footerView.getFooterView());
        return this;
    }

    public RefreshLayout addHeader(View headerV) {
        // Headers added here are selectable, while footers added through addFooter are not.
        listView.addHeaderView(headerV, null, true);
        return this;
    }

    public RefreshLayout addFooter(View footerV) {
        listView.addFooterView(footerV, null, false);
        return this;
    }

    public RefreshLayout setRefreshEnabled(boolean enabled) {
        // Clearing the flag means a later non-empty setData will not re-enable a swipe that the
        // caller has turned off.
        refreshDisabledByEmpty = false;
        swipeRefresh.setEnabled(enabled);
        return this;
    }

    public RefreshLayout setBackToTopEnabled(boolean backToTop) {
        backToTopEnabled = backToTop;
        return this;
    }

    @SuppressWarnings("unused")
    public RefreshLayout setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Unlike a pull, this leaves loading and the swipe spinner untouched; it only shows the hint's
     * loading state before calling the listener.
     */
    public void requestRefresh() {
        netHintView.showLoading();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @SuppressWarnings("unchecked")
    public void setData(List items) {
        // With pageSize 20, a list of 20 items sets hasMore to true, and a list of 19 or 0 items
        // sets it to false.
        if (items.size() == pageSize) {
            setHasMore(true);
        }else{
            setHasMore(false);
        }
        // Replaces the adapter's items, where addData appends to them.
        adapter.setItems(items);
        swipeRefresh.setRefreshing(false);
        if (refreshDisabledByEmpty) {
            swipeRefresh.setEnabled(true);
            refreshDisabledByEmpty = false;
        }
        netHintView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (items.size() == 0) {
            // The swipe's enabled state is saved before it is turned off, so the next setData only
            // restores a swipe that was on. An empty result also shows the empty view and hides
            // the bad-network message.
            refreshDisabledByEmpty = swipeRefresh.isEnabled();
            swipeRefresh.setEnabled(false);
            if (loadMoreEnabled) {
                footerView.reset();
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            badNetworkView.findViewById(R.id.bad_network).setVisibility(View.GONE);
        }
    }


    public RefreshLayout setEmptyText(String text) {
        emptyText = text;
        emptyView.setText(emptyText);
        return this;
    }

    @SuppressWarnings("unused")
    public RefreshLayout setEmptyIcon(int iconRes) {
        emptyIconRes = iconRes;
        emptyView.setIcon(emptyIconRes);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void addData(List items) {
        if (items.size() == pageSize) {
            setHasMore(true);
        }else{
            setHasMore(false);
        }
        netHintView.setVisibility(View.GONE);
        adapter.addItems(items);
        // Clearing loading lets the scroll listener fire the next load-more.
        loading = false;
    }

    public void onRequestFailed() {
        netHintView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // When loading is false, the failed request was a first page or a refresh, so the list is
        // emptied and the bad-network message shown. Otherwise a load-more failed: hasMore is
        // cleared so scrolling will not retry, and the footer shows an error with a toast.
        if (!loading) {
            adapter.getItems().clear();
            adapter.clear();
            badNetworkView.findViewById(R.id.bad_network).setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            hasMore = false;
            loading = false;
            footerView.showError();
            ToastHelper.show(context, "网络开小差，请检查网络!");
        }
    }

    @SuppressWarnings("unchecked")
    public ItemsAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public List getList() {
        return adapter.getItems();
    }

    public ListView getListView() {
        return listView;
    }

    public void setHasMore(boolean hasMore) {
        // With load-more disabled, returns before hasMore, loading, the footer or the scroll
        // listener are touched.
        if (!loadMoreEnabled) {
            return;
        }
        this.hasMore = hasMore;
        loading = false;
        footerView.reset();
        if (!this.hasMore) {
            footerView.showNoMore();
        }

        // Each call installs a new listener in place of the last one; it reads hasMore and loading
        // when a scroll event arrives, not when it is created.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires when scrolling stops or a fling starts with the bottom in view.
                // The hint and footer switch to loading and loading is set to block repeats, but
                // only if a load-more listener is set.
                if (loadMoreEnabled && hasMore && !loading && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isBottomVisible()) {
                    if (loadMoreListener != null) {
                        netHintView.showLoading();
                        loadMoreListener.onLoadMore();
                        footerView.showLoading();
                        loading = true;
                    }
                }

                // The back-to-top button appears only when scrolling stops past the first row,
                // hides during a fling, and keeps its state during a touch scroll.
                if (backToTopEnabled) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            if (listView.getFirstVisiblePosition() > 0) {
                                backToTopView.setVisibility(View.VISIBLE);
                            } else {
                                backToTopView.setVisibility(View.GONE);
                            }
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            break;
                        case SCROLL_STATE_FLING:
                            backToTopView.setVisibility(View.GONE);
                            break;
                    }
                }

                // Scroll events are passed on to scrollListener when it is set.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    // True when the list has no items, or when the last item is fully shown.
    private boolean isBottomVisible() {
        boolean result = true;
        Adapter adapter = listView.getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            result = false;
            // listView.getAdapter includes header and footer positions, so with 20 items and the
            // built-in footer there are 21 positions and count is 20; a last visible position of
            // 19 or 20 passes the check below.
            final int count = adapter.getCount() - 1;
            final int position = listView.getLastVisiblePosition();
            if ((position >= count - 1)) {
                // Turns the adapter position into a child index by subtracting the first visible
                // position, capped at the last child present.
                final int wantedItemIndex = Math.min(position - listView.getFirstVisiblePosition(),
                        listView.getChildCount() - 1);
                final View child = listView.getChildAt(wantedItemIndex);
                // If no child is found, result stays false.
                if (child != null) {
                    if ((child.getBottom() > listView.getBottom())) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public RefreshLayout setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RefreshLayout setAdapter(ItemsAdapter listHolder) {
        // The data and failure methods read this adapter, so it must be set before they are
        // called.
        adapter = listHolder;
        //noinspection unchecked
        listView.setAdapter((BaseAdapter) adapter.getCurrent());
        return this;
    }

}
