/*
 * Passes a list footer's load-more event to UnusedCouponFragment. Because loadMoreCoupons is
 * static, the owner bound through create is passed to it explicitly.
 */
package com.fenronor.fragment;

import com.fenronor.component.refresh.footer.OnLoadMoreListener;

/**
 * Load-more listener routed to UnusedCouponFragment.loadMoreCoupons.
 */
final class UnusedCouponLoadMoreForwarder implements OnLoadMoreListener {
    private final UnusedCouponFragment owner;

    private UnusedCouponLoadMoreForwarder(UnusedCouponFragment owner) { this.owner = owner; }

    public static OnLoadMoreListener create(UnusedCouponFragment owner) {
        return new UnusedCouponLoadMoreForwarder(owner);
    }

    @Override
    public void onLoadMore() {
        UnusedCouponFragment.loadMoreCoupons(owner);
    }
}
