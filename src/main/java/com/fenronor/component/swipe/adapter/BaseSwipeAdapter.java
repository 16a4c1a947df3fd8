/*
 * ListView adapter base that routes every item view through a BaseAdapterSwipeHelper. New views
 * are created, set up by initSwipeLayout and bound to the helper's swipe listeners; recycled views
 * only have those listeners retargeted to their new position; both then get bindView. Subclasses
 * also supply getSwipeLayoutId, which the helper uses to find the SwipeLayout inside each item
 * view.
 */
package com.fenronor.component.swipe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenronor.component.swipe.api.PositionProvider;
import com.fenronor.component.swipe.api.SwipeAdapter;
import com.fenronor.component.swipe.attribute.SwipeModes.ShowMode;
import com.fenronor.component.swipe.helper.BaseAdapterSwipeHelper;

public abstract class BaseSwipeAdapter extends BaseAdapter implements PositionProvider, SwipeAdapter {
    /**
     * The helper's constructor checks that this adapter implements SwipeAdapter, which the class
     * declaration guarantees.
     */
    protected BaseAdapterSwipeHelper helper = new BaseAdapterSwipeHelper(this);

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
            initSwipeLayout(convertView);
            helper.bindSwipeLayout(convertView, position);
        } else {
            helper.updateSwipeLayout(convertView, position);
        }

        bindView(position, convertView);
        return convertView;
    }

    public void closeItem(int position) {
        helper.closeItem(position);
    }

    public void closeAllItems() {
        helper.closeAllItems();
    }

    public void setMode(ShowMode mode) {
        helper.setMode(mode);
    }


    public abstract void initSwipeLayout(View target);

    public abstract View createView(int position, ViewGroup parents);

    public abstract void bindView(int position, View target);
}
