/*
 * Passes a pull-to-refresh event to StaleCouponFragment. Because refreshCoupons is static, the
 * owner bound through create is passed to it explicitly.
 */
package com.fenronor.fragment;

import com.fenronor.component.refresh.footer.OnRefreshListener;

/**
 * Pull-to-refresh listener routed to StaleCouponFragment.refreshCoupons.
 */
final class StaleCouponRefreshForwarder implements OnRefreshListener {
    private final StaleCouponFragment owner;

    private StaleCouponRefreshForwarder(StaleCouponFragment owner) { this.owner = owner; }

    public static OnRefreshListener create(StaleCouponFragment owner) {
        return new StaleCouponRefreshForwarder(owner);
    }

    @Override
    public void onRefresh() {
        StaleCouponFragment.refreshCoupons(owner);
    }
}
