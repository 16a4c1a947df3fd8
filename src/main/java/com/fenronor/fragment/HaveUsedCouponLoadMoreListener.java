package com.fenronor.fragment;

import com.fenronor.component.refresh.footer.OnLoadMoreListener;

/**
 * Load-more passes false to loadCoupons, so the next page is appended; refresh passes true and starts again.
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
        fragment.loadCoupons(false);
    }
}
