/*
 * Connects CarImageActivity to its layout for ButterKnife.bind: the constructor finds each
 * required view under source, stores it in the activity's fields, and forwards page-select and
 * click events to the activity's methods. unbind clears those fields and detaches the listeners,
 * and can be called only once.
 */
package com.fenronor.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.R;
import com.fenronor.component.NetHintView;

public class CarImageActivity_ViewBinding implements Unbinder {
  private CarImageActivity target;

  private View pagerView;
  /**
   * Kept so unbind can remove this exact listener from the pager.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;
  private View backView;
  private View reloadView;

  public CarImageActivity_ViewBinding(CarImageActivity target, View source) {
    this.target = target;

    View pagerView;
    // Fails with the given description if the layout has no view with this id, so a missing view
    // is caught at bind time.
    pagerView = Utils.findRequiredView(source, R.id.vp, "field 'vp_' and method 'onPageSelected'");
    target.vp_ = Utils.castView(pagerView, R.id.vp, "field 'vp_'", ViewPager.class);
    this.pagerView = pagerView;
    // Only page selection is forwarded; scroll progress and scroll state changes are ignored.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) pagerView).addOnPageChangeListener(pageChangeListener);
    target.gallery = Utils.findRequiredViewAsType(source, R.id.rv_gallery, "field 'gallery'", RecyclerView.class);
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    backView = view;
    // The debouncing listener drops a click that follows another before the next frame, so a quick
    // double tap does not call onClick twice.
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
    CarImageActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's bound fields are cleared so its views are no longer reachable through it
    // after unbinding.
    target.vp_ = null;
    target.gallery = null;
    target.netHintView = null;

    ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pagerView = null;
    backView.setOnClickListener(null);
    backView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
