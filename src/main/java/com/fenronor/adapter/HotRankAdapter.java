package com.fenronor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.CarRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot-sale rank rows. The same adapter shows brands (type 0) or series (type 1), so getItem
 * returns a BrandHotSaleRankBean or a SeriesHotSaleRankBean as set by setData.
 */
public class HotRankAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<?> items = new ArrayList<>();
    private int type;

    public HotRankAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Keeps the list by reference and does not notify; callers call notifyDataSetChanged.
     *
     * @param type 0 for brand beans, 1 for series beans
     */
    public void setData(List<?> items, int type) {
        this.items = items;
        this.type = type;
    }

    /**
     * Empties the rows without touching the list last given to setData.
     */
    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        RankViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rank_item, parent, false);
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        holder.bindRank(position);
        if (type == 0) {
            holder.nameText.setText(((CarRankInfo.BrandHotSaleRankBean) getItem(position)).getBrand_name());
        } else {
            holder.nameText.setText(((CarRankInfo.SeriesHotSaleRankBean) getItem(position)).getSeries_name());
        }
        return convertView;
    }

    /**
     * The row views of rank_item, shared with FailureRankAdapter.
     */
    static class RankViewHolder {
        ImageView rankImage;
        TextView rankText;
        TextView nameText;

        RankViewHolder(View root) {
            rankImage = (ImageView) root.findViewById(R.id.ranking_img);
            rankText = (TextView) root.findViewById(R.id.ranking_tv);
            nameText = (TextView) root.findViewById(R.id.tv_rank_name);
        }

        /**
         * The first three places show a medal, the others their 1-based number. Both views are set
         * every time, so a recycled row keeps no stale state.
         */
        void bindRank(int position) {
            if (position < 3) {
                rankText.setVisibility(View.GONE);
                rankImage.setVisibility(View.VISIBLE);
                if (position == 0) {
                    rankImage.setImageResource(R.drawable.list_top_one);
                } else if (position == 1) {
                    rankImage.setImageResource(R.drawable.list_top_two);
                } else {
                    rankImage.setImageResource(R.drawable.list_top_three);
                }
            } else {
                rankImage.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(position + 1));
            }
        }
    }
}
