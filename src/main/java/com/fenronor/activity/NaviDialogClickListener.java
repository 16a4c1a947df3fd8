package com.fenronor.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Captures the text and dialog when built, so each button reports its own text to the activity.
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
    activity.onDialogClick(text, dialog, view);
  }
}
