/*
 * Feeds a list view with one row per InspectFeeInfo, inflating the inspect_fee_item layout and
 * keeping its three text views in a holder stored as the row's tag, so recycled rows skip the view
 * lookups. Each row shows the fee, the unit inside a fixed pattern, and the label.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.InspectFeeInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class InspectFeeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<InspectFeeInfo> items = new ArrayList<InspectFeeInfo>();
	private Context context;

	public InspectFeeAdapter(Context context,List<InspectFeeInfo> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference and replaces the initial empty list, so later
		// changes to it show once the adapter is notified.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getInspectFee(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	public InspectFeeInfo getInspectFee(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InspectFeeViewHolder viewHolder = null;

		InspectFeeInfo item = getInspectFee(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inspect_fee_item, parent,
					false);
			viewHolder = new InspectFeeViewHolder();
			
			viewHolder.feeView = (TextView) convertView
					.findViewById(R.id.tv_fee);
			viewHolder.unitView = (TextView) convertView
					.findViewById(R.id.tv_unit);
			viewHolder.labelView = (TextView) convertView
					.findViewById(R.id.tv_label);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (InspectFeeViewHolder) convertView.getTag();

		viewHolder.feeView.setText(item.getFee());
		// MessageFormat puts the unit in place of {0}; a unit of "次" gives "元/次，".
		viewHolder.unitView.setText(MessageFormat.format("元/{0}，", item.getUnit()));
		viewHolder.labelView.setText(item.getLabel());
		
		return convertView;
	}

	static class InspectFeeViewHolder{
		TextView feeView,unitView,labelView;
	}
}
