package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.IllegalInfo;

import java.util.List;

/**
 * One traffic violation per row: when, where, what, and the points and fine it costs.
 */
public class IllegalAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<IllegalInfo> items;

    public IllegalAdapter(Context context, List<IllegalInfo> items) {
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied.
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
        IllegalViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.illegal_item, parent, false);
            holder = new IllegalViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_illegal_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_illegal_address);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_illegal_content);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_illegal_score);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_illegal_price);
            convertView.setTag(holder);
        } else {
            holder = (IllegalViewHolder) convertView.getTag();
        }
        IllegalInfo info = items.get(position);
        holder.timeText.setText(info.getTime());
        holder.addressText.setText(info.getAddress());
        holder.contentText.setText(info.getContent());
        // The same units as the totals on the screen: points in 分, fine in 元.
        holder.scoreText.setText(info.getScore() + "分");
        holder.priceText.setText(info.getPrice() + "元");
        return convertView;
    }

    private static class IllegalViewHolder {
        TextView timeText;
        TextView addressText;
        TextView contentText;
        TextView scoreText;
        TextView priceText;
    }
}
