/*
 * Click listener tied to one coupon: create captures the UnusedCouponFragment and the
 * MyCouponBean, and each click passes both, with the clicked view, to the static onCouponClick, so
 * the handler knows which coupon was tapped.
 */
package com.fenronor.fragment;

import android.view.View;

import com.fenronor.data.MyCouponBean;

final class UnusedCouponClickForwarder implements View.OnClickListener {
    private final UnusedCouponFragment owner;
    private final MyCouponBean coupon;

    private UnusedCouponClickForwarder(UnusedCouponFragment owner, MyCouponBean coupon) {
        this.owner = owner;
        this.coupon = coupon;
    }

    public static View.OnClickListener create(UnusedCouponFragment owner, MyCouponBean coupon) {
        return new UnusedCouponClickForwarder(owner, coupon);
    }

    @Override
    public void onClick(View v) {
        UnusedCouponFragment.onCouponClick(owner, coupon, v);
    }
}
