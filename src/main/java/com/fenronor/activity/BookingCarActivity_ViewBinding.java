/*
 * Connects a BookingCarActivity to the views of its layout through ButterKnife. The constructor
 * looks up each view by id and stores it in the activity's fields. Each clickable row, the
 * show-more row, the submit button and both title icons get a debounced listener that forwards to
 * the activity's single onClick(View). The clickable views are also kept in this object's own
 * fields, because unbind() still needs them after it has cleared the activity's fields. Binding
 * must finish before the activity touches any bound field, and unbind() may run only once; after
 * it, the activity's view fields are null.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Unbinder so the owner can release every view reference and click listener through one
 * unbind() call.
 */
public class BookingCarActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind() sets it to null, and that is how a second
   * unbind() is detected.
   */
  private BookingCarActivity target;

  /**
   * Each view* field holds a clickable view so unbind() can detach its listener; icon1 and icon2
   * have no activity field, so viewIcon1 and viewIcon2 are the only references kept to them.
   */
  private View viewLinCar;

  private View viewLinCarPrice;

  private View viewLinCity;

  private View viewLinCarYear;

  private View viewLinCarLevel;

  private View viewLinCarMile;

  private View viewLinCarColor;

  private View viewLinCarOut;

  private View viewLinCarSpeed;

  private View viewLinCarEngine;

  private View viewLinCarStandard;

  private View viewLinCarMade;

  private View viewShowMoreLl;

  private View viewSubmit;

  private View viewIcon1;

  private View viewIcon2;

  /**
   * Binding is eager: a missing id, or a view of the wrong class, makes ButterKnife throw at once,
   * with the quoted field/method text in the message. So a layout change that drops or retypes any
   * of these views fails when the activity is bound, not on first use.
   */
  public BookingCarActivity_ViewBinding(BookingCarActivity target, View source) {
    this.target = target;

    // Reused scratch variable: each clickable view is found once, then cast into the activity
    // field, remembered in a view* field and given its listener.
    View view;
    target.bookCarHeader = Utils.findRequiredViewAsType(source, R.id.bookCarHeader, "field 'bookCarHeader'", ImageView.class);
    target.advCar = Utils.findRequiredViewAsType(source, R.id.adv_car, "field 'advCar'", TextView.class);
    // The description names both the field and onClick because this single lookup serves both
    // bindings.
    view = Utils.findRequiredView(source, R.id.lin_car, "field 'linCar' and method 'onClick'");
    target.linCar = Utils.castView(view, R.id.lin_car, "field 'linCar'", LinearLayout.class);
    viewLinCar = view;
    // DebouncingOnClickListener filters rapid repeated taps before calling doClick; every listener
    // here forwards to the same target.onClick, which therefore has to branch on clickedView's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carPrice = Utils.findRequiredViewAsType(source, R.id.car_price, "field 'carPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_price, "field 'linCarPrice' and method 'onClick'");
    target.linCarPrice = Utils.castView(view, R.id.lin_car_price, "field 'linCarPrice'", LinearLayout.class);
    viewLinCarPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.advCity = Utils.findRequiredViewAsType(source, R.id.adv_city, "field 'advCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_city, "field 'linCity' and method 'onClick'");
    target.linCity = Utils.castView(view, R.id.lin_city, "field 'linCity'", LinearLayout.class);
    viewLinCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carYear = Utils.findRequiredViewAsType(source, R.id.car_year, "field 'carYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_year, "field 'linCarYear' and method 'onClick'");
    target.linCarYear = Utils.castView(view, R.id.lin_car_year, "field 'linCarYear'", LinearLayout.class);
    viewLinCarYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carLevel = Utils.findRequiredViewAsType(source, R.id.car_level, "field 'carLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_level, "field 'linCarLevel' and method 'onClick'");
    target.linCarLevel = Utils.castView(view, R.id.lin_car_level, "field 'linCarLevel'", LinearLayout.class);
    viewLinCarLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carMile = Utils.findRequiredViewAsType(source, R.id.car_mile, "field 'carMile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_mile, "field 'linCarMile' and method 'onClick'");
    target.linCarMile = Utils.castView(view, R.id.lin_car_mile, "field 'linCarMile'", LinearLayout.class);
    viewLinCarMile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carColor = Utils.findRequiredViewAsType(source, R.id.car_color, "field 'carColor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_color, "field 'linCarColor' and method 'onClick'");
    target.linCarColor = Utils.castView(view, R.id.lin_car_color, "field 'linCarColor'", LinearLayout.class);
    viewLinCarColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carOut = Utils.findRequiredViewAsType(source, R.id.car_out, "field 'carOut'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_out, "field 'linCarOut' and method 'onClick'");
    target.linCarOut = Utils.castView(view, R.id.lin_car_out, "field 'linCarOut'", LinearLayout.class);
    viewLinCarOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carSpeed = Utils.findRequiredViewAsType(source, R.id.car_speed, "field 'carSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_speed, "field 'linCarSpeed' and method 'onClick'");
    target.linCarSpeed = Utils.castView(view, R.id.lin_car_speed, "field 'linCarSpeed'", LinearLayout.class);
    viewLinCarSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carEngine = Utils.findRequiredViewAsType(source, R.id.car_engine, "field 'carEngine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_engine, "field 'linCarEngine' and method 'onClick'");
    target.linCarEngine = Utils.castView(view, R.id.lin_car_engine, "field 'linCarEngine'", LinearLayout.class);
    viewLinCarEngine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carStandard = Utils.findRequiredViewAsType(source, R.id.car_standard, "field 'carStandard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_standard, "field 'linCarStandard' and method 'onClick'");
    target.linCarStandard = Utils.castView(view, R.id.lin_car_standard, "field 'linCarStandard'", LinearLayout.class);
    viewLinCarStandard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carMade = Utils.findRequiredViewAsType(source, R.id.car_made, "field 'carMade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_made, "field 'linCarMade' and method 'onClick'");
    target.linCarMade = Utils.castView(view, R.id.lin_car_made, "field 'linCarMade'", LinearLayout.class);
    viewLinCarMade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // llMore, showMore and goArraw are bound as fields only and get no listener, unlike showMoreLl
    // below.
    target.llMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    target.showMore = Utils.findRequiredViewAsType(source, R.id.show_more, "field 'showMore'", TextView.class);
    target.goArraw = Utils.findRequiredViewAsType(source, R.id.go_arraw, "field 'goArraw'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.show_more_ll, "field 'showMoreLl' and method 'onClick'");
    target.showMoreLl = Utils.castView(view, R.id.show_more_ll, "field 'showMoreLl'", LinearLayout.class);
    viewShowMoreLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // scrollView is bound as a field only, with no click handling.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // icon1 is bound for clicks only; the activity gets no field for it, so the view is reachable
    // here only through viewIcon1.
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    viewIcon1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Same click-only binding as icon1, with viewIcon2 kept for unbind().
    view = Utils.findRequiredView(source, R.id.icon2, "method 'onClick'");
    viewIcon2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first while the activity's fields can still be
    // reached.
    BookingCarActivity target = this.target;
    // A second call throws IllegalStateException, because the first call left this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views; any use of these fields after unbinding fails
    // with a NullPointerException.
    target.bookCarHeader = null;
    target.advCar = null;
    target.linCar = null;
    target.carPrice = null;
    target.linCarPrice = null;
    target.advCity = null;
    target.linCity = null;
    target.carYear = null;
    target.linCarYear = null;
    target.carLevel = null;
    target.linCarLevel = null;
    target.carMile = null;
    target.linCarMile = null;
    target.carColor = null;
    target.linCarColor = null;
    target.carOut = null;
    target.linCarOut = null;
    target.carSpeed = null;
    target.linCarSpeed = null;
    target.carEngine = null;
    target.linCarEngine = null;
    target.carStandard = null;
    target.linCarStandard = null;
    target.carMade = null;
    target.linCarMade = null;
    target.llMore = null;
    target.showMore = null;
    target.goArraw = null;
    target.showMoreLl = null;
    target.submit = null;
    target.scrollView = null;

    // Listeners are removed too, since each anonymous listener captures target; otherwise a view
    // could keep the activity reachable and still deliver clicks into it.
    viewLinCar.setOnClickListener(null);
    viewLinCar = null;
    viewLinCarPrice.setOnClickListener(null);
    viewLinCarPrice = null;
    viewLinCity.setOnClickListener(null);
    viewLinCity = null;
    viewLinCarYear.setOnClickListener(null);
    viewLinCarYear = null;
    viewLinCarLevel.setOnClickListener(null);
    viewLinCarLevel = null;
    viewLinCarMile.setOnClickListener(null);
    viewLinCarMile = null;
    viewLinCarColor.setOnClickListener(null);
    viewLinCarColor = null;
    viewLinCarOut.setOnClickListener(null);
    viewLinCarOut = null;
    viewLinCarSpeed.setOnClickListener(null);
    viewLinCarSpeed = null;
    viewLinCarEngine.setOnClickListener(null);
    viewLinCarEngine = null;
    viewLinCarStandard.setOnClickListener(null);
    viewLinCarStandard = null;
    viewLinCarMade.setOnClickListener(null);
    viewLinCarMade = null;
    viewShowMoreLl.setOnClickListener(null);
    viewShowMoreLl = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewIcon1.setOnClickListener(null);
    viewIcon1 = null;
    viewIcon2.setOnClickListener(null);
    viewIcon2 = null;
  }
}
