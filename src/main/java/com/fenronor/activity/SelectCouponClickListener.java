/*
 * Click listener that hands every click to SelectCouponActivity.onClick, so the activity handles
 * it as if it were registered directly.
 */
package com.fenronor.activity;

import android.view.View;

final class SelectCouponClickListener implements View.OnClickListener {
  private final SelectCouponActivity activity;

  private SelectCouponClickListener(SelectCouponActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SelectCouponActivity activity) {
    return new SelectCouponClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onClick(view);
  }
}
