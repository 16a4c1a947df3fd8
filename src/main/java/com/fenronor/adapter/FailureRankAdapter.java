package com.fenronor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenronor.activity.R;
import com.fenronor.data.CarRankInfo;

import java.util.List;

/**
 * Failure-rate rank rows, one series each, in the order the server ranks them.
 */
public class FailureRankAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarRankInfo.SeriesFailureRateRankBean> items;

    public FailureRankAdapter(Activity activity, List<CarRankInfo.SeriesFailureRateRankBean> items) {
        inflater = LayoutInflater.from(activity);
        // Kept by reference: the activity refills this same list and then notifies.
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
        HotRankAdapter.RankViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rank_item, parent, false);
            holder = new HotRankAdapter.RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotRankAdapter.RankViewHolder) convertView.getTag();
        }
        holder.bindRank(position);
        holder.nameText.setText(items.get(position).getSeries_name());
        return convertView;
    }
}
