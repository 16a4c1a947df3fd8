package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.ViewHelper;

import java.util.List;

/**
 * Grid of options whose check state is kept in each TwoInfo's other field as "check" or
 * "no_check". The owner changes those fields on a tap and then notifies; this only draws them.
 */
public class FilterGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TwoInfo> items;

    public FilterGridAdapter(Context context, List<TwoInfo> items) {
        inflater = LayoutInflater.from(context);
        // Kept by reference, so the owner's changes to the check states show on notify.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_check_item, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_grid_item);
        TwoInfo item = items.get(position);
        nameText.setText(item.getMain());
        bindChecked(nameText, "check".equals(item.getOther()));
        return convertView;
    }

    /**
     * A checked cell is drawn highlighted in orange, any other in the default style. Both branches
     * set text colour and background, so a recycled cell shows no stale state.
     */
    static void bindChecked(TextView cell, boolean checked) {
        if (checked) {
            ViewHelper.setButtonCanBackground(cell);
            cell.setTextColor(0xFFFF6600);
        } else {
            ViewHelper.setButtonDefaultBackground(cell);
            cell.setTextColor(0xFF333333);
        }
    }
}
