/*
 * Binds maintenance query orders to swipeable RecyclerView rows, each showing series name, VIN,
 * update date and a status, with a delete action revealed by sliding. The status string, "1" to
 * "6", decides which of two status text views is shown, its colour and text, whether the fail
 * reason appears, whether swiping is allowed, and what a tap on the row does: open the report,
 * show an info dialog or start payment. A delete click looks up the holder's current adapter
 * position and passes that record's order id to the owning activity's deleteOrder. The activity
 * also supplies resources, dialogs and the context for starting screens.
 */
package com.fenronor.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.MaintenanceQueryHistoryActivity;
import com.fenronor.activity.PayActivity;
import com.fenronor.activity.R;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.swipe.SwipeLayout;
import com.fenronor.component.swipe.adapter.SwipeItemAdapter;
import com.fenronor.data.MaintenaceQueryBean;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;

import java.util.ArrayList;

public class MaintenanceHistoryAdapter extends
		SwipeItemAdapter {

	private MaintenanceQueryHistoryActivity activity;
	private ArrayList<MaintenaceQueryBean> records = new ArrayList<MaintenaceQueryBean>();
	private LoadingDialog loadingDialog;

	public MaintenanceHistoryAdapter(MaintenanceQueryHistoryActivity activity,
			ArrayList<MaintenaceQueryBean> records) {
		super();
		this.activity = activity;
		this.loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage("加载中");
		// The caller's list is kept by reference, so the activity can change it and notify the
		// adapter.
		this.records = records;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createMaintenanceViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindMaintenanceItem(((MaintenanceViewHolder) holder), position);
	}

	/**
	 * 创建MaintenanceViewHolder
	 * 
	 * @param parent
	 *            The ViewGroup into which the new View will be added after it
	 *            is bound to an adapter position.
	 * @param viewType
	 *            The view type of the new View.
	 * @return A new ViewHolder that holds a View of the given view type.
	 */
	public MaintenanceViewHolder createMaintenanceViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.listview_item_maintenance_history, parent, false);
		// Every row uses this one holder type, since getItemViewType returns 0 for all positions.
		return view != null ? new MaintenanceViewHolder(view, viewType) : null;
	}

	/**
	 * 给MaintenanceViewHolder的view设置数据
	 * 
	 * @param vh
	 *            ViewHolder
	 * @param position
	 *            数据的位置索引
	 */
	public void bindMaintenanceItem(final MaintenanceViewHolder vh,
			final int position) {
		// 必须要记录原始的view
		this.helper.bindSwipeLayout(vh.itemView, position);

		final MaintenaceQueryBean record = records.get(position);

		
		// A fresh listener is made on each bind; it keeps the holder rather than the position, so
		// the record is looked up when the click happens.
		OnDeleteClickListener onDeleteClickListener = new OnDeleteClickListener(
				vh);

		// Swiping is switched off first and re-enabled only for status "1" and "6", so a recycled
		// row never keeps the swipe setting of the item it showed before.
		vh.swipeLayout.setSwipeEnabled(false);

		// The status must not be null, since equalsIgnoreCase is called on it directly.
		final String status = record.getStatus();
		// Statuses "1", "2" and "4" show stateView and hide statusView and the fail reason; "3",
		// "5" and "6" do the reverse and also show the fail reason from the record.
		if (status.equalsIgnoreCase("1")) {
			vh.swipeLayout.setSwipeEnabled(true);
			vh.stateView.setTextColor(activity.getResources().getColor(
					R.color.orange));
			vh.stateView.setText("待支付");
			vh.statusView.setVisibility(View.GONE);
			vh.stateView.setVisibility(View.VISIBLE);
			vh.failReasonView.setVisibility(View.GONE);
		} else if (status.equalsIgnoreCase("2")) {
			vh.stateView.setTextColor(activity.getResources().getColor(
					R.color.blue_00afff));
			vh.stateView.setText("查询中");
			vh.statusView.setVisibility(View.GONE);
			vh.stateView.setVisibility(View.VISIBLE);
			vh.failReasonView.setVisibility(View.GONE);
		} else if (status.equalsIgnoreCase("3")) {
			vh.statusView.setTextColor(activity.getResources().getColor(
					R.color.orange));
			vh.statusView.setText("退款中");
			vh.failReasonView.setText(record.getFailed_reason());
			vh.statusView.setVisibility(View.VISIBLE);
			vh.stateView.setVisibility(View.GONE);
			vh.failReasonView.setVisibility(View.VISIBLE);
		} else if (status.equalsIgnoreCase("4")) {
			vh.stateView.setTextColor(activity.getResources().getColor(
					R.color.blue_00afff));
			vh.stateView.setText("报告已出");
			vh.statusView.setVisibility(View.GONE);
			vh.stateView.setVisibility(View.VISIBLE);
			vh.failReasonView.setVisibility(View.GONE);
		} else if (status.equalsIgnoreCase("5")) {
			vh.statusView.setTextColor(activity.getResources().getColor(
					R.color.orange));
			vh.statusView.setText("退款中");
			vh.failReasonView.setText(record.getFailed_reason());
			vh.statusView.setVisibility(View.VISIBLE);
			vh.stateView.setVisibility(View.GONE);
			vh.failReasonView.setVisibility(View.VISIBLE);
		} else if (status.equalsIgnoreCase("6")) {
			vh.swipeLayout.setSwipeEnabled(true);
			vh.statusView.setTextColor(activity.getResources().getColor(
					R.color.text2));
			vh.statusView.setText("已退款");
			vh.failReasonView.setText(record.getFailed_reason());
			vh.statusView.setVisibility(View.VISIBLE);
			vh.stateView.setVisibility(View.GONE);
			vh.failReasonView.setVisibility(View.VISIBLE);
		}

		vh.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

		vh.deleteView.setOnClickListener(onDeleteClickListener);

		vh.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwipeLayout swipeLayout = vh.swipeLayout;
				// A tap on an open row only closes it, so the status action runs only when the row
				// is closed.
				if (swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
					vh.swipeLayout.close(true);
				} else {
					// Status "4" opens the record's report URL through CarloanUtils with a fixed
					// title; "2", "3", "5" and "6" show a single-button dialog; "1" starts
					// payment.
					if (status.equalsIgnoreCase("4")) {
						CarloanUtils.handleSchemeUrl(record.getReport_url(),
								activity, "维修保养报告", false);
					} else if (status.equalsIgnoreCase("2")) {
						DialogBuilder db = new DialogBuilder(activity);
						db.setMessage("查询结果最快需要2分钟\n请耐心等待~")
								.setMessageGravity(Gravity.CENTER)
								.setConfirmText("我知道了").hideCancelButton()
								.build().show();
					} else if (status.equalsIgnoreCase("5")
							|| status.equalsIgnoreCase("3")) {
						DialogBuilder db = new DialogBuilder(activity);
						db.setMessage("查询失败了，您支付的金额将在1个工作日内返回您的账户").setConfirmText("我知道了")
								.hideCancelButton().build().show();
					} else if (status.equalsIgnoreCase("1")) {
						// The payment screen gets type "3" plus the record's order id, price and
						// VIN as extras.
						Intent intent = new Intent(activity, PayActivity.class);
						intent.putExtra("type", "3");
						intent.putExtra("order_id", record.getOrder_id());
						intent.putExtra("money", record.getPrice());
						intent.putExtra("vin", record.getVin());
						activity.startActivity(intent);
					} else if (status.equalsIgnoreCase("6")) {
						DialogBuilder db = new DialogBuilder(activity);
						db.setMessage("查询失败，退款已经返还至您的支付账户，请注意查收")
								.setConfirmText("我知道了").hideCancelButton()
								.build().show();
					}
				}
			}
		});

		// The update time is shown through CarloanUtils.formatDottedDate; the "车架号: " label is set
		// on every bind beside the VIN.
		vh.dateView.setText(CarloanUtils.formatDottedDate(record
				.getUpdate_time()));
		vh.vinView.setText(record.getVin());
		vh.tipView.setText("车架号: ");
		vh.seriesNameView.setText(record.getSeries_name());
	}

	@Override
	public int getItemCount() {
		return records.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when records are inserted or removed.
		return position;
	}

	public class MaintenanceViewHolder extends RecyclerView.ViewHolder {

		TextView vinView, statusView;
		TextView dateView, tipView;
		LinearLayout deleteContainer;
		public SwipeLayout swipeLayout;
		TextView deleteView, failReasonView, stateView;
		View rootView;
		TextView seriesNameView;

		public MaintenanceViewHolder(View v, int viewType) {
			super(v);

			rootView = v;

			dateView = (TextView) this.rootView.findViewById(R.id.datetime);
			statusView = (TextView) this.rootView.findViewById(R.id.status);
			stateView = (TextView) this.rootView.findViewById(R.id.status_1);
			seriesNameView = (TextView) this.rootView.findViewById(R.id.series_name);
			vinView = (TextView) this.rootView.findViewById(R.id.vin);
			swipeLayout = (SwipeLayout) this.rootView
					.findViewById(R.id.sl_message);
			deleteContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_delete);
			deleteView = (TextView) this.rootView.findViewById(R.id.delete);
			tipView = (TextView) this.rootView.findViewById(R.id.tip);
			failReasonView = (TextView) this.rootView.findViewById(R.id.tv_fail_reason);
		}
	}

	@Override
	public int getSwipeLayoutId(int position) {
		// Returns the same id for every position, matching the sl_message view each holder looks
		// up.
		return R.id.sl_message;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public class OnDeleteClickListener implements View.OnClickListener {
		MaintenanceViewHolder holder;

		public OnDeleteClickListener(MaintenanceViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so if rows above were removed since binding, the
			// record now at this row is the one deleted.
			int position = holder.getAdapterPosition();
			MaintenaceQueryBean record = records
					.get(position);
			switch (v.getId()) {
			// Clicks from either the delete container or the delete text lead to deleteOrder; any
			// other view id does nothing.
			case R.id.ll_delete:
			case R.id.delete:

				activity.deleteOrder(record.getOrder_id());
			}
		}
	}
}
