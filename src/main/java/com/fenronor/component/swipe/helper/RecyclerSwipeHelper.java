/*
 * Tracks RecyclerView item views for SwipeHelper through one method called on every bind. A null
 * tag on the SwipeLayout marks a first bind: listeners are attached, saved in a SwipeTag and the
 * layout is registered. On later binds of the same recycled view the saved listeners are pointed
 * at the new position, so they are never attached twice.
 */
package com.fenronor.component.swipe.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenronor.component.swipe.SwipeLayout;

public class RecyclerSwipeHelper extends SwipeHelper {
    protected RecyclerView.Adapter adapter;

    public RecyclerSwipeHelper(RecyclerView.Adapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public void bindSwipeLayout(final View convertView, final int position) {
        final int swipeId = getSwipeLayoutId(position);
        SwipeHelper.ItemOpenListener openListener = new SwipeHelper.ItemOpenListener(position);

        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(swipeId);
        if (swipeLayout != null) {
            if (swipeLayout.getTag(swipeId) == null) {
                ItemSwipeListener listener = new ItemSwipeListener(position);
                swipeLayout.addSwipeListener(listener);
                swipeLayout.addOnLayoutListener(openListener);
                swipeLayout.setTag(swipeId, new SwipeTag(position, listener, openListener));
                openLayouts.add(swipeLayout);
            } else {
                SwipeTag tag = (SwipeTag) swipeLayout.getTag(swipeId);
                tag.listener.setPosition(position);
                tag.openListener.setPosition(position);
                tag.position = position;
            }
        } else {
            // Thrown when the id from getSwipeLayoutId names no view inside convertView.
            throw new IllegalStateException(
                    "can not find SwipeLayout in target view");
        }
    }
}
