/*
 * Click listener fixed to one SellerListInfo when it is created, so each row's listener passes its
 * own seller and the clicked view to EasySellerActivity.onSellerClick.
 */
package com.fenronor.activity;

import android.view.View;

import com.fenronor.data.SellerListInfo;

final class EasySellerClickListener implements View.OnClickListener {
  private final EasySellerActivity activity;
  private final SellerListInfo info;

  private EasySellerClickListener(EasySellerActivity activity, SellerListInfo info) {
    this.activity = activity;
    this.info = info;
  }

  public static View.OnClickListener create(EasySellerActivity activity, SellerListInfo info) {
    return new EasySellerClickListener(activity, info);
  }

  @Override
  public void onClick(View view) {
    activity.onSellerClick(info, view);
  }
}
