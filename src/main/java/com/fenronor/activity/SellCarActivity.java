/*
 * Hosts SellCarFragment and copies selected intent extras into its arguments. It also closes when
 * a FINISH_SELL_CAR event arrives on the default EventBus. The activity registers with the bus in
 * onCreate and unregisters in onDestroy. When it was opened with a "fromNotify" extra of "notify",
 * destroying it starts NaviActivity.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenronor.data.SellCarInfo;
import com.fenronor.event.BusEvent;
import com.fenronor.fragment.SellCarFragment;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellCarActivity extends AnalyticsActivity {


    /**
     * This is set only when the intent carries valid "fromNotify" text; otherwise it stays null,
     * and onDestroy then skips NaviActivity.
     */
    private String fromNotify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellcar);

        Intent in = getIntent();
        SellCarInfo sellCarInfo = (SellCarInfo) in.getSerializableExtra("sellCarInfo");
        SellCarFragment fragment = new SellCarFragment();
        Bundle bundle = new Bundle();
        if (sellCarInfo != null)
            bundle.putSerializable("sellCarInfo", sellCarInfo);
        bundle.putBoolean("eval", in.getBooleanExtra("eval", false));
        // Phone is copied only when it is valid text, so the fragment can tell an absent number
        // from an empty one.
        if (CarloanUtils.isValidText(in.getStringExtra("phone"))) {
            bundle.putString("phone", in.getStringExtra("phone"));
        }
        if (CarloanUtils.isValidText(in.getStringExtra("from"))) {
            bundle.putString("from", in.getStringExtra("from"));
        }
        if (CarloanUtils.isValidText(in.getStringExtra("fromNotify"))) {
            fromNotify = in.getStringExtra("fromNotify");
        }
        // This overwrites any "from" copied above, so the fragment always receives
        // "sellCarActivity".
        bundle.putString("from", "sellCarActivity");
        fragment.setArguments(bundle);
        fragment.setPageName("SellCarFragment");
        android.support.v4.app.FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // The fragment is added only on first creation; after recreation the restored fragment is
        // used and an empty transaction is committed.
        if (savedInstanceState == null) transaction.add(R.id.fl, fragment);
        transaction.commit();
        // The check stops a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The constant is compared first, so a null fromNotify just yields false.
        if ("notify".equals(fromNotify)) {
            startActivity(new Intent(this, NaviActivity.class));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so calling finish here is always done on
     * that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BusEvent.BusEventType type) {
        if (type == BusEvent.BusEventType.FINISH_SELL_CAR) {
            finish();
        }
    }
}
