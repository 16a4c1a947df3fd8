/*
 * Binds an IllegalQueryActivity to its layout by storing nine required views in the activity's
 * fields. It also attaches debounced click handlers that call selectCity(), sendRequest() and
 * back() on the activity. Each clickable view is held here as well, so unbind() can detach its
 * listener after nulling the activity's fields. A repeated unbind() throws.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IllegalQueryActivity_ViewBinding implements Unbinder {
  private IllegalQueryActivity target;

  private View viewSelectCity;

  private View viewSubmit;

  private View viewBack;

  public IllegalQueryActivity_ViewBinding(final IllegalQueryActivity target, View source) {
    this.target = target;

    View view;
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    // One view is both the llCity field and the click source for selectCity(), so it is looked up
    // once and then cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_city, "field 'llCity' and method 'selectCity'");
    target.llCity = Utils.castView(view, R.id.ll_city, "field 'llCity'", LinearLayout.class);
    viewSelectCity = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap does not call selectCity() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCity();
      }
    });
    target.etLicenseNum = Utils.findRequiredViewAsType(source, R.id.et_license_num, "field 'etLicenseNum'", EditText.class);
    target.etEngineNum = Utils.findRequiredViewAsType(source, R.id.et_engine_num, "field 'etEngineNum'", EditText.class);
    target.llEngineNum = Utils.findRequiredViewAsType(source, R.id.ll_engine_num, "field 'llEngineNum'", LinearLayout.class);
    target.etVinNum = Utils.findRequiredViewAsType(source, R.id.et_vin_num, "field 'etVinNum'", EditText.class);
    target.llVinNum = Utils.findRequiredViewAsType(source, R.id.ll_vin_num, "field 'llVinNum'", LinearLayout.class);
    // The submit button follows the same pattern as the city row: it is both the btnSubmmit field
    // and the trigger for sendRequest().
    view = Utils.findRequiredView(source, R.id.btn_submmit, "field 'btnSubmmit' and method 'sendRequest'");
    target.btnSubmmit = Utils.castView(view, R.id.btn_submmit, "field 'btnSubmmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendRequest();
      }
    });
    target.tvIsprefix = Utils.findRequiredViewAsType(source, R.id.tv_isprefix, "field 'tvIsprefix'", TextView.class);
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
    IllegalQueryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind() call hits the check above.
    this.target = null;

    target.tvCity = null;
    target.llCity = null;
    target.etLicenseNum = null;
    target.etEngineNum = null;
    target.llEngineNum = null;
    target.etVinNum = null;
    target.llVinNum = null;
    target.btnSubmmit = null;
    target.tvIsprefix = null;

    // Listeners are removed through the stored views rather than through the activity, because the
    // back icon is not kept in any activity field.
    viewSelectCity.setOnClickListener(null);
    viewSelectCity = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
