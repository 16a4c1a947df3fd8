/*
 * Binds the back icon, the second title view and the RefreshLayout of SelectCouponActivity to its
 * fields, and sends back-icon clicks to the activity's onClick with the clicked view. unbind
 * clears the three fields and removes that listener, and a second call throws.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.refresh.RefreshLayout;

public class SelectCouponActivity_ViewBinding implements Unbinder {
    private SelectCouponActivity target;
    /**
     * The icon1 view is kept so unbind can detach its listener after the field is nulled.
     */
    private View icon1View;

    public SelectCouponActivity_ViewBinding(final SelectCouponActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
        target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
        icon1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on, because onClick chooses its action by switching
                // on the view id.
                target.onClick(v);
            }
        });
        target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", TextView.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        SelectCouponActivity target = this.target;
        // If the target is already null, bindings were cleared before, and the call throws instead
        // of running on null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon1 = null;
        target.icon2 = null;
        target.mLayout = null;

        icon1View.setOnClickListener(null);
        icon1View = null;
    }
}
