/*
 * Base RecyclerView adapter over a list of items with one layout, plus an optional header view and
 * footer view switched on by hasHeader and hasFooter. Holders are made by createHolder and filled
 * by bindItem, which hands items to the subclass's bindItemView and skips the header and footer
 * slots. getItemCount reports only the size of the item list.
 */
package com.fenronor.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractRecyclerAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    // 数据集合
    private List<T> items;
    // 布局Id
    private int layoutResId;

    protected LayoutInflater inflater;
    View headerView, footerView;
    boolean hasHeader = false, hasFooter = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is the view type RecyclerView passes here, and createHolder applies its header and
        // footer tests to that value.
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((RecyclerHolder) viewHolder,i);
    }

    public AbstractRecyclerAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.layoutResId = layoutResId;
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 绑定视图
    public void bindItem(RecyclerHolder holder, int position) {
        if (hasHeader && position == 0) {
            return;
        } else if (hasFooter && position == items.size() + (hasHeader ? 1 : 0)) {
            return;
        }
        bindItemView(holder, items.get(position));
    }

    public abstract void bindItemView(RecyclerHolder holder, T item);

    public RecyclerHolder createHolder(ViewGroup parent, int position) {
        if (hasHeader && position == 0) {
            return new RecyclerHolder(headerView);
        } else if (hasFooter && position == items.size() + (hasHeader ? 1 : 0)) {
            return new RecyclerHolder(footerView);
        }
        return RecyclerHolder.create(context, parent, layoutResId, position);
    }

}
