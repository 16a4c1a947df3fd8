/*
 * Lists sell-car history records, each row showing a label, a city, an add time and a flowing set
 * of channel tags. Rows are recycled through a view holder, and the channel area is emptied and
 * refilled on every bind.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.component.ChannelLinearLayout;
import com.fenronor.data.SellCarHistoryInfo;

import java.util.List;

public class SellCarHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getHistory read it directly, so it must not be null.
     */
    private List<SellCarHistoryInfo> histories;

    public SellCarHistoryAdapter(Context context, List<SellCarHistoryInfo> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return getHistory(position);
    }

    public SellCarHistoryInfo getHistory(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        SellCarHistoryInfo history = getHistory(position);
        SellCarHistoryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sellcar_history_item, null);
            holder = new SellCarHistoryViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
            holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
            holder.channelsView = (ChannelLinearLayout) convertView.findViewById(R.id.cl_channels);
            // The margin width is set once when the row is created, since recycled rows keep it.
            holder.channelsView.setMarginWidth(16);
            holder.addTimeView = (TextView) convertView.findViewById(R.id.tv_addTime);
            convertView.setTag(holder);
        } else {
            holder = (SellCarHistoryViewHolder) convertView.getTag();
        }
        holder.labelView.setText(history.getLabel());
        holder.cityView.setText(history.getCity());
        holder.addTimeView.setText(history.getAddTime());
        // Recycled rows still hold the previous record's channel views, so those are removed
        // before the new ones are added.
        holder.channelsView.removeAllViewsInLayout();
        // Adds one text view per channel string, in list order; an empty channel list leaves the
        // area empty.
        for (String channel : history.getChannels()) {
            // table_text is inflated without a parent, and its tv_desc text view is what gets
            // added to the channel layout.
            View channelView = inflater.inflate(R.layout.table_text, null);
            TextView tv = (TextView) channelView.findViewById(R.id.tv_desc);
            tv.setText(channel);
            holder.channelsView.addView(tv);
        }
        return convertView;
    }

    /**
     * Children of one row, found once at creation and kept in the row's tag.
     */
    private static class SellCarHistoryViewHolder {
        TextView labelView;
        TextView cityView;
        ChannelLinearLayout channelsView;
        TextView addTimeView;
    }
}
