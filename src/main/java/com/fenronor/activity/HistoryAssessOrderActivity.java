/*
 * Shows a paged list of vehicle-history pricing orders fetched from listPath with a "page"
 * parameter. Results are parsed into records and shown by HistoryAssessOrderAdapter. Orders can be
 * deleted by id through deletePath. Pull-to-refresh, scrolling to the end, the reload button and a
 * successful PAY_RESULT broadcast all end in loadOrders, sharing the page, loading, pageFailed and
 * hasMore state. The path, record type and adapter come from protected methods, so a subclass can
 * reuse the paging for another list. When opened with fromNotify "notify", closing the screen
 * starts NaviActivity.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.HistoryAssessOrderAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.CarHistoryRecordBean;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.example.umengsocial.BroadcastManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryAssessOrderActivity extends BaseActivity {

	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.icon1)
	ImageButton icon1;
	@BindView(R.id.icon3)
	TextView icon3;
	@BindView(R.id.icon4)
	TextView icon4;
	@BindView(R.id.icon2)
	TextView icon2;
	@BindView(R.id.share)
	ImageButton share;
	@BindView(R.id.recyclerview)
	RecyclerView recyclerview;
	@BindView(R.id.swiperefresh)
	SwipeRefreshLayout swiperefresh;
	@BindView(R.id.iv_icon)
	ImageView ivIcon;
	@BindView(R.id.tv_main)
	TextView tvMain;
	@BindView(R.id.tv_sub)
	TextView tvSub;
	@BindView(R.id.tv_btn)
	TextView tvBtn;
	@BindView(R.id.rl_no_record)
	RelativeLayout rlNoRecord;
	@BindView(R.id.tv_badmes)
	TextView tvBadmes;
	@BindView(R.id.net_hint)
	NetHintView mViewStub;
	private String notifyFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenace_history);
		ButterKnife.bind(this);
		// The extra is kept only when it is valid text; otherwise notifyFrom stays null, which
		// onDestroy treats as not from a notification.
		if (CarloanUtils.isValidText(getIntent().getStringExtra("fromNotify"))) {
			notifyFrom = getIntent().getStringExtra("fromNotify");
		}
		// The views and adapter must exist before the first load, because loadOrders' callbacks
		// use swiperefresh, rlNoRecord and the adapter.
		initViews();
		registerPayReceiver();
		loadOrders();
	}
	/**
	 * Rows shown by the adapter. A non-empty page 1 replaces them, and any other non-empty page is
	 * appended.
	 */
	ArrayList<CarHistoryRecordBean> records = new ArrayList<>();
	/**
	 * One-based page number sent as "page". The scroll listener advances it before loading, and
	 * refresh and payment reset it to 1.
	 */
	private int page = 1;
	/**
	 * True from the start of loadOrders until its callback, so the scroll listener will not start
	 * a second request.
	 */
	private boolean loading = false;
	/**
	 * Set when the last load failed, so the next scroll to the end asks for the same page number
	 * instead of the following one.
	 */
	private boolean pageFailed = false;
	/**
	 * Cleared when a load returns nothing while rows are already shown, which stops
	 * scroll-triggered loads until refresh or payment sets it back.
	 */
	private boolean hasMore = true;


	private void initViews() {
		mViewStub.setBadReloadClick(this);
		title.setText("车史定价订单");
		icon2.setVisibility(View.GONE);
		icon1.setImageResource(R.drawable.left_arrow);
		ivIcon.setImageResource(R.drawable.maintanence_history_empty);
		tvMain.setText(getResources().getString(R.string.no_maintanance_query_history));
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


		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Loads when scrolling settles on the final row: with 20 rows, the last visible
				// position must be 19, hasMore must be true and no load may be running.
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
				int itemCount = layoutManager.getItemCount();
				int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

				// load the next page once scrolling stops on the last item
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (itemCount - 1) && hasMore && !loading) {

					// a failed load-more asks for its page again
					if (!pageFailed) {
						page++;
					}
					loadOrders();
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);

		recyclerview.setAdapter(createAdapter());

	}


	HistoryAssessOrderAdapter adapter;


	/**
	 * Only reload, which reloads the current page, and icon1, which closes, act; clicks on icon2,
	 * icon3 and icon4 reach the switch and do nothing.
	 */
	@OnClick({R.id.icon1, R.id.reload, R.id.icon3, R.id.icon4, R.id.icon2})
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

	public void loadOrders() {
		// Marking the load as running and disabling pull-to-refresh keeps a scroll or a pull from
		// starting a second request while this one runs.
		loading = true;
		mViewStub.showLoading();
		swiperefresh.setEnabled(false);
		HashMap<String, String> params = new HashMap<>();
		params.put("page", "" + page);
		// The request runs on the io scheduler and its callbacks run on the main thread, so they
		// may change views.
		ApiClient.postArray(false, ApiClient.MODE_MERCHANT, listPath(), params).
				subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {

			@Override
			public void onNext(Object o) {
				bindOrders((JsonArray) o);
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// The page number is left as it was. After a scroll-triggered failure it already
				// points at the failed page, and pageFailed stops the next scroll from advancing
				// past it.
				loading = false;
				pageFailed = true;
				swiperefresh.setRefreshing(false);
				swiperefresh.setEnabled(true);
				rlNoRecord.setVisibility(View.GONE);
				mViewStub.showBadNetwork();
			}
			// For example, page 1 with 10 orders clears records and adds the 10. Page 3 returning
			// none while 20 rows show sets hasMore false and shows the no-more-data message. Page
			// 1 returning none with no rows shows the empty view. A page-1 reply with no orders
			// leaves any existing rows in place.
			public void bindOrders(JsonArray mData) {
				loading = false;
				pageFailed = false;
				mViewStub.setVisibility(View.GONE);
				swiperefresh.setRefreshing(false);
				swiperefresh.setEnabled(true);
				Gson gson = new Gson();
				ArrayList<CarHistoryRecordBean> temp = gson.fromJson(mData.toString(), recordsType());
				if (temp.size() > 0) {
					if (page == 1) {
						records.clear();
					}
					records.addAll(temp);
					notifyRecordsChanged();
				} else {
					if (temp.size() <= 0 && records.size() > 0) {
						hasMore = false;
						showMessage("没有更多数据了");
					}
				}
				if (records.size() == 0) {
					rlNoRecord.setVisibility(View.VISIBLE);
				} else if (records.size() > 0) {
					rlNoRecord.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * Sends the id as "orders". On a "true" status it removes the first record whose order_id
	 * matches the id, ignoring case.
	 */
	public void deleteOrder(String mId) {
		// A final copy lets the callback below compare rows against the id.
		final String id = mId;
		mViewStub.showLoading();
		HashMap<String, String> params = new HashMap<>();
		params.put("orders", mId);
		ApiClient.postObject(false, ApiClient.MODE_MERCHANT, deletePath(), params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {

			@Override
			public void onNext(Object o) {
				handleDeleteResult((JsonObject) o);

			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				mViewStub.setVisibility(View.GONE);
				showMessage("删除失败");
			}

			public void handleDeleteResult(JsonObject mData) {
				mViewStub.setVisibility(View.GONE);
				try {
					// A reply without status makes get return null, so getAsString throws; the
					// catch below turns that into the failure message.
					if (mData.get("status").getAsString().equals("true")) {
						showMessage("删除成功");
						for (int i = 0; i < records.size(); i++) {
							if (records.get(i).getOrder_id().equalsIgnoreCase(id)) {
								removeRecord(i);
								// Returning after the removal skips the failure message below.
								return;
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showMessage("删除失败");

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Comparing from the literal side means a notifyFrom that was never set counts as false,
		// not as an error.
		if ("notify".equals(notifyFrom)) {
			startActivity(new Intent(this, NaviActivity.class));
		}
		// Pairs with the addAction under the same "PAY_RESULT" key in registerPayReceiver.
		BroadcastManager.getInstance(this).destroy("PAY_RESULT");
	}

	public void registerPayReceiver() {
		BroadcastManager.getInstance(this).addAction("PAY_RESULT", new BroadcastReceiver() {


			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() != null && intent.getAction().equals("PAY_RESULT")) {
					// The result extra defaults to true, so a PAY_RESULT broadcast without it
					// still reloads the list.
					if (intent.getBooleanExtra("result", true)) {
						// reloads from page 1, as a pull to refresh does
						hasMore = true;
						page = 1;
						loadOrders();
					}
				}
			}

		});
	}

	/** The order list this screen pages through, and where its orders are deleted. */
	protected String listPath() {
		return "api/inception/vehicle_history/vehicle_history_query_authorized/get_order_list";
	}

	protected String deletePath() {
		return "api/inception/vehicle_history/vehicle_history_query_authorized/delete_order";
	}

	/** The type of a page of orders as the list answers it. */
	protected Type recordsType() {
		return new TypeToken<ArrayList<CarHistoryRecordBean>>() {
		}.getType();
	}

	/**
	 * Also stores the adapter field that notifyRecordsChanged and removeRecord use, so it must
	 * run, as initViews does, before any load returns.
	 */
	protected android.support.v7.widget.RecyclerView.Adapter createAdapter() {
		adapter = new HistoryAssessOrderAdapter(this, records);
		return adapter;
	}

	protected void notifyRecordsChanged() {
		adapter.notifyDataChanged();
	}

	/** Removes the deleted order's row. */
	protected void removeRecord(int i) {
		// The index is the one deleteOrder found in records; the adapter and records each drop
		// that same index.
		adapter.removeItem(i);
		records.remove(i);
		adapter.notifyDataChanged();
	}
}
