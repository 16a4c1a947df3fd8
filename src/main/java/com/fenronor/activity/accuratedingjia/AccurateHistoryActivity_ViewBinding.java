/*
 * Wires an AccurateHistoryActivity to its inflated layout. The constructor looks up each required
 * view under source and stores it in the activity's fields. It also attaches debounced click
 * listeners to icon1, icon3, icon4, icon2 and reload, and every one of them forwards to the
 * activity's single onClick(View). The views that carry listeners are also kept in this object's
 * own fields, so unbind() can later detach the listeners and null every reference. unbind() may
 * run only once; a second call throws because target has already been cleared.
 */
package com.fenronor.activity.accuratedingjia;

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
import com.xhe.toasty.R;

public class AccurateHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind() sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private AccurateHistoryActivity target;

  /**
   * These views are held only so unbind() can remove their click listeners; reload has no activity
   * field, so reloadView is its sole reference here.
   */
  private View icon1View;
  private View icon3View;
  private View icon4View;
  private View icon2View;
  private View reloadView;

  public AccurateHistoryActivity_ViewBinding(AccurateHistoryActivity target, View source) {
    this.target = target;

    // Each findRequired lookup throws if the id is missing from source or the view is not of the
    // named class, so a layout mismatch fails at bind time rather than as a later
    // NullPointerException. The quoted text only names the field in that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    // The view is fetched once and then cast, because the same instance both fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, com.fenronor.activity.R.id.icon1, "field 'icon1'", ImageButton.class);
    icon1View = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // reaches onClick only once; the activity tells the buttons apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.icon3, "field 'icon3' and method 'onClick'");
    target.icon3 = Utils.castView(view, com.fenronor.activity.R.id.icon3, "field 'icon3'", TextView.class);
    icon3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.icon4, "field 'icon4' and method 'onClick'");
    target.icon4 = Utils.castView(view, com.fenronor.activity.R.id.icon4, "field 'icon4'", TextView.class);
    icon4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.icon2, "field 'icon2' and method 'onClick'");
    target.icon2 = Utils.castView(view, com.fenronor.activity.R.id.icon2, "field 'icon2'", TextView.class);
    icon2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.share = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.share, "field 'share'", ImageButton.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvMain = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.tv_main, "field 'tvMain'", TextView.class);
    target.tvSub = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.tv_sub, "field 'tvSub'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.tv_btn, "field 'tvBtn'", TextView.class);
    target.rlNoRecord = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.rl_no_record, "field 'rlNoRecord'", RelativeLayout.class);
    target.tvBadmes = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.tv_badmes, "field 'tvBadmes'", TextView.class);
    target.netHintView = Utils.findRequiredViewAsType(source, com.fenronor.activity.R.id.net_hint, "field 'netHintView'", NetHintView.class);
    // reload is bound for its click only; the activity holds no field for it.
    view = Utils.findRequiredView(source, com.fenronor.activity.R.id.reload, "method 'onClick'");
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
    AccurateHistoryActivity target = this.target;
    // Guard against unbinding twice: target is read into a local and then cleared before anything
    // else is touched.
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
    target.netHintView = null;

    // Listeners are removed after the fields are nulled. Each listener's inner class captures the
    // target, so detaching them releases the last references this binding holds to the activity.
    icon1View.setOnClickListener(null);
    icon1View = null;
    icon3View.setOnClickListener(null);
    icon3View = null;
    icon4View.setOnClickListener(null);
    icon4View = null;
    icon2View.setOnClickListener(null);
    icon2View = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
