/*
 * Shows vehicle-history query orders as swipeable RecyclerView rows, each labelled and coloured by
 * its status code. createHolder inflates the shared pricing-history row layout, and bindHolder
 * sets the texts and the tap behaviour. DeleteClickListener passes the tapped order's id to the
 * owning activity's deleteOrder. Unpaid ("1") and refunded ("6") rows can be swiped to reveal the
 * delete action. A tap closes an open swipe first; otherwise it opens the report URL, starts
 * payment or shows a notice dialog, depending on the status.
 */
package com.fenronor.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.HistoryAssessOrderActivity;
import com.fenronor.activity.PayActivity;
import com.fenronor.activity.R;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.swipe.SwipeLayout;
import com.fenronor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.fenronor.data.CarHistoryRecordBean;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;

import java.util.ArrayList;

public class HistoryAssessOrderAdapter extends SwipeRecyclerAdapter {
    /**
     * Owning screen: the context for inflation, colors, dialogs and new screens, and the receiver
     * of deleteOrder.
     */
    private HistoryAssessOrderActivity activity;
    private LoadingDialog loadingDialog;

    /**
     * The constructor replaces this with the caller's list object, so the adapter reads that list
     * directly.
     */
    private ArrayList<CarHistoryRecordBean> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type goes through createHolder.
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // All holders come from createHolder, so the cast holds.
        bindHolder((HistoryViewHolder) viewHolder,position);
    }

    public HistoryAssessOrderAdapter(HistoryAssessOrderActivity activity, ArrayList<CarHistoryRecordBean> items) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("加载中");
        this.items = items;
    }


    /**
     * Reuses the pricing-history row layout; the tip label set in bindHolder adapts that layout to
     * this list.
     */
    public HistoryViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(
                R.layout.listview_item_accurate_price_history, viewGroup, false);
        return itemView != null ? new HistoryViewHolder(itemView,viewType) : null;
    }

    public void bindHolder(final HistoryViewHolder holder, int position) {
        // Registers the row with the inherited swipe helper before its swipe state is set.
        this.helper.bindSwipeLayout(holder.itemView, position);

        final CarHistoryRecordBean item = items.get(position);
        DeleteClickListener listener = new DeleteClickListener(holder);
        // Swipe starts off on each bind because holders are recycled, and only statuses "1" and
        // "6" turn it back on.
        holder.swipeLayout.setSwipeEnabled(false);
        final String status = item.getStatus();

        // Status codes: 1 unpaid, 2 querying, 3 and 5 refunding, 4 report ready, 6 refunded.
        // status must not be null, since equalsIgnoreCase is called on it.
        if(status.equalsIgnoreCase("1")){   //待支付
            holder.swipeLayout.setSwipeEnabled(true);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange));
            holder.statusText.setText("待支付");
        }else if(status.equalsIgnoreCase("2")){ //查询中
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.blue_00afff));
            holder.statusText.setText("查询中");
        }else if(status.equalsIgnoreCase("3")){ //退款中
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange));
            holder.statusText.setText("退款中");
        }else if(status.equalsIgnoreCase("4")){ //报告已出
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.blue_00afff));
            holder.statusText.setText("报告已出");
        }else if(status.equalsIgnoreCase("5")){ //退款中
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange));
            holder.statusText.setText("退款中");
        }else if(status.equalsIgnoreCase("6")){ //退款成功
            // Refunded orders, like unpaid ones, can be swiped to delete.
            holder.swipeLayout.setSwipeEnabled(true);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.text2));
            holder.statusText.setText("退款成功");
        }

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.deleteText.setOnClickListener(listener);

        // The handler captures this bind's status and item.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwipeLayout swipeLayout = holder.swipeLayout;

                // A tap on a row whose delete action is open only closes it.
                if (swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    swipeLayout.close(true);
                } else if(status.equalsIgnoreCase("4")){ //打开报告页面
                    // Report ready: the report URL is handed to the scheme handler with a page
                    // title.
                    CarloanUtils.handleSchemeUrl(item.getReport_url(), activity, "车史定价报告", true);
                }else if(status.equalsIgnoreCase("2")){ //提示2分钟后出报告
                    // Querying: a centred notice says the result takes at least two minutes.
                    final DialogBuilder builder = new DialogBuilder(activity);
                    builder.setMessage("查询结果最快需要2分钟\n请耐心等待~").setMessageGravity(Gravity.CENTER)
                            .setConfirmText("我知道了").hideCancelButton().build().show();
                }else if(status.equalsIgnoreCase("5") || status.equalsIgnoreCase("3")){ //提示退款中
                    // Codes 3 and 5 share one refund-in-progress notice.
                    final DialogBuilder builder = new DialogBuilder(activity);
                    builder.setMessage("查询失败了，您支付的金额将在1个工作日内返回您的账户")
                            .setConfirmText("我知道了").hideCancelButton().build().show();
                }else if(status.equalsIgnoreCase("1")){ //跳到支付页面
                    // Unpaid: opens the payment screen with type "7", the order id, the price
                    // under the key money, and the VIN.
                    Intent intent = new Intent(activity, PayActivity.class);
                    intent.putExtra("type","7");
                    intent.putExtra("order_id",item.getOrder_id());
                    intent.putExtra("money",item.getPrice());
                    intent.putExtra("vin",item.getVin());
                    activity.startActivity(intent);
                }else if(status.equalsIgnoreCase("6")){ //提示失败原因
                    // Refunded: a notice says the money has been returned to the payment account.
                    final DialogBuilder builder = new DialogBuilder(activity);
                    builder.setMessage("查询失败，退款已经返还至您的支付账户，请注意查收")
                            .setConfirmText("我知道了").hideCancelButton().build().show();
                }
            }
        });

        // The date shown is the order's last update time, formatted with dots.
        holder.dateText.setText(CarloanUtils.formatDottedDate(item.getUpdate_time()));
        holder.vinText.setText(item.getVin());
        // Sets the caption in front of the vin view to the VIN label.
        holder.tipText.setText("车架号: ");
        holder.seriesText.setText(item.getModel_name());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView dateText;
        TextView statusText;
        TextView seriesText;
        TextView vinText;
        public SwipeLayout swipeLayout;
        LinearLayout deleteLayout;
        TextView deleteText;
        TextView tipText;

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
            this.tipText = (TextView) this.rootView.findViewById(R.id.tip);
        }
    }

    public class DeleteClickListener implements View.OnClickListener {
        HistoryViewHolder holder;

        public DeleteClickListener(HistoryViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter position at click time, so the right order is deleted after rows
            // move.
            int position = holder.getAdapterPosition();
            CarHistoryRecordBean item = items.get(position);

            switch (v.getId()) {
                case R.id.delete:
                case R.id.ll_delete:
                    activity.deleteOrder(item.getOrder_id());
                    break;
            }
        }
    }
    /**
     * Every position uses one row type.
     */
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
     * Ids equal positions and change when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
