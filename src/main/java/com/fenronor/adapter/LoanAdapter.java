/*
 * Shows loans as rows with a name, a count of people who chose it, an intro view and a check box,
 * and keeps each LoanInfo's checked flag in step with its box. A tap anywhere on a row flips the
 * box; each check change is written back to the list and reported through OnAllCheckedListener as
 * whether every loan is now checked. Taps on the intro view go to OnIntroClickListener with the
 * row position. Both listeners come from setters and are called without null checks, so they must
 * be set before rows are bound or tapped.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.LoanInfo;

import java.util.ArrayList;

public class LoanAdapter extends BaseAdapter {
	private Context context;
	private OnIntroClickListener itemClickListener;
	private OnAllCheckedListener allCheckedListener;
	private ArrayList<LoanInfo> loans;

	public LoanAdapter(Context context, ArrayList<LoanInfo> loans) {
		this.context = context;
		this.loans = loans;
	}

	@Override
	public int getCount() {
		return loans.size();
	}

	@Override
	public Object getItem(int position) {
		return loans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LoanViewHolder holder;
		final LoanInfo item = loans.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.loan_item, parent, false);
			holder = new LoanViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			// The listener is attached only when the row is first inflated; it reads the position
			// of the current binding from the check box tag, which is set each time the row is bound.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The tag holds the position of the current binding, so the change
							// goes to the loan now shown in this row, not the one the row was
							// first inflated for.
							loans.get((Integer) buttonView.getTag()).setCheck(isChecked);
							// Scans until the first unchecked loan; allChecked stays true only
							// when every loan in the list is checked.
							boolean allChecked = true;
							for (LoanInfo info : loans) {
								if (!info.isCheck()) {
									allChecked = false;
									break;
								}
							}
							allCheckedListener.onAllCheckedChanged(allChecked);
						}
					});
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.introView = (TextView) convertView.findViewById(R.id.intro);
			convertView.setTag(holder);
		} else {
			holder = (LoanViewHolder) convertView.getTag();
		}
		// The holder is copied to a final local for the anonymous listener; the row listener is
		// replaced on each bind but only toggles this row's own check box, which then runs the
		// check listener above.
		final LoanViewHolder clickHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox = clickHolder.checkBox;
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}
		});
		holder.nameView.setText(item.getName());
		// Wraps the count in fixed text, so a count of 12 shows as "已有12人选择".
		holder.countView.setText("已有" + item.getCount() + "人选择");
		holder.introView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onIntroClick(v, position);
			}
		});
		// Must come before setChecked below: setChecked fires the check listener when the state
		// changes, and that listener reads this tag to find which loan to update.
		holder.checkBox.setTag(position);
		// Restores the state from the model so a recycled row does not keep the previous loan's
		// check; if the state changes here, the all-checked report also fires.
		if (item.isCheck()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

	public void setIntroClickListener(OnIntroClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setAllCheckedListener(OnAllCheckedListener listener) {
		this.allCheckedListener = listener;
	}

	public interface OnIntroClickListener {
		public void onIntroClick(View v, int position);
	}

	public interface OnAllCheckedListener {
		public void onAllCheckedChanged(boolean allChecked);
	}

	static class LoanViewHolder {
		TextView nameView, countView, introView;
		CheckBox checkBox;
	}
}
