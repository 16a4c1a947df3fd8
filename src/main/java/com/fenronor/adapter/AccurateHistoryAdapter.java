/*
 * Turns a list of paid and unpaid pricing orders into swipeable RecyclerView rows. createHolder
 * inflates a row and caches its views, and bindHolder fills the texts and wires the taps.
 * DeleteClickListener forwards the tapped order's id to the owning activity's deleteOrder. Only
 * unpaid rows (status "1") can be swiped to reveal the delete action. Tapping an unpaid row opens
 * the payment screen, and tapping a paid row (status "2") opens the price report.
 */
package com.fenronor.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.activity.accuratedingjia.AccurateDingJiaPayActivity;
import com.fenronor.activity.accuratedingjia.AccurateHistoryActivity;
import com.fenronor.activity.accuratedingjia.AccuratePriceActivity;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.swipe.SwipeLayout;
import com.fenronor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.fenronor.data.AccurateHistoryInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;

import java.util.ArrayList;

public class AccurateHistoryAdapter extends SwipeRecyclerAdapter {
    /**
     * Owning screen: the context for inflation, colors and starting screens, and the receiver of
     * deleteOrder calls.
     */
    private AccurateHistoryActivity activity;
    private LoadingDialog loadingDialog;

    /**
     * The constructor replaces this with the caller's own list object, so the rows show whatever
     * that list holds when the RecyclerView next binds.
     */
    private ArrayList<AccurateHistoryInfo.DataBean> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type goes through createHolder, and getItemViewType always returns 0.
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // All holders come from createHolder, so the cast holds.
        bindHolder((HistoryViewHolder) viewHolder,position);
    }

    public AccurateHistoryAdapter(AccurateHistoryActivity activity, ArrayList<AccurateHistoryInfo.DataBean> items) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("加载中");
        this.items = items;
    }


    /**
     * Inflates with attachToRoot false because the RecyclerView adds the row itself; viewType is
     * passed on as the holder's second argument.
     */
    public HistoryViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(
                R.layout.listview_item_accurate_price_history, viewGroup, false);
        return itemView != null ? new HistoryViewHolder(itemView,viewType) : null;
    }

    public void bindHolder(final HistoryViewHolder holder, int position) {
        // Registers this row with the inherited swipe helper before the swipe state is changed
        // below.
        this.helper.bindSwipeLayout(holder.itemView, position);

        final AccurateHistoryInfo.DataBean item = items.get(position);
        DeleteClickListener listener = new DeleteClickListener(holder);
        // Holders are recycled, so swipe is switched off first and turned back on only for unpaid
        // rows; otherwise a paid row could keep the delete swipe of the unpaid row it showed
        // before.
        holder.swipeLayout.setSwipeEnabled(false);
        final String status = item.getStatus();

        // status must not be null, since equalsIgnoreCase is called on it; "1" is unpaid and shown
        // in orange, "2" is paid.
        if(status.equalsIgnoreCase("1")){   //待支付
            holder.swipeLayout.setSwipeEnabled(true);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange));
            holder.statusText.setText("待支付");
        }else if(status.equalsIgnoreCase("2")){ //已支付
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.text1));
            holder.statusText.setText("已支付");
        }

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.deleteText.setOnClickListener(listener);

        // The handler captures this bind's status and item, so it acts on the data shown when the
        // row was last bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwipeLayout swipeLayout = holder.swipeLayout;

                // A tap on a row whose delete action is swiped open only closes it and goes no
                // further.
                if (swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    swipeLayout.close(true);
                } else if(status.equalsIgnoreCase("2")){
                    // Paid rows log a report-view event, then open the price page with the order's
                    // params.
                    CarLoanEventTracker.getInstance().trackPriceReportView("定价订单页面");
                    Intent intent = new Intent(activity, AccuratePriceActivity.class);
                    intent.putExtra("params",item.getParams());
                    activity.startActivity(intent);
                }else if(status.equalsIgnoreCase("1")){ //跳到支付页面
                    // Unpaid rows open the payment page with the order id, price, params and model
                    // name as extras.
                    Intent intent = new Intent(activity, AccurateDingJiaPayActivity.class);
                    intent.putExtra("order_id",item.getOrder_id());
                    intent.putExtra("price",item.getPrice());
                    intent.putExtra("params",item.getParams());
                    intent.putExtra("modelName",item.getModel_name()); //车型名
                    activity.startActivity(intent);
                }
            }
        });

        holder.dateText.setText(CarloanUtils.formatDottedDateOnly(item.getTimestamp()));
        // In this list the view with id vin shows the order id.
        holder.vinText.setText(item.getOrder_id());
        holder.seriesText.setText(item.getModel_name());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding skips repeated lookups.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView dateText;
        TextView statusText;
        TextView seriesText;
        TextView vinText;
        public SwipeLayout swipeLayout;
        LinearLayout deleteLayout;
        TextView deleteText;

        public HistoryViewHolder(View itemView, int position) {
            super(itemView);

            this.rootView = itemView;
            this.dateText = (TextView) this.rootView.findViewById(R.id.datetime);
            this.statusText = (TextView) this.rootView.findViewById(R.id.status);
            this.seriesText = (TextView) this.rootView.findViewById(R.id.series_name);
            this.vinText = (TextView) this.rootView.findViewById(R.id.vin);
            this.swipeLayout = (SwipeLayout) this.rootView.findViewById(R.id.sl_message);
            this.deleteLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_delete);
            this.deleteText = (TextView) this.rootView.findViewById(R.id.delete);
        }
    }

    /**
     * Reads the holder's adapter position when clicked rather than the bind position, so the right
     * order is deleted even after rows have moved.
     */
    public class DeleteClickListener implements View.OnClickListener {
        HistoryViewHolder holder;

        public DeleteClickListener(HistoryViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = holder.getAdapterPosition();
            AccurateHistoryInfo.DataBean item = items.get(position);

            // The text id and its container id both lead to deletion; in bindHolder only the text
            // view is given this listener.
            switch (v.getId()) {
                case R.id.delete:
                case R.id.ll_delete:
                    activity.deleteOrder(item.getOrder_id());
                    break;
            }
        }
    }
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Tells the swipe helper which child of each row is the SwipeLayout.
     */
    @Override
    public int getSwipeViewId(int position) {
        return R.id.sl_message;
    }
    /**
     * Ids equal positions, so they are not stable when rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
