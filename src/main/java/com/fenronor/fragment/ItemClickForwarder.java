package com.fenronor.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * Item click listener that carries a label and the item list, so it can find the picked item,
 * write it to that label, save the form and close the popup.
 */
final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    private final SellCarFragment owner;
    private final TextView label;
    private final List items;

    /**
     * The list is kept by reference, so the handler sees later changes to it.
     */
    private ItemClickForwarder(SellCarFragment owner, TextView label, List items) {
        this.owner = owner;
        this.label = label;
        this.items = items;
    }

    public static AdapterView.OnItemClickListener create(SellCarFragment owner, TextView label, List items) {
        return new ItemClickForwarder(owner, label, items);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        label.setText((String) items.get(position));
        owner.saveSearchParams();
        owner.popupWindow.dismiss();
    }
}
