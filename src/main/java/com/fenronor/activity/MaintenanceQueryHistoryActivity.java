package com.fenronor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.umengsocial.BroadcastManager;
import com.fenronor.adapter.MaintenanceHistoryAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.MaintenaceQueryBean;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 维保订单: the paged list of maintenance-record queries with pull-to-refresh, load-more on
 * scroll, delete of unpaid or refunded orders, and a reload when a PAY_RESULT broadcast arrives.
 */
public class MaintenanceQueryHistoryActivity extends BaseActivity {
	private RecyclerView recyclerview;
	private SwipeRefreshLayout swiperefresh;
	private View rlNoRecord;
	private NetHintView mViewStub;
	private MaintenanceHistoryAdapter adapter;
	private String notifyFrom;

	/**
	 * Records build up across pages; page starts at 1 and hasMore stops paging once an empty page
	 * comes back after data.
	 */
	private ArrayList<MaintenaceQueryBean> records = new ArrayList<>();
	private int page = 1;
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenace_history);
		if (CarloanUtils.isValidText(getIntent().getStringExtra("fromNotify"))) {
			notifyFrom = getIntent().getStringExtra("fromNotify");
		}
		initViews();
		registerPayReceiver();
		loadOrders();
	}

	private void initViews() {
		((TextView) findViewById(com.xhe.toasty.R.id.title)).setText("维保订单");
		ImageButton icon1 = (ImageButton) findViewById(R.id.icon1);
		icon1.setImageResource(R.drawable.left_arrow);
		icon1.setOnClickListener(this);
		findViewById(R.id.icon2).setVisibility(View.GONE);
		mViewStub = (NetHintView) findViewById(R.id.net_hint);
		mViewStub.setBadReloadClick(this);
		((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.maintanence_history_empty);
		((TextView) findViewById(R.id.tv_main)).setText(getResources().getString(R.string.no_maintanance_query_history));
		rlNoRecord = findViewById(R.id.rl_no_record);
		rlNoRecord.setVisibility(View.GONE);

		swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		swiperefresh.setColorSchemeResources(R.color.orange);
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				hasMore = true;
				page = 1;
				loadOrders();
			}
		});

		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);
		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// load the next page once scrolling stops on the last item
				if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore
						&& layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
					page++;
					loadOrders();
				}
			}
		});
		adapter = new MaintenanceHistoryAdapter(this, records);
		recyclerview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reload:
				loadOrders();
				break;
			case R.id.icon1:
				finish();
				break;
		}
	}

	private void loadOrders() {
		mViewStub.showLoading();
		swiperefresh.setEnabled(false);
		HashMap<String, String> params = new HashMap<>();
		params.put("page", "" + page);
		ApiClient.postArray(false, ApiClient.MODE_MERCHANT, "api/inception/maintenance_query/maintenance_query_authorized/get_order_list", params)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JsonArray>() {
			@Override
			public void onNext(JsonArray data) {
				bindOrders(data);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				swiperefresh.setRefreshing(false);
				swiperefresh.setEnabled(true);
				rlNoRecord.setVisibility(View.GONE);
				mViewStub.showBadNetwork();
			}
		});
	}

	private void bindOrders(JsonArray data) {
		mViewStub.setVisibility(View.GONE);
		swiperefresh.setRefreshing(false);
		swiperefresh.setEnabled(true);
		ArrayList<MaintenaceQueryBean> temp = new Gson().fromJson(data.toString(),
				new TypeToken<ArrayList<MaintenaceQueryBean>>() {
				}.getType());
		if (temp != null && temp.size() > 0) {
			if (page == 1) {
				records.clear();
			}
			records.addAll(temp);
			adapter.notifyDataSetChanged();
		} else if (records.size() > 0) {
			if (page == 1) {
				// A refresh that comes back empty means every order is gone.
				records.clear();
				adapter.notifyDataSetChanged();
			} else {
				hasMore = false;
				showMessage("没有更多数据了");
			}
		}
		rlNoRecord.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Deletes one order on the server; called by MaintenanceHistoryAdapter from a row's swipe
	 * action. The row goes only once the server confirms.
	 */
	public void deleteOrder(final String orderId) {
		mViewStub.showLoading();
		HashMap<String, String> params = new HashMap<>();
		params.put("orders", orderId);
		ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/maintenance_query/maintenance_query_authorized/delete_order", params)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JsonObject>() {
			@Override
			public void onNext(JsonObject result) {
				mViewStub.setVisibility(View.GONE);
				if (result.has("status") && "true".equals(result.get("status").getAsString())) {
					for (int i = 0; i < records.size(); i++) {
						if (orderId.equalsIgnoreCase(records.get(i).getOrder_id())) {
							records.remove(i);
							adapter.closeAllItems();
							adapter.notifyDataSetChanged();
							rlNoRecord.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
							showMessage("删除成功");
							return;
						}
					}
				}
				showMessage("删除失败");
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				mViewStub.setVisibility(View.GONE);
				showMessage("删除失败");
			}
		});
	}

	private void registerPayReceiver() {
		BroadcastManager.getInstance(this).addAction("PAY_RESULT", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("PAY_RESULT".equals(intent.getAction()) && intent.getBooleanExtra("result", true)) {
					page = 1;
					hasMore = true;
					loadOrders();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Opened from a notification, the app's main screen is reopened behind this one.
		if ("notify".equals(notifyFrom)) {
			startActivity(new Intent(this, NaviActivity.class));
		}
		BroadcastManager.getInstance(this).destroy("PAY_RESULT");
	}
}
