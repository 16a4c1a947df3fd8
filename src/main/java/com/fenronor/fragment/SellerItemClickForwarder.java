/*
 * Lets a SellerFragment receive tag list item clicks without implementing the listener itself. The
 * private constructor means the owner is bound only through create.
 */
package com.fenronor.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that passes all click arguments to
 * SellerFragment.onTagItemClick.
 */
final class SellerItemClickForwarder implements AdapterView.OnItemClickListener {
    private final SellerFragment owner;

    private SellerItemClickForwarder(SellerFragment owner) { this.owner = owner; }

    public static AdapterView.OnItemClickListener create(SellerFragment owner) {
        return new SellerItemClickForwarder(owner);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.onTagItemClick(parent, view, position, id);
    }
}
