/*
 * Binds PayResultActivity's five view fields by id and sends clicks on tv_pay and icon1 to
 * target.onClick(View); a missing id or wrong view type throws during construction. unbind()
 * clears the fields, detaches both listeners and throws if called a second time.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayResultActivity_ViewBinding implements Unbinder {
  private PayResultActivity target;

  private View tvPayView;

  private View icon1View;

  public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
    this.target = target;

    View view;
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    tvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.attention = Utils.findRequiredViewAsType(source, R.id.attention, "field 'attention'", TextView.class);
    // icon1 is looked up only to attach the click listener; the activity has no field for it, so
    // unbind() has no field to clear.
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    icon1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as cleared, which is what makes a second unbind()
    // throw above.
    this.target = null;

    target.result = null;
    target.description = null;
    target.tvPay = null;
    target.image = null;
    target.attention = null;

    // Removing the listeners releases the anonymous listeners that hold the activity.
    tvPayView.setOnClickListener(null);
    tvPayView = null;
    icon1View.setOnClickListener(null);
    icon1View = null;
  }
}
