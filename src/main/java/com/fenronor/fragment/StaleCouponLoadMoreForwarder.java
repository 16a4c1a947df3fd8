package com.fenronor.fragment;

import com.fenronor.component.refresh.RefreshLayout.OnLoadMoreListener;

/**
 * Load-more listener routed to StaleCouponFragment.loadMore.
 */
final class StaleCouponLoadMoreForwarder implements OnLoadMoreListener {
    private final StaleCouponFragment owner;

    private StaleCouponLoadMoreForwarder(StaleCouponFragment owner) { this.owner = owner; }

    public static OnLoadMoreListener create(StaleCouponFragment owner) {
        return new StaleCouponLoadMoreForwarder(owner);
    }

    @Override
    public void onLoadMore() {
        StaleCouponFragment.loadMore(owner);
    }
}
