/*
 * Backs a RecyclerView list of messages for MessageListActivity, with optional header, "no record"
 * and record-count footer rows around the message rows. getItemCount, getItemViewType and
 * getMessageAt share the hasHeader and hasNoRecordView flags to map adapter positions to list
 * indexes, so any change to those flags shifts every content position. Content rows support
 * swipe-to-delete, long-press delete and an edit mode with checkboxes whose selection is tracked
 * by adapter position. Tapping a row opens a screen chosen by the message type or URL. A
 * car-detail link is first checked on a worker thread, and the result comes back through
 * messageHandler, which also dismisses the loading dialog.
 */
package com.fenronor.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.BookingCarActivity;
import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.HistoryAssessOrderActivity;
import com.fenronor.activity.MaintenanceQueryHistoryActivity;
import com.fenronor.activity.MessageListActivity;
import com.fenronor.activity.MyCouponActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.SellCarActivity;
import com.fenronor.activity.webview.SubjectDetailActivity;
import com.fenronor.component.GoEnabledListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.swipe.SwipeLayout;
import com.fenronor.component.swipe.adapter.SwipeItemAdapter;
import com.fenronor.data.BuyCarEvalMessBean;
import com.fenronor.data.DataLoader;
import com.fenronor.data.MessageInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.JsonUtil;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends SwipeItemAdapter {
	private static final int BASE_ITEM_TYPE_HEADER = 2;
	private static final int BASE_ITEM_TYPE_RECORD_COUNT = 1;
	private static final int BASE_ITEM_TYPE_CONTENT = 0;
	private static final int BASE_ITEM_TYPE_NO_RECORD_VIEW = 3;

	/**
	 * Handles the delete controls of one content row; several view ids share the same action so
	 * both the swipe button and the long-press dialog can use it.
	 */
	public class DeleteClickListener implements View.OnClickListener {
		MessageViewHolder holder;


		public DeleteClickListener(MessageViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_message_delete:
			case R.id.message_delete:
			case R.id.tv_delete:
				// The position is read at click time rather than bind time, so it stays correct
				// after earlier rows were inserted or removed.
				int position = holder.getAdapterPosition();

				MessageInfo deleted = getMessageAt(position);
				// The size is reported before the delete request, so it still counts the message
				// about to be removed.
				activity.onItemCountChanged(messages.size());

				// delete the item
				activity.deleteMessages("-1", deleted.getId(), position);

				break;
			}
		}
	}
	private MessageListActivity activity;
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	private int messageType;

	private boolean hasHeader = false;
	private boolean hasNoRecordView = false;
	private boolean footerEnabled = false;
	private boolean hasFooter = false;
	private boolean showMoreFooter = true;
	private GoEnabledListener selectionListener;
	private android.view.View.OnClickListener footerClickListener;

	private boolean editMode;
	/**
	 * Holds adapter positions, not list indexes, so with a header the first message is stored as
	 * 1.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	private boolean swipeEnabled = false;
	/**
	 * Shown only for the car-detail existence check and dismissed in messageHandler.
	 */
	private LoadingDialog loadingDialog;

	protected DataLoader dataLoader = null;
	private boolean loading = false;

	/**
	 * Returns null for any view type other than the four constants.
	 */
	public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View itemView = null;
		switch (viewType) {
		case BASE_ITEM_TYPE_HEADER:
			// Inflated with no parent, so the root layout params of this row are not applied.
			itemView = layoutInflater.inflate(R.layout.car_list_header, null);
			break;
		case BASE_ITEM_TYPE_RECORD_COUNT:
			itemView = layoutInflater.inflate(R.layout.record_count, null);
			// Fixed 35dp row height, centered; needed because the view was inflated without a
			// parent.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(activity, 35.0F));
			layoutParams.gravity = Gravity.CENTER;
			itemView.setLayoutParams(layoutParams);
			break;
		case BASE_ITEM_TYPE_CONTENT:
			// Message types 1, 8 and 10 use one row layout and all other types another, so view
			// ids looked up in MessageViewHolder must exist in both.
			if (messageType == 1 || messageType == 8 || messageType == 10) {
				itemView = layoutInflater.inflate(R.layout.adjust_price_msg_item, parent, false);
			} else {
				itemView = layoutInflater.inflate(R.layout.sys_msg_item, parent, false);
			}
			break;
		case BASE_ITEM_TYPE_NO_RECORD_VIEW:
			itemView = layoutInflater.inflate(R.layout.no_record, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(0, ViewHelper.dpToPx(activity, 100.0F), 0, 0);
			itemView.setLayoutParams(params);
			itemView.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		}

		MessageViewHolder holder = null;
		if (itemView != null) {
			holder = new MessageViewHolder(itemView, viewType);
		}
		return holder;
	}

	public void bindItem(final MessageViewHolder holder, final int position) {
		switch (getItemViewType(position)) {
		case BASE_ITEM_TYPE_HEADER:
			break;
		case BASE_ITEM_TYPE_RECORD_COUNT:
			// The number shown is the item count minus this footer row, so with a header and three
			// messages it reads 4.
			holder.countText.setText(MessageFormat.format("以上是您的{0}条消息", getItemCount() - 1));
			break;
		case BASE_ITEM_TYPE_CONTENT:
			if (editMode) {
				holder.selectBox.setVisibility(View.VISIBLE);
			} else {
				holder.selectBox.setVisibility(View.GONE);
			}
			// Lets the swipe helper from SwipeItemAdapter track open and closed state for this
			// position.
			this.helper.bindSwipeLayout(holder.rootView, position);
			// Restores the checkbox from selectedPositions because recycled holders keep the
			// previous row's checked state.
			if (selectedPositions.contains(position)) {
				holder.selectBox.setChecked(true);
			} else {
				holder.selectBox.setChecked(false);
			}
			
			holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		            int clickedPosition = holder.getAdapterPosition();
		            if (isChecked) {
		                if (!selectedPositions.contains(clickedPosition)) {
		                    selectedPositions.add(clickedPosition);
		                }
		            } else {
		                selectedPositions.remove((Integer) clickedPosition);
		            }
		            // Reports "go enabled" only when the selection count equals the message count,
		            // i.e. every message is selected; any smaller count reports false.
		            if (selectedPositions.size() == messages.size()) {
		                if (selectionListener != null) {
		                    selectionListener.onGoEnabledChanged(true);
		                }
		            } else {
		                if (selectionListener != null) {
		                    selectionListener.onGoEnabledChanged(false);
		                }
		            }
		        }
		    });
			
			
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v.findViewById(R.id.cb_select);
					// A visible checkbox means edit mode, where a tap only toggles selection;
					// toggling fires the checked listener above.
					if (cb.getVisibility() == View.VISIBLE) {
						if (cb.isChecked())
							cb.setChecked(false);
						else
							cb.setChecked(true);
					} else {
						
						SwipeLayout swipeLayout = holder.swipeLayout;

						// An open swipe row is closed by the first tap instead of navigating.
						if (swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
							swipeLayout.close(true);
						} else {

							MessageInfo info = getMessageAt(holder.getAdapterPosition());
							switch (info.getType()) {

							case 0:
								MobclickAgent.onEvent(activity, "sys_msg");
								break;
							case 1:
								MobclickAgent.onEvent(activity, "price_msg");
								break;
							}

							if (info.getType() == 2
									|| info.getType() == 3) {
								Intent intent = new Intent();
								intent.putExtra("flag", "order");
								intent.setClass(activity, MaintenanceQueryHistoryActivity.class);
								activity.startActivity(intent);

							} else if (info.getType() == 5
									|| info.getType() == 6) {

								Intent intent = new Intent();
								intent.setClass(activity, HistoryAssessOrderActivity.class);
								activity.startActivity(intent);

							} else if (info.getType() == 7) {
                                MobclickAgent.onEvent(activity, "junior_secretary_sell");
                                CarLoanEventTracker.getInstance().trackSellCarWantPage("消息助手");
								Intent intent = new Intent();
								intent.setClass(activity, SellCarActivity.class);
								intent.putExtra("from", "message");
								activity.startActivity(intent);

							} else if (info.getType() == 11) {
								Intent intent = new Intent();
								intent.setClass(activity, MyCouponActivity.class);
								intent.putExtra("from", "message");
								activity.startActivity(intent);
							} else {

								// After type 9 opens the booking screen, the code does not return,
								// so the URL handling below still runs for the same message.
								if (info.getType() == 9) {
                                    MobclickAgent.onEvent(activity, "junior_secretary_help_buy");
                                    CarLoanEventTracker.getInstance().trackBuyHelpEntryFromSource("消息助手");
									BuyCarEvalMessBean messBean = (BuyCarEvalMessBean) JsonUtil.fromJson(info.getJsonC(),
											BuyCarEvalMessBean.class);
									Intent intent = new Intent();
									intent.setClass(activity, BookingCarActivity.class);
									BookingCarActivity.putEvalExtras(intent, messBean);
									activity.startActivity(intent);
								}

								String url = info.getUrl();
								// A null URL ends the tap with no further action.
								if (url != null) {
									if (url.startsWith("carapp://open/native/subject_detail/")) {
										String subjectId = url.substring("carapp://open/native/subject_detail/".length(), url.length());
										String city = DataLoader.getInstance(activity).getCarCity();
										Intent intent = new Intent(activity, SubjectDetailActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("id", subjectId);
										intent.putExtra("city", city);
										activity.startActivity(intent);
									}else if (url.startsWith("carapp://open/native/car_detail/")){
										final String carId = url.substring("carapp://open/native/car_detail/".length(), url.length());
										// The dialog stays up until messageHandler receives
										// message 2 or 3 from the worker.
										loadingDialog.show();
										ThreadPoolUtils.execute(new Runnable() {

											@Override
											public void run() {
												// Runs off the UI thread; the result goes back
												// through messageHandler because toasts and activity
												// starts must happen on the handler's thread.
												RestResult carResult = dataLoader.checkCarExist(carId);
												if (carResult.isSuccess()) {
													// Message 3 with the car id opens the detail screen;
													// a false result or a failed call sends message 2
													// with text for a toast.
													if ((Boolean) carResult.getData()) {
														messageHandler.obtainMessage(3, carId).sendToTarget();
													} else {
														messageHandler.obtainMessage(2, "车源已下架").sendToTarget();
													}
												} else {
													messageHandler.obtainMessage(2,
															carResult.getMessage()).sendToTarget();
												}
											}

										});
									} else {
										// Any other URL is passed on as the whole MessageInfo, so
										// the handler can read its need-login flag.
										messageHandler.obtainMessage(3, info).sendToTarget();
									}
								}
							}
						}
					}
				}
			});

			final DeleteClickListener deleteClickListener = new DeleteClickListener(holder);

			holder.swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false lets the long press pass through when swipe is off or edit
					// mode shows the checkbox.
					if (!swipeEnabled) {
						return false;
					} else if (((CheckBox) holder.rootView.findViewById(R.id.cb_select)).getVisibility() == View.VISIBLE) {
						return false;
					}
					ViewHelper.showItemOpDialog(activity, false, deleteClickListener);
					return true;
				}
			});
			// swipeEnabled is read on every bind, so rows pick up setSwipeEnabled or setEditMode
			// only when rebound.
			holder.swipeLayout.setSwipeEnabled(swipeEnabled);
			holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

			final MessageInfo info = getMessageAt(position);
			holder.deleteText.setOnClickListener(deleteClickListener);
			holder.dateText.setText(CarloanUtils.formatRelativeDateTime(info.getDateString()));

			// Case 0 sets a read-more label and falls through to case 4, which shows the content
			// as plain text plus an image; case 10 falls through to 1 and 8, which render the
			// content as HTML.
			switch (messageType) {
			case 0:
				if (info.getType() == 0) {
					holder.readMoreText.setText("阅读全文");
				}
				if (info.getType() == 11) {
					holder.readMoreText.setText("立即查看");
				}
				// fall through: plain text and picture
			case 4:
				holder.titleText.setText(info.getContent());
				ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder()
						.showImageOnLoading(R.drawable.msg_place_holder)
						.setErrorResId(R.drawable.msg_place_holder).cacheInMemory(true).cacheOnDisk(true).build();
				ImageLoader.displayImage(info.getPicUrl(), holder.imageView, options);
				break;
			case 10:
				if (info.getType() == 7) {
					holder.readMoreText.setText("戳我，高价卖车");
				}
				if (info.getType() == 9) {
					holder.readMoreText.setText("戳我，立即预约");
				}
				// fall through: HTML content
			case 1:
			case 8:
				try {
					// A parsing exception is printed and the title keeps whatever text the
					// recycled holder had.
					holder.titleText.setText(Html.fromHtml(info.getContent()));

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			break;
		}

	}

	/**
	 * Counts the messages plus one row for each of header, no-record view and footer that is
	 * present.
	 */
	@Override
	public int getItemCount() {
		int itemCount = messages.size();
		if (hasHeader) {
			itemCount++;
		}
		if (hasNoRecordView) {
			itemCount++;
		}
		if (hasFooter) {
			itemCount++;
		}
		return itemCount;
	}

	/**
	 * Checks the header first, so with a header and a no-record view, position 0 is the header and
	 * position 1 is the no-record row. Example: header and footer with three messages gives five
	 * rows: 0 header, 1 to 3 content, 4 record count.
	 */
	@Override
	public int getItemViewType(int position) {
		int itemType = BASE_ITEM_TYPE_CONTENT;
		if (hasHeader && position == 0) {
			itemType = BASE_ITEM_TYPE_HEADER;
		} else if (hasNoRecordView && position == 1) {
			itemType = BASE_ITEM_TYPE_NO_RECORD_VIEW;
		} else if (hasFooter && position == getItemCount() - 1) {
			itemType = BASE_ITEM_TYPE_RECORD_COUNT;
		}
		return itemType;
	}

	public MessageListAdapter(MessageListActivity activity, int messageType) {
		this.activity = activity;
		this.messageType = messageType;

		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage("加载中");
		this.dataLoader = DataLoader.getInstance(this.activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createMessageViewHolder(parent, viewType);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((MessageViewHolder) holder, position);

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. Message 2 carries toast text; message 3 carries either a car id String or a
	 * MessageInfo.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				String errorMessage = (String) msg.obj;
				Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(msg.obj instanceof String){
					Intent intent = new Intent(activity, CarBasicInfoActivity.class);
					intent.putExtra("id", (String)msg.obj);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}else if(msg.obj instanceof MessageInfo){
					MessageInfo info = (MessageInfo)msg.obj;
					CarloanUtils.handleSchemeUrl(info.getUrl(), activity, null, info.getNeedLogin());
				}
				break;

			}

			// Runs after every message, so the dialog is dismissed even on the path that never
			// showed it.
			loadingDialog.dismiss();
		}
	};

	/**
	 * Only the fields for its own view type are looked up; the others stay null, so bindItem must
	 * read only those that match the row type.
	 */
	public class MessageViewHolder extends RecyclerView.ViewHolder {
		View rootView;
		TextView dateText;
		TextView titleText;
		ImageView imageView;
		TextView deleteText;
		TextView readMoreText;
		 public SwipeLayout swipeLayout;
		 public CheckBox selectBox;
		 private TextView countText;
		public MessageViewHolder(View itemView, int viewType) {
			super(itemView);
			rootView = itemView;

			switch (viewType) {
			case BASE_ITEM_TYPE_HEADER:
				break;
			case BASE_ITEM_TYPE_RECORD_COUNT:
				countText = (TextView) rootView.findViewById(R.id.tv_count);
				break;
			case BASE_ITEM_TYPE_CONTENT:
				dateText = (TextView) rootView.findViewById(R.id.tv_msg_date);
				titleText = (TextView) rootView.findViewById(R.id.tv_msg_title);
				imageView = (ImageView) rootView.findViewById(R.id.iv_msg_image);
				deleteText = (TextView) rootView.findViewById(R.id.message_delete);
				readMoreText = (TextView) rootView.findViewById(R.id.tv_read_more);
				selectBox = (CheckBox)rootView.findViewById(R.id.cb_select);
				
				swipeLayout = (SwipeLayout) rootView.findViewById(R.id.sl_message);
				break;
			case BASE_ITEM_TYPE_NO_RECORD_VIEW:
				break;
			}
		}
	}

	/**
	 * New rows start after the rows already shown. Example: with a header and five messages,
	 * adding three gives startPos 8 - 3 + 1 = 6, so adapter positions 6 to 8 are inserted.
	 */
	public void addMessages(final List<MessageInfo> messageList) {
		messages.addAll(messageList);
		int size = messageList.size();
		int startPos = messages.size() - size;
		if (hasHeader) {
			startPos++;
		}
		if (hasNoRecordView) {
			startPos++;
		}
		if (footerEnabled) {
			// The first batch after enableFooter also inserts the record-count row, so the range
			// is one longer; later batches insert only the messages.
			if (!hasFooter) {
				hasFooter = true;
				notifyItemRangeInserted(startPos, size + 1);
			} else {
				notifyItemRangeInserted(startPos, size);
			}
		} else {
			notifyItemRangeInserted(startPos, size);
		}
	}
	/**
	 * 清除消息
	 */
	public void clearMessages() {
		// Resetting hasFooter lets the next addMessages insert the footer again.
		hasFooter = false;
		messages.clear();
		notifyDataSetChanged();

	}
	/**
	 * Removes the message shown at the given adapter position.
	 */
	public void removeMessageAt(int position) {
		// Maps the adapter position to the message, then removes that object from the list.
		messages.remove(getMessageAt(position));
		notifyItemRemoved(position);
	}
    /**
     * 隐藏无记录View
     */
	public void hideNoRecordView() {
		if (hasNoRecordView) {
			hasNoRecordView = false;
			// Position 1 matches getItemViewType, which places the no-record row right after the
			// header.
			notifyItemRemoved(1);
		}
	}
	/**
	 * 启动底部加载更多
	 */
	public void enableFooter() {
		// Takes effect on the next addMessages call, which is where the footer row is actually
		// added.
		this.footerEnabled = true;
	}

	@Override
	public int getSwipeLayoutId(int position) {
		return R.id.sl_message;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	/**
	 * Entering or leaving edit mode disables or re-enables swiping and drops any selection, since
	 * the stored positions belong to the previous mode.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		setSwipeEnabled(!editMode);
		selectedPositions.clear();
	}
	/**
	 * Returns the live list, so changes made by the caller change the adapter's selection.
	 */
	public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}
	
	/**
	 * Subtracts one for each leading row that is present. Example: with a header and no no-record
	 * view, adapter position 3 reads message index 2.
	 */
	private MessageInfo getMessageAt(int position) {
		int offset = 0;
		if (hasHeader) {
			offset++;
		}
		if (hasNoRecordView) {
			offset++;
		}
		return messages.get(position - offset);
	}
	
	

	public void setSelectionListener(GoEnabledListener mSelectionListener) {
		this.selectionListener = mSelectionListener;
	}
	/**
	 * Only refreshes the last row when the value actually changes.
	 */
	public void setShowMoreFooter(boolean showMoreFooter) {
		if (this.showMoreFooter != showMoreFooter) {
			this.showMoreFooter = showMoreFooter;
			notifyItemChanged(getItemCount() - 1 );
		}
	}

	public void setFooterClickListener(
			android.view.View.OnClickListener footerClickListener) {
		this.footerClickListener = footerClickListener;
	}
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<MessageInfo> getMessages() {
		return messages;
	}
	/**
	 * Every position mapping in this adapter reads this flag, so content positions shift by one
	 * once it is cleared.
	 */
	public void hideHeader(){
		this.hasHeader = false;
	}
	/**
	 * The flag is only stored here and read back by callers; nothing in this adapter sets or reads
	 * it otherwise.
	 */
	public boolean isLoading() {
		return loading;
	}
	public void setLoading(boolean isLoading) {
		this.loading = isLoading;
	}
}
