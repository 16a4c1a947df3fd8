package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.SeriesInfo;
import com.fenronor.util.CarloanUtils;

import java.util.List;

/**
 * The series list of the car picker: a group row (a String item, the maker group) before each run
 * of series of the same group, then the series (SeriesInfo items). One series can be highlighted.
 */
public class CarSeriesAdapter extends HeaderListAdapter {
    /**
     * -1 means nothing is highlighted. Positions count the group rows as well.
     */
    private int selectedPosition = -1;

    /**
     * series must be grouped by group name, as the server sends them.
     */
    public CarSeriesAdapter(Context context, List<SeriesInfo> series) {
        super(context);
        String currentGroup = null;
        for (SeriesInfo info : series) {
            String group = info.getSeriesGroupName();
            // A series with a null group adds no group row and shows under the previous group. A
            // group that comes back after another one gets a second group row.
            if (group != null && !group.equals(currentGroup)) {
                currentGroup = group;
                items.add(group);
            }
            items.add(info);
        }
    }

    /**
     * The position of the series with this id, or -1 when there is none.
     */
    public int getSeriesPosition(int seriesId) {
        // The position returned counts group rows, so it can be used directly as a list position.
        for (int position = 0; position < items.size(); position++) {
            Object item = items.get(position);
            if (item instanceof SeriesInfo && ((SeriesInfo) item).getId() == seriesId) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Only one series is highlighted; the caller notifies.
     */
    public void setSelectedPosition(int position) {
        // No notify here; the highlight shows once the caller refreshes the list.
        selectedPosition = position;
    }

    /**
     * Drops the highlight, for example when another brand is chosen.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_series_item, parent, false);
        }
        // The cast holds only for series rows; group rows are Strings.
        SeriesInfo series = (SeriesInfo) items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_series_name)).setText(series.getName());
        // The "no limit" entry has no price range, so its price line is hidden.
        TextView priceText = (TextView) convertView.findViewById(R.id.tv_series_price);
        if (CarloanUtils.isValidText(series.getLowestPrice()) && CarloanUtils.isValidText(series.getHighestPrice())) {
            priceText.setText("指导价：" + series.getLowestPrice() + "-" + series.getHighestPrice() + "万");
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.line));
        } else {
            // A recycled view may still carry the highlight of another row, so the background is
            // cleared explicitly.
            convertView.setBackgroundResource(0);
        }
        return convertView;
    }
}
