/*
 * Connects SellRankActivity's view fields to views found by id in the source view. Clicks on the
 * location row, the back button and the reload text are forwarded to selectProvince, back and
 * reload. Each clickable view is also kept in a field so unbind can remove its listener; unbind
 * clears the activity's fields and may run only once.
 */
package com.fenronor.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;
import com.fenronor.component.UselessViewPager;

public class SellRankActivity_ViewBinding implements Unbinder {
  private SellRankActivity target;

  private View locationView;

  private View backView;

  private View reloadView;

  public SellRankActivity_ViewBinding(final SellRankActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing, and the quoted description names the field and
    // method in the error message.
    target.prov = Utils.findRequiredViewAsType(source, R.id.gps_city, "field 'prov'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'selectProvince'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    locationView = view;
    // Debouncing listeners ignore clicks that arrive before the previous debounced click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectProvince();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, com.xhe.toasty.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", UselessViewPager.class);
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'reload'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SellRankActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prov = null;
    target.llLocation = null;
    target.title = null;
    target.back = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.reload = null;
    target.netHintView = null;
    target.content = null;

    // Removing the listeners stops the retained views from calling into the activity after unbind.
    locationView.setOnClickListener(null);
    locationView = null;
    backView.setOnClickListener(null);
    backView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
