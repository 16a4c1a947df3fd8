/*
 * Looks up the views of NewBookCarActivity's layout from a source view, stores them in the
 * activity's fields and sends clicks on 22 of them to the activity's single onClick(View). The
 * constructor keeps each clickable view in a private field of its own, so unbind can later remove
 * that view's listener. unbind nulls the 49 activity fields and those listeners. It may run only
 * once: it clears target first, and a second call throws. Each lookup fails with an exception
 * naming its field when the view is missing or is of another type.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.fenronor.component.NetHintView;
import com.fenronor.component.NoScrollGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of NewBookCarActivity and routes its clickable views to onClick; created by
 * ButterKnife.bind and undone once by unbind.
 */
public class NewBookCarActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null once unbind has run, and the repeat-call check in unbind
   * tests exactly that.
   */
  private NewBookCarActivity target;

  /**
   * Clickable views are held here as plain Views, separate from the typed activity fields, so
   * unbind can still reach them after nulling those fields.
   */
  private View linCarView;
  private View linCarLevelView;
  private View linCarPriceView;
  private View linCarMileView;
  private View linCarColorView;
  private View linCarOutView;
  private View linCarYearView;
  private View linCarStandardView;
  private View linCarEngineView;
  private View linCarSellerView;
  private View linCarSpeedView;
  private View linCarOilView;
  private View linCarMadeView;
  private View linCityView;
  private View icon1View;
  private View icon2View;
  private View tvYesView;
  private View textSubmitView;
  private View rlSubscribeView;
  private View llUpDownView;
  private View tvSubscribeView;
  private View reloadView;

  /**
   * source is the tree searched for every id. A lookup throws at once if its id is missing or its
   * view has another class, so a layout lacking any of these views cannot be bound at all. target
   * must provide onClick(View), which every listener below calls.
   */
  public NewBookCarActivity_ViewBinding(final NewBookCarActivity target, View source) {
    this.target = target;

    // Reused for every clickable view: each is found once untyped, cast for the activity field,
    // kept in its own field and given a listener.
    View view;
    // The quoted description is only used in the exception message, when the view is absent or of
    // the wrong class.
    target.advCar = Utils.findRequiredViewAsType(source, R.id.adv_car, "field 'advCar'", TextView.class);
    // findRequiredView returns the untyped view; castView then checks that it is a LinearLayout
    // and names linCar in any failure.
    view = Utils.findRequiredView(source, R.id.lin_car, "field 'linCar' and method 'onClick'");
    target.linCar = Utils.castView(view, R.id.lin_car, "field 'linCar'", LinearLayout.class);
    // Kept so unbind can call setOnClickListener(null) on this same view.
    linCarView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has re-enabled clicking
    // after this one, so a quick double tap calls onClick once; the enable flag is shared by all
    // such listeners, not only this view's.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the clicked view to the same onClick, so the activity tells the
        // rows apart by view id.
        target.onClick(p0);
      }
    });
    // Each search row pairs a value TextView with the LinearLayout that receives the tap; the same
    // pattern repeats through lin_car_made and then lin_city.
    target.carLevel = Utils.findRequiredViewAsType(source, R.id.car_level, "field 'carLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_level, "field 'linCarLevel' and method 'onClick'");
    target.linCarLevel = Utils.castView(view, R.id.lin_car_level, "field 'linCarLevel'", LinearLayout.class);
    linCarLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carPrice = Utils.findRequiredViewAsType(source, R.id.car_price, "field 'carPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_price, "field 'linCarPrice' and method 'onClick'");
    target.linCarPrice = Utils.castView(view, R.id.lin_car_price, "field 'linCarPrice'", LinearLayout.class);
    linCarPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carMile = Utils.findRequiredViewAsType(source, R.id.car_mile, "field 'carMile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_mile, "field 'linCarMile' and method 'onClick'");
    target.linCarMile = Utils.castView(view, R.id.lin_car_mile, "field 'linCarMile'", LinearLayout.class);
    linCarMileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carColor = Utils.findRequiredViewAsType(source, R.id.car_color, "field 'carColor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_color, "field 'linCarColor' and method 'onClick'");
    target.linCarColor = Utils.castView(view, R.id.lin_car_color, "field 'linCarColor'", LinearLayout.class);
    linCarColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carOut = Utils.findRequiredViewAsType(source, R.id.car_out, "field 'carOut'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_out, "field 'linCarOut' and method 'onClick'");
    target.linCarOut = Utils.castView(view, R.id.lin_car_out, "field 'linCarOut'", LinearLayout.class);
    linCarOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carYear = Utils.findRequiredViewAsType(source, R.id.car_year, "field 'carYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_year, "field 'linCarYear' and method 'onClick'");
    target.linCarYear = Utils.castView(view, R.id.lin_car_year, "field 'linCarYear'", LinearLayout.class);
    linCarYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carStandard = Utils.findRequiredViewAsType(source, R.id.car_standard, "field 'carStandard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_standard, "field 'linCarStandard' and method 'onClick'");
    target.linCarStandard = Utils.castView(view, R.id.lin_car_standard, "field 'linCarStandard'", LinearLayout.class);
    linCarStandardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carEngine = Utils.findRequiredViewAsType(source, R.id.car_engine, "field 'carEngine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_engine, "field 'linCarEngine' and method 'onClick'");
    target.linCarEngine = Utils.castView(view, R.id.lin_car_engine, "field 'linCarEngine'", LinearLayout.class);
    linCarEngineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carSeller = Utils.findRequiredViewAsType(source, R.id.car_seller, "field 'carSeller'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_seller, "field 'linCarSeller' and method 'onClick'");
    target.linCarSeller = Utils.castView(view, R.id.lin_car_seller, "field 'linCarSeller'", LinearLayout.class);
    linCarSellerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carSpeed = Utils.findRequiredViewAsType(source, R.id.car_speed, "field 'carSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_speed, "field 'linCarSpeed' and method 'onClick'");
    target.linCarSpeed = Utils.castView(view, R.id.lin_car_speed, "field 'linCarSpeed'", LinearLayout.class);
    linCarSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carOil = Utils.findRequiredViewAsType(source, R.id.car_oil, "field 'carOil'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_oil, "field 'linCarOil' and method 'onClick'");
    target.linCarOil = Utils.castView(view, R.id.lin_car_oil, "field 'linCarOil'", LinearLayout.class);
    linCarOilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carMade = Utils.findRequiredViewAsType(source, R.id.car_made, "field 'carMade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_made, "field 'linCarMade' and method 'onClick'");
    target.linCarMade = Utils.castView(view, R.id.lin_car_made, "field 'linCarMade'", LinearLayout.class);
    linCarMadeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // advCity is display only; the tap goes to its row, lin_city, exactly as with the car rows
    // above.
    target.advCity = Utils.findRequiredViewAsType(source, R.id.adv_city, "field 'advCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_city, "field 'linCity' and method 'onClick'");
    target.linCity = Utils.castView(view, R.id.lin_city, "field 'linCity'", LinearLayout.class);
    linCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // carSource is bound for display only and gets no click listener.
    target.carSource = Utils.findRequiredViewAsType(source, R.id.car_source, "field 'carSource'", TextView.class);
    // In the header, title is display only, while icon1 and icon2 both reach onClick.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // icon1 must be an ImageButton in the layout, or castView throws.
    view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
    icon1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
    // icon2 is cast to TextView here, unlike icon1; the layout's icon2 must therefore be a
    // TextView.
    target.icon2 = Utils.castView(view, R.id.icon2, "field 'icon2'", TextView.class);
    icon2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // icon3, share and icon4 get fields but no listeners, so any click handling for them has to be
    // set by the activity itself.
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.icon4 = Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icon4'", TextView.class);
    // llAdvanceSearch is bound without a listener.
    target.llAdvanceSearch = Utils.findRequiredViewAsType(source, R.id.ll_advance_search, "field 'llAdvanceSearch'", LinearLayout.class);
    // tvYes and textSubmit both route to onClick as separate ids, and the activity must handle
    // each of them.
    view = Utils.findRequiredView(source, R.id.tv_yes, "field 'tvYes' and method 'onClick'");
    target.tvYes = Utils.castView(view, R.id.tv_yes, "field 'tvYes'", TextView.class);
    tvYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_submit, "field 'textSubmit' and method 'onClick'");
    target.textSubmit = Utils.castView(view, R.id.text_submit, "field 'textSubmit'", TextView.class);
    textSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // phone is the only EditText bound here, and it gets no listener.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    // rlSubscribe, llUpDown and tvSubscribe are three more clickable views, which onClick tells
    // apart by id.
    view = Utils.findRequiredView(source, R.id.rl_subscribe, "field 'rlSubscribe' and method 'onClick'");
    target.rlSubscribe = Utils.castView(view, R.id.rl_subscribe, "field 'rlSubscribe'", RelativeLayout.class);
    rlSubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ngSource must be a NoScrollGridView from the app's component package; it and ivArrow are
    // bound without listeners.
    target.ngSource = Utils.findRequiredViewAsType(source, R.id.ng_source, "field 'ngSource'", NoScrollGridView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_up_down, "field 'llUpDown' and method 'onClick'");
    target.llUpDown = Utils.castView(view, R.id.ll_up_down, "field 'llUpDown'", LinearLayout.class);
    llUpDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subscribe, "field 'tvSubscribe' and method 'onClick'");
    target.tvSubscribe = Utils.castView(view, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    tvSubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    // reload is cast to TextView and is clickable like the rows, reaching onClick with
    // R.id.reload.
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'onClick'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last three fields, scrollView, netHintView and bookCarHeader, are bound without
    // listeners.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
    target.bookCarHeader = Utils.findRequiredViewAsType(source, R.id.bookCarHeader, "field 'bookCarHeader'", LinearLayout.class);
  }

  /**
   * Must be called at most once per binding.
   */
  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still reaches the
    // activity.
    NewBookCarActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as done before any field is touched.
    this.target = null;

    // Nulls every activity field the constructor assigned, in the same order, so the activity no
    // longer holds the layout's views.
    target.advCar = null;
    target.linCar = null;
    target.carLevel = null;
    target.linCarLevel = null;
    target.carPrice = null;
    target.linCarPrice = null;
    target.carMile = null;
    target.linCarMile = null;
    target.carColor = null;
    target.linCarColor = null;
    target.carOut = null;
    target.linCarOut = null;
    target.carYear = null;
    target.linCarYear = null;
    target.carStandard = null;
    target.linCarStandard = null;
    target.carEngine = null;
    target.linCarEngine = null;
    target.carSeller = null;
    target.linCarSeller = null;
    target.carSpeed = null;
    target.linCarSpeed = null;
    target.carOil = null;
    target.linCarOil = null;
    target.carMade = null;
    target.linCarMade = null;
    target.advCity = null;
    target.linCity = null;
    target.carSource = null;
    target.title = null;
    target.icon1 = null;
    target.icon2 = null;
    target.icon3 = null;
    target.share = null;
    target.icon4 = null;
    target.llAdvanceSearch = null;
    target.tvYes = null;
    target.textSubmit = null;
    target.phone = null;
    target.rlSubscribe = null;
    target.ngSource = null;
    target.ivArrow = null;
    target.llUpDown = null;
    target.tvSubscribe = null;
    target.llBottom = null;
    target.reload = null;
    target.scrollView = null;
    target.netHintView = null;
    target.bookCarHeader = null;

    // Each listener is removed before its view reference is dropped; the listeners capture target,
    // so leaving them in place would keep the activity reachable from its views.
    linCarView.setOnClickListener(null);
    linCarView = null;
    linCarLevelView.setOnClickListener(null);
    linCarLevelView = null;
    linCarPriceView.setOnClickListener(null);
    linCarPriceView = null;
    linCarMileView.setOnClickListener(null);
    linCarMileView = null;
    linCarColorView.setOnClickListener(null);
    linCarColorView = null;
    linCarOutView.setOnClickListener(null);
    linCarOutView = null;
    linCarYearView.setOnClickListener(null);
    linCarYearView = null;
    linCarStandardView.setOnClickListener(null);
    linCarStandardView = null;
    linCarEngineView.setOnClickListener(null);
    linCarEngineView = null;
    linCarSellerView.setOnClickListener(null);
    linCarSellerView = null;
    linCarSpeedView.setOnClickListener(null);
    linCarSpeedView = null;
    linCarOilView.setOnClickListener(null);
    linCarOilView = null;
    linCarMadeView.setOnClickListener(null);
    linCarMadeView = null;
    linCityView.setOnClickListener(null);
    linCityView = null;
    icon1View.setOnClickListener(null);
    icon1View = null;
    icon2View.setOnClickListener(null);
    icon2View = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;
    textSubmitView.setOnClickListener(null);
    textSubmitView = null;
    rlSubscribeView.setOnClickListener(null);
    rlSubscribeView = null;
    llUpDownView.setOnClickListener(null);
    llUpDownView = null;
    tvSubscribeView.setOnClickListener(null);
    tvSubscribeView = null;
    // reload is the last of the 22 clickable views, so after this step no listener set by the
    // constructor remains.
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
