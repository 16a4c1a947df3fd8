/*
 * Shows one category of push messages, picked by the msg_type extra, as a paged list from the
 * message-record API, and lets the user delete records in bulk through an edit mode or one item at
 * a time. loadMessages does all loading: a reset starts again at page 1 and clears the adapter,
 * while an append asks for the next page. The shared fields loading, noMoreData and pageNumber
 * stop the scroll listener, pull-to-refresh and local broadcasts from starting overlapping loads.
 * deleteMessages reports a delete to the server and then reloads from page 1.
 */
package com.fenronor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.adapter.MessageListAdapter;
import com.fenronor.component.GoEnabledListener;
import com.fenronor.component.NetHintView;
import com.fenronor.data.MessageInfo;
import com.fenronor.data.MessageListResultBean;
import com.fenronor.data.ResultInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息主页
 */
public  class MessageListActivity extends AnalyticsActivity implements GoEnabledListener {
	/**
	 * True between enterEditMode and exitEditMode; the second title button reads it to pick which
	 * of the two to call, and onPause reads it to leave edit mode.
	 */
	private boolean editMode = false;
	/**
	 * Whether the select-all button currently offers reset; set by that button and by
	 * onGoEnabledChanged, and cleared on entering or leaving edit mode.
	 */
	private boolean allSelected = false;
	private MessageListAdapter adapter;
	private RecyclerView messageList;

	/**
	 * Next page to request; a reset sets it to 1 and each successful response that adds records
	 * raises it by one, so after two full pages it is 3.
	 */
	private int pageNumber = 1;
	/**
	 * True from the start of a request until its response or error, so a second load of either
	 * kind returns at once.
	 */
	private boolean loading;
	/**
	 * Set when a page comes back shorter than pageSize, or when an append comes back empty with an
	 * empty list; a reset or an error clears it.
	 */
	private boolean noMoreData;
	/**
	 * Only used to detect the last page; the request itself sends just the page number.
	 */
	private final int pageSize = 20;
	private int msgType;
	/**
	 * After each successful response this holds only the page just received; the adapter keeps the
	 * accumulated records.
	 */
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	private TextView deleteButton;
	private TextView confirmButton;
	private TextView selectAllButton;
	private LinearLayout countLayout;
	/**
	 * Kept only when the fromNotify extra has valid text; the value notify makes onDestroy open
	 * NaviActivity.
	 */
	private String fromNotify;
	private NetHintView netHintView;
	private RelativeLayout noRecordLayout;
	private SwipeRefreshLayout refreshLayout;
	private ImageView backButton;

	/**
	 * Ignores messages once the activity is finishing. what 0 carries a String to show; what 2
	 * carries a MessageInfo whose URL goes to the scheme handler with its login flag. Both cases
	 * hide the network hint. It also runs the delayed re-enabling of pull-to-refresh after loads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(!isFinishing()){
			switch (msg.what) {
			case 0:
				String strMsg = (String) msg.obj;
				showMessage(strMsg);
				break;
			case 2:
				MessageInfo mt = (MessageInfo) msg.obj;
				//Scheme跳转
				CarloanUtils.handleSchemeUrl(mt.getUrl(), MessageListActivity.this, null, mt.getNeedLogin());
				break;
			}
			netHintView.setVisibility(View.GONE);
		}
		}
	};
	/**
	 * Registered under five actions, one per supported type, but it reloads from page 1 only when
	 * the BROADCAST_MSG_TYPE extra equals this screen's type as text; a screen opened with
	 * msg_type 8 ignores a broadcast carrying 1.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("BROADCAST_MSG_TYPE");
			if (!String.valueOf(msgType).equals(type)) {
				return;
			}
			//刷新当前消息
			loadMessages(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_msg);
		((ImageButton) findViewById(R.id.icon1)).setOnClickListener(this);
		netHintView = (NetHintView) findViewById(R.id.net_hint);
		netHintView.setBadReloadClick(this);
		// An optional toast extra is shown once on opening; a blank value shows nothing.
		String toast = getIntent().getStringExtra("toast");
		if (!CarloanUtils.isBlank(toast)) {
			Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
		}

		String notify = getIntent().getStringExtra("fromNotify");
		if (CarloanUtils.isValidText(notify)) {
			fromNotify = getIntent().getStringExtra("fromNotify");
		}

		// Defaults to 0, the system type, and picks both the title here and the business_key in
		// loadMessages; a type other than 0, 1, 4, 8 or 10 keeps the layout's title.
		msgType = getIntent().getIntExtra("msg_type", 0);

		TextView title = (TextView) findViewById(R.id.title);

		switch (msgType) {
		case 0:
			title.setText("系统消息");
			break;
		case 1:
			title.setText("调价消息");
			break;

		case 4:
			title.setText("车源推荐");
			break;
		case 8:
			title.setText("业务消息");
			break;
		case 10:
			title.setText("示例小秘书");
			break;
		}
		initCountView();

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		refreshLayout.setColorSchemeResources(R.color.orange);
		// Pull-to-refresh performs a reset load from page 1.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadMessages(false);
			}
		});
		messageList = (RecyclerView) findViewById(R.id.message_list);

		// Loads the next page when the item count is less than the last visible position plus 7.
		// Nothing loads while the adapter is in its loading state, which edit
		// mode turns on, or while a load is running, or once no more data is left.
		messageList.addOnScrollListener(new RecyclerView.OnScrollListener (){

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				synchronized (this) {
					if (!adapter.isLoading()) {
						LinearLayoutManager layoutManager = (LinearLayoutManager)(messageList.getLayoutManager());
						int itemCount = layoutManager.getItemCount();
						int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
						// With 40 items and last visible position 35, 40 is less than 42, so the
						// next page is requested.
						if (!noMoreData && !loading && itemCount < lastVisibleItem + 7) {
							loadMessages(true);
						}
					}
				}
			}
		});
		// The adapter reports selection changes through onGoEnabledChanged and footer clicks
		// through onClick, so this activity serves as both listeners.
		adapter = new MessageListAdapter(this, msgType);
		LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
		messageList.setLayoutManager(layoutmanager);// 布局管理器。
		adapter.setSelectionListener(this);
		adapter.setSwipeEnabled(true);
		adapter.hideHeader();
		adapter.hideNoRecordView();
		adapter.enableFooter();
		adapter.setFooterClickListener(this);
		messageList.setAdapter(adapter);// 设置适配器
		// The single receiver is registered under each action, and one unregister call in
		// onDestroy removes it from all of them.
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getApplicationContext());
		IntentFilter systemFilter = new IntentFilter(String.valueOf(0));
		bManager.registerReceiver(receiver, systemFilter);
		IntentFilter priceFilter = new IntentFilter(String.valueOf(1));
		bManager.registerReceiver(receiver, priceFilter);
		IntentFilter topicFilter = new IntentFilter(String.valueOf(4));
		bManager.registerReceiver(receiver, topicFilter);
		IntentFilter businessFilter = new IntentFilter(String.valueOf(8));
		bManager.registerReceiver(receiver, businessFilter);
		IntentFilter secretaryFilter = new IntentFilter(String.valueOf(10));
		bManager.registerReceiver(receiver, secretaryFilter);
		initTitleButtons();

		// The first load happens after initTitleButtons, because loading and its callbacks use
		// deleteButton, noRecordLayout and the refresh layout.
		loadMessages(false);
	}

	/**
	 * The second title slot becomes the delete/cancel toggle and the third the select-all button;
	 * both start hidden, and the bottom confirm button starts in the text4 colour.
	 */
	protected void initTitleButtons() {
		backButton = (ImageButton) findViewById(R.id.icon1);
		deleteButton = (TextView) findViewById(R.id.icon2);
		selectAllButton = (TextView) findViewById(R.id.icon3);
		selectAllButton.setText("全选");
		deleteButton.setText("删除");
		deleteButton.setTextColor(getResources().getColor(R.color.text2));
		deleteButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		selectAllButton.setTextColor(getResources().getColor(R.color.text2));
		selectAllButton.setVisibility(View.GONE);
		confirmButton = (TextView) findViewById(R.id.tv_confirm);
		confirmButton.setText("删除");
		confirmButton.setBackgroundResource(R.color.text4);
		confirmButton.setOnClickListener(this);
		deleteButton.setVisibility(View.GONE);
		noRecordLayout = (RelativeLayout) findViewById(R.id.rl_no_record);
		noRecordLayout.setVisibility(View.GONE);
	}

	/**
	 * Sent after every response with code 2000, whether or not it held records.
	 */
	private void sendReadBroadcast() {
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getApplicationContext());
		Intent intent = new Intent("com.fenronor.BORADCAST_READ_MSG");
		intent.putExtra("BORADCAST_EXTRA_TYPE", "com.fenronor.BORADCAST_READ_MSG");
		bManager.sendBroadcast(intent);
	}

	/**
	 * Only a count of zero changes the view.
	 */
	public void onItemCountChanged(int count) {
		if (count == 0) {
			showEmptyState();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			List<Integer> positions = adapter.getSelectedPositions();
			List<MessageInfo> msgList = adapter.getMessages();
			// Joins the ids of the selected rows with commas; selected positions 0 and 2 holding
			// ids 11 and 15 give 11,15.
			String record_id = "";
			boolean firstid = true;
			for (int i = 0; i < positions.size(); i++) {
				if (!firstid) {
					record_id += ",";
				} else {
					firstid = false;
				}
				record_id += msgList.get(positions.get(i)).getId();
			}
			// With nothing selected only a hint appears and edit mode stays on; otherwise status
			// -1 and position -1 request a bulk delete, and edit mode ends without waiting for the
			// server.
			if (positions == null || positions.size() == 0) {
				showMessage("请选择至少一项删除");
				return;
			} else {
				deleteMessages("-1", record_id, -1);
				exitEditMode();
			}
			break;
		case R.id.icon1:
			finish();
			break;
		// Toggles edit mode; the adapter's loading flag is turned on after entering and off on
		// leaving.
		case R.id.icon2:
			if (editMode) {
				adapter.setLoading(false);
				exitEditMode();
			} else {
				if (adapter != null) {
					enterEditMode();
					adapter.setLoading(true);
				}
			}
			break;
		// The bad-network view's reload button restarts from page 1.
		case R.id.reload:
			loadMessages(false);
			break;
		// Switches between selecting every row and clearing the selection, with the label changing
		// to reset and back.
		case R.id.icon3:
			if (!allSelected) {
				setAllSelected(true);
				selectAllButton.setText(getResources().getString(R.string.reset));
				allSelected = true;
			} else {
				selectAllButton.setText(getResources().getString(R.string.select_all));
				setAllSelected(false);
				allSelected = false;
			}
			break;
		}
	}

	/**
	 * Adds each index from 0 to the message count minus one that the selected-positions list
	 * lacks, or empties that list, then redraws every row so the boxes match.
	 */
	private void setAllSelected(boolean isSelected) {
		List<Integer> positions = adapter.getSelectedPositions();
		int size = adapter.getMessages().size();
		if (isSelected) {
			for (int i = 0; i < size; i++) {
				if (!positions.contains(i)) {
					positions.add(i);
				}
			}
		} else {
			positions.clear();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pull-to-refresh is turned off because a refresh reloads from page 1 and clears the adapter,
	 * which would leave the selected positions pointing at other rows.
	 * findViewHolderForAdapterPosition returns null for rows off screen, so only visible rows are
	 * updated directly before the full redraw.
	 */
	private void enterEditMode() {
		findViewById(R.id.icon1).setVisibility(View.GONE);
		refreshLayout.setEnabled(false);
		allSelected = false;
		selectAllButton.setText("全选");
		selectAllButton.setVisibility(View.VISIBLE);
		selectAllButton.setOnClickListener(this);
		adapter.closeAllItems();
		adapter.setEditMode(true);
		editMode = true;
		confirmButton.setVisibility(View.VISIBLE);
		deleteButton.setText("取消");
		for (int i = 0; i < adapter.getMessages().size(); i++) {
			MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) messageList.findViewHolderForAdapterPosition(i);
			if (holder != null && holder.selectBox != null) {
				holder.selectBox.setChecked(false);
				holder.selectBox.setVisibility(View.VISIBLE);
				holder.swipeLayout.setSwipeEnabled(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the delete button only if records remain, so a list emptied by deletion keeps it
	 * hidden. It is called by the cancel button, by onPause, right after a bulk delete is sent and
	 * again when that delete succeeds.
	 */
	protected void exitEditMode() {
		refreshLayout.setEnabled(true);
		findViewById(R.id.icon1).setVisibility(View.VISIBLE);
		allSelected = false;
		selectAllButton.setVisibility(View.GONE);
		adapter.setEditMode(false);
		adapter.setLoading(false);
		editMode = false;
		confirmButton.setVisibility(View.GONE);
		deleteButton.setText("删除");
		int size = adapter.getMessages().size();
		if (size == 0) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {
			MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) messageList.findViewHolderForAdapterPosition(i);
			if (holder != null && holder.selectBox != null) {
				holder.selectBox.setChecked(false);
				holder.selectBox.setVisibility(View.GONE);
				holder.swipeLayout.setSwipeEnabled(true);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adapter callback: enabled switches the select-all label to reset. The confirm button turns
	 * orange while any row is selected and back to text4 when none is.
	 */
	@Override
	public void onGoEnabledChanged(boolean enabled) {

		if (enabled) {
			selectAllButton.setText("重置");
			allSelected = true;
		} else {
			allSelected = false;
			selectAllButton.setText("全选");
		}

		if (adapter.getSelectedPositions().size() == 0) {
			confirmButton.setBackgroundResource(R.color.text4);
		} else {
			confirmButton.setBackgroundResource(R.color.orange);
		}
	}

	/**
	 * The count bar stays hidden on this screen.
	 */
	protected void initCountView() {
		countLayout = (LinearLayout) findViewById(R.id.ll_count);
		countLayout.setVisibility(View.GONE);
	}

	protected void showRecords() {
		deleteButton.setVisibility(View.VISIBLE);
		noRecordLayout.setVisibility(View.GONE);
	}

	/**
	 * Also restores the back button, which enterEditMode hides.
	 */
	protected void showEmptyState() {

		deleteButton.setVisibility(View.GONE);
		noRecordLayout.setVisibility(View.VISIBLE);
		selectAllButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Called only when a load fails with no records shown; it hides the delete button and the
	 * empty view so the bad-network view stands alone.
	 */
	public void showLoadError() {
		deleteButton.setVisibility(View.GONE);
		noRecordLayout.setVisibility(View.GONE);
		netHintView.showBadNetwork();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen ends any edit mode and its selection.
		if (editMode) {
			exitEditMode();
		}
	}

	@Override
	public void finish() {
		// Every exit reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When opened from a notification, closing this screen starts NaviActivity.
		if ("notify".equals(fromNotify)) {
			startActivity(new Intent(this, NaviActivity.class));
		}
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getApplicationContext());
		bManager.unregisterReceiver(receiver);
	}

	/**
	 * refresh true appends the next page; false resets to page 1, clears the local and adapter
	 * lists and turns pull-to-refresh off until a response or error turns it back on 100 ms later.
	 * Either kind returns at once while another load is running.
	 */
	private void loadMessages(final boolean refresh) {

		// Types other than 1, 4, 8 and 10 use the system and coupon keys.
		String business_key = "SYSTEM_MSG,USER_COUPON_MSG";
		HashMap<String, String> map = new HashMap<String, String>();

		if (msgType == 1) {
			business_key = "PRICE_MSG";
		}
		if (msgType == 8) {
			business_key = "C2C_MTA_FAIL_MSG,C2C_MTA_SUCC_MSG,C2C_VH_HIS_SUCC_MSG,C2C_VH_HIS_FAIL_MSG";
		}

		if (msgType == 4) {
			business_key = "TOPIC_MSG";
		}

		if (msgType == 10) {
			business_key = "C2C_FAVOR_CAR_EVAL_USER,C2C_BUY_CAR_EVAL_USER";
		}

		if (!refresh) {
			refreshLayout.setEnabled(false);
			if (loading)
				return;
			pageNumber = 1;
			loading = true;
			noMoreData = false;
			messages.clear();
			adapter.clearMessages();
		} else {
			if (loading)
				return;
			loading = true;
			// The end-of-list footer is hidden while an append runs and shown again only when a
			// short or empty page marks the end.
			adapter.setShowMoreFooter(false);
		}

		netHintView.showLoading();

		map.put("business_key", business_key);
		map.put("is_read", "yes");
		map.put("page", "" + pageNumber);
		// The request runs on the IO scheduler and its callbacks on the main thread, so they can
		// touch views and the paging fields directly.
		ApiClient.postAdObject(false, ApiClient.MODE_USER, "api/push/get_msg_record", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {

			@Override
			public void onNext(Object object) {
				handleResponse((com.google.gson.JsonObject) object);

			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable th) {
				// Clearing noMoreData lets scrolling retry the failed page, since pageNumber was
				// not advanced; with records shown only a toast appears, otherwise the bad-network
				// view.
				loading = false;
				noMoreData = false;
				refreshLayout.setRefreshing(false);
				if (adapter.getMessages().size() > 0) {
					showMessage(getResources().getString(R.string.network_loading_fail));
				} else
					showLoadError();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshLayout.setEnabled(true);
					}
				}, 100);
			}

			public void handleResponse(com.google.gson.JsonObject responseInfo) {
				netHintView.setVisibility(View.GONE);
				loading = false;
				// Only a reset stops the spinner and turns pull-to-refresh back on, because only a
				// reset turned it off.
				if (!refresh) {
					refreshLayout.setRefreshing(false);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							refreshLayout.setEnabled(true);
						}
					}, 100);
				}
				Gson gson = new Gson();
				Type type = new TypeToken<MessageListResultBean>() {
				}.getType();
				MessageListResultBean bean = gson.fromJson(responseInfo.toString(), type);
				// Any code other than 2000 leaves the list as it was and sends no read broadcast.
				if ("2000".equals(bean.getCode())) {
					messages = bean.convertToMessageIngoList();

					// The empty state needs both the new page and the adapter to be empty; an
					// empty append after earlier pages goes to the else branch, adds nothing and,
					// being shorter than 20, marks the end.
					if (messages.size() == 0 && adapter.getMessages().size() == 0) {
						showEmptyState();
						if(refresh){
							adapter.setShowMoreFooter(true);
							noMoreData = true;
						}
						deleteButton.setVisibility(View.GONE);
					} else {
						deleteButton.setVisibility(View.VISIBLE);
						showRecords();
						adapter.addMessages(messages);
						pageNumber += 1;
						adapter.hideNoRecordView();
						// 45 records load as pages of 20, 20 and 5, and the 5 ends paging.
						if (messages.size() < pageSize){
							adapter.setShowMoreFooter(true);
							noMoreData = true;
						} else {
							noMoreData = false;
						}
						onItemCountChanged(adapter.getMessages().size());
					}
					sendReadBroadcast();// 发送已读广播
				}
			}
		});
	}

	/**
	 * 更新消息状态
	 * 
	 * @param status
	 *            -1删除
	 * @param recordIds
	 *            所有要删除的id，逗号分隔
	 */
	public void deleteMessages(final String status, String recordIds, final int position) {
		// Position -1 means a bulk delete from edit mode; any other value is the adapter row to
		// drop on success. Only status -1 is handled as a delete, and other statuses just send the
		// update and hide the hint.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("record_id", recordIds);
		map.put("status", status);
		netHintView.showLoadingMessage("删除中");
		ApiClient.postAdObject(false, ApiClient.MODE_USER, "api/push/update_msg_status", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {

			@Override
			public void onNext(Object object) {
				handleResponse((com.google.gson.JsonObject) object);

			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable th) {
				if (status.equalsIgnoreCase("-1")) {
					showMessage(getResources().getString(R.string.network_loading_fail));
				}
				netHintView.setVisibility(View.GONE);

			}

			public void handleResponse(com.google.gson.JsonObject responseInfo) {
				if (status.equalsIgnoreCase("-1")) {
					Gson gson = new Gson();
					Type type = new TypeToken<ResultInfo>() {
					}.getType();
					ResultInfo info = gson.fromJson(responseInfo.toString(), type);
					// On success the list reloads from page 1 after the local update, so the
					// adapter matches the records left on the server; any other code removes
					// nothing.
					if ("2000".equals(info.getCode())) {
						showMessage(getResources().getString(R.string.success_delete));
						if (position == -1) {
							exitEditMode();
						} else {
							adapter.removeMessageAt(position);
						}
						loadMessages(false);
					} else {
						showMessage(getResources().getString(R.string.fail_delete));
					}
				}
				netHintView.setVisibility(View.GONE);

			}
		});
	}

}
