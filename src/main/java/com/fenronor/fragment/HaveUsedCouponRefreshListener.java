/*
 * Connects the refresh component's refresh gesture to the fragment: onRefresh calls loadCoupons
 * with true, and instances come only from create because the constructor is private.
 */
package com.fenronor.fragment;

import com.fenronor.component.refresh.footer.OnRefreshListener;

final class HaveUsedCouponRefreshListener implements OnRefreshListener {
    private final HaveUsedCouponFragment fragment;

    private HaveUsedCouponRefreshListener(HaveUsedCouponFragment fragment) {
        this.fragment = fragment;
    }

    public static OnRefreshListener create(HaveUsedCouponFragment fragment) {
        return new HaveUsedCouponRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.loadCoupons(true);
    }
}
