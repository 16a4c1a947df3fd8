/*
 * ButterKnife binding for UnusedCouponFragment: the constructor finds the required RefreshLayout
 * with id mfl_reclerview in the given view and stores it in mLayout. unbind clears that field and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.fenronor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenronor.activity.R;
import com.fenronor.component.refresh.RefreshLayout;

public class UnusedCouponFragment_ViewBinding implements Unbinder {
    private UnusedCouponFragment target;

    public UnusedCouponFragment_ViewBinding(UnusedCouponFragment target, View source) {
        this.target = target;

        target.mLayout = Utils.findRequiredViewAsType(source, R.id.mfl_reclerview, "field 'mLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        UnusedCouponFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;
    }
}
