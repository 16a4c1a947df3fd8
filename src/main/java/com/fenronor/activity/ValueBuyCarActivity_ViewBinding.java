/*
 * Butter Knife binding that fills four view fields of ValueBuyCarActivity from the source view and
 * clears them on unbind. findRequiredViewAsType throws when an id is missing or its view has
 * another type, and names the field in the message.
 */
package com.fenronor.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenronor.R;
import com.fenronor.component.NetHintView;

public class ValueBuyCarActivity_ViewBinding implements Unbinder {
  private ValueBuyCarActivity target;

  public ValueBuyCarActivity_ViewBinding(ValueBuyCarActivity target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.detection_list, "field 'list'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ValueBuyCarActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity.
    this.target = null;

    target.list = null;
    target.refreshLayout = null;
    target.netHintView = null;
    target.icon1 = null;
  }
}
