package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One flat list of the car and city pickers: each String item is a header row (a group, year or
 * initial, drawn with listview_item_header) and every other item is a row the subclass draws.
 * Header rows cannot be clicked.
 */
public abstract class HeaderListAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<Object> items = new ArrayList<>();

    protected HeaderListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A String for a header row, the row's item otherwise; null outside the list.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 0 for a header row, 1 for an item row. Positions outside the list read as a header row.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return item == null || item instanceof String ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.categorytitle)).setText((String) items.get(position));
            return convertView;
        }
        return getRowView(position, convertView, parent);
    }

    /**
     * Draws the item row at position (its item is not a String).
     */
    protected abstract View getRowView(int position, View convertView, ViewGroup parent);
}
