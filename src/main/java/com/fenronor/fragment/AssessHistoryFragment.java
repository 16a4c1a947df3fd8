/*
 * Shows the user's saved valuation history in a swipeable list, fetched on a pool thread and
 * handed to a Handler as message 0 (error text), 1 (the list) or 10 (a delete finished). Tapping a
 * row rebuilds a BaseAssessInfo and opens the result screen, and a long-press opens a delete
 * dialog for that row. Edit mode, switched by the icon clicks, turns on checkboxes, a
 * select-all/reset toggle tracked by loadingShown, and a confirm view that deletes the checked
 * rows and then reloads.
 */
package com.fenronor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.NewAssessResultActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.AssessHistoryAdapter;
import com.fenronor.component.GoEnabledListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.SelectableItemClickListener;
import com.fenronor.component.swipe.attribute.SwipeModes;
import com.fenronor.data.AssessHistoryInfo;
import com.fenronor.data.BaseAssessInfo;
import com.fenronor.data.Data;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AssessHistoryFragment extends HistoryFragment implements GoEnabledListener {

	/**
	 * When set false through setIconVisible, the edit button is hidden each time a non-empty
	 * history arrives.
	 */
	private boolean iconVisible = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have been detached while the fetch ran, so no view is touched in
			// that case.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				showToast((String) msg.obj);
				break;
			case 1:
				@SuppressWarnings("unchecked")
				List<AssessHistoryInfo> history = (List<AssessHistoryInfo>) msg.obj;
				int count = history.size();
				// 如果历史列表为空，显示并重设界面
				if (count == 0) {
					showEmptyView();
				} else {
					// The adapter gets the list, onIndexSelected writes the count into the footer,
					// and the footer is added only when the list has none, so repeated loads keep
					// a single footer.
					showHistory();
					if (!iconVisible) {
						editButton.setVisibility(View.GONE);
					}
					((AssessHistoryAdapter) adapter).setHistory(history);
					onIndexSelected(count);
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(countFooter, null, false);
					}
				}
				break;
			case 10:
				// Sent by deleteSelected once the rows are removed; loadData then fetches the list
				// again so the removed rows disappear.
				showToast("删除成功");
				loadData();
				break;
			default:
				break;
			}
			loadingDialog.dismiss();
		}
	};
	
	private View countContainer;
	private View countFooter;
	private TextView countText;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.assess_history_content);
		initHeader();
		final Context context = getActivity();
		loadingDialog = new LoadingDialog(context);
		countContainer = findView(R.id.ll_count);
		countContainer.setVisibility(View.GONE);
		// The count footer is inflated on its own so it can be attached to the list as a footer
		// row once data arrives; countContainer from the layout stays hidden.
		countFooter = LayoutInflater.from(getActivity()).inflate(R.layout.record_count, null);
		countText = (TextView) countFooter.findViewById(R.id.tv_count);
		initHistoryViews();
		listView = (ListView) findView(R.id.assess_history_list);
		adapter = new com.fenronor.adapter.AssessHistoryAdapter(this);
		adapter.setMode(SwipeModes.ShowMode.Single);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The select box is visible only in selection mode. Outside it, the press is
				// consumed (true) and the row's delete dialog is shown; in selection mode, false
				// leaves the press to the list.
				View itemView = ViewHelper.getListItemView(position, listView);
				View selectBox = itemView.findViewById(R.id.cb_select);
				if (selectBox.getVisibility() != View.VISIBLE) {
					AssessHistoryAdapter.DeleteClickListener listener = ((AssessHistoryAdapter) adapter).new DeleteClickListener(position);
					ViewHelper.showItemOpDialog(context, false, listener);
					return true;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new SelectableItemClickListener() {
			@Override
			public void onItemClicked(int position) {
				// Converts the history row into what the result screen expects: the city name is
				// mapped to its id through Data, the province comes from that id, and numeric ids
				// become strings, so brand id 12 becomes "12".
				AssessHistoryInfo info = (AssessHistoryInfo) adapter.getItem(position);
				Intent intent = new Intent();
				int cityID = Data.getCityID(info.getCity());
				BaseAssessInfo assessInfo = new BaseAssessInfo();
				assessInfo.setCity("" + cityID);
				assessInfo.setProv("" + Data.getCityProvinceID(cityID));
				assessInfo.setBrand("" + info.getBrandId());
				assessInfo.setSeries("" + info.getSeriesId());
				assessInfo.setModel("" + info.getModelId());
				assessInfo.setModelName(info.getTitle());
				assessInfo.setMile(info.getMileStr() + "");
				assessInfo.setSeriesName(info.getSeriesName());
				assessInfo.setRegDate(CarloanUtils.formatYearMonth(info.getRegDate()));
				intent.putExtra("assessInfo", assessInfo);
				if ("sell".equals(info.getType())) {
					intent.putExtra("selectSell", true);
				}
				intent.setClass(context, NewAssessResultActivity.class);
				startActivity(intent);
			}
		});

		// initHistoryViews above has already called loadData through its override, so one open
		// fetches twice.
		loadData();
	}

	public void setIconVisible(boolean iconVisible) {
		this.iconVisible = iconVisible;
	}

	@Override
	protected void initHistoryViews() {
		super.initHistoryViews();
		loadData();
	}

	@Override
	public void onIndexSelected(int count) {
		if (count == 0) {
			showEmptyView();
		} else {
			countText.setText(MessageFormat.format("以上是您近期估值的{0}条记录", String.valueOf(count)));
		}
	}

	public void loadData() {
		loadingDialog.setMessage("加载中...");
		loadingDialog.show();
		ThreadPoolUtils.execute(new FetchAssessHistoryTask());
	}

	@Override
	protected void deleteSelected(List<Integer> positions) {
		loadingDialog.setMessage("删除中");
		loadingDialog.show();
		// Rows are read from the adapter here, on the UI thread and before the background run, so
		// the positions still match the rows the user checked.
		final List<AssessHistoryInfo> histories = new ArrayList<AssessHistoryInfo>();
		for (int position : positions) {
			histories.add((AssessHistoryInfo) adapter.getItem(position));
		}
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				dataLoader.removeAssessHistories(histories);
				handler.sendEmptyMessage(10);
			}
		});
	}
	

	@Override
	protected void showEmptyView() {
		super.showEmptyView();
		TextView textView = (TextView) findView(R.id.tv_main);
		textView.setText("您还没有快速估值记录呦");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_confirm:
			// An empty or null selection only shows a toast. Otherwise the rows are deleted and
			// the screen leaves edit mode, with the back icon shown again.
			List<Integer> positions = adapter.getSelectedPositions();
			if (positions == null || positions.size() == 0) {
				showToast("请选择至少一项删除");
			} else {
				deleteSelected(positions);
				adapter.setSelectionMode(false);
				editMode = false;
				cancelButton.setVisibility(View.GONE);
				confirmView.setVisibility(View.GONE);
				editButton.setText("删除");
				getActivity().findViewById(R.id.icon1).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.icon1:
			getActivity().finish();
			break;
		case R.id.icon2:
			if (editMode) {
				exitEditMode();
			} else if (adapter != null) {
				enterEditMode();
			}
			break;
		case R.id.icon3:
			// loadingShown is true after a select-all and false after a reset, so this button
			// toggles between the two.
			if (loadingShown) {
				selectAll(false);
			} else {
				selectAll(true);
			}
			break;
		}
	}

	/**
	 * Hides the back icon, closes any swiped-open row and starts with nothing selected, so the
	 * toggle button reads select-all.
	 */
	protected void enterEditMode() {
		if (adapter != null) {
			getActivity().findViewById(R.id.icon1).setVisibility(View.GONE);
			adapter.closeAllItems();
			adapter.setSelectionMode(true);
			editMode = true;
			loadingShown = false;
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText("全选");
			cancelButton.setOnClickListener(this);
			confirmView.setVisibility(View.VISIBLE);
			editButton.setText("取消");
		}
	}
	
	protected void exitEditMode() {
		getActivity().findViewById(R.id.icon1).setVisibility(View.VISIBLE);
		adapter.setSelectionMode(false);
		editMode = false;
		loadingShown = false;
		editButton.setText("删除");
		cancelButton.setVisibility(View.GONE);
		confirmView.setVisibility(View.GONE);
	}

	/**
	 * Clears the list returned by getSelectedPositions and, when checked, refills it with every
	 * index (3 rows give [0, 1, 2]). It then sets the checkbox of each enabled row's view to
	 * match.
	 */
	private void selectAll(boolean checked) {
		List<Integer> ids = adapter.getSelectedPositions();
		if (checked) {
			ids.clear();
			for (int i = 0; i < adapter.getCount(); i++) {
				ids.add(i);
			}
			loadingShown = true;
			cancelButton.setText("重置");
		} else {
			ids.clear();
			cancelButton.setText("全选");
			loadingShown = false;
		}
		for (int i = 0, size = adapter.getCount(); i < size; i++) {
			if (adapter.isEnabled(i)) {
				View itemView = ViewHelper.getListItemView(i, listView);
				((CheckBox) itemView.findViewById(R.id.cb_select)).setChecked(checked);
			}
		}
	}

	@Override
	public void onGoEnabledChanged(boolean enabled) {
		if (enabled) {
			loadingShown = true;
			cancelButton.setText("重置");
		} else {
			loadingShown = false;
			cancelButton.setText("全选");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// dataLoaded still holds the previous visibility here, so edit mode is left only when the
		// page goes from visible to hidden.
		if (dataLoaded && !isVisibleToUser) {
			exitEditMode();
		}
		dataLoaded = isVisibleToUser;
	}
	
	/**
	 * Runs on a pool thread. A null list from dataLoader counts as failure and is posted as
	 * message 0 with an error text; any other list goes out as message 1.
	 */
	class FetchAssessHistoryTask implements Runnable {

		@Override
		public void run() {
			List<AssessHistoryInfo> history = dataLoader.getAssessHistory();
			if (history != null) {
				handler.obtainMessage(1, history).sendToTarget();
			} else {
				handler.obtainMessage(0, "获取估值历史失败").sendToTarget();
			}
		}
	}
}
