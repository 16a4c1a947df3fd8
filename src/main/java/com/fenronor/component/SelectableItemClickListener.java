/*
 * Handles taps on rows that hold a checkbox and a swipe layout. In selection mode a tap toggles
 * the checkbox; otherwise it closes an open swipe row or passes the position on.
 */
package com.fenronor.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.fenronor.activity.R;
import com.fenronor.component.swipe.SwipeLayout;

public abstract class SelectableItemClickListener implements
		AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_select);
		// The row must contain cb_select. A visible checkbox means selection mode, where a tap
		// only flips its state.
		if (cb.getVisibility() == View.VISIBLE) {
			if (cb.isChecked())
				cb.setChecked(false);
			else
				cb.setChecked(true);
		} else {
			// The row needs a SwipeLayout tagged "sl". An open row is closed first, and only a tap
			// on a closed row reaches onItemClicked.
			SwipeLayout sl = (SwipeLayout) view.findViewWithTag("sl");
			if (sl.getOpenStatus() == SwipeLayout.OpenStatus.Open)
				sl.close(true);
			else
				onItemClicked(position);
		}
	}

	public abstract void onItemClicked(int position);
}
