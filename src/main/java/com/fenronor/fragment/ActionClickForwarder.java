package com.fenronor.fragment;

import android.view.View;

/**
 * Click listener kept apart from ClickForwarder; action views also route to
 * SellCarFragment.onClick.
 */
final class ActionClickForwarder implements View.OnClickListener {
    private final SellCarFragment owner;

    private ActionClickForwarder(SellCarFragment owner) { this.owner = owner; }

    public static View.OnClickListener create(SellCarFragment owner) {
        return new ActionClickForwarder(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onClick(v);
    }
}
