/*
 * Connects an AskLowestCarPriceActivity to the views of its layout. The constructor looks up each
 * required view by id, stores it in the activity's fields and sends clicks on the location row,
 * back button and reload text to the activity's onClick. unbind reverses this once, clearing the
 * fields and detaching the listeners.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;

public class AskLowestCarPriceActivity_ViewBinding implements Unbinder {
  private AskLowestCarPriceActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view after the activity's own
   * field has been cleared.
   */
  private View llLocationView;

  private View backView;

  private View reloadView;

  public AskLowestCarPriceActivity_ViewBinding(final AskLowestCarPriceActivity target, View source) {
    this.target = target;

    View view;
    target.gpsCity = Utils.findRequiredViewAsType(source, R.id.gps_city, "field 'gpsCity'", TextView.class);
    // One lookup serves both the field and the click handler, so the view is fetched once and then
    // cast to its field type.
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onClick'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    // The debouncing listener filters out clicks that arrive in quick succession before forwarding
    // one to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title is looked up with the id from the com.xhe.toasty resource class, not this
    // package's R.
    target.title = Utils.findRequiredViewAsType(source, com.xhe.toasty.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.lv4s = Utils.findRequiredViewAsType(source, R.id.lv_4s, "field 'lv4s'", ListView.class);
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'onClick'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
  }

  @Override
  public void unbind() {
    AskLowestCarPriceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gpsCity = null;
    target.llLocation = null;
    target.title = null;
    target.back = null;
    target.name = null;
    target.price = null;
    target.lv4s = null;
    target.reload = null;
    target.netHintView = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reach it.
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    backView.setOnClickListener(null);
    backView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
