package com.fenronor.fragment;

import com.fenronor.component.refresh.listener.OnLoadMoreListener;

/**
 * Load-more passes true to loadUsedCoupons, unlike refresh, which resets the list first.
 */
final class HaveUsedCouponLoadMoreListener implements OnLoadMoreListener {
    private final HaveUsedCouponFragment fragment;

    private HaveUsedCouponLoadMoreListener(HaveUsedCouponFragment fragment) {
        this.fragment = fragment;
    }

    public static OnLoadMoreListener create(HaveUsedCouponFragment fragment) {
        return new HaveUsedCouponLoadMoreListener(fragment);
    }

    @Override
    public void onLoadMore() {
        fragment.loadUsedCoupons(true);
    }
}
