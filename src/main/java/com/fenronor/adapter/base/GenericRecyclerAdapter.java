/*
 * RecyclerView adapter that lays out header views first, then the items, then footer views, all
 * built from one view type scheme. getItemViewType packs each position's kind and index into a
 * single int. onCreateViewHolder passes that int to createHolder, which decodes it to wrap the
 * matching header or footer view or to inflate the row layout. Binding only touches item
 * positions, where the ItemBinder gets the item shifted past the headers. onAttachedToRecyclerView
 * and onViewAttachedToWindow make headers and footers span the full width in grid and staggered
 * grid layouts.
 */
package com.fenronor.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenronor.adapter.base2.ItemBinder;
import com.fenronor.adapter.contract.ItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class GenericRecyclerAdapter<T> extends RecyclerView.Adapter implements ItemsAdapter {
    private Context context;
    List<View> headerViews = new ArrayList<>();
    List<View> footerViews = new ArrayList<>();
    // 数据集合
    private List<? super T> items;
    // 布局Id
    private int layoutResId;
    ItemBinder<? super T> itemBinder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((RecyclerHolder) viewHolder,i);
    }

    @Override
    public Object getCurrent() {
        return asRecyclerAdapter();
    }

    public GenericRecyclerAdapter(Context context) {
        this(context, null);
    }

    public GenericRecyclerAdapter(Context context, List<? super T> items) {
        this(context, items, 0);
    }

    public GenericRecyclerAdapter(Context context, List<? super T> items, int layoutResId) {
        this.context = context;
        // 未指定布局时使用新建View的默认id
        this.layoutResId = layoutResId == 0 ? new LinearLayout(context).getId() : layoutResId;
        // A null list is replaced by an empty one, so getItemCount works before any items arrive.
        this.items = items == null ? new ArrayList<>() : items;
    }

    // 初始化设置
    public GenericRecyclerAdapter<T> setItems2(List<? super T> items) {
        // Stores the list without a refresh, for chaining during setup; setItems stores it the
        // same way and then notifies.
        this.items = items;
        return this;
    }

    public GenericRecyclerAdapter<T> setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public GenericRecyclerAdapter<T> setItemBinder(ItemBinder<? super T> itemBinder) {
        this.itemBinder = itemBinder;
        return this;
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

    public RecyclerView.Adapter<RecyclerHolder> asRecyclerAdapter() {
        return this;
    }

    @Override
    public void clear() {
        // Empties the list and refreshes the views.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 2 headers, 5 items and 1 footer the list has 8 positions: headers at 0-1, items at
        // 2-6 and the footer at 7.
        return items.size() + headerViews.size() + footerViews.size();
    }

    public GenericRecyclerAdapter<T> addHeader(final View header) {
        // Sends no refresh, so a header added after rows are shown appears only after the next
        // refresh.
        headerViews.add(header);
        return this;
    }

    public void bindItem(RecyclerHolder holder, int position) {
        // Header and footer positions are skipped because their views arrive already built; item
        // position 4 with 2 headers binds items[2].
        if (position >= headerViews.size() && position < headerViews.size() + items.size()) {
            itemBinder.bind(holder, (T) items.get(position - headerViews.size()));
        }
    }

    public RecyclerHolder createHolder(ViewGroup parent, int position) {
        // The int received is the view type from getItemViewType, not a position.
        switch (decodeKind(position)) {
            case -2:
                return new RecyclerHolder(headerViews.get(decodeIndex(position)));
            case -3:
                return new RecyclerHolder(footerViews.get(decodeIndex(position)));
            default:
                return RecyclerHolder.create(context, parent, layoutResId, decodeIndex
                        (position));
        }
    }

    // 设置在GridLayout列表的情况下，header和footer占满布局
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The existing lookup can only be wrapped if the layout manager is set before the adapter,
        // since this runs when the adapter is attached.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    // Headers and footers take the whole row; items keep the span from the lookup
                    // that was there before, or 1 if there was none.
                    if (position < headerViews.size()) {
                        return gridManager.getSpanCount();
                    } else if (position >= headerViews.size() + items.size()) {
                        return gridManager.getSpanCount();
                    }
                    return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    // 用于瀑布流情况
    public void applyFullSpan(RecyclerHolder holder) {
        // The layout position tells whether the holder falls in the header, item or footer range;
        // only holders whose params belong to a StaggeredGridLayoutManager get full span.
        int position = holder.getLayoutPosition();
        if (position < headerViews.size()) {
            View itemView = holder.itemView;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        } else if (position >= headerViews.size() + items.size()) {
            View itemView = holder.itemView;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        } else {
            super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        applyFullSpan((RecyclerHolder) holder);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item position gets its own view type, so RecyclerView reuses an item holder only
        // for the same position.
        if (position < headerViews.size()) {
            return encodeType(position, -2);
        } else if (position >= headerViews.size() + items.size()) {
            // Footers are counted from 0 after the last item.
            return encodeType(position - headerViews.size() - items.size(), -3);
        } else {
            return encodeType(position, -4);
        }
    }

    int encodeType(int index, int kind) {
        // A position times kind: header 2 gives -2002, item at position 5 gives -4005. Footers use
        // their footer index; header or footer indexes of 1000 or more run into the next band.
        return kind * 1000 - index;
    }

    int decodeKind(int encodeType) {
        // The bands are: -4000 and below for items, -3999 to -3000 for footers, and everything
        // above for headers.
        if (encodeType <= -4000) {
            return -4;
        } else if (encodeType <= -3000) {
            return -3;
        }
        return -2;
    }

    int decodeIndex(int encodeType) {
        if (encodeType <= -4000) {
            // Item codes hold the adapter position, so the header count is taken off to get the
            // list index: -4005 with 2 headers gives 3.
            return -(encodeType + 4000) - headerViews.size();
        } else if (encodeType <= -3000) {
            return -(encodeType + 3000);
        }
        return -(encodeType + 2000);
    }

}
