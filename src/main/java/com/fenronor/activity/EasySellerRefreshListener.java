/*
 * Forwards pull-to-refresh events to EasySellerActivity.loadSellers with true, where the load-more
 * listener passes false.
 */
package com.fenronor.activity;

import com.fenronor.component.refresh.footer.OnRefreshListener;

final class EasySellerRefreshListener implements OnRefreshListener {
  private final EasySellerActivity activity;

  private EasySellerRefreshListener(EasySellerActivity activity) {
    this.activity = activity;
  }

  public static OnRefreshListener create(EasySellerActivity activity) {
    return new EasySellerRefreshListener(activity);
  }

  @Override
  public void onRefresh() {
    activity.loadSellers(true);
  }
}
