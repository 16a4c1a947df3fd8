package com.fenronor.activity;

import android.content.DialogInterface;

/**
 * Clears the activity's pending coupon flag on dismissal, whether the dialog was closed by a
 * button or by cancelling.
 */
final class NaviDismissListener implements DialogInterface.OnDismissListener {
  private final NaviActivity activity;

  private NaviDismissListener(NaviActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnDismissListener create(NaviActivity activity) {
    return new NaviDismissListener(activity);
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    activity.couponPending = false;
  }
}
