/*
 * Click listener created for one coupon. It holds that MyCouponBean, so
 * SelectCouponActivity.onItemClick learns which coupon's view was clicked.
 */
package com.fenronor.activity;

import android.view.View;

import com.fenronor.data.MyCouponBean;

final class SelectCouponItemClickListener implements View.OnClickListener {
  private final SelectCouponActivity activity;
  private final MyCouponBean bean;

  private SelectCouponItemClickListener(SelectCouponActivity activity, MyCouponBean bean) {
    this.activity = activity;
    this.bean = bean;
  }

  public static View.OnClickListener create(SelectCouponActivity activity, MyCouponBean bean) {
    return new SelectCouponItemClickListener(activity, bean);
  }

  @Override
  public void onClick(View view) {
    activity.onItemClick(bean, view);
  }
}
