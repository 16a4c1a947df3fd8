/*
 * Fills a ListView from a list of maintenance records, one row per record, and reuses recycled
 * rows through a holder stored as the row's tag.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenronor.activity.R;
import com.fenronor.data.MaintenanceDetailInfo;

import java.util.List;

/**
 * One row a maintenance record: date, mileage, description, then its numbered items and parts.
 */
public class MaintenanceDetailAdapter extends BaseAdapter {
    private List<MaintenanceDetailInfo> details;

    private LayoutInflater inflater;

    public MaintenanceDetailAdapter(Context context, List<MaintenanceDetailInfo> details) {
        this.inflater = LayoutInflater.from(context);
        this.details = details;
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    /**
     * Holds the five TextViews of one row; it is stored as the row's tag so a recycled row skips
     * the lookup.
     */
    static class ViewHolder {
        /**
         * This id comes from the toast library's R class, not the app's, and the generated binding
         * uses the same id.
         */
        @BindView(com.xhe.toasty.R.id.time)
        TextView time;
        @BindView(R.id.mile)
        TextView mile;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.item)
        TextView item;
        @BindView(R.id.part)
        TextView part;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public MaintenanceDetailInfo getDetail(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged only when no recycled row is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.maintenance_history_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MaintenanceDetailInfo info = getDetail(position);
        holder.time.setText(info.getInDate());
        // The kilometre suffix is appended to the mileage.
        holder.mile.setText(info.getInMileage() + "公里");
        holder.type.setText(info.getDescription());
        // Numbers the items with blank lines between them: ["oil", "filter"] gives "1. oil\n\n2.
        // filter", and an empty list gives an empty string. getItems must not be null.
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int size = info.getItems().size();
        for (String s : info.getItems()) {
            builder.append(++index).append(". ").append(s);
            if (index != size)
                builder.append("\n\n");
        }
        holder.item.setText(builder.toString());

        // Parts are numbered the same way, with the counter and builder reset first.
        builder = new StringBuilder();
        index = 0;
        size = info.getParts().size();
        for (String s : info.getParts()) {
            builder.append(++index).append(". ").append(s);
            if (index != size)
                builder.append("\n\n");
        }

        holder.part.setText(builder.toString());

        return convertView;
    }
}
