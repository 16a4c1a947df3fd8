/*
 * Adapts NewAssessResultActivity.StickSellerLoader to the ItemBinder interface, so each bind call
 * from an adapter goes to its fillSellerItem with the item cast to SellerListInfo.
 */
package com.fenronor.activity;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.data.SellerListInfo;

final class AssessResultAdapterListener implements ItemBinder {
  private final NewAssessResultActivity.StickSellerLoader handler;

  private AssessResultAdapterListener(NewAssessResultActivity.StickSellerLoader handler) {
    this.handler = handler;
  }

  public static ItemBinder create(NewAssessResultActivity.StickSellerLoader handler) {
    return new AssessResultAdapterListener(handler);
  }

  @Override
  public void bind(ViewHolder holder, Object item) {
    // The cast throws ClassCastException if the adapter holds any item that is not a
    // SellerListInfo.
    handler.fillSellerItem(holder, (SellerListInfo) item);
  }
}
