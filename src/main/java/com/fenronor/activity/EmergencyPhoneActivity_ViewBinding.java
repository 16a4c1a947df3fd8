/*
 * Binds EmergencyPhoneActivity's fields to views in the given source view and wires the four
 * fixed-number views and the reload button to its onClick(View), each through a debouncing
 * listener. Views that get a listener are also kept in fields here so unbind can detach them.
 * unbind clears every bound field and listener, and may be called only once.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.GradationScrollView;
import com.fenronor.component.NetHintView;
import com.fenronor.component.NoScrollListView;

public class EmergencyPhoneActivity_ViewBinding implements Unbinder {
  private EmergencyPhoneActivity target;

  private View accidentPhoneView;

  private View firstAidPhoneView;

  private View policePhoneView;

  private View firePhoneView;

  private View reloadView;

  public EmergencyPhoneActivity_ViewBinding(final EmergencyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // icon1 is bound as a field only; its click listener is set by the activity itself in
    // onCreate.
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageButton.class);
    // findRequiredView fails with an error naming this field and method if the layout lacks the
    // id; castView then checks the view's type before assigning it.
    view = Utils.findRequiredView(source, R.id.tv_accident_phone, "field 'tv_accident_phone' and method 'onClick'");
    target.tv_accident_phone = Utils.castView(view, R.id.tv_accident_phone, "field 'tv_accident_phone'", TextView.class);
    accidentPhoneView = view;
    // The debouncing listener drops repeat taps that arrive before it re-enables, so a quick
    // double tap does not stack two confirm dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_accident = Utils.findRequiredViewAsType(source, R.id.tv_accident, "field 'tv_accident'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_first_aid_phone, "field 'tv_first_aid_phone' and method 'onClick'");
    target.tv_first_aid_phone = Utils.castView(view, R.id.tv_first_aid_phone, "field 'tv_first_aid_phone'", TextView.class);
    firstAidPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_first_aid = Utils.findRequiredViewAsType(source, R.id.tv_first_aid, "field 'tv_first_aid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_police_phone, "field 'tv_police_phone' and method 'onClick'");
    target.tv_police_phone = Utils.castView(view, R.id.tv_police_phone, "field 'tv_police_phone'", TextView.class);
    policePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_police = Utils.findRequiredViewAsType(source, R.id.tv_police, "field 'tv_police'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fire_phone, "field 'tv_fire_phone' and method 'onClick'");
    target.tv_fire_phone = Utils.castView(view, R.id.tv_fire_phone, "field 'tv_fire_phone'", TextView.class);
    firePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_fire = Utils.findRequiredViewAsType(source, R.id.tv_fire, "field 'tv_fire'", TextView.class);
    // Views bound without a listener need no extra field here, since unbind only has to null them
    // on the target.
    target.myscroll = Utils.findRequiredViewAsType(source, R.id.myscroll, "field 'myscroll'", GradationScrollView.class);
    target.lv_road_save = Utils.findRequiredViewAsType(source, R.id.lv_road_save, "field 'lv_road_save'", NoScrollListView.class);
    target.lv_insurance = Utils.findRequiredViewAsType(source, R.id.lv_insurance, "field 'lv_insurance'", NoScrollListView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'mViewStub'", NetHintView.class);
    // The reload button is bound for its click only, with no matching field on the activity.
    view = Utils.findRequiredView(source, R.id.reload, "method 'onClick'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmergencyPhoneActivity target = this.target;
    // Guards against a second unbind; target is cleared first so the check trips on any later
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.icon1 = null;
    target.tv_accident_phone = null;
    target.tv_accident = null;
    target.tv_first_aid_phone = null;
    target.tv_first_aid = null;
    target.tv_police_phone = null;
    target.tv_police = null;
    target.tv_fire_phone = null;
    target.tv_fire = null;
    target.myscroll = null;
    target.lv_road_save = null;
    target.lv_insurance = null;
    target.mViewStub = null;

    // Removing the listeners drops their references to the activity, which each holds through the
    // captured target.
    accidentPhoneView.setOnClickListener(null);
    accidentPhoneView = null;
    firstAidPhoneView.setOnClickListener(null);
    firstAidPhoneView = null;
    policePhoneView.setOnClickListener(null);
    policePhoneView = null;
    firePhoneView.setOnClickListener(null);
    firePhoneView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
