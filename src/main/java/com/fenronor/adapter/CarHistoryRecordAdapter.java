/*
 * Lists past valuation records in a swipeable RecyclerView, with one row per record and a final
 * footer row. getItemViewType marks the last position as type 1, and onCreateViewHolder and
 * onBindViewHolder branch on that type. The footer shows the record count, and tapping a record
 * row opens that record's report URL. Record rows show a date, a model name, a VIN split into
 * groups and a line with city, registration date and mileage.
 */
package com.fenronor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.swipe.adapter.SwipeItemAdapter;
import com.fenronor.data.CarHistoryRecordBean;
import com.fenronor.fragment.CarHistoryFragment;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class CarHistoryRecordAdapter extends SwipeItemAdapter<RecyclerView.ViewHolder> {
    private CarHistoryFragment fragment;
    private ArrayList<CarHistoryRecordBean> records = new ArrayList<>();
    private LoadingDialog loadingDialog;

    public CarHistoryRecordAdapter(CarHistoryFragment fragment, ArrayList<CarHistoryRecordBean> records) {
        this.fragment = fragment;
        loadingDialog = new LoadingDialog(fragment.getContext());
        loadingDialog.setMessage("加载中");
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view;
        // Type 1 is returned only for the last position, which is the count footer.
        if (viewType == 1) {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.record_count_accurate, parent, false);
            viewHolder = new CountViewHolder(view);
        } else {
            view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.listview_item_car_history_record, parent, false);
            if (view != null) {
                viewHolder = new RecordViewHolder(view, viewType);
            } else {
                viewHolder = null;
            }
        }

        return viewHolder;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every position returns the same swipe layout id.
        return R.id.sl_message;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever records are inserted or removed.
        return position;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView dateText;
        TextView seriesText;
        TextView vinText;
        TextView tipText;

        public RecordViewHolder(View itemView, int type) {
            super(itemView);
            this.itemView = itemView;

            dateText = (TextView) this.itemView.findViewById(R.id.datetime);
            seriesText = (TextView) this.itemView.findViewById(R.id.series_name);
            vinText = (TextView) this.itemView.findViewById(R.id.vin);
            tipText = (TextView) this.itemView.findViewById(R.id.tip);
        }
    }

    public class CountViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        public TextView countText;

        public CountViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            countText = (TextView) this.itemView.findViewById(R.id.tv_count);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CountViewHolder) {
            CountViewHolder countHolder = (CountViewHolder) holder;

            // The count excludes the footer itself: with 5 records getItemCount is 6 and the
            // footer shows 5.
            countHolder.countText.setText(MessageFormat.format("以上是您近期估值的{0}条记录", getItemCount() - 1));
        } else {
            RecordViewHolder rHolder = (RecordViewHolder) holder;

            // Position is always below records.size() here, because the only position past the
            // records is the footer.
            final CarHistoryRecordBean record = records.get(position);
            rHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click handler captures this record, so a rebound row opens the report of
                    // whichever record was bound last.
                    CarloanUtils.handleSchemeUrl(record.getReport_url(), fragment.getActivity(), "车史定价报告", true);
                }
            });

            // Splits the VIN into blocks of four from the start, e.g. "ABCDEFGHIJKLMNOPQ" becomes
            // "ABCD EFGH IJKL MNOPQ". The VIN needs at least 12 characters or substring throws.
            String vin = record.getVin().substring(0, 4) + " " + record.getVin().substring(4, 8) + " " + record.getVin().substring(8, 12) + " " + record.getVin().substring(12);
            rHolder.seriesText.setText(record.getModel_name());
            rHolder.dateText.setText(CarloanUtils.formatDottedDate(record.getUpdate_time()));
            rHolder.vinText.setText(vin);
            // The registration date and mileage get unit suffixes before formatting, giving a line
            // such as city | date + suffix | mileage + suffix.
            rHolder.tipText.setText(MessageFormat.format("{0}  |  {1}  |  {2}", record.getCity_name(), record.getReg_date() + "上牌", record.getMile_age() + "万公里"));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows a single footer reporting
        // zero records.
        return records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the record count footer
        if (position == getItemCount() - 1) {
            return 1;
        }

        // Every other position is a record row.
        return 0;
    }
}
