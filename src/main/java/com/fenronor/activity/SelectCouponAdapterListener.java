/*
 * ItemBinder that forwards each bind to SelectCouponActivity.bindCouponItem with the item cast to
 * MyCouponBean; an item of any other type makes the cast throw.
 */
package com.fenronor.activity;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.data.MyCouponBean;

final class SelectCouponAdapterListener implements ItemBinder {
  private final SelectCouponActivity activity;

  private SelectCouponAdapterListener(SelectCouponActivity activity) {
    this.activity = activity;
  }

  public static ItemBinder create(SelectCouponActivity activity) {
    return new SelectCouponAdapterListener(activity);
  }

  @Override
  public void bind(ViewHolder holder, Object item) {
    activity.bindCouponItem(holder, (MyCouponBean) item);
  }
}
