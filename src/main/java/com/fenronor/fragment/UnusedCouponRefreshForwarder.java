/*
 * Passes a pull-to-refresh event to UnusedCouponFragment. Because refreshCoupons is static, the
 * owner bound through create is passed to it explicitly.
 */
package com.fenronor.fragment;

import com.fenronor.component.refresh.footer.OnRefreshListener;

/**
 * Pull-to-refresh listener routed to UnusedCouponFragment.refreshCoupons.
 */
final class UnusedCouponRefreshForwarder implements OnRefreshListener {
    private final UnusedCouponFragment owner;

    private UnusedCouponRefreshForwarder(UnusedCouponFragment owner) { this.owner = owner; }

    public static OnRefreshListener create(UnusedCouponFragment owner) {
        return new UnusedCouponRefreshForwarder(owner);
    }

    @Override
    public void onRefresh() {
        UnusedCouponFragment.refreshCoupons(owner);
    }
}
