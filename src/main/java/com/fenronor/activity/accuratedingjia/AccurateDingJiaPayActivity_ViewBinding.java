/*
 * Binds the views of AccurateDingJiaPayActivity's layout into that activity's fields, and sends
 * clicks on five of them (icon1, wxPay, aliPay, tvPay, rlCoupon) to the activity's single onClick
 * method. The constructor does all lookups at once, so it must run after the layout has been
 * inflated into source. unbind reverses the work: it nulls every field, detaches the five
 * listeners and clears target. A second unbind call fails because target is already null.
 */
package com.fenronor.activity.accuratedingjia;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;
import com.xhe.toasty.R;

public class AccurateDingJiaPayActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value means the bindings were already
   * released.
   */
  private AccurateDingJiaPayActivity target;

  /**
   * Only the views that got a click listener are kept here, so that unbind can detach those
   * listeners later.
   */
  private View icon1View;
  private View wxPayView;
  private View aliPayView;
  private View tvPayView;
  private View rlCouponView;

  public AccurateDingJiaPayActivity_ViewBinding(AccurateDingJiaPayActivity target, View source) {
    this.target = target;

    // The title id comes from the com.xhe.toasty R class while every other id uses
    // com.fenronor.activity.R, so both resource sets must hold matching ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Reused for each clickable view: the view is found once, cast to its field type, stored in
    // its own field, and then given a listener.
    View view;
    // The description string names both the field and the click method; ButterKnife puts it in the
    // exception it throws when no view with this id exists in source.
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.icon1, "field 'icon1' and method 'onClick'");
    // castView checks the found view against ImageButton and throws, quoting the description, if
    // the layout uses another widget type for this id.
    target.icon1 = Utils.castView(view, com.fenronor.activity.R.id.icon1, "field 'icon1'", ImageButton.class);
    icon1View = view;
    // DebouncingOnClickListener filters out rapid repeat clicks. All five listeners forward to the
    // same target.onClick and pass the clicked view, so that one handler can tell the views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fields without a click method are found and cast in one call; icon2 is bound but gets no
    // listener.
    target.icon2 = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.icon2, "field 'icon2'", ImageButton.class);
    target.headerRl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.header_rl, "field 'headerRl'", RelativeLayout.class);
    target.orderPriceTip = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.order_price_tip, "field 'orderPriceTip'", TextView.class);
    target.orderPriceUnit = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.order_price_unit, "field 'orderPriceUnit'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.price, "field 'price'", TextView.class);
    target.orderOrderTip = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.order_order_tip, "field 'orderOrderTip'", TextView.class);
    target.orderNo = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.order_no, "field 'orderNo'", TextView.class);
    target.tip2 = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.tip2, "field 'tip2'", TextView.class);
    target.carInfo = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.car_info, "field 'carInfo'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.city, "field 'city'", TextView.class);
    target.cardDate = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.card_date, "field 'cardDate'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.distance, "field 'distance'", TextView.class);
    target.splitLine = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.split_line, "field 'splitLine'", TextView.class);
    target.transferCount = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.transfer_count, "field 'transferCount'", TextView.class);
    target.transferLl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.transfer_ll, "field 'transferLl'", LinearLayout.class);
    target.color = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.color, "field 'color'", TextView.class);
    target.colorLl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.color_ll, "field 'colorLl'", LinearLayout.class);
    target.outward = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.outward, "field 'outward'", TextView.class);
    target.outwardLl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.outward_ll, "field 'outwardLl'", LinearLayout.class);
    target.inside = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.inside, "field 'inside'", TextView.class);
    target.insideLl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.inside_ll, "field 'insideLl'", LinearLayout.class);
    target.condition = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.condition, "field 'condition'", TextView.class);
    target.conditionLl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.condition_ll, "field 'conditionLl'", LinearLayout.class);
    target.madedate = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.madedate, "field 'madedate'", TextView.class);
    target.madedateLl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.madedate_ll, "field 'madedateLl'", LinearLayout.class);
    target.topInfoLl = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.top_info_ll, "field 'topInfoLl'", LinearLayout.class);
    target.ckWx = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.ck_wx, "field 'ckWx'", CheckBox.class);
    // Same four steps as icon1: find the view, cast it, remember it, and forward its clicks to
    // target.onClick.
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.wx_pay, "field 'wxPay' and method 'onClick'");
    target.wxPay = Utils.castView(view, com.fenronor.activity.R.id.wx_pay, "field 'wxPay'", LinearLayout.class);
    wxPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line1 = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.line1, "field 'line1'", FrameLayout.class);
    target.ckAlipay = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.ali_pay, "field 'aliPay' and method 'onClick'");
    target.aliPay = Utils.castView(view, com.fenronor.activity.R.id.ali_pay, "field 'aliPay'", LinearLayout.class);
    aliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.tv_pay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, com.fenronor.activity.R.id.tv_pay, "field 'tvPay'", TextView.class);
    tvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each of these lookups throws if its id is missing, so every id listed here must exist in the
    // inflated layout.
    target.re1 = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.re_1, "field 're1'", RelativeLayout.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.llPayType = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.ll_pay_type, "field 'llPayType'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.rl_coupon, "field 'rlCoupon' and method 'onClick'");
    target.rlCoupon = Utils.castView(view, com.fenronor.activity.R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    rlCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // NetHintView is a project component; the lookup checks the view's type the same way it checks
    // the platform widgets.
    target.netHintView = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.net_hint, "field 'netHintView'", NetHintView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.iv_msg_right_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken first, so the fields can still be cleared after this.target has been
    // nulled.
    AccurateDingJiaPayActivity target = this.target;
    // Guards against a second unbind, which would otherwise clear fields on an activity that may
    // have been rebound since.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled, so the activity keeps no references to the views after unbind.
    target.title = null;
    target.icon1 = null;
    target.icon2 = null;
    target.headerRl = null;
    target.orderPriceTip = null;
    target.orderPriceUnit = null;
    target.price = null;
    target.orderOrderTip = null;
    target.orderNo = null;
    target.tip2 = null;
    target.carInfo = null;
    target.city = null;
    target.cardDate = null;
    target.distance = null;
    target.splitLine = null;
    target.transferCount = null;
    target.transferLl = null;
    target.color = null;
    target.colorLl = null;
    target.outward = null;
    target.outwardLl = null;
    target.inside = null;
    target.insideLl = null;
    target.condition = null;
    target.conditionLl = null;
    target.madedate = null;
    target.madedateLl = null;
    target.topInfoLl = null;
    target.ckWx = null;
    target.wxPay = null;
    target.line1 = null;
    target.ckAlipay = null;
    target.aliPay = null;
    target.tvPay = null;
    target.re1 = null;
    target.tvCoupon = null;
    target.llPayType = null;
    target.rlCoupon = null;
    target.netHintView = null;
    target.ivArrow = null;

    // The anonymous listeners capture target, so removing them from the views releases the
    // activity. Each stored view is then nulled.
    icon1View.setOnClickListener(null);
    icon1View = null;
    wxPayView.setOnClickListener(null);
    wxPayView = null;
    aliPayView.setOnClickListener(null);
    aliPayView = null;
    tvPayView.setOnClickListener(null);
    tvPayView = null;
    rlCouponView.setOnClickListener(null);
    rlCouponView = null;
  }
}
