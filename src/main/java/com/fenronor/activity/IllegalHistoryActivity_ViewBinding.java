/*
 * Connects an IllegalHistoryActivity to its layout. The constructor looks up five required views
 * into the activity's fields and wires the back icon to back(). unbind() later nulls those fields
 * and detaches the listener, and it can run only once.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IllegalHistoryActivity_ViewBinding implements Unbinder {
  private IllegalHistoryActivity target;

  /**
   * Held so unbind() can remove the click listener from the back icon, which has no field on the
   * activity.
   */
  private View viewBack;

  public IllegalHistoryActivity_ViewBinding(final IllegalHistoryActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field or method in the error raised when the required view
    // is absent from the layout.
    target.tvLicenseNum = Utils.findRequiredViewAsType(source, R.id.tv_license_num, "field 'tvLicenseNum'", TextView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.lvHistory = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'lvHistory'", ListView.class);
    view = Utils.findRequiredView(source, R.id.icon1, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    IllegalHistoryActivity target = this.target;
    // A second unbind() finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLicenseNum = null;
    target.tvTimes = null;
    target.tvScore = null;
    target.tvPrice = null;
    target.lvHistory = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
