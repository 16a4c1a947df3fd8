/*
 * ItemBinder that forwards each bind to TipActivity.bindReasonItem with the item cast to TipInfo;
 * an item of any other type makes the cast throw.
 */
package com.fenronor.activity;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.data.TipInfo;

final class TipAdapterListener implements ItemBinder {
  private final TipActivity activity;

  private TipAdapterListener(TipActivity activity) {
    this.activity = activity;
  }

  public static ItemBinder create(TipActivity activity) {
    return new TipAdapterListener(activity);
  }

  @Override
  public void bind(ViewHolder holder, Object item) {
    activity.bindReasonItem(holder, (TipInfo) item);
  }
}
