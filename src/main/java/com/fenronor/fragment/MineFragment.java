package com.fenronor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.AboutWeActivity;
import com.fenronor.activity.BrowseHistoryActivity;
import com.fenronor.activity.CloudDetectionHistoryActivity;
import com.fenronor.activity.DetectionHistoryActivity;
import com.fenronor.activity.FavoriteActivity;
import com.fenronor.activity.HistoryActivity;
import com.fenronor.activity.HistoryAssessOrderActivity;
import com.fenronor.activity.MaintenanceQueryHistoryActivity;
import com.fenronor.activity.MessageActivity;
import com.fenronor.activity.MoreActivity;
import com.fenronor.activity.MyCouponActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.SellCarHistoryActivity;
import com.fenronor.activity.SubscriptionActivity;
import com.fenronor.activity.accuratedingjia.AccurateHistoryActivity;
import com.fenronor.application.BaseApplication;

/**
 * 我的: the personal-centre tab of NaviActivity. It shows the logged-in phone, or a login entry,
 * and a list of the user's screens; an entry that needs a user asks for login first and opens
 * once the login screen returns.
 */
public class MineFragment extends BaseFragment {

    /**
     * Entry labels in list order; TARGETS and NEED_LOGIN describe the entry at the same index.
     */
    private static final String[] TITLES = {
            "我的消息", "我的收藏", "我的订阅", "我的优惠券",
            "历史记录", "浏览记录", "卖车记录", "精准定价记录",
            "车史订单", "维保订单",
            "检测记录", "云检测记录", "设置", "关于我们"};
    /**
     * This must match TITLES and NEED_LOGIN in length and order, because the click position
     * indexes all three.
     */
    private static final Class<?>[] TARGETS = {
            MessageActivity.class, FavoriteActivity.class, SubscriptionActivity.class, MyCouponActivity.class,
            HistoryActivity.class, BrowseHistoryActivity.class, SellCarHistoryActivity.class, AccurateHistoryActivity.class,
            HistoryAssessOrderActivity.class, MaintenanceQueryHistoryActivity.class,
            DetectionHistoryActivity.class, CloudDetectionHistoryActivity.class, MoreActivity.class, AboutWeActivity.class};
    private static final boolean[] NEED_LOGIN = {
            true, true, true, true,
            false, false, true, true,
            true, true,
            true, true, false, false};

    /**
     * Login request codes are this base plus the entry index; the base alone is the user row.
     */
    private static final int REQUEST_LOGIN = 3000;

    private TextView userText;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void initViews() {
        userText = (TextView) rootView.findViewById(R.id.tv_mine_user);
        userText.setOnClickListener(this);
        ListView entryList = (ListView) rootView.findViewById(R.id.lv_mine_entries);
        entryList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, TITLES));
        entryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NEED_LOGIN[position] && !isLoggedIn()) {
                    // Offset by one so an entry never uses the bare REQUEST_LOGIN of the user row:
                    // entry 0 uses 3001, entry 13 uses 3014.
                    requireLogin(REQUEST_LOGIN + 1 + position);
                } else {
                    openEntry(position);
                }
            }
        });
        showUser();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        showUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings can log the user out, so the user row is refreshed on return.
        if (userText != null) {
            // userText is null until initViews has run.
            showUser();
        }
    }

    private void showUser() {
        if (isLoggedIn()) {
            // Shown only when logged in; otherwise the row becomes the login entry.
            userText.setText(((BaseApplication) getActivity().getApplication()).getUsername());
        } else {
            userText.setText("登录 / 注册");
        }
    }

    /**
     * The inspection histories pass last_class_name on to the inspection screens, which pick
     * their city by it.
     */
    private void openEntry(int position) {
        Intent intent = new Intent(getActivity(), TARGETS[position]);
        // Every entry gets this extra, not only the inspection histories.
        intent.putExtra("last_class_name", "MineFragment");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mine_user && !isLoggedIn()) {
            // Only a logged-out tap asks for login; a logged-in tap on the row does nothing.
            requireLogin(REQUEST_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result refreshes the user row first, whatever the request.
        if (resultCode == Activity.RESULT_OK) {
            showUser();
            // 3000 gives -1 and opens nothing; 3001 to 3014 map back to entries 0 to 13; other
            // codes fall outside the range and are ignored.
            int position = requestCode - REQUEST_LOGIN - 1;
            if (position >= 0 && position < TARGETS.length) {
                openEntry(position);
            }
        }
    }
}
