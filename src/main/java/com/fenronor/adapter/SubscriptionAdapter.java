/*
 * Shows a user's subscriptions in a checkable, swipeable list and deletes one in the background
 * when its delete button is tapped. bindView fills each row from a SubscribeInfo, turning its
 * title into a condition line and showing a badge when there are new items. A delete click shows a
 * loading dialog and runs the request on the thread pool. The result comes back through a Handler
 * that either toasts the error or refreshes the selection and asks the activity to reload, and the
 * dialog is dismissed in both cases.
 */
package com.fenronor.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.R;
import com.fenronor.activity.SubscriptionActivity;
import com.fenronor.component.CheckableListAdapter;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.DataLoader;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends CheckableListAdapter {
    private SubscriptionActivity activity;
    /**
     * Replaced wholesale by setSubscriptions; the position in every row callback indexes this
     * list.
     */
    private List<SubscribeInfo> subscriptions = new ArrayList<>();
    /**
     * One dialog reused for every delete, shown in onClick and dismissed by the handler.
     */
    private LoadingDialog loadingDialog;

    public SubscriptionAdapter(SubscriptionActivity activity) {
        this.activity = activity;
        // The activity also fills the selectionListener field inherited from CheckableListAdapter.
        this.selectionListener = activity;
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public int getCount() {
        return subscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubscription(position);
    }

    public SubscribeInfo getSubscription(int position) {
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only inflates; initHolder looks up the children and stores the holder that bindView later
     * reads from the tag.
     */
    @Override
    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.subscription_item, null);
    }

    @Override
    protected int getSelectableCount() {
        // Every subscription row counts as selectable.
        return subscriptions.size();
    }

    @Override
    public void bindView(int position, View convertView) {
        SubscribeInfo subscription = getSubscription(position);
        SubscriptionViewHolder holder = (SubscriptionViewHolder) convertView.getTag();
        // The check box shows only while the inherited selectionMode flag is on.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        bindCheckState(holder, position);
        // A new listener on every bind captures the current position, so a recycled row never
        // deletes its old item.
        DeleteClickListener listener = new DeleteClickListener(position);
        holder.deleteView.setOnClickListener(listener);
        holder.moreView.setTag(holder);

        String modelName = CarloanUtils.getModelOrSeriesName(subscription);
        String conditionText = subscription.getTitle();
        // With no model or series name the row shows 全部品牌 and keeps the whole title; otherwise the
        // first "，" plus name segment is removed from the title.
        if (CarloanUtils.isBlank(modelName)) {
            modelName = "全部品牌";
        } else {
            conditionText = conditionText.replaceFirst("，" + modelName, "");
        }
        // Every full-width comma becomes a spaced bar: title "A，M，B" with name "M" becomes "A，B",
        // then "A  |  B".
        conditionText = conditionText.replaceAll("，", "  |  ");
        holder.brandView.setText(modelName);
        holder.conditionView.setText(conditionText);
        if (subscription.isHasNew()) {
            holder.newBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.newBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initHolder(View convertView) {
        // Must run before bindView on a new row, because bindView casts the view's tag to this
        // holder.
        SubscriptionViewHolder holder = new SubscriptionViewHolder();
        findCheckBox(holder, convertView);
        holder.conditionView = (TextView) convertView.findViewById(R.id.tv_condition);
        holder.deleteView = (TextView) convertView.findViewById(R.id.subscription_delete);
        holder.brandView = (TextView) convertView.findViewById(R.id.brand);
        holder.newBadgeView = (RelativeLayout) convertView.findViewById(R.id.has_new);
        holder.moreView = (RelativeLayout) convertView.findViewById(R.id.rl_more);
        convertView.setTag(holder);
    }

    @Override
    public int getSwipeViewId(int position) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.sl_subscription;
    }

    /**
     * Keeps the caller's list, not a copy, and redraws.
     */
    public void setSubscriptions(List<SubscribeInfo> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }

    class SubscriptionViewHolder extends ViewHolder {
        TextView brandView;
        TextView conditionView;
        TextView deleteView;
        RelativeLayout newBadgeView;
        RelativeLayout moreView;
    }

    /**
     * Acts only for the tv_delete and subscription_delete ids; clicks from any other view do
     * nothing.
     */
    public class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                case R.id.subscription_delete:
                    String message = "删除中";
                    loadingDialog.setMessage(message);
                    loadingDialog.show();
                    final SubscribeInfo subscription = getSubscription(position);
                    ThreadPoolUtils.execute(new Runnable() {

                        @Override
                        public void run() {
                            // The subscription was looked up by position on the main thread at
                            // click time, so later list changes do not alter which item is deleted.
                            DataLoader dataLoader = DataLoader.getInstance(activity);
                            RestResult result = dataLoader.deleteSubscription(subscription.getSubKey());
                            if (result.isSuccess()) {
                                // what 1 signals success, and what 0 carries the result message in
                                // obj.
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.obtainMessage(0, result.getMessage()).sendToTarget();
                            }
                        }

                    });
                    break;
            }
        }

    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the adapter and
     * handleMessage runs there rather than on the pool thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String message = (String) msg.obj;
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // On success the selection state is refreshed before the activity reloads its
                    // data.
                    refreshSelection();
                    activity.refreshData();
                    break;
            }
            // Reached for every message code, so the dialog closes after success and failure
            // alike.
            loadingDialog.dismiss();
        }
    };

}
