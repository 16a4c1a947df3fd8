/*
 * Binds HistoryAssessOrderActivity's views from an inflated tree and releases them on unbind. The
 * constructor resolves each required id under source into the target's fields. For icon1, icon2,
 * icon3, icon4 and reload it installs a debouncing listener that passes the clicked view to
 * target.onClick, where the view's id selects the action. The clicked views are saved in this
 * binding so unbind can detach their listeners after nulling the activity's fields; unbind may run
 * only once.
 */
package com.fenronor.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;

public class HistoryAssessOrderActivity_ViewBinding implements Unbinder {
  private HistoryAssessOrderActivity target;

  /**
   * These fields hold the views that got click listeners, so unbind can still reach them after the
   * target's fields are nulled.
   */
  private View viewIcon1;

  private View viewIcon3;

  private View viewIcon4;

  private View viewIcon2;

  private View viewReload;

  public HistoryAssessOrderActivity_ViewBinding(final HistoryAssessOrderActivity target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife fails with this description string if the id is missing or the view is not a
    // TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // icon1 is looked up once and used both as the activity's field and as the click source;
    // castView checks it is an ImageButton.
    view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
    viewIcon1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view itself is passed on, because onClick chooses its action from the view's id.
        target.onClick(p0);
      }
    });
    // icon3, icon4 and icon2 are wired the same way, and their clicks also reach onClick.
    view = Utils.findRequiredView(source, R.id.icon3, "field 'icon3' and method 'onClick'");
    target.icon3 = Utils.castView(view, R.id.icon3, "field 'icon3'", TextView.class);
    viewIcon3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon4, "field 'icon4' and method 'onClick'");
    target.icon4 = Utils.castView(view, R.id.icon4, "field 'icon4'", TextView.class);
    viewIcon4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
    target.icon2 = Utils.castView(view, R.id.icon2, "field 'icon2'", TextView.class);
    viewIcon2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are plain fields with no listeners, so unbind only nulls them.
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvMain = Utils.findRequiredViewAsType(source, R.id.tv_main, "field 'tvMain'", TextView.class);
    target.tvSub = Utils.findRequiredViewAsType(source, R.id.tv_sub, "field 'tvSub'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    target.rlNoRecord = Utils.findRequiredViewAsType(source, R.id.rl_no_record, "field 'rlNoRecord'", RelativeLayout.class);
    target.tvBadmes = Utils.findRequiredViewAsType(source, R.id.tv_badmes, "field 'tvBadmes'", TextView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'mViewStub'", NetHintView.class);
    // reload has no field in the activity; only its click is bound, so viewReload is the sole
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.reload, "method 'onClick'");
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryAssessOrderActivity target = this.target;
    // A second unbind fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon1 = null;
    target.icon3 = null;
    target.icon4 = null;
    target.icon2 = null;
    target.share = null;
    target.recyclerview = null;
    target.swiperefresh = null;
    target.ivIcon = null;
    target.tvMain = null;
    target.tvSub = null;
    target.tvBtn = null;
    target.rlNoRecord = null;
    target.tvBadmes = null;
    target.mViewStub = null;

    // Listeners are removed through the saved views, since the activity's fields are already null
    // and reload never had one.
    viewIcon1.setOnClickListener(null);
    viewIcon1 = null;
    viewIcon3.setOnClickListener(null);
    viewIcon3 = null;
    viewIcon4.setOnClickListener(null);
    viewIcon4 = null;
    viewIcon2.setOnClickListener(null);
    viewIcon2 = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
  }
}
