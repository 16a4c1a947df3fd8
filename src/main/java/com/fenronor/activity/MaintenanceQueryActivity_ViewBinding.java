/*
 * Looks up the activity's views by id, stores them in its fields, and sends fourteen clickable
 * views to its single onClick. That method tells them apart by the view it receives. The binding
 * keeps the activity and each clicked view so that unbind can later clear the activity's fields
 * and remove those listeners. The constructor must run before the activity reads its view fields,
 * and unbind may run only once.
 */
package com.fenronor.activity;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.fenronor.component.NetHintView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of MaintenanceQueryActivity and routes its clickable views to onClick; created by
 * ButterKnife.bind and undone once by unbind.
 */
public class MaintenanceQueryActivity_ViewBinding implements Unbinder {
  /**
   * The activity is set to null by unbind, and that null is how a second unbind is detected.
   */
  private MaintenanceQueryActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners. Views bound just to
   * fields are not kept here.
   */
  private View maintainView;
  private View llHideView;
  private View querySubmitView;
  private View maintainTvView;
  private View linCheckView;
  private View tvAgreementView;
  private View reloadView;
  private View tvVinView;
  private View etVinView;
  private View vinDelView;
  private View icon1View;
  private View ivVinView;
  private View tvKbDoneView;
  private View icon2View;

  public MaintenanceQueryActivity_ViewBinding(final MaintenanceQueryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id, and castView throws when
    // the view has another type. Either way the layout and the fields must stay in step.
    view = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
    target.icon2 = Utils.castView(view, R.id.icon2, "field 'icon2'", TextView.class);
    icon2View = view;
    // The debouncing listener lets a quick repeated click through only once, so a double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that take no clicks are found and cast in one step and are not kept by the binding.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_vin, "field 'iv_vin' and method 'onClick'");
    target.iv_vin = Utils.castView(view, R.id.iv_vin, "field 'iv_vin'", ImageView.class);
    ivVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vin, "field 'tv_vin' and method 'onClick'");
    target.tv_vin = Utils.castView(view, R.id.tv_vin, "field 'tv_vin'", TextView.class);
    tvVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The VIN edit text also takes clicks, and those go to onClick as well.
    view = Utils.findRequiredView(source, R.id.et_vin, "field 'etVin' and method 'onClick'");
    target.etVin = Utils.castView(view, R.id.et_vin, "field 'etVin'", EditText.class);
    etVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vin_del, "field 'vinDel' and method 'onClick'");
    target.vinDel = Utils.castView(view, R.id.vin_del, "field 'vinDel'", ImageView.class);
    vinDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // This field is a plain View, so any view type with this id passes the cast.
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", View.class);
    target.rlVin = Utils.findRequiredViewAsType(source, R.id.rl_vin, "field 'rlVin'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'onClick'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The engine input and its row are bound to fields only; they have no click handling here.
    target.engine = Utils.findRequiredViewAsType(source, R.id.engine, "field 'engine'", EditText.class);
    target.llEngine = Utils.findRequiredViewAsType(source, R.id.ll_engine, "field 'llEngine'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.appendText = Utils.findRequiredViewAsType(source, R.id.append_text, "field 'appendText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.query_submit, "field 'querySubmit' and method 'onClick'");
    target.querySubmit = Utils.castView(view, R.id.query_submit, "field 'querySubmit'", TextView.class);
    querySubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onClick'");
    target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llKb = Utils.findRequiredViewAsType(source, R.id.ll_kb, "field 'llKb'", LinearLayout.class);
    // The keyboard view is bound like any other view; nothing here connects it to the inputs.
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", KeyboardView.class);
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    // The back icon is bound as an ImageButton, so the layout must use that type for this id.
    view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
    icon1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kb_done, "field 'tvKbDone' and method 'onClick'");
    target.tvKbDone = Utils.castView(view, R.id.tv_kb_done, "field 'tvKbDone'", TextView.class);
    tvKbDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_check, "field 'linCheck' and method 'onClick'");
    target.linCheck = Utils.castView(view, R.id.lin_check, "field 'linCheck'", LinearLayout.class);
    linCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These last three views are bound only for clicks. The activity has no field for them, so
    // unbind only removes their listeners.
    view = Utils.findRequiredView(source, R.id.maintain, "method 'onClick'");
    maintainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hide, "method 'onClick'");
    llHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.maintain_tv, "method 'onClick'");
    maintainTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MaintenanceQueryActivity target = this.target;
    // A second call throws instead of failing later on the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is cleared before the fields, so even a failure partway through
    // leaves no path back to the activity.
    this.target = null;

    // All 23 view fields of the activity are set to null, so it no longer holds the views.
    target.icon2 = null;
    target.ivHead = null;
    target.iv_vin = null;
    target.tv_vin = null;
    target.etVin = null;
    target.vinDel = null;
    target.tvTip = null;
    target.line = null;
    target.rlVin = null;
    target.reload = null;
    target.engine = null;
    target.llEngine = null;
    target.checkbox = null;
    target.appendText = null;
    target.querySubmit = null;
    target.tvAgreement = null;
    target.llKb = null;
    target.keyboardView = null;
    target.netHintView = null;
    target.scroll = null;
    target.icon1 = null;
    target.tvKbDone = null;
    target.linCheck = null;

    // Each kept view loses its listener first and only then its reference, so that no click after
    // unbind reaches the activity through this binding.
    maintainView.setOnClickListener(null);
    maintainView = null;
    llHideView.setOnClickListener(null);
    llHideView = null;
    querySubmitView.setOnClickListener(null);
    querySubmitView = null;
    maintainTvView.setOnClickListener(null);
    maintainTvView = null;
    linCheckView.setOnClickListener(null);
    linCheckView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
    tvVinView.setOnClickListener(null);
    tvVinView = null;
    etVinView.setOnClickListener(null);
    etVinView = null;
    vinDelView.setOnClickListener(null);
    vinDelView = null;
    icon1View.setOnClickListener(null);
    icon1View = null;
    ivVinView.setOnClickListener(null);
    ivVinView = null;
    tvKbDoneView.setOnClickListener(null);
    tvKbDoneView = null;
    // icon2, bound first in the constructor, is released last here.
    icon2View.setOnClickListener(null);
    icon2View = null;
  }
}
