/*
 * Connects SubmitResultActivity's four view fields to views found by id. Clicks on the pay button
 * and on icon1 go to the activity's onClick with the clicked view, so onClick can switch on its
 * id. Both clickable views are kept so unbind can detach their listeners after clearing the
 * fields.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubmitResultActivity_ViewBinding implements Unbinder {
  private SubmitResultActivity target;

  private View payView;

  private View iconView;

  public SubmitResultActivity_ViewBinding(final SubmitResultActivity target, View source) {
    this.target = target;

    View view;
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // A missing view throws, and the quoted description names the field and method in the error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // icon1 is looked up only for its click and has no field on the activity, so this class holds
    // the only reference to it.
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SubmitResultActivity target = this.target;
    // target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.result = null;
    target.description = null;
    target.tvPay = null;
    target.image = null;

    payView.setOnClickListener(null);
    payView = null;
    iconView.setOnClickListener(null);
    iconView = null;
  }
}
