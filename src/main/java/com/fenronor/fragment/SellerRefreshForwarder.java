/*
 * Turns a swipe-to-refresh gesture into a call to reload on the SellerFragment passed to create,
 * so the owner need not implement the listener itself.
 */
package com.fenronor.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class SellerRefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    private final SellerFragment owner;

    private SellerRefreshForwarder(SellerFragment owner) { this.owner = owner; }

    public static SwipeRefreshLayout.OnRefreshListener create(SellerFragment owner) {
        return new SellerRefreshForwarder(owner);
    }

    @Override
    public void onRefresh() {
        owner.reload();
    }
}
