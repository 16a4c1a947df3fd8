package com.fenronor.fragment;

import android.view.View;

/**
 * Click listener that passes the captured fragment and the clicked view to
 * SellCarFragment.onClick.
 */
final class ActionClickListener implements View.OnClickListener {
  private final SellCarFragment target;

  private ActionClickListener(SellCarFragment target) {
    this.target = target;
  }

  public static View.OnClickListener create(SellCarFragment target) {
    return new ActionClickListener(target);
  }

  @Override
  public void onClick(View view) {
    target.onClick(view);
  }
}
