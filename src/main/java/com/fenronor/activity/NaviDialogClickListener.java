package com.fenronor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenronor.activity.webview.ReceiveCouponActivity;

/**
 * Captures the success url and dialog when built, so each button opens the coupon page of its own
 * success url and closes the dialog.
 */
final class NaviDialogClickListener implements View.OnClickListener {
  private final NaviActivity activity;
  private final String successUrl;
  private final Dialog dialog;

  private NaviDialogClickListener(NaviActivity activity, String successUrl, Dialog dialog) {
    this.activity = activity;
    this.successUrl = successUrl;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(NaviActivity activity, String successUrl, Dialog dialog) {
    return new NaviDialogClickListener(activity, successUrl, dialog);
  }

  @Override
  public void onClick(View view) {
    activity.startActivity(new Intent(activity, ReceiveCouponActivity.class).putExtra("success_url", successUrl));
    dialog.dismiss();
  }
}
