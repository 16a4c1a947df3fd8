package com.fenronor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenronor.activity.webview.ReceiveCouponActivity;

/**
 * Captures the text and dialog when built, so each button opens the coupon page of its own text
 * (the success url) and closes the dialog.
 */
final class NaviDialogClickListener implements View.OnClickListener {
  private final NaviActivity activity;
  private final String text;
  private final Dialog dialog;

  private NaviDialogClickListener(NaviActivity activity, String text, Dialog dialog) {
    this.activity = activity;
    this.text = text;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(NaviActivity activity, String text, Dialog dialog) {
    return new NaviDialogClickListener(activity, text, dialog);
  }

  @Override
  public void onClick(View view) {
    activity.startActivity(new Intent(activity, ReceiveCouponActivity.class).putExtra("success_url", text));
    dialog.dismiss();
  }
}
