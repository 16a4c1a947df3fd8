package com.fenronor.adapter.contract;

import java.util.List;

/**
 * An adapter seen through its items, so a list container can fill and page it without knowing
 * whether it backs a ListView or a RecyclerView.
 */
public interface ItemsAdapter {

    /**
     * The adapter object itself, to hand to the list view.
     */
    Object getCurrent();

    List getItems();

    void setItems(List items);

    void addItems(List items);

    void clear();
}
