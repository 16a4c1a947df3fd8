/*
 * Shows the logged-in user's subscriptions, lets them open one, add a new one, or delete several
 * from an edit mode. Loading runs off the main thread. refreshData starts a car-source load and,
 * when logged in, a car-level load. Success of the car-level load posts message 2, which queues
 * SubscriptionLoader, and that loader posts message 1 with the list or 0 with error text.
 * subscriptionHandler applies these results on the main thread. A successful deletion posts 3,
 * which calls refreshData again. Edit-mode state (inEditMode, selectAllNext) is shared by onClick,
 * enterEditMode, exitEditMode, selectAll and onGoEnabledChanged.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.SubscriptionAdapter;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.NetHintView;
import com.fenronor.component.SelectableItemClickListener;
import com.fenronor.component.swipe.attribute.SwipeModes;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.List;

public class SubscriptionActivity extends BaseListActivity {

    /**
     * Static, so every instance of this activity shares it. onResume sets it to true, and the
     * message-1 branch reads it.
     */
    private static boolean resumed = false;//onResume 后置为 true

    NetHintView netHint;
    private View addButtonView;
    private ImageButton backButton;
    private View recordCountView;
    private TextView recordCountText;

    /**
     * Message codes: 0 carries error text in obj, 1 carries the List of SubscribeInfo, 2 starts
     * the subscription load, and 3 reloads after a deletion. The handler is built without a Looper
     * argument, so it binds to the thread that creates the activity, and background threads reach
     * the views only through it.
     */
    private Handler subscriptionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so no views of a closing activity
            // are changed.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                case 0: {
                    String msgInfo = (String) msg.obj;
                    // Only this exact text gets the bad-network panel, and the add button is
                    // hidden with it. Any other error text is shown as a message instead.
                    if ("网络开小差了，请检查网络！".equals(msgInfo)) {
                        netHint.showBadNetwork();
                        addButtonView.setVisibility(View.GONE);
                    } else {
                        showMessage(msgInfo);
                        netHint.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: {
                    netHint.setVisibility(View.GONE);
                    addButtonView.setVisibility(View.VISIBLE);
                    // Unchecked cast. SubscriptionLoader puts restResult.getData() into obj for
                    // this code.
                    List<SubscribeInfo> records = (List<SubscribeInfo>) msg.obj;
                    final int count = records.size();
                    if (count == 0) {
                        showEmptyState();
                    } else {
                        showRecords();
                        ((SubscriptionAdapter) listAdapter).setSubscriptions(records);

                        showRecordCount(count);
                        // The footer is added only when none exists, so repeated loads don't stack
                        // several count footers.
                        if (listView.getFooterViewsCount() == 0) {
                            //展示记录条数 footer 在bad network以后需要重新显示
                            listView.addFooterView(recordCountView, null, false);
                        }
                    }
                    // This runs only while resumed is false. It gives the add button its standard
                    // bottom-button height back and shows it.
                    if (!resumed) {
                        resumed = false;
                        ViewGroup.LayoutParams layoutParams = addButtonView.getLayoutParams();
                        layoutParams.height = (int) getResources().getDimension(R.dimen.bottom_button_height);
                        addButtonView.setLayoutParams(layoutParams);
                        addButtonView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 2: {
                    // Message 2 comes only from CarLevelLoader on success, so the subscription
                    // list is fetched only after car levels have loaded.
                    ThreadPoolUtils.execute(new SubscriptionLoader());
                    break;
                }
                case 3: {
                    netHint.setVisibility(View.GONE);
                    // Sent after a successful deletion, so the list is rebuilt from the server.
                    refreshData();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription);
        ((TextView) findViewById(R.id.title)).setText(R.string.my_subscription);

        netHint = (NetHintView) findViewById(R.id.net_hint);
        // The reload control inside the bad-network panel is routed to this activity's onClick as
        // R.id.reload.
        netHint.setBadReloadClick(this);

        initHistoryViews();

        // The count layout prepared by initHistoryViews is hidden here. The record count is shown
        // in the list footer instead.
        countLayout.setVisibility(View.GONE);

        backButton = (ImageButton) findViewById(R.id.icon1);
        backButton.setImageResource(R.drawable.left_arrow);

        listView = (ListView) findViewById(R.id.sub_list);

        // Inflated once and reused as the footer for every load.
        recordCountView = LayoutInflater.from(this).inflate(R.layout.record_count, null);
        recordCountText = (TextView) recordCountView.findViewById(R.id.tv_count);

        // The rest of the class casts listAdapter back to SubscriptionAdapter for
        // subscription-specific calls.
        listAdapter = new SubscriptionAdapter(this);

        listAdapter.setMode(SwipeModes.ShowMode.Single);//设置开启单侧滑动的模式

        listView.setAdapter(listAdapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // If the row's checkbox is visible, the list is in selection mode, and returning
                // false leaves the long press unconsumed.
                boolean processed = false;
                //长按不触发多选选框选择
                View itemView = ViewHelper.getListItemView(position, listView);
                if (itemView.findViewById(R.id.cb_select).getVisibility() == View.VISIBLE) {
                    return processed;
                }
                // The dialog's delete listener is bound to the pressed position, so it acts on
                // that one subscription only.
                ViewHelper.showItemOpDialog(SubscriptionActivity.this, false, ((SubscriptionAdapter) listAdapter).new DeleteClickListener(position));
                return true;
            }
        });

        listView.setOnItemClickListener(new SelectableItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // In selection mode a tap does nothing here. Outside it, a tap opens the
                // subscription's car list with the SubscribeInfo as an extra.
                if (!listAdapter.isSelectionMode()) {
                    MobclickAgent.onEvent(SubscriptionActivity.this, "sub_item");
                    SubscribeInfo subscribeInfo = (SubscribeInfo) listAdapter.getItem(position);
                    if (subscribeInfo != null) {
                        Intent intent = new Intent(SubscriptionActivity.this, SubscriptionCarListActivity.class);
                        intent.putExtra("subscribeInfo", subscribeInfo);
                        intent.putExtra("title", "我的订阅");
                        startActivity(intent);

                        // The new flag is cleared only on the in-memory item so the row redraws
                        // without it. The next refresh replaces the list with server data.
                        subscribeInfo.setHasNew(false);

                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        initTitleViews();

        addButtonView = findViewById(R.id.tv_add);
        addButtonView.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads the whole list.
        resumed = true;
        refreshData();
    }

    /**
     * With count 3 the footer reads "以上是您近期订阅历史的3条记录". Passing a String keeps MessageFormat from
     * applying number formatting, which would turn 1000 into "1,000".
     */
    public void showRecordCount(int count) {
        if (count == 0) {
            showEmptyState();
        } else {
            recordCountText.setText(MessageFormat.format("以上是您近期订阅历史的{0}条记录", String.valueOf(count)));
        }
    }

    @Override
    public void onClick(View v) {
        ((BaseApplication) getApplication()).isLoggedIn();
        switch (v.getId()) {
            case R.id.tv_confirm:
                List<Integer> selections = listAdapter.getSelectedPositions();
                // With nothing selected, only a prompt is shown and edit mode stays on.
                if (selections != null && selections.size() != 0) {
                    netHint.showLoadingMessage("删除中");
                    // The deletion starts on a background thread. The edit-mode views below are
                    // reset right away, before the server answers.
                    setSelectedItems(selections);
                    listAdapter.setSelectionMode(false);
                    // Deleting leaves edit mode: inEditMode and the title-bar controls are reset the
                    // same way exitEditMode does. The add button gets its normal height back.
                    inEditMode = false;
                    //右上角全选、确认隐藏
                    rightText.setVisibility(View.GONE);
                    confirmView.setVisibility(View.GONE);
                    deleteText.setText("删除");
                    findViewById(R.id.icon1).setVisibility(View.VISIBLE);
                    // Puts the add button back to its standard height, since entering edit mode
                    // set it to 0.
                    ViewGroup.LayoutParams layoutParams = addButtonView.getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.bottom_button_height);
                    addButtonView.setLayoutParams(layoutParams);
                } else {
                    showMessage("请选择至少一项删除");
                }
                break;
            case R.id.icon1:     //左返回按钮
                finish();
                break;
            case R.id.icon2:
                // icon2 toggles between entering and leaving edit mode.
                ViewGroup.LayoutParams layoutParams = addButtonView.getLayoutParams();
                if (inEditMode) {
                    exitEditMode();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.bottom_button_height);
                    addButtonView.setLayoutParams(layoutParams);
                } else {
                    if (listAdapter != null) {
                        enterEditMode();
                        // Height 0 hides the add button while rows are being selected.
                        layoutParams.height = 0;//编辑模式下隐藏添加按钮
                    }
                }
                break;
            case R.id.tv_add:
                Intent bookCarIntent = new Intent(this, NewBookCarActivity.class);
                bookCarIntent.putExtra("bookCarActivityType", 2);
                bookCarIntent.putExtra("intoBookFlag", "mineInto");
                bookCarIntent.putExtra("newSub", true);
                // Request code 0. onActivityResult refreshes on RESULT_OK whatever the request
                // code.
                startActivityForResult(bookCarIntent,0);
                break;
            case R.id.reload:    //重新加载
                refreshData();
                break;
            case R.id.icon3:
                // selectAllNext decides whether this press selects every row or clears the
                // selection.
                selectAll(selectAllNext);
                break;
        }
    }

    @Override
    protected void setSelectedItems(List<Integer> positions) {
        StringBuilder ids = new StringBuilder();
        int count = positions.size();
        for (int i = 0; i < count; i++) {
            ids.append(((SubscribeInfo) listAdapter.getItem(positions.get(i))).getSubKey());
            if (i < count - 1) {
                ids.append(",");
            }
        }
        if (ids.length() != 0) {
            Thread setIds = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network call runs off the main thread. The result is passed back through
                    // subscriptionHandler as message 0 (error text) or 3 (reload).
                    RestResult restResult = dataLoader.deleteSubscription(ids.toString());
                    // A failure reports its message through code 0. Success triggers code 3, which
                    // reloads the list.
                    if (!restResult.isSuccess()) {
                        subscriptionHandler.obtainMessage(0, restResult.getMessage()).sendToTarget();
                    } else {
                        subscriptionHandler.obtainMessage(3).sendToTarget();
                    }
                }
            });
            setIds.start();
        }
    }


    /**
     * Shows the loading view and starts the car-source load whether or not the user is logged in.
     * Only a logged-in user starts the car-level and subscription chain; otherwise requireLogin is
     * called.
     */
    public void refreshData() {
        BaseApplication application = (BaseApplication) getApplication();
        boolean loggedIn = application.isLoggedIn();
        netHint.showLoading();
        loadCarSourceInBackground();
        if (loggedIn) {
            //加载车辆级别数据，成功后加载订阅列表
            ThreadPoolUtils.execute(new CarLevelLoader());
        } else {
            requireLogin();
        }
    }

    /**
     * Runs on its own thread. The result of loadCarSource is not used here.
     */
    public void loadCarSourceInBackground() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                dataLoader.loadCarSource();
            }
        });
        thread.start();
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        ImageView emptyIcon = (ImageView) findViewById(R.id.iv_icon);
        emptyIcon.setImageResource(R.drawable.my_subscription_default);
        TextView mainTextView = (TextView) findViewById(R.id.tv_main);
        mainTextView.setText("您还没有订阅车源呦");
        TextView subTextView = (TextView) findViewById(R.id.tv_sub);
        subTextView.setText("您可以立即添加订阅\n当有新车时会即刻提醒您");
        subTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            refreshData();
        }
    }

    @Override
    public void finish() {
        // Every exit, including the back arrow, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onGoEnabledChanged(boolean goEnabled) {
        if (goEnabled) {
            rightText.setText("重置");
            selectAllNext = false;
        } else {
            selectAllNext = true;
            rightText.setText("全选");
        }
    }

    /**
     * Hides the back arrow and clears any earlier selection before the adapter enters selection
     * mode.
     */
    protected void enterEditMode() {
        if (listAdapter != null) {
            findViewById(R.id.icon1).setVisibility(View.GONE);

            listAdapter.clearSelection();
            listAdapter.setSelectionMode(true);

            // From here on, selection mode is active; onClick(icon2) and the confirm path read
            // inEditMode.
            inEditMode = true;
            selectAllNext = true;

            rightText.setVisibility(View.VISIBLE);

            rightText.setText("全选");
            confirmView.setVisibility(View.VISIBLE);
            deleteText.setText("取消");
        }
    }

    /**
     * Reverses enterEditMode: back arrow shown, selection mode off, and the title-bar controls
     * reset.
     */
    protected void exitEditMode() {
        findViewById(R.id.icon1).setVisibility(View.VISIBLE);
        listAdapter.setSelectionMode(false);
        inEditMode = false;
        selectAllNext = false;
        deleteText.setText("删除");
        rightText.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
    }

    /**
     * The select argument is the current selectAllNext. The adapter's own selection list is
     * changed in place. With select true and 4 rows, the list becomes [0, 1, 2, 3], the label
     * reads "重置", and selectAllNext becomes false.
     */
    private void selectAll(boolean select) {
        List<Integer> selections = listAdapter.getSelectedPositions();
        // When selectAllNext is true, every position is selected and the label becomes "重置". Otherwise
        // the selection is cleared and the label goes back to "全选".
        if (selectAllNext) {
            selections.clear();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                selections.add(i);
            }
            rightText.setText("重置");
        } else {
            selections.clear();
            rightText.setText("全选");
        }
        selectAllNext = !select;

        int totalCount = listAdapter.getCount();
        // Only enabled positions get their checkbox state changed.
        for (int i = 0; i < totalCount; i++) {
            if (listAdapter.isEnabled(i)) {
                View itemView = ViewHelper.getListItemView(i, listView);
                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
                checkBox.setChecked(select);
            }
        }
    }

    /**
     * Fetches the subscription list. Its result reaches subscriptionHandler as code 1 or 0.
     */
    class SubscriptionLoader implements Runnable {

        @Override
        public void run() {
            // Runs on the thread pool. The outcome goes to subscriptionHandler as message 1 (list data) or 0
            // (error text).
            RestResult restResult = dataLoader.getSubScriptionsFromWeb();
            if (restResult.isSuccess()) {
                subscriptionHandler.obtainMessage(1, restResult.getData()).sendToTarget();
            } else {
                subscriptionHandler.obtainMessage(0, restResult.getMessage()).sendToTarget();
            }
        }
    }

    /**
     * Loads car levels on the thread pool. Only success posts code 2; on failure no message is
     * sent, so the subscription list is not fetched.
     */
    class CarLevelLoader implements Runnable {
        @Override
        public void run() {
            RestResult restResult = dataLoader.loadCarLevel();
            if (restResult.isSuccess()) {
                subscriptionHandler.sendEmptyMessage(2);
            }
        }
    }
}
