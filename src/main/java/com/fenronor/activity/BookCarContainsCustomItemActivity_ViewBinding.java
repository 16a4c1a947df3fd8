/*
 * Binds a BookCarContainsCustomItemActivity's annotated fields to the views of its layout;
 * ButterKnife.bind creates it with the activity and its view tree. The constructor stores each
 * required view in its field and unbind clears them again. No click listeners are attached here;
 * the activity sets them itself.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookCarContainsCustomItemActivity_ViewBinding implements Unbinder {
  private BookCarContainsCustomItemActivity target;

  public BookCarContainsCustomItemActivity_ViewBinding(
      BookCarContainsCustomItemActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the layout lacks that id or the
    // view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.evLower = Utils.findRequiredViewAsType(source, R.id.ev_1, "field 'evLower'", EditText.class);
    target.evUpper = Utils.findRequiredViewAsType(source, R.id.ev_2, "field 'evUpper'", EditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.custom = Utils.findRequiredViewAsType(source, R.id.custom, "field 'custom'", LinearLayout.class);
    target.tvUnitLower = Utils.findRequiredViewAsType(source, R.id.tv_unit1, "field 'tvUnitLower'", TextView.class);
    target.tvUnitUpper = Utils.findRequiredViewAsType(source, R.id.tv_unit2, "field 'tvUnitUpper'", TextView.class);
    target.errorBackUpper = Utils.findRequiredViewAsType(source, R.id.errorBack2, "field 'errorBackUpper'", LinearLayout.class);
    target.errorBackLower = Utils.findRequiredViewAsType(source, R.id.errorBack1, "field 'errorBackLower'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BookCarContainsCustomItemActivity target = this.target;
    // target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.tvConfirm = null;
    target.evLower = null;
    target.evUpper = null;
    target.tvError = null;
    target.custom = null;
    target.tvUnitLower = null;
    target.tvUnitUpper = null;
    target.errorBackUpper = null;
    target.errorBackLower = null;
  }
}
