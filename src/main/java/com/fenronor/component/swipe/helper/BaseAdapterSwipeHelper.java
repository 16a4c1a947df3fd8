/*
 * Connects ListView item views to SwipeHelper's shared open state. bindSwipeLayout runs once per
 * newly created view: it attaches a swipe listener and a layout listener, stores both in a
 * SwipeTag keyed by the swipe layout id, and registers the layout for closing. updateSwipeLayout
 * runs for recycled views and only points those stored listeners at the new position.
 */
package com.fenronor.component.swipe.helper;

import android.view.View;
import android.widget.BaseAdapter;

import com.fenronor.component.swipe.SwipeLayout;

public class BaseAdapterSwipeHelper extends SwipeHelper {
    protected BaseAdapter adapter;

    public BaseAdapterSwipeHelper(BaseAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public void bindSwipeLayout(final View convertView, final int position) {
        final int swipeId = getSwipeLayoutId(position);
        SwipeHelper.ItemOpenListener openListener = new SwipeHelper.ItemOpenListener(position);

        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(swipeId);
        if (swipeLayout != null) {
            ItemSwipeListener listener = new ItemSwipeListener(position);
            swipeLayout.addSwipeListener(listener);
            swipeLayout.addOnLayoutListener(openListener);
            // The id doubles as the tag key, so it must be a resource id, as View.setTag(int,
            // Object) requires.
            swipeLayout.setTag(swipeId, new SwipeTag(position, listener, openListener));
            openLayouts.add(swipeLayout);
        } else {
            throw new IllegalStateException(
                    "can not find SwipeLayout in target view");
        }
    }

    public void updateSwipeLayout(View convertView, final int position) {
        final int swipeId = getSwipeLayoutId(position);
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(swipeId);
        if (swipeLayout != null) {
            // Assumes bindSwipeLayout already tagged this view; a view that never went through it
            // gives a null tag here.
            SwipeTag tag = (SwipeTag) swipeLayout.getTag(swipeId);
            tag.listener.setPosition(position);
            tag.openListener.setPosition(position);
            tag.position = position;
        } else {
            throw new IllegalStateException(
                    "can not find SwipeLayout in target view");
        }
    }
}
