package com.fenronor.component.swipe.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * A SwipeItemAdapter over plain RecyclerView.ViewHolders whose subclasses name the row's swipe
 * layout through getSwipeViewId, and which can drop the open state of a row being removed.
 */
public abstract class SwipeRecyclerAdapter extends SwipeItemAdapter<RecyclerView.ViewHolder> {

    @Override
    public int getSwipeLayoutId(int position) {
        // Forwards to getSwipeViewId so subclasses name the swipe layout without overriding the
        // base hook.
        return getSwipeViewId(position);
    }

    /**
     * The id of the SwipeLayout inside the row at this position.
     */
    public abstract int getSwipeViewId(int position);

    /**
     * Forgets the open state of the row at this position before its item is taken out of the
     * list, so the row that moves up does not show open.
     */
    public void removeItem(int position) {
        closeItem(position);
    }

    /**
     * Rebinds every row. For a removed item, call removeItem first so its open state is dropped.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
