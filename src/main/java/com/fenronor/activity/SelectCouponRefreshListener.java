/*
 * Forwards pull-to-refresh events to SelectCouponActivity.loadCoupons with true, while the
 * load-more listener passes false instead.
 */
package com.fenronor.activity;

import com.fenronor.component.refresh.footer.OnRefreshListener;

final class SelectCouponRefreshListener implements OnRefreshListener {
  private final SelectCouponActivity activity;

  private SelectCouponRefreshListener(SelectCouponActivity activity) {
    this.activity = activity;
  }

  public static OnRefreshListener create(SelectCouponActivity activity) {
    return new SelectCouponRefreshListener(activity);
  }

  @Override
  public void onRefresh() {
    activity.loadCoupons(true);
  }
}
