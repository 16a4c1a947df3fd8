package com.fenronor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.component.CheckableListAdapter;
import com.fenronor.data.AssessHistoryInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.fragment.AssessHistoryFragment;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick-valuation history rows, with swipe-to-delete and the check boxes of the fragment's delete
 * mode. The records live in the local database, so a delete needs no network.
 */
public class AssessHistoryAdapter extends CheckableListAdapter {

    private List<AssessHistoryInfo> history = new ArrayList<AssessHistoryInfo>();

    private AssessHistoryFragment fragment;

    public AssessHistoryAdapter(AssessHistoryFragment fragment) {
        this.fragment = fragment;
        // The fragment is also the listener for the delete mode's check changes.
        selectionListener = fragment;
    }

    public void setHistory(List<AssessHistoryInfo> history) {
        // Kept by reference, not copied; null makes getCount throw.
        this.history = history;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return history.size();
    }

    public AssessHistoryInfo getItemAt(int position) {
        return history.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across a reload of the history.
        return position;
    }

    @Override
    protected int getSelectableCount() {
        // Every record can be checked, so select-all covers the whole list.
        return history.size();
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.assess_history_item, parent, false);
    }

    @Override
    public void initHolder(View root) {
        AssessHolder holder = new AssessHolder();
        // The check box goes into the same holder that bindCheckState reads back from the tag.
        findCheckBox(holder, root);
        holder.titleView = (TextView) root.findViewById(R.id.tv_title);
        holder.basicView = (TextView) root.findViewById(R.id.tv_basic);
        holder.priceView = (TextView) root.findViewById(R.id.tv_price);
        holder.timeView = (TextView) root.findViewById(R.id.tv_time);
        holder.deleteView = (TextView) root.findViewById(R.id.assess_his_delete);
        root.setTag(holder);
    }

    @Override
    public void bindView(int position, View view) {
        AssessHistoryInfo info = getItemAt(position);
        AssessHolder holder = (AssessHolder) view.getTag();

        bindCheckState(holder, position);
        // A new listener captures this bind's position, so a recycled row deletes the record it
        // now shows.
        holder.deleteView.setOnClickListener(new DeleteClickListener(position));

        holder.titleView.setText(info.getTitle());
        // For example "南京/2015-06上牌/3.5万公里".
        holder.basicView.setText(MessageFormat.format("{0}/{1}上牌/{2}万公里", info.getCity(),
                CarloanUtils.formatYearMonth(info.getRegDate()), info.getMileStr()));
        // The price is shown in 万, e.g. 12.5 gives the label, "：" and "12.5万".
        holder.priceView.setText(fragment.getString(R.string.business_price) + "：" + info.getPrice() + "万");
        holder.timeView.setText(info.getAssDate());
    }

    @Override
    public int getSwipeViewId(int position) {
        return R.id.sl_assess;
    }

    class AssessHolder extends ViewHolder {
        TextView titleView;
        TextView basicView;
        TextView priceView;
        TextView timeView;
        TextView deleteView;
    }

    /**
     * Deletes the record at the position it was made for, from the row's delete button or from
     * the delete entry of the long-press dialog, then has the fragment reload the list.
     */
    public class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One listener serves both the row's button and the dialog's delete entry; clicks from
            // other views do nothing.
            switch (v.getId()) {
                case R.id.assess_his_delete:
                case R.id.tv_delete:
                    AssessHistoryInfo info = getItemAt(position);
                    // Removes the record by its database id; the position is used only to find the
                    // record in the current list.
                    DataLoader.getInstance(fragment.getActivity()).removeAssessHistory(info.getId());
                    // delete() is inherited and closes the open rows, since the rows below move up.
                    delete();
                    // The list is rebuilt from the database instead of dropping the entry from
                    // history in place.
                    fragment.loadData();
                    break;
                default:
                    break;
            }
        }
    }
}
