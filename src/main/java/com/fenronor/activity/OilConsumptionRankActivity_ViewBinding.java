/*
 * Binds OilConsumptionRankActivity's view fields to views found in a source view and routes clicks
 * on the reload view to the activity's ReLoad method. The constructor looks up each required view
 * by id and casts it to the field's type, keeping the reload view so unbind can later detach its
 * listener. unbind clears every bound field and that listener, and it can run only once per
 * binding.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;

public class OilConsumptionRankActivity_ViewBinding implements Unbinder {
    private OilConsumptionRankActivity target;

    /**
     * Kept only so unbind can remove the click listener after the target reference has been
     * dropped.
     */
    private View reloadView;

    public OilConsumptionRankActivity_ViewBinding(final OilConsumptionRankActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, com.xhe.toasty.R.id.title, "field 'title'", TextView.class);
        target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageButton.class);
        target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageButton.class);
        target.headerRl = Utils.findRequiredViewAsType(source, R.id.header_rl, "field 'headerRl'", RelativeLayout.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        // Fetched uncast first so the same view instance can receive both the typed field and the
        // click listener.
        view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'ReLoad'");
        target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
        reloadView = view;
        // The debouncing listener ignores rapid repeat taps, so one burst of clicks does not start
        // several reloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ReLoad();
            }
        });
        target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHintView'", NetHintView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OilConsumptionRankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call hit the exception above instead of
        // repeating the cleanup.
        this.target = null;

        target.title = null;
        target.icon1 = null;
        target.icon2 = null;
        target.headerRl = null;
        target.listview = null;
        target.reload = null;
        target.netHintView = null;
        target.content = null;

        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
