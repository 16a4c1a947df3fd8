package com.fenronor.adapter.base2;

import android.view.View;

/**
 * The holder of one list row as an {@link ItemBinder} sees it: finds the row's views by id and
 * fills them. Implemented by the list and the recycler holders.
 */
public interface ViewHolder {

    <T extends View> T findView(int viewId);

    ViewHolder setText2(int viewId, CharSequence text);

    /**
     * Older name of {@link #setText2}.
     */
    default ViewHolder setText(int viewId, String text) {
        return setText2(viewId, text);
    }

    /**
     * Sets the image resource of the ImageView with this id.
     */
    ViewHolder setTextColor(int viewId, int drawableId);

    View getRootView();
}
