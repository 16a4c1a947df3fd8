package com.fenronor.fragment;

import com.fenronor.component.refresh.RefreshLayout.OnLoadMoreListener;

/**
 * Load-more listener routed to UnusedCouponFragment.loadMore.
 */
final class UnusedCouponLoadMoreForwarder implements OnLoadMoreListener {
    private final UnusedCouponFragment owner;

    private UnusedCouponLoadMoreForwarder(UnusedCouponFragment owner) { this.owner = owner; }

    public static OnLoadMoreListener create(UnusedCouponFragment owner) {
        return new UnusedCouponLoadMoreForwarder(owner);
    }

    @Override
    public void onLoadMore() {
        UnusedCouponFragment.loadMore(owner);
    }
}
