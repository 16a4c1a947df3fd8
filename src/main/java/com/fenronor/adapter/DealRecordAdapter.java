/*
 * Shows deal records as rows and marks each one whose model id matches the id given through
 * setModelId. The adapter keeps its own list, filled by copying from the constructor and from
 * updateRecords, so later changes to a caller's list do not show. Each bind formats the price,
 * mileage, city, deal day and plate date from the record's fields.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.DealRecord;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目名称 Carloan
 * 包名称  com.fenronor.adapter
 * 描述	成交记录adapter
 */

public class DealRecordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DealRecord> records = new ArrayList<DealRecord>();
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    /**
     * 车系的索引
     */
    private Map<String, Integer> modelIndex = new HashMap<String, Integer>();


    public DealRecordAdapter(Context context, List<DealRecord> records) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Copies the entries; unlike updateRecords, no five-row limit applies here.
        this.records.addAll(records);
    }

    /**
     * An empty input leaves the shown rows in place and skips the refresh. Otherwise the rows are
     * replaced and cut to the first five: 8 records show records 0 to 4, and 3 records show all 3.
     */
    public void updateRecords(List<DealRecord> records) {
        if (records.size() != 0) {
            this.records.clear();
            this.records.addAll(records);
            if (records.size() > 5) {
                this.records.clear();
                for (int i = 0; i < 5; i++) {
                    this.records.add(records.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null || position < 0 || position >= getCount() ? null : records.get
                (position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealHolder holder;
        if (convertView == null) {
            holder = new DealHolder();
            convertView = inflater.inflate(R.layout.deal_record_layout, null);
            holder.sameModelView = (TextView) convertView.findViewById(R.id.is_same);
            holder.carTypeView = (TextView) convertView.findViewById(R.id.car_type);
            holder.dealPriceView = (TextView) convertView.findViewById(R.id.deal_price);
            holder.cityView = (TextView) convertView.findViewById(R.id.car_city);
            holder.regTimeView = (TextView) convertView.findViewById(R.id.car_reg_time);
            holder.mileView = (TextView) convertView.findViewById(R.id.car_mile);
            holder.updateTimeView = (TextView) convertView.findViewById(R.id.car_update_time);
            convertView.setTag(holder);
        } else {
            holder = (DealHolder) convertView.getTag();
        }
        // modelId is null until setModelId is called, and until then no row shows the same-model
        // mark.
        if (modelId != null && modelId.equals(records.get(position).getModel_id())) {
            holder.sameModelView.setVisibility(View.VISIBLE);
        } else {
            holder.sameModelView.setVisibility(View.GONE);
        }
        holder.carTypeView.setText(records.get(position).getModel_name());
        // The pattern #.## keeps at most two decimals and drops trailing zeros: 12.346 shows as
        // 12.35万 and 12.0 as 12万.
        holder.dealPriceView.setText(MessageFormat.format("{0}万", priceFormat.format
                (Double.valueOf(records.get(position).getSold_price()))));
        holder.cityView.setText(records.get(position).getCity_name());

        holder.mileView.setText(MessageFormat.format("{0}万公里", records.get(position)
                .getMile_age()));

        if (records.get(position).getUpdate_time() != null) {
            // Only the part before the first space is kept and its hyphens become dots, so any
            // time of day after the space is dropped.
            String[] dateParts = records.get(position).getUpdate_time().split(" ");
            holder.updateTimeView.setText(MessageFormat.format("成交于{0}", dateParts[0].replace("-", ".")));
        }

        if (records.get(position).getReg_date() != null) {
            String regTime = records.get(position).getReg_date();
            // Everything from the last hyphen on is dropped, so Y-M-D shows as Y-M上牌; the value
            // must hold a hyphen, because lastIndexOf gives -1 otherwise and substring then
            // throws.
            int index = regTime.lastIndexOf("-");
            holder.regTimeView.setText(MessageFormat.format("{0}上牌", regTime.substring(0, index)));
        }
        return convertView;
    }

    class DealHolder {
        public TextView sameModelView;
        public TextView carTypeView;//车型
        public TextView dealPriceView; //交易价格
        public TextView cityView; //城市
        public TextView regTimeView;//上牌时间
        public TextView mileView;//公里
        public TextView updateTimeView; //修改时间
    }

    /**
     * Set from outside and read on each bind; setModelId sends no refresh, so callers must call
     * notifyDataSetChanged to redraw rows already shown.
     */
    private String modelId;

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
