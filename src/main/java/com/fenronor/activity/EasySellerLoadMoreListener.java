/*
 * Forwards load-more events to EasySellerActivity.loadSellers with false, where the refresh
 * listener passes true.
 */
package com.fenronor.activity;

import com.fenronor.component.refresh.footer.OnLoadMoreListener;

final class EasySellerLoadMoreListener implements OnLoadMoreListener {
  private final EasySellerActivity activity;

  private EasySellerLoadMoreListener(EasySellerActivity activity) {
    this.activity = activity;
  }

  public static OnLoadMoreListener create(EasySellerActivity activity) {
    return new EasySellerLoadMoreListener(activity);
  }

  @Override
  public void onLoadMore() {
    activity.loadSellers(false);
  }
}
