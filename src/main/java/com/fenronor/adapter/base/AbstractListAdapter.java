/*
 * Base BaseAdapter for a list of items shown with one row layout. getView gets a ListHolder,
 * reusing the holder tagged on a recycled row or inflating a new one, then passes it with the
 * row's item to the subclass's bindItemView and returns the holder's root view. The item list is
 * kept by reference, so callers that change it, including through getItems, must call
 * notifyDataSetChanged.
 */
package com.fenronor.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
    private Context context;
    // 数据集合
    private List<T> items;
    // 布局Id
    private int layoutRes;


    protected LayoutInflater inflater;

    public AbstractListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.layoutRes = layoutRes;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder holder = obtainHolder(position,convertView,parent);
        bindItemView(holder,(T)getItem(position));
        return holder.getRootView2();
    }

    private ListHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ListHolder.obtain(context,convertView,parent,layoutRes,position);
    }

    public abstract void bindItemView(ListHolder holder, T item);
}
