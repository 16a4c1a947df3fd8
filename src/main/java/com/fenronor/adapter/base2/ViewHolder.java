package com.fenronor.adapter.base2;

import android.view.View;

/**
 * The holder of one list row as an {@link ItemBinder} sees it: finds the row's views by id and
 * fills them. Implemented by the list and the recycler holders.
 */
public interface ViewHolder {

    <T extends View> T findView(int viewId);

    ViewHolder setText(int viewId, CharSequence text);

    /**
     * Sets the image resource of the ImageView with this id.
     */
    ViewHolder setImageResource(int viewId, int drawableId);

    View getRootView();
}
