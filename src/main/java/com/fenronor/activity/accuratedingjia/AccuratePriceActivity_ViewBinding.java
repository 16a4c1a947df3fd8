/*
 * Binds AccuratePriceActivity's ButterKnife fields to its layout and routes clicks on the sell,
 * search, loan, share, back and reload views to the activity's onClick(View). The constructor runs
 * inside ButterKnife.bind. Because attaching a listener makes a view clickable, the activity
 * disables its buttons only after this binding has run. unbind() clears the activity's fields and
 * detaches every listener; it may run once, and a second call throws.
 */
package com.fenronor.activity.accuratedingjia;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.activity.R;
import com.fenronor.component.NetHintView;
import com.fenronor.component.UselessViewPager;

public class AccuratePriceActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), which marks the bindings as cleared and makes a second unbind throw.
   */
  private AccuratePriceActivity target;

  /**
   * These views are held only so unbind() can remove their listeners; backView and reloadView have
   * no matching field in the activity.
   */
  private View sellCarView;
  private View searchCarView;
  private View loanView;
  private View shareView;
  private View backView;
  private View reloadView;

  public AccuratePriceActivity_ViewBinding(AccuratePriceActivity target, View source) {
    this.target = target;

    // Required lookups throw when an id is absent from source or the view has another type, naming
    // the field in the message.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", UselessViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sell_car, "field 'tvSellCar' and method 'onClick'");
    target.tvSellCar = Utils.castView(view, R.id.tv_sell_car, "field 'tvSellCar'", TextView.class);
    sellCarView = view;
    // Debounced listener: a click arriving too soon after another is dropped, and the activity's
    // onClick tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_car, "field 'tvSearchCar' and method 'onClick'");
    target.tvSearchCar = Utils.castView(view, R.id.tv_search_car, "field 'tvSearchCar'", TextView.class);
    searchCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loan, "field 'tvLoan' and method 'onClick'");
    target.tvLoan = Utils.castView(view, R.id.tv_loan, "field 'tvLoan'", TextView.class);
    loanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
    // icon2 is the share button. The activity hides it when the report has no share URL, but its
    // listener stays attached.
    view = Utils.findRequiredView(source, R.id.icon2, "field 'mShare' and method 'onClick'");
    target.mShare = Utils.castView(view, R.id.icon2, "field 'mShare'", ImageButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // icon1 and reload need only a click handler, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reload, "method 'onClick'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AccuratePriceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.viewpager = null;
    target.tvSellCar = null;
    target.tvSearchCar = null;
    target.tvLoan = null;
    target.container = null;
    target.netHintView = null;
    target.mShare = null;

    // Listeners are removed after the fields are nulled. Each listener's inner class holds the
    // target, so removing them lets the activity be freed.
    sellCarView.setOnClickListener(null);
    sellCarView = null;
    searchCarView.setOnClickListener(null);
    searchCarView = null;
    loanView.setOnClickListener(null);
    loanView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    backView.setOnClickListener(null);
    backView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
