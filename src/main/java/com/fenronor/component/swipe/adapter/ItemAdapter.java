package com.fenronor.component.swipe.adapter;

import android.view.View;

/**
 * ListView adapter whose rows hold a SwipeLayout. A new row is built by createView, then its
 * holder is set up once by initHolder; bindView fills it for every position it shows.
 */
public abstract class ItemAdapter extends BaseSwipeAdapter {

    @Override
    public void initSwipeLayout(View target) {
        // Hands each new row's root to initHolder, so subclasses set up their holder without
        // overriding the base hook.
        initHolder(target);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // The base adapter looks for the SwipeLayout by this id, so it must name a view inside the
        // row for every position.
        return getSwipeViewId(position);
    }

    /**
     * Closes every open row, so none stays open when the list enters selection mode.
     */
    public void clearSelection() {
        closeAllItems();
    }

    /**
     * Closes every open row before the data is reloaded, so no open state moves on to another
     * item.
     */
    public void refreshSelection() {
        closeAllItems();
    }

    /**
     * Called once a row's item was deleted: closes every open row, since the rows after it move
     * up.
     */
    public void delete() {
        closeAllItems();
    }

    /**
     * Finds the views of a newly created row and keeps them, usually in its tag.
     */
    public abstract void initHolder(View root);

    /**
     * The id of the SwipeLayout inside the row at this position.
     */
    public abstract int getSwipeViewId(int position);
}
