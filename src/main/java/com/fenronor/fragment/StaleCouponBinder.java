/*
 * Binds list items for StaleCouponFragment by casting each one to MyCouponBean and passing it with
 * its holder to the owner's convert. An item of any other type fails the cast.
 */
package com.fenronor.fragment;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.base2.ViewHolder;
import com.fenronor.data.MyCouponBean;

final class StaleCouponBinder implements ItemBinder {
    private final StaleCouponFragment owner;

    private StaleCouponBinder(StaleCouponFragment owner) { this.owner = owner; }

    public static ItemBinder create(StaleCouponFragment owner) {
        return new StaleCouponBinder(owner);
    }

    @Override
    public void bind(ViewHolder holder, Object item) {
        owner.convert(holder, (MyCouponBean) item);
    }
}
