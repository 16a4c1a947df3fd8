/*
 * Wires a GetIllegalQueryCityActivity's province list, letter bar, city list, drawer and back icon
 * from an inflated view tree, and undoes that wiring on unbind. The constructor looks up each
 * required id under source and stores the view into the target's fields. It routes item clicks on
 * the two lists to onProvItemClick and onCityItemClick with the clicked position, and clicks on
 * icon1 to back. The three views that get listeners are also kept in this binding's own fields, so
 * unbind can detach them; unbind must follow the constructor and may run only once.
 */
package com.fenronor.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.SlideBar;

public class GetIllegalQueryCityActivity_ViewBinding implements Unbinder {
  private GetIllegalQueryCityActivity target;

  private View viewProvList;

  private View viewCityList;

  private View viewIcon1;

  public GetIllegalQueryCityActivity_ViewBinding(final GetIllegalQueryCityActivity target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife fails with this description when prov_list is absent; the same view then serves
    // both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.prov_list, "field 'provList' and method 'onProvItemClick'");
    target.provList = Utils.castView(view, R.id.prov_list, "field 'provList'", ListView.class);
    viewProvList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position is handed on; the adapter view, row view and row id are
        // dropped.
        target.onProvItemClick(p2);
      }
    });
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.slideBar, "field 'slideBar'", SlideBar.class);
    view = Utils.findRequiredView(source, R.id.city_list, "field 'cityList' and method 'onCityItemClick'");
    target.cityList = Utils.castView(view, R.id.city_list, "field 'cityList'", ListView.class);
    viewCityList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onCityItemClick(p2);
      }
    });
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.icon1, "method 'back'");
    viewIcon1 = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so back is not run twice
    // for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    GetIllegalQueryCityActivity target = this.target;
    // A second unbind fails here, because the line below has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first. The listeners below are then detached through the
    // views this binding saved, which stay reachable after those fields are null.
    target.provList = null;
    target.slideBar = null;
    target.cityList = null;
    target.drawerLayout = null;

    ((AdapterView<?>) viewProvList).setOnItemClickListener(null);
    viewProvList = null;
    ((AdapterView<?>) viewCityList).setOnItemClickListener(null);
    viewCityList = null;
    viewIcon1.setOnClickListener(null);
    viewIcon1 = null;
  }
}
