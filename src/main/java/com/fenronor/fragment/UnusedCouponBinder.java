/*
 * Binds list items for UnusedCouponFragment by casting each one to MyCouponBean and passing it
 * with its holder to the owner's convert. An item of any other type fails the cast.
 */
package com.fenronor.fragment;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.data.MyCouponBean;

final class UnusedCouponBinder implements ItemBinder {
    private final UnusedCouponFragment owner;

    private UnusedCouponBinder(UnusedCouponFragment owner) { this.owner = owner; }

    public static ItemBinder create(UnusedCouponFragment owner) {
        return new UnusedCouponBinder(owner);
    }

    @Override
    public void bind(ViewHolder holder, Object item) {
        owner.convert(holder, (MyCouponBean) item);
    }
}
