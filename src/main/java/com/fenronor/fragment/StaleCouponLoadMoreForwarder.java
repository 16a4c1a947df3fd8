/*
 * Passes a list footer's load-more event to StaleCouponFragment. Because loadMoreCoupons is
 * static, the owner bound through create is passed to it explicitly.
 */
package com.fenronor.fragment;

import com.fenronor.component.refresh.footer.OnLoadMoreListener;

/**
 * Load-more listener routed to StaleCouponFragment.loadMoreCoupons.
 */
final class StaleCouponLoadMoreForwarder implements OnLoadMoreListener {
    private final StaleCouponFragment owner;

    private StaleCouponLoadMoreForwarder(StaleCouponFragment owner) { this.owner = owner; }

    public static OnLoadMoreListener create(StaleCouponFragment owner) {
        return new StaleCouponLoadMoreForwarder(owner);
    }

    @Override
    public void onLoadMore() {
        StaleCouponFragment.loadMoreCoupons(owner);
    }
}
