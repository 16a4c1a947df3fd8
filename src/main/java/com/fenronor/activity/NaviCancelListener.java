package com.fenronor.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog; it keeps only the dialog and no activity reference.
 */
final class NaviCancelListener implements View.OnClickListener {
  private final Dialog dialog;

  private NaviCancelListener(Dialog dialog) {
    this.dialog = dialog;
  }

  public static View.OnClickListener create(Dialog dialog) {
    return new NaviCancelListener(dialog);
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
