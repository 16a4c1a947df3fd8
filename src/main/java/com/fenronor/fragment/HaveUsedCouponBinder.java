/*
 * Adapts HaveUsedCouponFragment to ItemBinder: bind casts each item to MyCouponBean and hands it
 * with its holder to the fragment's bindCoupon, so every list item must be a MyCouponBean.
 */
package com.fenronor.fragment;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.data.MyCouponBean;

final class HaveUsedCouponBinder implements ItemBinder {
    private final HaveUsedCouponFragment fragment;

    private HaveUsedCouponBinder(HaveUsedCouponFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemBinder create(HaveUsedCouponFragment fragment) {
        return new HaveUsedCouponBinder(fragment);
    }

    @Override
    public void bind(ViewHolder holder, Object item) {
        fragment.bindCoupon(holder, (MyCouponBean) item);
    }
}
