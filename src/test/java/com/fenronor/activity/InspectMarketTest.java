/*
 * Robolectric tests that drive the inspection request, cloud inspection, model ranking, feedback,
 * oil price and inspection report screens against a stub server, which is started before each test
 * and stopped after it. A typical test starts a screen through an AppHost, waits with until for
 * the app's requests to answer while the main looper runs what they post, and then checks view
 * text and the records the server stored. The static helpers are package-visible: home,
 * openService, opened and picked move between screens, and logIn seeds the same user on the server
 * and in the app's "share" prefs.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.StubServer;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Inspection, market rankings and car-owner tools, entered from the services tab or the app's router. */
@RunWith(RobolectricTestRunner.class)
public class InspectMarketTest {
    /**
     * Eleven digits, the length the inspection form checks for; logIn stores it both as the server
     * user's tel and as the prefs username.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * An instance field, so each test gets its own host, because JUnit builds a new test object
     * per test method.
     */
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        // Started before any screen, so the requests a screen makes on creation find a server to
        // answer them.
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        // Stopping the server here lets the next test start a fresh one.
        server.stop();
    }

    /**
     * The home screen on its services tab, with the city tables the splash loads; each test then
     * stays within the 5 s its signature check allows.
     */
    static Activity home(AppHost host) throws Exception {
        Data.init();
        // The small run budget keeps the looper time spent on start-up low, so the tests keep to
        // the limit the Javadoc above describes.
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class)
                .putExtra("fragment", "SupportFragment"), 300);
    }

    private Activity home() throws Exception {
        // Same as the static form, using this test's host.
        return home(host);
    }

    /** Taps the services tab, then the hot service of that title where the list shows it. */
    @SuppressWarnings("unchecked")
    static Activity openService(AppHost host, Activity home, String title) throws Exception {
        // The tab's list fills from a request, so the loop below waits until the adapter exists
        // and has at least one item before it reads the list.
        AppHost.tap(home.findViewById(R.id.foot_support));
        until(host, () -> {
            RecyclerView list = home.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = home.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> services = list.getAdapter();
        for (int i = 0; i < services.getItemCount(); i++) {
            // A throwaway holder is created and bound for each position so the label can be read
            // even for rows that are not laid out yet.
            RecyclerView.ViewHolder item = services.createViewHolder(list, services.getItemViewType(i));
            services.bindViewHolder(item, i);
            if (title.equals(text(item.itemView, R.id.tv_label))) {
                // Scrolling first gives position i an attached holder; without it,
                // findViewHolderForAdapterPosition can return null and the tap would fail.
                list.scrollToPosition(i);
                host.run(100);
                AppHost.tap(list.findViewHolderForAdapterPosition(i).itemView);
                return opened(host, home);
            }
        }
        // Reached only when no bound row's label equals the title.
        throw new AssertionError("no service " + title);
    }

    /** The picker in front hands back what its user chose, as it does on a tap, and closes. */
    static void picked(AppHost host, Intent result) throws Exception {
        Activity picker = host.top();
        // Setting RESULT_OK with the intent and then finishing is what hands the extras back to
        // the caller's onActivityResult; run then lets that delivery happen.
        picker.setResult(Activity.RESULT_OK, result);
        picker.finish();
        host.run(100);
    }

    /** The screen that from has started, once the app has opened it. */
    static Activity opened(AppHost host, Activity from) throws Exception {
        // peekNextStartedActivity leaves the started intent in place, so the loop can test it
        // again; the run afterwards lets the new screen be created before top is read.
        until(host, () -> shadowOf(from).peekNextStartedActivity() != null);
        host.run(100);
        return host.top();
    }

    /**
     * Lets the app's requests answer and runs what they post, until done holds (at most 4 s of
     * real time); the looper's clock stays where it is, so the home screen's 5 s are not spent
     * waiting for the network.
     */
    static void until(AppHost host, BooleanSupplier done) throws Exception {
        // At most 80 rounds of 50 ms of real sleep, about 4 s. idle runs only what is already due,
        // so the looper's clock does not move. If done never holds, the method returns quietly and
        // the caller's asserts report the failure.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Row i of a list as its adapter shows it. */
    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row, so this works for rows that are
        // not laid out.
        return list.getAdapter().getView(i, null, list);
    }

    /** The user as login leaves him: known to the server, his phone and id in the app's prefs. */
    static void logIn(StubServer server) {
        // The server record and the prefs carry the same phone and id "u1", so the app's requests
        // and the server agree on who is logged in.
        server.store().add("users", Json.obj("user_id", "u1", "tel", PHONE));
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit()
                .putString("username", PHONE).putString("userid", "u1").commit();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // The decor view covers the whole window, so ids in any part of the activity's layout are
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void anInspectionRequestIsStoredAndASixthWithinTheHourIsRefused() throws Exception {
        // the screen the services tab's 车况检测 opens (the router's inspect action), started as the
        // router does: its loading dialogs outlast the 5 s the home screen leaves
        InspectActivity inspect = (InspectActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                InspectActivity.class).putExtra("last_class_name", "HomeFragment"), 300);
        // The fee list is filled from a request. The run after the adapter appears lays out its
        // rows, which getChildCount counts.
        ListView fees = inspect.findViewById(R.id.lv_fee);
        until(host, () -> fees.getAdapter() != null);
        host.run(100);
        assertEquals(3, fees.getChildCount());
        assertEquals("299", text(fees.getChildAt(0), R.id.tv_fee));
        assertEquals("元/次，", text(fees.getChildAt(0), R.id.tv_unit));
        // Tapping the city opens a picker for a result; the wait below checks that the picker was
        // started for a result before its answer is faked.
        AppHost.tap(inspect.findViewById(R.id.city_list));
        until(host, () -> shadowOf(inspect).peekNextStartedActivityForResult() != null);
        host.run(100);
        picked(host, new Intent().putExtra("city", "南京"));
        assertEquals("南京", text(inspect, R.id.city_list));
        // The phone field is still empty, so the submit is refused with a toast and nothing is
        // sent.
        AppHost.tap(inspect.findViewById(R.id.submit));
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        AppHost.type(inspect.findViewById(R.id.phone), PHONE);
        AppHost.tap(inspect.findViewById(R.id.submit));
        until(host, () -> server.store().count("inspect_requests") > 0);
        List<JsonObject> stored = server.store().list("inspect_requests");
        assertEquals(1, stored.size());
        // The app sends the chosen city as the code "11", not as its name.
        assertEquals("11", Json.str(stored.get(0), "city", ""));
        assertEquals(PHONE, Json.str(stored.get(0), "contact_tel", ""));
        assertEquals("android_inspect", Json.str(stored.get(0), "source", ""));
        // Closes the success dialog, so the next submit starts from the form.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure)); // 我知道了 under 申请成功

        // four more from this phone within the hour, then the app's sixth is refused
        for (int i = 0; i < 4; i++) {
            // With these four records plus the app's own, the phone has five requests on the
            // server, which is its hourly limit.
            server.store().add("inspect_requests", Json.obj("city", "11", "contact_tel", PHONE));
        }
        AppHost.tap(inspect.findViewById(R.id.submit));
        String refused = "您1小时内只能申请5次，请稍后再试";
        until(host, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Still five, so the refused sixth request was not stored.
        assertEquals(5, server.store().count("inspect_requests"));
    }

    @Test
    public void aCloudInspectionRequestIsConfirmed() throws Exception {
        // The cloud request carries the logged-in phone, so the user must be seeded on the server
        // and in prefs first.
        logIn(server);
        // the home screen's city, where the inspection is asked for
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit()
                .putString("HomeLeftTopCityName", "南京").commit();
        // home() comes first because it runs Data.init before the services tab is opened.
        Activity cloud = openService(host, home(), "云检测");
        AppHost.tap(cloud.findViewById(R.id.first_ll));
        // The first dialog asks for confirmation; the wait below lasts until the result dialog,
        // the one with tv_result, has become the latest dialog.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        until(host, () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_result) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("申请成功，请等待客服人员致电", text(done.getWindow().getDecorView(), R.id.tv_result));
        JsonObject stored = server.store().list("inspect_requests").get(0);
        // Type "1" marks the cloud kind of request, unlike the form request in the previous test.
        assertEquals("1", Json.str(stored, "inspect_type", ""));
        assertEquals(PHONE, Json.str(stored, "contact_tel", ""));
        AppHost.tap(done.findViewById(R.id.tv_yes));
        assertFalse(done.isShowing());
    }

    @Test
    public void rankingsFollowTheChosenProvince() throws Exception {
        Activity home = home();
        // Saves null under the key "city" before the ranking opens; with that, the screen shows
        // the 江苏 ranking checked below.
        DataLoader.getInstance(home).saveCity("city", null);
        CarRankActivity rank = (CarRankActivity) openService(host, home, "车型排行");
        ListView hot = rank.findViewById(R.id.list_hot);
        // The ranking rows come from a request, so they are waited for before any row is read.
        until(host, () -> hot.getAdapter().getCount() > 0);
        assertEquals("江苏热销排行榜", text(rank, R.id.text_hot));
        assertEquals("6006", text(rank, R.id.car_num));
        assertEquals(5, hot.getAdapter().getCount());
        assertEquals("大众", text(row(hot, 0), R.id.tv_rank_name));

        AppHost.tap(rank.findViewById(R.id.ll_location));
        host.run(100);
        // After the new province is picked, the list reloads. The wait holds until the first row
        // shows the new brand, and then the title and both rows are checked.
        picked(host, new Intent().putExtra("prov", "北京"));
        until(host, () -> "宝马".equals(text(row(hot, 0), R.id.tv_rank_name)));
        assertEquals("北京热销排行榜", text(rank, R.id.text_hot));
        assertEquals("宝马", text(row(hot, 0), R.id.tv_rank_name));
        assertEquals("本田", text(row(hot, 1), R.id.tv_rank_name));
    }

    @Test
    public void feedbackFromTheRankingsIsSentOnceWritten() throws Exception {
        logIn(server);
        Activity home = home();
        Activity rank = openService(host, home, "车型排行");
        // The feedback entry is only reachable from an open ranking, so the ranking is opened
        // first with a logged-in user.
        AppHost.tap(rank.findViewById(R.id.lin_advise));
        Activity advice = opened(host, rank);
        assertTrue(advice.getClass().getName(), advice instanceof AdviseActivity);

        AppHost.tap(advice.findViewById(R.id.bt_submit));
        // Submitting an empty text is refused with a toast, before anything is sent.
        assertEquals("请至少输入一个字符的意见反馈", ShadowToast.getTextOfLatestToast());
        AppHost.type(advice.findViewById(R.id.advice), "排行榜希望加上新能源车");
        // The typed text has 11 characters, and 200 − 11 = 189.
        assertEquals("189", text(advice, R.id.numbers)); // characters left of 200
        AppHost.tap(advice.findViewById(R.id.bt_submit));
        until(host, () -> server.store().count("feedback") > 0);
        assertEquals("排行榜希望加上新能源车", Json.str(server.store().list("feedback").get(0), "content", ""));
    }

    @Test
    public void oilPricesFollowTheChosenProvinceAndAnUnknownOneIsRefused() throws Exception {
        Activity home = home();
        // Saves null under this screen's key, so the oil screen opens on the 江苏 prices checked
        // below.
        DataLoader.getInstance(home).saveCity("OilPriceActivity", null);
        OilPriceActivity oil = (OilPriceActivity) openService(host, home, "今日油价");
        assertEquals("江苏今日油价", text(oil, R.id.tv_title));
        ListView prices = oil.findViewById(R.id.lv_prices);
        until(host, () -> prices.getAdapter().getCount() > 0);
        assertEquals(4, prices.getAdapter().getCount());
        // Row 2 is read through row, which builds it from the adapter whether or not it is laid
        // out.
        assertEquals("7.35", text(row(prices, 2), R.id.tv_price));

        AppHost.tap(oil.findViewById(R.id.ll_prov));
        host.run(100);
        picked(host, new Intent().putExtra("prov", "北京"));
        // The picker's answer triggers a new request; the wait holds until the new prices are in
        // the adapter.
        until(host, () -> prices.getAdapter().getCount() > 0);
        assertEquals("北京今日油价", text(oil, R.id.tv_title));
        assertEquals("7.42", text(row(prices, 2), R.id.tv_price));
        assertEquals("更新时间：2026-12-10", text(oil, R.id.tv_updatetime));

        AppHost.tap(oil.findViewById(R.id.ll_prov));
        host.run(100);
        // A province the server has no prices for: the app shows a toast and empties the list.
        picked(host, new Intent().putExtra("prov", "西藏"));
        until(host, () -> "暂无该省油价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无该省油价", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prices.getAdapter().getCount());
    }

    @Test
    public void inspectionReportsAreListedAndDeletedBehindLogin() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetectionHistoryActivity.class)
                .putExtra("last_class_name", "MineFragment");
        // With no user in prefs, the reports screen sends the user to login instead of listing
        // anything.
        host.start(open, 300);
        assertTrue(host.started.contains(LoginActivity.class.getName()));

        logIn(server);
        // A new host gives a fresh started list and top screen for the second start, now with a
        // user logged in.
        AppHost again = new AppHost();
        Activity reports = again.start(open, 300);
        ListView list = reports.findViewById(R.id.detection_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("本田 雅阁 2020款 260TURBO 精英版", text(row(list, 0), R.id.tv_name));
        assertEquals("以上是您的2份检测报告", text(reports, R.id.tv_count));

        // This switches the list into delete mode. The first row is then ticked and the deletion
        // confirmed, which sends a delete request.
        AppHost.tap(reports.findViewById(R.id.icon2));
        AppHost.tap(list.getChildAt(0));
        AppHost.tap(reports.findViewById(R.id.tv_confirm));
        // The wait uses the host that started this screen, because that host's looper runs the
        // answer to the delete request.
        until(again, () -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("大众 朗逸 2019款 1.5L 自动舒适版", text(row(list, 0), R.id.tv_name));
        assertEquals(1, server.store().count("deleted_reports"));
    }
}
