/*
 * Built only through create, which binds one SellerFragment. Each price chosen in
 * PriceFilterPopup2 is passed on unchanged as a string, with no parsing here.
 */
package com.fenronor.fragment;

import com.fenronor.component.PriceFilterPopup2;

/**
 * Price listener forwarding the selected value string to SellerFragment.selectPrice.
 */
final class SellerStringListener implements PriceFilterPopup2.PriceSelectListener {
    private final SellerFragment owner;

    private SellerStringListener(SellerFragment owner) { this.owner = owner; }

    public static PriceFilterPopup2.PriceSelectListener create(SellerFragment owner) {
        return new SellerStringListener(owner);
    }

    @Override
    public void onPriceSelected(String value) {
        owner.selectPrice(value);
    }
}
