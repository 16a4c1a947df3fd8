/*
 * ButterKnife-style binding for HaveUsedCouponFragment: the constructor looks up the refresh view
 * as a RefreshLayout and stores it in mLayout, and unbind clears it again.
 */
package com.fenronor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenronor.activity.R;
import com.fenronor.component.refresh.RefreshLayout;

public class HaveUsedCouponFragment_ViewBinding implements Unbinder {
    private HaveUsedCouponFragment target;

    public HaveUsedCouponFragment_ViewBinding(HaveUsedCouponFragment target, View source) {
        this.target = target;

        target.mLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mLayout'", RefreshLayout.class);
    }

    @Override
    public void unbind() {
        HaveUsedCouponFragment target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayout = null;
    }
}
