/*
 * RecyclerView adapter base that owns a RecyclerSwipeHelper and forwards closing and mode changes
 * to it.
 */
package com.fenronor.component.swipe.adapter;

import android.support.v7.widget.RecyclerView;

import com.fenronor.component.swipe.api.PositionProvider;
import com.fenronor.component.swipe.api.SwipeAdapter;
import com.fenronor.component.swipe.attribute.SwipeModes.ShowMode;
import com.fenronor.component.swipe.helper.RecyclerSwipeHelper;

public abstract class SwipeItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements PositionProvider, SwipeAdapter {

    /**
     * This class never calls helper.bindSwipeLayout, so subclasses must call it when binding item
     * views for the helper to track them.
     */
    public RecyclerSwipeHelper helper = new RecyclerSwipeHelper(this);

    public void closeItem(int position) {
        helper.closeItem(position);
    }

    public void closeAllItems() {
        helper.closeAllItems();
    }

    public void setMode(ShowMode mode) {
        helper.setMode(mode);
    }
}
