/*
 * Connects EasySellerActivity to its views. The constructor looks up the refresh layout and wires
 * the back icon to onClick through a debouncing listener, and unbind reverses both.
 */
package com.fenronor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.refresh.RefreshLayout;

public class EasySellerActivity_ViewBinding implements Unbinder {
  private EasySellerActivity target;

  private View iconView;

  public EasySellerActivity_ViewBinding(final EasySellerActivity target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", RefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    EasySellerActivity target = this.target;
    // A second unbind fails here instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;

    iconView.setOnClickListener(null);
    iconView = null;
  }
}
