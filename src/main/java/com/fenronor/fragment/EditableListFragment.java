/*
 * Adds a delete mode to list pages. The icon2 header button switches the adapter into selection
 * mode and shows the bottom and select-all bars. Confirming hands the chosen positions to the
 * subclass's deleteSelected, leaves the mode and calls reloadData. showContent and showEmpty
 * switch between the list and a no-record view that is inflated from a ViewStub on first use.
 */
package com.fenronor.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.LoginActivity;
import com.fenronor.activity.R;
import com.fenronor.component.CheckableListAdapter;
import com.fenronor.component.GoEnabledListener;
import com.fenronor.component.IndexSelectedListener;
import com.fenronor.util.ViewHelper;

import java.util.List;

/**
 * 支持列表项可编辑操作的页面的抽象基类。
 * 
 */
public abstract class EditableListFragment extends PageStatFragment
		implements View.OnClickListener, GoEnabledListener, IndexSelectedListener {

	protected ListView listView;
	protected CheckableListAdapter adapter;

	protected TextView editButton;
	protected View bottomBar;
	protected CheckBox selectAllBox;
	protected View selectAllBar;
	protected TextView countView;

	private RelativeLayout historyLayout;
	protected boolean editMode = false;

	protected abstract void deleteSelected(List<Integer> positions);

	public abstract void reloadData();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			List<Integer> positions = adapter.getSelectedPositions();
			// A confirm with nothing selected only shows a toast; the page stays in edit mode and
			// keeps its bars.
			if (positions == null || positions.size() == 0) {
				showToast("请选择至少一项删除");
			} else {
				deleteSelected(positions);

				// Leaves edit mode before reloadData, so the list comes back in normal mode with
				// the select-all box cleared.
				adapter.setSelectionMode(false);
				editMode = false;
				selectAllBox.setChecked(false);
				bottomBar.setVisibility(View.GONE);
				selectAllBar.setVisibility(View.GONE);
				editButton.setText("删除");

				reloadData();
			}
			break;
		case R.id.icon2:
			if (editMode) {
				exitEditMode();
			} else {
				// Without an adapter the edit button does nothing, and editMode stays false.
				if (adapter != null) {
					adapter.clearSelection();
					adapter.setSelectionMode(true);
					editMode = true;
					bottomBar.setVisibility(View.VISIBLE);
					selectAllBar.setVisibility(View.VISIBLE);
					editButton.setText("取消");
				}
			}
			break;
		case R.id.ll_selectAll:
			setAllSelected(selectAllBox.isChecked());
			break;
		case R.id.cb_selectAll:
			// When the checkbox itself is tapped it has already toggled, so the inverse is passed.
			// This way both the bar and the box end with rows matching the box's new state.
			setAllSelected(selectAllBox.isChecked() ? false : true);
			break;
		}
	}

	/**
	 * 需要登录才能后续操作时使用，若未登录，则跳转到登录页面，登录成功后回到用户之前的操作页面，以支持连续操作
	 * 
	 * @param requestCode
	 */
	protected void requireLogin(int requestCode) {
		String loginPhone = dataLoader.load(getActivity(), "username", null);
		if (loginPhone == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Sets each enabled row's cb_select to the opposite of the argument, then the select-all box
	 * to the same value. For example, an argument of true unchecks every row and the box, and
	 * false checks them all. Only rows that ViewHelper.getListItemView can reach are changed.
	 */
	private void setAllSelected(boolean selected) {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			if (adapter.isEnabled(i)) {
				View listItemView = ViewHelper.getListItemView(i, listView);
				((CheckBox) listItemView.findViewById(R.id.cb_select)).setChecked(!selected);
			}
		}

		if (selected) {
			selectAllBox.setChecked(false);
		} else {
			selectAllBox.setChecked(true);
		}
	}

	protected void exitEditMode() {
		adapter.setSelectionMode(false);
		editMode = false;
		selectAllBox.setChecked(false);
		bottomBar.setVisibility(View.GONE);
		selectAllBar.setVisibility(View.GONE);
		editButton.setText("删除");
	}

	@Override
	public void onGoEnabledChanged(boolean enabled) {
		// The adapter reports through this listener whether the go action is enabled, and the
		// select-all box mirrors that state.
		selectAllBox.setChecked(enabled);
	}

	protected void initViews() {
		historyLayout = (RelativeLayout) findView(R.id.ll_his);
		countView = (TextView) findView(R.id.tv_count);
	}

	protected void showContent() {
		historyLayout.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.VISIBLE);
		View noRecordView = findView(R.id.rl_no_record);
		if (noRecordView != null) {
			noRecordView.setVisibility(View.GONE);
		}
	}

	protected void showEmpty() {
		historyLayout.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);

		// After its first inflate a ViewStub is gone from the layout and this lookup returns null,
		// so the no-record layout is inflated only once.
		ViewStub vs = (ViewStub) findView(R.id.vs_no_record);
		if (vs != null) {
			vs.inflate();
		}

		View noRecordView = findView(R.id.rl_no_record);
		if (noRecordView != null) {
			noRecordView.setVisibility(View.VISIBLE);
		}

		ImageView noRecordTextView = (ImageView) findView(R.id.iv_icon);
		noRecordTextView.setImageResource(R.drawable.my_history_record_default);
	}

	protected void showToast(String msg) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void updateEditButton() {
		editButton.setOnClickListener(this);
		// The first two branches both hide the button, so it is visible only when the history
		// layout is not GONE. It is also registered as this fragment's click target each time.
		if (historyLayout.getVisibility() == View.GONE && findView(R.id.rl_no_record) == null) {
			editButton.setVisibility(View.GONE);
		} else if (historyLayout.getVisibility() == View.GONE) {
			editButton.setVisibility(View.GONE);
		} else {
			editButton.setVisibility(View.VISIBLE);
		}
	}

	public void resetEditState() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (editMode) {
			exitEditMode();
		}
		// Clears the selection even when not in edit mode, so no selection carries over to the
		// next entry into edit mode.
		adapter.clearSelection();
	}
}
