package com.fenronor.fragment;

import android.view.View;

/**
 * Click listener that forwards every click, with the clicked view, to
 * SellCarFragment.onClick of its owner.
 */
final class ClickForwarder implements View.OnClickListener {
    private final SellCarFragment owner;

    private ClickForwarder(SellCarFragment owner) { this.owner = owner; }

    public static View.OnClickListener create(SellCarFragment owner) {
        return new ClickForwarder(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onClick(v);
    }
}
