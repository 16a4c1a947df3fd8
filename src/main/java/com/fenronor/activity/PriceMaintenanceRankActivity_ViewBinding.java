/*
 * Connects the views of a PriceMaintenanceRankActivity layout to that activity's fields and sends
 * clicks on the reload text and on the location row to its ReLoad and selectProvince methods. The
 * constructor looks up every view under the given source view. Each lookup is a required one, so a
 * view missing from the layout fails at bind time rather than later. unbind reverses the work: it
 * clears the fields and detaches both click listeners, and a second call throws.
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

public class PriceMaintenanceRankActivity_ViewBinding implements Unbinder {
  private PriceMaintenanceRankActivity target;

  /**
   * The two clickable views are kept here so that unbind can remove their listeners after the
   * activity fields have been cleared.
   */
  private View reloadView;
  private View locationView;

  public PriceMaintenanceRankActivity_ViewBinding(PriceMaintenanceRankActivity target,
      View source) {
    this.target = target;

    // This one local is reused for both clickable views, because each must be stored and given a
    // listener before the next lookup replaces it.
    View view;
    target.title = Utils.findRequiredViewAsType(source, com.xhe.toasty.R.id.title, "field 'title'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'ReLoad'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap triggers at
    // most one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ReLoad();
      }
    });
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
    target.prov = Utils.findRequiredViewAsType(source, R.id.gps_city, "field 'prov'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'selectProvince'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectProvince();
      }
    });
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    PriceMaintenanceRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated unbind hits the guard above
    // instead of nulling fields a second time.
    this.target = null;

    target.title = null;
    target.listview = null;
    target.content = null;
    target.reload = null;
    target.netHintView = null;
    target.prov = null;
    target.llLocation = null;
    target.back = null;

    reloadView.setOnClickListener(null);
    reloadView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
