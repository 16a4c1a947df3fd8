/*
 * Feeds a swipeable RecyclerView with accurate-pricing history records, followed by one footer row
 * that states how many records are shown. getItemCount adds one to the list size, and
 * getItemViewType marks only the last position as type 1. onCreateViewHolder therefore inflates
 * the count layout for the footer and the detail layout for every other row. onBindViewHolder
 * fills each detail row from the record at the same index and sets a tap that opens that record's
 * pricing report through the fragment.
 */
package com.fenronor.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.activity.accuratedingjia.AccuratePriceActivity;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.swipe.adapter.SwipeItemAdapter;
import com.fenronor.data.AccurateRecordInfo;
import com.fenronor.fragment.accuratedingjia.AccurateHistoryFragment;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 精准定价历史记录
 */

public class AccurateRecordAdapter extends SwipeItemAdapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the context for inflation and starts the report screen, so the fragment receives
     * the activity result.
     */
    private AccurateHistoryFragment fragment;
    /**
     * The constructor replaces this empty list with the caller's own list, so the rows and the
     * footer count follow whatever that list holds.
     */
    private ArrayList<AccurateRecordInfo.DataBean> records = new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * The fragment must already be attached, because getContext is read here and again in every
     * onCreateViewHolder call.
     */
    public AccurateRecordAdapter(AccurateHistoryFragment fragment, ArrayList<AccurateRecordInfo.DataBean> records) {
        this.fragment = fragment;
        loadingDialog = new LoadingDialog(fragment.getContext());
        loadingDialog.setMessage("加载中");
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 comes only from the last position, so exactly one footer is created.
        if (viewType == 1) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.record_count_accurate, parent, false);
            holder = new CountViewHolder(view);
        } else {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.accurate_history_item, parent, false);
            if (view != null) {
                return new DetailViewHolder(view, viewType);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount() - 1 equals records.size(). For example, 3 records give 4 items, and the
        // footer at position 3 reads 3.
        if (holder instanceof CountViewHolder) {
            ((CountViewHolder) holder).countText.setText(MessageFormat.format("以上是您近期估值的{0}条记录", getItemCount() - 1));
        } else {
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            // A detail row's position is always below records.size(), because that last position
            // is the footer, so this index stays in range.
            final AccurateRecordInfo.DataBean recordInfo = records.get(position);
            // The tag is rewritten on every bind and read back on click, so the "position" extra
            // matches the row this view currently shows.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarLoanEventTracker.getInstance().trackPriceReportView("估值记录-精准定价");
                    Intent intent = new Intent(fragment.getContext(), AccuratePriceActivity.class);
                    intent.putExtra("reportId", recordInfo.getReport_id());
                    intent.putExtra("position", (Integer) v.getTag());
                    // The fragment gets the result back under request code 10000.
                    fragment.startActivityForResult(intent, 10000);
                }
            });
            viewHolder.titleText.setText(recordInfo.getModel_name());
            viewHolder.cityText.setText(recordInfo.getCity_name());
            // Year and month are joined with a dash. For example, 2016 and 3 give "2016-3上牌".
            viewHolder.dateText.setText(MessageFormat.format("{0}上牌", recordInfo.getReg_year() + "-" + recordInfo.getReg_month()));
            viewHolder.mileText.setText(MessageFormat.format("{0}万公里", recordInfo.getMile_age()));
            viewHolder.transferText.setText(CarloanUtils.timesMainByAttach(recordInfo.getTransfer_times()));
            viewHolder.colorText.setText(recordInfo.getColor());
            // These null checks are required because a switch on a null String throws
            // NullPointerException.
            if (recordInfo.getSurface() != null) {
                bindLevel(recordInfo.getSurface(), viewHolder.paintText);
            }
            if (recordInfo.getInterior() != null) {
                bindLevel(recordInfo.getInterior(), viewHolder.interiorText);
            }
            if (recordInfo.getWork_state() != null) {
                bindLevel(recordInfo.getWork_state(), viewHolder.workText);
            }
            viewHolder.c2bText.setText(CarloanUtils.formatWanPrice(recordInfo.getC2b_price()));
            viewHolder.b2cText.setText(CarloanUtils.formatWanPrice(recordInfo.getB2c_price()));
            viewHolder.evalDateText.setText(CarloanUtils.formatDottedDateTime(recordInfo.getReport_time()));
        }
    }

    /**
     * Maps level_a to level_d onto 优, 良, 中 and 差, each with its own background. Any other code
     * leaves the view's text and background unchanged.
     */
    public void bindLevel(String level, TextView view) {
        switch (level) {
            case "level_a":
                view.setText("优");
                view.setBackgroundResource(R.drawable.accurate_assess_status_you_bg);
                break;
            case "level_b":
                view.setText("良");
                view.setBackgroundResource(R.drawable.accurate_assess_status_liang_bg);
                break;
            case "level_c":
                view.setText("中");
                view.setBackgroundResource(R.drawable.accurate_assess_status_zhong_bg);
                break;
            case "level_d":
                view.setText("差");
                view.setBackgroundResource(R.drawable.accurate_assess_status_cha_bg);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still shows one row, reading 0.
        return records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 2 records give a count of 3, so position 2 is type 1 and positions 0 and 1
        // are type 0.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every position returns the same swipe layout id, including the footer.
        return R.id.sl_message;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever records are inserted or removed.
        return position;
    }

    /**
     * Holds the footer row, whose only changing content is the count text.
     */
    public class CountViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        public TextView countText;

        public CountViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            countText = (TextView) this.itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Looks up every detail TextView once per inflated row, so that binding does no further view
     * lookups.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        TextView titleText;
        TextView cityText;
        TextView dateText;
        TextView mileText;
        TextView transferText;
        TextView workText;
        TextView colorText;
        TextView paintText;
        TextView interiorText;
        TextView c2bText;
        TextView b2cText;
        TextView evalDateText;

        public DetailViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView) this.itemView.findViewById(R.id.assess_his_title);
            cityText = (TextView) this.itemView.findViewById(R.id.assess_his_city);
            dateText = (TextView) this.itemView.findViewById(R.id.assess_his_date);
            mileText = (TextView) this.itemView.findViewById(R.id.assess_his_mile);
            transferText = (TextView) this.itemView.findViewById(R.id.times);
            workText = (TextView) this.itemView.findViewById(R.id.tv_work);
            colorText = (TextView) this.itemView.findViewById(R.id.color);
            paintText = (TextView) this.itemView.findViewById(R.id.paint);
            interiorText = (TextView) this.itemView.findViewById(R.id.tv_color);
            c2bText = (TextView) this.itemView.findViewById(R.id.dealer_buy_price);
            b2cText = (TextView) this.itemView.findViewById(R.id.dealer_price);
            evalDateText = (TextView) this.itemView.findViewById(R.id.assess_his_eval_date);
        }
    }
}
