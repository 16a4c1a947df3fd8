/*
 * Forwards load-more events to SelectCouponActivity.loadCoupons with false, while the refresh
 * listener passes true instead.
 */
package com.fenronor.activity;

import com.fenronor.component.refresh.footer.OnLoadMoreListener;

final class SelectCouponLoadMoreListener implements OnLoadMoreListener {
  private final SelectCouponActivity activity;

  private SelectCouponLoadMoreListener(SelectCouponActivity activity) {
    this.activity = activity;
  }

  public static OnLoadMoreListener create(SelectCouponActivity activity) {
    return new SelectCouponLoadMoreListener(activity);
  }

  @Override
  public void onLoadMore() {
    activity.loadCoupons(false);
  }
}
