/*
 * Holds one ListView row's root view and caches the child views found in it by id. obtain inflates
 * the layout into a new holder and tags the root with it when there is no recycled row, or takes
 * the holder from a recycled row's tag, so every convertView passed in must have been built here.
 * The setters cast the found view to TextView or ImageView and return the holder for chaining.
 */
package com.fenronor.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.adapter.base2.ViewHolder;

public class ListHolder implements ViewHolder {
    private Context context;
    private final SparseArray<View> views;
    private View rootView;

    private ListHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.context = context;
        views = new SparseArray<View>();
        // Inflated with the parent for layout params but not attached; the list attaches the
        // returned root itself.
        rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        rootView.setTag(this);
    }

    public static ListHolder obtain(Context context, View convertView, ViewGroup parent,
                                    int layoutRes, int position) {
        if (convertView == null) {
            return new ListHolder(context, parent, layoutRes, position);
        } else {
            return (ListHolder) convertView.getTag();
        }
    }

    @Override
    public <T extends View> T findView(int viewId) {
        // A stored null reads as absent, so an id missing from the layout is searched again on
        // each call.
        View v = views.get(viewId);
        if (v == null) {
            v = rootView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    @Override
    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    @Override
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ((ImageView) findView(viewId)).setImageResource(drawableId);
        return this;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public View getRootView2() {
        return rootView;
    }
}
