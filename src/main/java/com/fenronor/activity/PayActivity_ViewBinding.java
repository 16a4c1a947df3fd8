/*
 * Binds PayActivity's views by id from the source view into the activity's fields, and sends
 * clicks on five of them to target.onClick(View), which has to tell them apart by view id. The
 * constructor does every lookup up front, so a missing id or a wrong view type fails there. The
 * five clickable views are also kept in this object so that unbind() can detach their listeners.
 * unbind() may run only once: it clears the activity's fields and these references, and a second
 * call throws.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), and that null is how a repeated unbind is detected.
   */
  private PayActivity target;

  private View icon1View;

  private View textPayView;

  private View wxPayView;

  private View tvPayView;

  private View rlCouponView;

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the description string if the id is
    // absent, and castView throws if the view is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
    icon1View = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'vin'", TextView.class);
    // The two check boxes are bound as fields only; onClick is reached through taps on the
    // surrounding ali_pay and wx_pay rows.
    target.ckAlipay = Utils.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ali_pay, "field 'textPay' and method 'onClick'");
    target.textPay = Utils.castView(view, R.id.ali_pay, "field 'textPay'", LinearLayout.class);
    textPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ckWx = Utils.findRequiredViewAsType(source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
    target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", LinearLayout.class);
    wxPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    tvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.llPayType = Utils.findRequiredViewAsType(source, R.id.ll_pay_type, "field 'llPayType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon' and method 'onClick'");
    target.rlCoupon = Utils.castView(view, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    rlCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCouponTitle = Utils.findRequiredViewAsType(source, R.id.rl_coupon_title, "field 'rlCouponTitle'", RelativeLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_msg_right_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so even an unbind that fails partway leaves this binding
    // marked as done.
    this.target = null;

    target.icon1 = null;
    target.vin = null;
    target.ckAlipay = null;
    target.textPay = null;
    target.ckWx = null;
    target.wxPay = null;
    target.tvPay = null;
    target.price = null;
    target.tvCoupon = null;
    target.llPayType = null;
    target.rlCoupon = null;
    target.rlCouponTitle = null;
    target.ivArrow = null;

    // Detaching drops the anonymous listeners, each of which holds the activity, so the views no
    // longer keep it reachable.
    icon1View.setOnClickListener(null);
    icon1View = null;
    textPayView.setOnClickListener(null);
    textPayView = null;
    wxPayView.setOnClickListener(null);
    wxPayView = null;
    tvPayView.setOnClickListener(null);
    tvPayView = null;
    rlCouponView.setOnClickListener(null);
    rlCouponView = null;
  }
}
