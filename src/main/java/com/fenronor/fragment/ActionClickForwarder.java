package com.fenronor.fragment;

import android.view.View;

/**
 * Click listener kept apart from ClickForwarder so that action views route to
 * SellCarFragment.handleAction.
 */
final class ActionClickForwarder implements View.OnClickListener {
    private final SellCarFragment owner;

    private ActionClickForwarder(SellCarFragment owner) { this.owner = owner; }

    public static View.OnClickListener create(SellCarFragment owner) {
        return new ActionClickForwarder(owner);
    }

    @Override
    public void onClick(View v) {
        SellCarFragment.handleAction(owner, v);
    }
}
