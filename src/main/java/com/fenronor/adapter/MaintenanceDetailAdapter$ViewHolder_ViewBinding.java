/*
 * Butter Knife binding for the maintenance row holder. The constructor fills its five TextViews by
 * required lookup and throws if a view is missing or has the wrong type.
 */
package com.fenronor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xhe.toasty.R;

public class MaintenanceDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaintenanceDetailAdapter.ViewHolder target;

  public MaintenanceDetailAdapter$ViewHolder_ViewBinding(MaintenanceDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;
    // The time id comes from the toast library's R class, as in the holder's annotation; the other
    // four come from the app's R.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.mile = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.mile, "field 'mile'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.type, "field 'type'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.item, "field 'item'", TextView.class);
    target.part = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.part, "field 'part'", TextView.class);
  }

  /**
   * Clears all five fields once; a second call throws.
   */
  @Override
  public void unbind() {
    MaintenanceDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.mile = null;
    target.type = null;
    target.item = null;
    target.part = null;
  }
}
