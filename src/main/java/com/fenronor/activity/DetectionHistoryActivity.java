/*
 * Loads the logged-in user's inspection reports on a background thread, shows them in a swipeable
 * list, and opens a report's URL in a web view when it is tapped. Worker runnables post results to
 * messageHandler with code 1 (list loaded), 0 (message text) or 10 (items deleted, reload). Edit
 * mode, entered from icon2, shows checkboxes; tv_confirm turns the checked positions into a
 * comma-joined id string and deletes those items. The inherited flags inEditMode and selectAllNext
 * and the title-bar views are switched together by enterEditMode, exitEditMode, selectAll and
 * onGoEnabledChanged. An empty result switches to an empty state whose button starts a new
 * inspection.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.adapter.DetectionHistoryAdapter2;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.SelectableItemClickListener;
import com.fenronor.component.swipe.attribute.SwipeModes;
import com.fenronor.data.DetectionHistoryInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.text.MessageFormat;
import java.util.List;

/**
 * Lists the user's inspection reports with single swipe, long-press delete, and a multi-select
 * edit mode; in it, the inherited field selectAllNext means the next select-all action selects
 * all.
 */
public class DetectionHistoryActivity extends BaseListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection);
		((TextView) findViewById(com.xhe.toasty.R.id.title)).setText(R.string.detection_report);

		loadingView = new LoadingDialog(this);
		initHistoryViews();

		listView = (ListView) findViewById(R.id.detection_list);
		listAdapter = new DetectionHistoryAdapter2(this);
		listAdapter.setMode(SwipeModes.ShowMode.Single);
		listView.setAdapter(listAdapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				View itemView = ViewHelper.getListItemView(position, listView);
				CheckBox check = (CheckBox) itemView.findViewById(R.id.cb_select);

				// A visible checkbox means edit mode is on; returning false then leaves the long
				// press unhandled, so no delete dialog appears.
				if (check.getVisibility() == View.VISIBLE) {
					return false;
				}

				DetectionHistoryAdapter2 adapter = (DetectionHistoryAdapter2) listAdapter;
				// Inner-class listener bound to this row's position and passed to the option
				// dialog, so that row is deleted.
				DetectionHistoryAdapter2.DeleteClickListener listener = adapter.new DeleteClickListener(position);
				ViewHelper.showItemOpDialog(DetectionHistoryActivity.this, false, listener);
				return true;
			}
		});
		listView.setOnItemClickListener(new SelectableItemClickListener() {
			@Override
			public void onItemClicked(int position) {
				final DetectionHistoryInfo historyInfo = (DetectionHistoryInfo) listAdapter.getItem(position);
				Intent intent = new Intent(DetectionHistoryActivity.this, SimpleWebViewActivity.class);
				intent.putExtra("url", historyInfo.getUrl());
				startActivity(intent);
			}
		});
		initTitleViews();
		loadHistory();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;

		case R.id.icon2:
			if (inEditMode) {
				exitEditMode();
			} else if (listAdapter != null) {
				enterEditMode();
			}
			break;

		case R.id.icon3:
			// Passes the current flag, so one value drives both selectAll's branch and the flag
			// flip.
			selectAll(selectAllNext);
			break;

		case R.id.tv_confirm:
			List<Integer> selectedPositions;
			// A null or empty selection is refused with a message, and edit mode stays on.
			if ((selectedPositions = listAdapter.getSelectedPositions()) == null ||
			     selectedPositions.size() == 0) {
				showMessage("请选择至少一项删除");
				break;
			}

			// Starts the delete before edit mode is closed and the list is reloaded; when the
			// delete completes it posts code 10, which reloads the list again.
			setSelectedItems(selectedPositions);
			listAdapter.setSelectionMode(false);
			inEditMode = false;
			rightText.setVisibility(View.GONE);
			confirmView.setVisibility(View.GONE);
			deleteText.setText("删除");
			findViewById(R.id.icon1).setVisibility(View.VISIBLE);
			loadHistory();
			break;

		case R.id.tv_btn:
			// 按钮在检测记录为空时才会显示
			Intent intent = new Intent(this, InspectActivity.class);
			// Passes the caller's class name on, so InspectActivity gets the same origin as this
			// screen.
			intent.putExtra("last_class_name", getIntent().getStringExtra("last_class_name"));
			startActivity(intent);
			break;

		default: break;
		}
	}

	@Override
	public void onGoEnabledChanged(boolean isAllSelected) {
		// When every row is selected the button offers reset and the flag is cleared, so the next
		// tap clears the selection.
		if (isAllSelected) {
			rightText.setText("重置");
			selectAllNext = false;
		} else {
			selectAllNext = true;
			rightText.setText("全选");
		}
	}

	protected void exitEditMode() {
		findViewById(R.id.icon1).setVisibility(View.VISIBLE);
		listAdapter.setSelectionMode(false);
		inEditMode = false;
		// Leaving edit mode resets the flag, and enterEditMode sets it to true again.
		selectAllNext = false;
		deleteText.setText("删除");
		rightText.setVisibility(View.GONE);
		confirmView.setVisibility(View.GONE);
	}

	protected void enterEditMode() {
		if (listAdapter != null) {
			findViewById(R.id.icon1).setVisibility(View.GONE);
			// Old selections are cleared before the checkboxes appear, so each edit session starts
			// with nothing checked.
			listAdapter.clearSelection();
			listAdapter.setSelectionMode(true);
			inEditMode = true;
			selectAllNext = true;
			rightText.setVisibility(View.VISIBLE);
			rightText.setText("全选");
			confirmView.setVisibility(View.VISIBLE);
			deleteText.setText("取消");
		}
	}

	/**
	 * selectAllNext decides whether to select or clear; the selected-position list is changed in place,
	 * and the flag then flips for the next tap.
	 */
	private void selectAll(boolean doSelectAll) {
		List<Integer> positions = listAdapter.getSelectedPositions();
		if (selectAllNext) {
			positions.clear();

			for (int i = 0; i < listAdapter.getCount(); i++) {
				positions.add(i);
			}

			rightText.setText("重置");
		} else {
			positions.clear();
			rightText.setText("全选");
		}

		// With doSelectAll true the flag becomes false, so the next tap clears the selection.
		selectAllNext = !doSelectAll;
		final int count = listAdapter.getCount();

		// Only enabled rows get their checkbox updated.
		for (int i = 0; i < count; i++) {
			if (listAdapter.isEnabled(i)) {
				View item = ViewHelper.getListItemView(i, listView);
				CheckBox cb = (CheckBox) item.findViewById(R.id.cb_select);
				cb.setChecked(doSelectAll);
			}
		}
	}

	public void showCount(int count) {
		if (count == 0) {
			showEmptyState();
		} else {
			// The count goes in as a String, so MessageFormat prints it without digit grouping;
			// for example, 3 gives 以上是您的3份检测报告.
			countText.setText(MessageFormat.format("以上是您的{0}份检测报告", String.valueOf(count)));
		}
	}

	@Override
	protected void setSelectedItems(List<Integer> selectedPositions) {
		// The ids of the selected items are joined with commas, so ids 7 and 9 give "7,9".
		final StringBuilder ids = new StringBuilder();
		final int size = selectedPositions.size();

		for (int i = 0; i < size; i++) {
			DetectionHistoryInfo item = (DetectionHistoryInfo) listAdapter.getItem(selectedPositions.get(i));
			ids.append(item.getId());

			if (i < size - 1) {
				ids.append(",");
			}
		}

		// Nothing is sent when no ids were collected.
		if (ids.length() != 0) {
			loadingView.setMessage("删除中");
			loadingView.show();
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on a pool thread, and the result goes back through messageHandler so
					// that views are updated on the main thread.
					RestResult result = dataLoader.deleteDetectionHistoryItem(ids.toString());

					if (result.isSuccess()) {
						messageHandler.sendEmptyMessage(10);
					} else {
						messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
					}
				}
			});
		}

	}

	public void loadHistory() {
		// When the user is not logged in, no request is made and login is requested instead.
		if (((BaseApplication) getApplication()).isLoggedIn()) {
			loadingView.show();
			ThreadPoolUtils.execute(new HistoryLoader());
		} else {
			requireLogin();
		}
	}

	class HistoryLoader implements Runnable{
		@Override
		public void run() {
			// Only the first page is requested.
			final int pageNumber = 1;
			RestResult result = dataLoader.getDetectionHistory(pageNumber, false);

			if (result.isSuccess()) {
				messageHandler.obtainMessage(1, result.getData()).sendToTarget();
			} else {
				messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
			}
		}
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after the activity has begun finishing.
			if (isFinishing()) return;

			switch (msg.what) {
			case 1: // history loaded
				@SuppressWarnings("unchecked")
				List<DetectionHistoryInfo> history = (List<DetectionHistoryInfo>) msg.obj;
				int count = history.size();

				// An empty list shows the empty state; otherwise the records are shown, the
				// adapter gets the list and the count line is set.
				if (count == 0) {
					showEmptyState();
				} else {
					showRecords();
					((DetectionHistoryAdapter2) listAdapter).setHistory(history);
					showCount(count);
				}
				break;

			case 0: // show message text
				String info = (String) msg.obj;
				showMessage(info);
				break;

			case 10: // items deleted
				//进行刷新
				loadHistory();
				break;
			}
			// The loading dialog is dismissed after each message, whichever code it carries.
			loadingView.dismiss();
		}
	};

	@Override
	protected void showEmptyState() {
		// After the base empty layout is shown, its icon, texts and button are filled in for
		// inspection reports, and the button's click goes to the tv_btn case in onClick.
		super.showEmptyState();
		((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.my_examining_report_default);
		((TextView) findViewById(R.id.tv_main)).setText("您还没有检测记录呦");
		TextView tv_sub = (TextView) findViewById(R.id.tv_sub);
		tv_sub.setText("在首页点击全车检测按钮\n就可以在这里查看检测报告");
		tv_sub.setVisibility(View.VISIBLE);
		TextView tv_btn = (TextView) findViewById(R.id.tv_btn);
		tv_btn.setText("申请检测");
		tv_btn.setOnClickListener(this);
		tv_btn.setVisibility(View.VISIBLE);
	}
}
