/*
 * Lists detection history entries on a DetectionHistoryActivity, with the check state and a swipe
 * view handled by the CheckableListAdapter base. Pressing a row's delete view shows a loading
 * dialog and runs the delete request on ThreadPoolUtils. The worker posts its outcome to the
 * handler, which runs on the thread that built the adapter. On success the handler calls the
 * inherited delete() and asks the activity to reload its history; on failure it toasts the server
 * message. In both cases it closes the dialog.
 */
package com.fenronor.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.DetectionHistoryActivity;
import com.fenronor.activity.R;
import com.fenronor.component.CheckableListAdapter;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.DataLoader;
import com.fenronor.data.DetectionHistoryInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.ThreadPoolUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DetectionHistoryAdapter2 extends CheckableListAdapter {

	private List<DetectionHistoryInfo> history = new ArrayList<DetectionHistoryInfo>();

	private DetectionHistoryActivity activity;

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the adapter;
	 * that thread must have a Looper, normally the main thread, since the handler touches views
	 * and dialogs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					String message = (String) msg.obj;
					Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
					break;
				case 1:
					delete();
					activity.loadHistory();
					break;
				default:
					break;
			}
			// Runs after every message, unknown codes included, so each show() from a delete click
			// is matched by one dismiss.
			loadingDialog.dismiss();
		};
	};
	private LoadingDialog loadingDialog;

	public DetectionHistoryAdapter2(DetectionHistoryActivity activity) {
		this.activity = activity;
		// The activity is also the selection listener the base class reports to.
		selectionListener = activity;
		loadingDialog = new LoadingDialog(this.activity);
	}

	public void setHistory(List<DetectionHistoryInfo> history) {
		// The given list is kept, not copied, and replaces the default empty list.
		this.history = history;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return history.size();
	}

	public DetectionHistoryInfo getItemAt(int position) {
		return history.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	protected int getSelectableCount() {
		return history.size();
	}

	@Override
	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(activity).inflate(R.layout.detection_history_item, null);
	}

	@Override
	public void bindView(int position, View view) {
		DetectionHistoryInfo info = getItemAt(position);
		// Relies on initHolder having already tagged this view with a DetectionHolder.
		DetectionHolder holder = (DetectionHolder) view.getTag();

		bindCheckState(holder, position);
		// A new listener on each bind carries the row's current position.
		DeleteClickListener listener = new DeleteClickListener(position);
		holder.deleteView.setOnClickListener(listener);

		holder.nameView.setText(info.getName());
		// Joins the city, the registration year and month with a hyphen between them, and the
		// mileage in 万公里.
		holder.basicView.setText(MessageFormat.format("{0}/{1}-{2}上牌/{3}万公里", info.getCity(), info.getRegYear(), info.getRegMonth(), info.getMile()));
		holder.levelView.setText(info.getLevel());
		holder.priceView.setText(info.getPrice());
		holder.timeView.setText(info.getTime());
	}

	@Override
	public void initHolder(View root) {
		DetectionHolder holder = new DetectionHolder();
		findCheckBox(holder, root);
		holder.nameView = (TextView) root.findViewById(R.id.tv_name);
		holder.basicView = (TextView) root.findViewById(R.id.tv_basic);
		holder.levelView = (TextView) root.findViewById(R.id.tv_level);
		holder.priceView = (TextView) root.findViewById(R.id.tv_price);
		holder.timeView = (TextView) root.findViewById(R.id.tv_time);
		holder.deleteView = (TextView) root.findViewById(R.id.detect_his_delete);

		root.setTag(holder);
	}

	@Override
	public int getSwipeViewId(int position) {
		// Every row uses the same swipe view id.
		return R.id.sl_detect;
	}

	class DetectionHolder extends ViewHolder {
		TextView nameView;
		TextView basicView;
		TextView levelView;
		TextView priceView;
		TextView timeView;
		TextView deleteView;
	}

	public class DeleteClickListener implements View.OnClickListener {
		int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.detect_his_delete:
				case R.id.tv_delete:
					loadingDialog.setMessage("删除中");
					loadingDialog.show();
					// The item is read at click time, so a list replaced before the task runs
					// does not change which item is deleted.
					final DetectionHistoryInfo info = getItemAt(position);
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							RestResult result = DataLoader.getInstance(activity)
									.deleteDetectionHistoryItem(info.getId());
							if (result.isSuccess()) {
								handler.sendEmptyMessage(1);
							} else {
								handler.obtainMessage(0, result.getMessage()).sendToTarget();
							}
						}
					});
					break;

				default:
					break;
			}
		}
	}
}
