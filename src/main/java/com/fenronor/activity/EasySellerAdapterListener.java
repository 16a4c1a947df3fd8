/*
 * ItemBinder that forwards each bind to EasySellerActivity.bindSellerItem with the item cast to
 * SellerListInfo; an item of any other type makes the cast throw.
 */
package com.fenronor.activity;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.data.SellerListInfo;

final class EasySellerAdapterListener implements ItemBinder {
  private final EasySellerActivity activity;

  private EasySellerAdapterListener(EasySellerActivity activity) {
    this.activity = activity;
  }

  public static ItemBinder create(EasySellerActivity activity) {
    return new EasySellerAdapterListener(activity);
  }

  @Override
  public void bind(ViewHolder holder, Object item) {
    activity.bindSellerItem(holder, (SellerListInfo) item);
  }
}
