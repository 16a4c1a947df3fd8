package com.fenronor.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that passes all click arguments to the static
 * SellerFragment.handleItemClick.
 */
final class SellerItemClickForwarder implements AdapterView.OnItemClickListener {
    private final SellerFragment owner;

    private SellerItemClickForwarder(SellerFragment owner) { this.owner = owner; }

    public static AdapterView.OnItemClickListener create(SellerFragment owner) {
        return new SellerItemClickForwarder(owner);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SellerFragment.handleItemClick(owner, parent, view, position, id);
    }
}
