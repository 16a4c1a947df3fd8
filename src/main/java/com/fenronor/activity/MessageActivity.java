/*
 * Shows, for five message groups, the summed unread count and the newest message text and time,
 * all taken from one summary request to the push server. onResume calls loadSummary, which shows
 * the loading view only before the first success. A good answer is parsed into NewMessageInfo, and
 * showSummary hands each row's keys to showCategory. Errors keep an already shown summary and only
 * report a failure; before any success they switch the hint view to its bad-network page, whose
 * reload button calls loadSummary again. Tapping a row opens the message list with that row's
 * msg_type.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.component.NetHintView;
import com.fenronor.data.BaseMessageInfo;
import com.fenronor.data.NewMessageInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息中心: the five message categories with their unread count and newest message; each row opens
 * MessageListActivity for its msg_type. The summary is reloaded whenever the screen comes back, so
 * counts drop after a list has been read.
 */
public class MessageActivity extends AnalyticsActivity {
    @BindView(com.xhe.toasty.R.id.title)
    TextView title;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.icon2)
    ImageButton icon2;
    @BindView(R.id.header_rl)
    RelativeLayout headerRl;
    @BindView(R.id.iv_sys)
    ImageView ivSys;
    @BindView(R.id.tv_sys_title)
    TextView tvSysTitle;
    @BindView(R.id.tv_sys_recent)
    TextView tvSysRecent;
    @BindView(R.id.tv_sys_timestamp)
    TextView tvSysTimestamp;
    @BindView(R.id.tv_sys_count)
    TextView tvSysCount;
    @BindView(R.id.iv_price)
    ImageView ivPrice;
    @BindView(R.id.tv_price_title)
    TextView tvPriceTitle;
    @BindView(R.id.tv_price_recent)
    TextView tvPriceRecent;
    @BindView(R.id.tv_price_timestamp)
    TextView tvPriceTimestamp;
    @BindView(R.id.tv_price_count)
    TextView tvPriceCount;
    @BindView(R.id.iv_maintain)
    ImageView ivMaintain;
    @BindView(R.id.tv_maintain_title)
    TextView tvMaintainTitle;
    @BindView(R.id.tv_maintain_recent)
    TextView tvMaintainRecent;
    @BindView(R.id.tv_maintain_timestamp)
    TextView tvMaintainTimestamp;
    @BindView(R.id.tv_maintain_count)
    TextView tvMaintainCount;
    @BindView(R.id.iv_topic)
    ImageView ivTopic;
    @BindView(R.id.tv_topic_title)
    TextView tvTopicTitle;
    @BindView(R.id.tv_topic_recent)
    TextView tvTopicRecent;
    @BindView(R.id.tv_topic_timestamp)
    TextView tvTopicTimestamp;
    @BindView(R.id.tv_topic_count)
    TextView tvTopicCount;
    @BindView(R.id.iv_secretary)
    ImageView ivSecretary;
    @BindView(R.id.tv_secretary_title)
    TextView tvSecretaryTitle;
    @BindView(R.id.tv_secretary_recent)
    TextView tvSecretaryRecent;
    @BindView(R.id.tv_secretary_timestamp)
    TextView tvSecretaryTimestamp;
    @BindView(R.id.tv_secretary_count)
    TextView tvSecretaryCount;
    @BindView(R.id.rl_sys)
    RelativeLayout rlSys;
    @BindView(R.id.rl_price)
    RelativeLayout rlPrice;
    @BindView(R.id.rl_maintain)
    RelativeLayout rlMaintain;
    @BindView(R.id.rl_topic)
    RelativeLayout rlTopic;
    @BindView(R.id.rl_secretary)
    RelativeLayout rlSecretary;
    /**
     * Covers the content with loading and bad-network states; its reload button is bound to
     * onReload.
     */
    @BindView(R.id.net_hint)
    NetHintView mViewStub;

    /**
     * True once a summary has been shown; later reloads keep it on screen instead of the loading
     * view.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        title.setText("消息中心");
        // The right header button is not used on this screen but keeps its place in the header.
        icon2.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first show, since onCreate does not load anything; each return from a
        // message list refreshes the counts.
        loadSummary();
    }

    /**
     * Asks the push server for the unread summary, the same request BaseApplication makes for the
     * red dot: {code:"2000", data:{CATEGORY_KEY:{unread_num, content, create_time}}}.
     */
    private void loadSummary() {
        if (!loaded) {
            mViewStub.showLoading();
        }
        Map<String, String> params = new HashMap<>();
        ApiClient.postAdObject(false, ApiClient.MODE_USER, "api/push/get_new_msg", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject response) {
                        // Hidden on every answer, even a rejected one; a rejected answer with no
                        // msg, or a null msg, shows nothing else.
                        mViewStub.setVisibility(View.GONE);
                        if (response.has("code") && "2000".equals(response.get("code").getAsString())
                                && response.has("data") && response.get("data").isJsonObject()) {
                            // Set only on a good answer, so until one arrives, errors keep showing
                            // the bad-network page.
                            loaded = true;
                            showSummary(new Gson().fromJson(response.get("data"), NewMessageInfo.class));
                        } else if (response.has("msg") && !response.get("msg").isJsonNull()) {
                            showMessage(response.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After one good load, the previous summary stays readable and only a
                        // failure message is shown.
                        if (loaded) {
                            mViewStub.setVisibility(View.GONE);
                            showMessage(getResources().getString(R.string.network_loading_fail));
                        } else {
                            mViewStub.showBadNetwork();
                        }
                    }
                });
    }

    /**
     * Each row groups the same business keys its MessageListActivity asks for.
     */
    private void showSummary(NewMessageInfo info) {
        // The system row also sums coupon messages, the maintenance row four order-result keys and
        // the secretary row two evaluation keys; a key missing from the data stays null and is
        // skipped.
        showCategory(tvSysRecent, tvSysTimestamp, tvSysCount,
                info.getSYSTEM_MSG(), info.getUSER_COUPON_MSG());
        showCategory(tvPriceRecent, tvPriceTimestamp, tvPriceCount,
                info.getPRICE_MSG());
        showCategory(tvMaintainRecent, tvMaintainTimestamp, tvMaintainCount,
                info.getC2C_MTA_FAIL_MSG(), info.getC2C_MTA_SUCC_MSG(),
                info.getC2C_VH_HIS_SUCC_MSG(), info.getC2C_VH_HIS_FAIL_MSG());
        showCategory(tvTopicRecent, tvTopicTimestamp, tvTopicCount,
                info.getTOPIC_MSG());
        showCategory(tvSecretaryRecent, tvSecretaryTimestamp, tvSecretaryCount,
                info.getC2C_FAVOR_CAR_EVAL_USER(), info.getC2C_BUY_CAR_EVAL_USER());
    }

    /**
     * Adds up the unread counts of the keys and shows the newest of their messages; the count is
     * hidden at zero.
     */
    private void showCategory(TextView recentView, TextView timeView, TextView countView,
                              BaseMessageInfo... infos) {
        // Example: two keys with unread_num "2" and "3" give a count of 5.
        int unread = 0;
        BaseMessageInfo newest = null;
        for (BaseMessageInfo info : infos) {
            if (info == null) {
                continue;
            }
            unread += CarloanUtils.parseIntSafe(info.getUnread_num());
            // Only a message with text can be the newest. Times are compared as strings, so digit
            // strings of equal length order like numbers: "1500000100" beats "1500000050". On
            // equal times the earlier key in the argument list is kept, because the test is
            // strictly greater.
            if (CarloanUtils.isValidText(info.getContent()) && (newest == null
                    || String.valueOf(info.getCreate_time()).compareTo(String.valueOf(newest.getCreate_time())) > 0)) {
                newest = info;
            }
        }
        if (newest != null) {
            recentView.setText(newest.getContent());
            // A newest message without a time shows no time, rather than a formatted empty value.
            timeView.setText(CarloanUtils.isValidText(newest.getCreate_time())
                    ? CarloanUtils.formatTimeOrDate(newest.getCreate_time()) : "");
        } else {
            // With no message text under any key, the row shows the 暂无消息 placeholder even when
            // unread counts exist.
            recentView.setText("暂无消息");
            timeView.setText("");
        }
        if (unread > 0) {
            countView.setText(String.valueOf(unread));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * MessageListActivity reads msg_type to choose what it lists; the rows below pass 0, 1, 8, 4
     * and 10.
     */
    private void openList(int msgType) {
        Intent intent = new Intent(this, MessageListActivity.class);
        intent.putExtra("msg_type", msgType);
        startActivity(intent);
    }

    @OnClick(R.id.icon1)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.rl_sys)
    void onSysClick() {
        openList(0);
    }

    @OnClick(R.id.rl_price)
    void onPriceClick() {
        openList(1);
    }

    @OnClick(R.id.rl_maintain)
    void onMaintainClick() {
        openList(8);
    }

    @OnClick(R.id.rl_topic)
    void onTopicClick() {
        openList(4);
    }

    @OnClick(R.id.rl_secretary)
    void onSecretaryClick() {
        openList(10);
    }

    /**
     * Reached from the hint view's reload button; the loading view shows again only while nothing
     * has loaded yet.
     */
    @OnClick(R.id.reload)
    void onReload() {
        loadSummary();
    }
}
