/*
 * Wraps a RecyclerView row view and caches child views by id, so repeated binds do not search the
 * view tree again. create inflates a layout for a new row, while the public constructor wraps a
 * view that already exists, such as a header or footer. The setters cast the found view to
 * TextView or ImageView and return this holder for chaining.
 */
package com.fenronor.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.adapter.base2.ViewHolder;

public class RecyclerHolder extends RecyclerView.ViewHolder implements ViewHolder {
    private View rootView;
    private SparseArray<View> views;

    public RecyclerHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.views = new SparseArray<View>();
    }

    public static RecyclerHolder create(Context context, ViewGroup parent, int layoutResId, int
            position) {
        // Uses the parent for layout params without attaching, since RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    @Override
    public RecyclerHolder setText(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    @Override
    public RecyclerHolder setImageResource(int viewId, int drawableId) {
        ((ImageView) findView(viewId)).setImageResource(drawableId);
        return this;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
