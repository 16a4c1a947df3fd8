/*
 * Shows a full-screen sort menu when the title view is clicked and reports the choice through a
 * Handler. Opening records the title text as the current choice, turns the title arrow up, and
 * lists items with the matching row highlighted. Picking a row sends message 96 with its text and
 * dismisses the popup; a click on the outer layout also dismisses it. Every dismissal sends
 * message 97. This object must be the click listener of the title view, and it registers itself on
 * the outer layout.
 */
package com.fenronor.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenronor.util.ViewHelper;
import com.xhe.toasty.R;

import java.util.ArrayList;

public class SortPopup2 implements View.OnClickListener {
	private PopupWindow popupWindow;
	/**
	 * The constructor replaces this with the caller's list by reference, so the adapter reads the
	 * caller's current items.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private SortAdapter adapter = new SortAdapter();
	private Handler handler;
	private Activity activity;
	/**
	 * Holds the title text captured when the popup opens; the adapter highlights the row whose
	 * text equals it, ignoring case.
	 */
	private String selectedText;
	private TextView titleView;

	public SortPopup2(Activity activity, Handler messageHandle,
			ArrayList<String> arrayList, TextView tv) {
		this.activity = activity;
		this.handler = messageHandle;
		this.items = arrayList;
		this.titleView = tv;
	}

	@Override
	public void onClick(View v) {
		// Each title click builds a fresh popup and stores it in popupWindow, which the
		// outer-layout and item handlers dismiss.
		if (v.getId() == R.id.title) {
			selectedText = titleView.getText().toString();
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					activity.getResources().getDrawable(
							com.fenronor.activity.R.drawable.nav_arrow_up), null);
			View popupwindow = LayoutInflater.from(activity).inflate(
					com.fenronor.activity.R.layout.pop_sort_listview, null);
			NoScrollListView listView = (NoScrollListView) popupwindow
					.findViewById(com.fenronor.activity.R.id.listview);

			listView.setAdapter(adapter);
			LinearLayout parentLayout = (LinearLayout) popupwindow
					.findViewById(com.fenronor.activity.R.id.ll_parent);
			// Clicks on the outer layout come back to onClick and close the popup.
			parentLayout.setOnClickListener(this);

			// -1 is MATCH_PARENT for both sizes, and true makes the popup focusable.
			popupWindow = new PopupWindow(popupwindow, -1, -1, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
			// Every dismissal, whether by item, outer layout or outside touch, goes through
			// onPopupDismissed.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					onPopupDismissed();
				}

			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Message 96 is sent before dismiss triggers message 97, so the handler
					// receives the choice first.
					handler.obtainMessage(96, items.get(position))
							.sendToTarget();
					popupWindow.dismiss();
				}
			});

			ViewHelper.showPopupWindowCompat(popupWindow, v);
		} else if (v.getId() == com.fenronor.activity.R.id.ll_parent) {
			popupWindow.dismiss();
		}
	}

	private void onPopupDismissed() {
		// tells the handler that the popup has been closed
		handler.sendEmptyMessage(97);
	}

	private class SortAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SortItemHolder holder = null;
			// The holder stored as the row's tag lets recycled rows skip the label lookup.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						com.fenronor.activity.R.layout.pop_sort_listview_item, null);
				holder = new SortItemHolder();
				holder.label = (TextView) convertView
						.findViewById(com.fenronor.activity.R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (SortItemHolder) convertView.getTag();
			}

			String text = items.get(position);
			holder.label.setText(text);

			if (text.equalsIgnoreCase(selectedText)) {
				holder.label.setTextColor(0xFFFF6600);
				if (activity != null) {
					holder.label
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									activity.getResources()
											.getDrawable(
													com.fenronor.activity.R.drawable.vehicle_level_selected),
									null);
				}
			} else {
				// Recycled rows may still carry the selected icon and colour, so unselected rows
				// reset both.
				holder.label.setTextColor(0xFF666666);
				holder.label.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}

			return convertView;
		}
	}

	/**
	 * Caches the row's label view, stored as the convertView tag.
	 */
	public final class SortItemHolder {
		TextView label;
	}

}
