/*
 * Binds TipActivity's annotated fields to views found under source. Clicks on submit, icon1 and
 * reload go through debouncing listeners to target.onClick. The views are kept in fields so unbind
 * can remove their listeners and clear each binding.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;

public class TipActivity_ViewBinding implements Unbinder {

    private TipActivity target;
    private View submitView;
    private View icon1View;
    private View reloadView;

    public TipActivity_ViewBinding(final TipActivity target, View source) {
        this.target = target;

        // The Utils lookups fail with the given description if a required view is missing or has
        // the wrong type.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        // submitView stores the same view as the field, so unbind can detach its listener.
        target.submit = Utils.castView(
                submitView = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'"),
                R.id.submit, "field 'submit'", TextView.class);
        // DebouncingOnClickListener ignores a click that arrives right after another one, so a
        // rapid double tap on submit sends one request.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.netHint = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'netHint'", NetHintView.class);
        icon1View = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
        icon1View.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        reloadView = Utils.findRequiredView(source, R.id.reload, "method 'onClick'");
        reloadView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TipActivity target = this.target;
        // A second unbind throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.submit = null;
        target.netHint = null;

        // Listeners are removed so the views no longer hold references back to the activity.
        submitView.setOnClickListener(null);
        submitView = null;
        icon1View.setOnClickListener(null);
        icon1View = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
