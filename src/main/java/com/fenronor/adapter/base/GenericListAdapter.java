/*
 * Configurable BaseAdapter whose items, row layout and ItemBinder are set through chained setters,
 * and which offers itself to callers through the ItemsAdapter methods. getView takes a ListHolder,
 * reusing the one tagged on a recycled row or inflating the layout, and passes it with the row's
 * item to the binder. setItems3 only stores the list for setup, while setItems, clear and addItems
 * also refresh the list view.
 */
package com.fenronor.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.contract.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class GenericListAdapter<T> extends BaseAdapter implements ItemsAdapter {
    private Context context;
    // 数据集合
    private List<? super T> items;
    // 布局Id
    private int layoutRes;

    ItemBinder<? super T> itemBinder;

    protected LayoutInflater inflater;

    @Override
    public Object getCurrent() {
        return asAdapter();
    }

    public GenericListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // 未指定布局时使用新建View的默认id
        this.layoutRes = new LinearLayout(context).getId();
        this.items = new ArrayList<>();
    }


    public GenericListAdapter(Context context, List<? super T> items, int layoutRes) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.layoutRes = layoutRes;
        this.items = items;
    }

    public GenericListAdapter<T> setItems3(List<? super T> items) {
        this.items = items;
        return this;
    }

    public GenericListAdapter<T> setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GenericListAdapter<T> setItemBinder(ItemBinder<? super T> itemBinder) {
        this.itemBinder = itemBinder;
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public List<? super T> getItems() {
        return items;
    }

    @Override
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public BaseAdapter asAdapter() {
        return this;
    }

    @Override
    public void clear() {
        // Removes all items and refreshes the views.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List items) {
        // Adds to the stored list itself, which may be the list a caller passed in.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // The list is typed as ? super T, so this cast is unchecked and a wrong element type shows
        // up only where the caller uses the result.
        return (T) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListHolder holder = obtainHolder(position,convertView,parent);
        // setItemBinder must be called before any row is shown.
        itemBinder.bind(holder, getItem(position));
        return holder.getRootView();
    }

    private ListHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ListHolder.obtain(context,convertView,parent,layoutRes,position);
    }
}
