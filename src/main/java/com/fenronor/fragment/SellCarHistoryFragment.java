/*
 * Lists the user's sell-car records, fetched on a pool thread by FetchSellCarsTask and delivered
 * to a Handler as message 1 with the list or 0 with an error text. reloadData checks login first:
 * a logged-out user gets the empty view with a login button that calls requireLogin(1000), and a
 * successful result for that request reloads. The net hint shows loading or a bad-network state
 * whose reload click returns to onClick, and it is hidden as each message arrives.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.BaseActivity;
import com.fenronor.activity.R;
import com.fenronor.adapter.SellCarHistoryAdapter;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.NetHintView;
import com.fenronor.data.RestResult;
import com.fenronor.util.ThreadPoolUtils;

import java.text.MessageFormat;
import java.util.List;

public class SellCarHistoryFragment extends EditableListFragment {

	/**
	 * Assigned inside showEmpty, which looks it up, so it may be used only after showEmpty has
	 * run, as each caller here does.
	 */
	private TextView emptyText;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FragmentActivity context = getActivity();
			if (context != null) {
				netHint.setVisibility(View.GONE);
			    switch (msg.what) {
				case 0:
					String error = (String) msg.obj;
					// Only this exact network error text switches to the bad-network view; any
					// other message becomes a toast.
					if ("网络开小差了，请检查网络！".equals(error)) {
						netHint.showBadNetwork();
					} else {
						showToast(error);
					}
					break;
				case 1:
					List infos = (List) msg.obj;
					int count = infos.size();
					if (count == 0) {
						showEmpty();
						emptyText.setText("您还没有卖车记录呦");
					} else {
						showContent();
						// Checking first means repeated loads never add a second footer. It is added
						// before setAdapter, which Android before 4.4 requires.
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(countFooter, null, false);
						}
						// A new adapter is built on every load, so the list always shows the
						// latest fetch.
						listView.setAdapter(new SellCarHistoryAdapter(context, infos));
						onIndexSelected(count);
					}
					break;
				}
			}
		}
	};
	private LinearLayout countContainer;
	private View countFooter;
	private TextView countText;
	private NetHintView netHint;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.sellcar_history_content);
		initViews();
		countContainer = (LinearLayout) findView(R.id.ll_count);
		countContainer.setVisibility(View.GONE);
		countFooter = LayoutInflater.from(getActivity()).inflate(R.layout.record_count, null);
		countText = (TextView) countFooter.findViewById(R.id.tv_count);
		netHint = (NetHintView) findView(R.id.net_hint);
		netHint.setBadReloadClick(this);
		// The edit button belongs to the host activity; this screen keeps it hidden through
		// showContent and invisible through updateEditButton.
		editButton = (TextView) getActivity().findViewById(R.id.icon2);
		listView = (ListView) findView(R.id.sellcar_history_list);
		
		reloadData();
	}
	
	@Override
	public void onIndexSelected(int count) {
		// A count of 4 puts 4 into the footer text, and passing a String stops MessageFormat from
		// grouping digits in large counts.
		if (count == 0) {
			showEmpty();
		} else {
			countText.setText(MessageFormat.format("以上是您近期的{0}条卖车记录", String.valueOf(count)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload:
			reloadData();
			break;
		case R.id.tv_btn:
			requireLogin(1000);
			break;
		}
	}

	@Override
	protected void deleteSelected(List<Integer> positions) {
		// 卖车历史不需要删除操作
	}

	@Override
	public void updateEditButton() {
		editButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void resetEditState() {
		// 该项目不需要重置
	}
	
	@Override
	protected void showEmpty() {
		super.showEmpty();
		emptyText = (TextView) findView(R.id.tv_main);
		emptyText.setText("您还没有卖车记录呦");
	}

	class FetchSellCarsTask implements Runnable {

		@Override
		public void run() {
			// Runs off the UI thread; the handler casts the result's data to a List.
			RestResult result = dataLoader.getSellCarListByTel();
			if (result.isSuccess()) {
				handler.obtainMessage(1, result.getData()).sendToTarget();
			} else {
				handler.obtainMessage(0, result.getMessage()).sendToTarget();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A reload happens only for request 1000, started from the login button, and only when the
		// result is RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000:
				reloadData();
				break;
			}
		}
	}

	@Override
	public void showContent() {
		super.showContent();
		editButton.setVisibility(View.GONE);
	}

	@Override
	public void reloadData() {
		// Login state chooses between fetching and the login prompt, which reuses the empty view
		// and wires its button to onClick.
		BaseApplication app = (BaseApplication) ((BaseActivity) getActivity()).getApplication();
		if (app.isLoggedIn()) {
			netHint.showLoading();
			ThreadPoolUtils.execute(new FetchSellCarsTask());
		} else {
			showEmpty();
			emptyText.setText("您需要登录后才能查看卖车历史哦~");
			TextView btn = (TextView) findView(R.id.tv_btn);
			btn.setText("立即登录");
			btn.setOnClickListener(this);
			btn.setVisibility(View.VISIBLE);
		}
	}
}
