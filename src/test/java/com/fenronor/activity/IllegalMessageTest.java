/*
 * Drives three flows against a stub server that is started before each test and stopped after it.
 * The first is the violation query, with fields that depend on the chosen city and a toast for
 * each failed check. The second is the message centre, with per-category counts, read marking and
 * deletion. The third is push clicks, which go through login first. Shared steps come from
 * InspectMarketTest (logIn, until, picked, opened, text) and from the host. The message test also
 * records the read broadcast and reads the sticky unread event: true after the first fetch and
 * false after the categories have been opened.
 */
package com.fenronor.activity;

import static com.fenronor.activity.InspectMarketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenronor.application.BaseApplication;
import com.fenronor.data.Data;
import com.fenronor.event.BusEvent;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Traffic violations from the services tab; the message centre; push notifications. */
@RunWith(RobolectricTestRunner.class)
public class IllegalMessageTest {
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        // A new server for each test, matched by stopServer after it.
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for the expected toast rather than a fixed time. If until returns without it, the
     * assert shows the text that did appear.
     */
    private void submit(Activity query, String toast) throws Exception {
        AppHost.tap(query.findViewById(R.id.btn_submmit));
        // the binding's click listener takes the next click once what it posted has run
        shadowOf(Looper.getMainLooper()).idle();
        InspectMarketTest.until(host, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQueryNeedsWhatTheChosenCityAsksForAndShowsTheTotals() throws Exception {
        InspectMarketTest.logIn(server);
        Data.init();
        // the screen the router's illegal_query action (the services tab's 违章查询) opens
        IllegalQueryActivity query = (IllegalQueryActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), IllegalQueryActivity.class), 300);
        // With no city chosen, the city is the first check to fail.
        submit(query, "请选择查询城市");

        // the city picker, once the offices are loaded, hands back 南京, whose office asks for the
        // engine number's last 6 characters
        AppHost.tap(query.findViewById(R.id.ll_city));
        // Waits until the city picker has been started for a result, then runs 100 more before
        // handing back the pick.
        InspectMarketTest.until(host, () -> shadowOf(query).peekNextStartedActivityForResult() != null);
        host.run(100);
        // Returning 江苏/南京 sets the plate prefix to 苏A, shows the engine number field and hides the
        // VIN field.
        InspectMarketTest.picked(host, new Intent().putExtra("prov", "江苏").putExtra("city", "南京"));
        assertEquals("苏A", text(query, R.id.tv_isprefix));
        assertEquals(View.VISIBLE, query.findViewById(R.id.ll_engine_num).getVisibility());
        assertEquals(View.GONE, query.findViewById(R.id.ll_vin_num).getVisibility());
        // Only the plate is filled in, so the missing engine number is the next check to fail.
        AppHost.type(query.findViewById(R.id.et_license_num), "12345");
        submit(query, "请输入发动机号");

        EditText engine = query.findViewById(R.id.et_engine_num);
        // 000000 passes the input checks, but the stub does not match it to the car, so the
        // mismatch toast follows.
        AppHost.type(engine, "000000");
        submit(query, "车辆信息不匹配，请核对发动机号和车架号");

        // Cleared first so the field holds only 386521.
        engine.setText("");
        AppHost.type(engine, "386521");
        AppHost.tap(query.findViewById(R.id.btn_submmit));
        // opened waits for the activity the query starts. For 苏A12345 the stub's answer totals 3
        // violations, 9 points and 550 元.
        Activity result = InspectMarketTest.opened(host, query);
        assertTrue(result instanceof IllegalHistoryActivity);
        assertEquals("苏A12345", text(result, R.id.tv_license_num));
        assertEquals("3次", text(result, R.id.tv_times));
        assertEquals("9分", text(result, R.id.tv_score));
        assertEquals("550元", text(result, R.id.tv_price));
    }

    @Test
    public void messagesAreListedByCategoryMarkedReadAndDeleted() throws Exception {
        InspectMarketTest.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        final List<String> broadcasts = new ArrayList<>();
        // Records every read-message broadcast, so the test can check that opening a list sends
        // one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.fenronor.BORADCAST_READ_MSG"));
        Activity centre = host.start(new Intent(app, MessageActivity.class).putExtra("last_class_name", "MineFragment"), 300);
        ((BaseApplication) app).fetchNewMessages();
        // After the fetch, the sticky unread event must carry true while unread messages remain.
        host.run(200);
        assertEquals(true, EventBus.getDefault().getStickyEvent(BusEvent.BusEventType.class).getPayload());
        // The stub holds 2 system messages and 1 price change.
        assertEquals("2", text(centre, R.id.tv_sys_count));
        assertEquals("1", text(centre, R.id.tv_price_count));
        AppHost.tap(centre.findViewById(R.id.rl_sys));
        host.run(400);
        MessageListActivity list = (MessageListActivity) host.top();
        assertEquals("系统消息", text(list, R.id.title));
        RecyclerView rows = list.findViewById(R.id.message_list);
        assertEquals(2, ((com.fenronor.adapter.MessageListAdapter) rows.getAdapter()).getMessages().size());
        // Opening the system list must have sent the read broadcast.
        assertTrue(broadcasts.contains("com.fenronor.BORADCAST_READ_MSG"));

        // the newest first: the coupon message, deleted through 删除, its row and the confirmation
        View first = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("一张20元检测优惠券已放入您的账户", text(first, R.id.tv_msg_title));
        AppHost.tap(list.findViewById(R.id.icon2));
        // Idled so the list has switched into its delete state before its first row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(rows.getLayoutManager().findViewByPosition(0));
        AppHost.tap(list.findViewById(R.id.tv_confirm));
        host.run(400);
        // One message remains, and the verification message moves up to position 0.
        assertEquals(1, ((com.fenronor.adapter.MessageListAdapter) rows.getAdapter()).getMessages().size());
        assertEquals("您的账号已完成实名认证", text(rows.getLayoutManager().findViewByPosition(0), R.id.tv_msg_title));

        AppHost.tap(list.findViewById(R.id.icon1));
        host.run(400);
        // After leaving the list through icon1, the centre hides the system count.
        assertEquals(View.GONE, centre.findViewById(R.id.tv_sys_count).getVisibility());

        // Opens and leaves each remaining category, so all of them have been visited before the
        // final unread check.
        for (int row : new int[] {R.id.rl_maintain, R.id.rl_topic, R.id.rl_secretary}) {
            AppHost.tap(centre.findViewById(row));
            host.run(400);
            AppHost.tap(host.top().findViewById(R.id.icon1));
            host.run(300);
        }

        // the price change names the car its link opens
        AppHost.tap(centre.findViewById(R.id.rl_price));
        host.run(400);
        Activity prices = host.top();
        View change = ((RecyclerView) prices.findViewById(R.id.message_list)).getLayoutManager().findViewByPosition(0);
        String car = "奥迪A4L 2022款";
        assertEquals("您收藏的" + car + "降价了0.6万元", text(change, R.id.tv_msg_title));
        AppHost.tap(change);
        // A long run, since the link must open the car detail screen and fill it in.
        host.run(1500);
        Activity detail = host.top();
        assertTrue(detail.getClass().getName(), detail instanceof CarBasicInfoActivity);
        // startsWith lets the detail name carry text after the car name.
        assertTrue(text(detail, R.id.name), text(detail, R.id.name).startsWith(car));

        ((BaseApplication) app).fetchNewMessages();
        host.run(200);
        // With the categories read, the next fetch must post false.
        assertEquals(false, EventBus.getDefault().getStickyEvent(BusEvent.BusEventType.class).getPayload());
    }

    @Test
    public void aDeliveredPushOpensItsScreenAskingForLoginFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        // t and a are the push's extras. While logged out, the click must open LoginActivity with
        // msgType kept as OPEN_L.
        message.extra.put("t", "OPEN_L");
        message.extra.put("a", "C2C_VH_HIS_OUT");
        // Calls the notification click handler directly, as a tapped notification would.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("OPEN_L", login.getStringExtra("msgType"));

        InspectMarketTest.logIn(server);
        // After logIn, the same message opens HistoryAssessOrderActivity directly.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryAssessOrderActivity.class.getName(), opened.getComponent().getClassName());
    }
}
