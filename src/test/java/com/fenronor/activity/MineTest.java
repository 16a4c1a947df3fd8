/*
 * Robolectric tests drive the user's account screens through AppHost against a StubServer, then
 * check both what the screens show and what the stub server's store recorded. Before each test the
 * server is started and the preferences file "share" is given a username and user id, so every
 * screen opens as for a logged-in user; after each test the server is stopped. Helpers post form
 * requests straight to the stub server, seed favourites into its store, and read titles or texts
 * back from the lists on screen. Background work is awaited with host.run and with short polling
 * loops before anything is asserted.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.component.HorizontalListView;
import com.fenronor.data.CarInfo;
import com.fenronor.data.AssessHistoryInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.StubServer;
import com.fenronor.util.AppManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user's screens: favourites, subscriptions, valuation history, settings and about, logged in as the app stores it. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Shared with LoginTest so that the stored login, the direct calls and the seeded records all
     * carry the same phone number.
     */
    private static final String PHONE = LoginTest.PHONE;
    private StubServer server;
    private final AppHost host = new AppHost();
    /**
     * The Robolectric application context, used to build intents and to open the shared
     * preferences the app reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServerAndLogIn() throws Exception {
        server = AppHost.startServer();
        // The file "share" with the keys "username" and "userid" is what the app reads as the
        // logged-in user. commit() writes synchronously, so the values are in place before any
        // activity starts.
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putString("username", PHONE).putString("userid", "10001").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A request to the stub server with the phone the app sends; the parsed answer. */
    private String call(String path, String form) throws Exception {
        // Every direct request goes under the "/api/v267/" prefix on the stub server's base URL,
        // followed by the caller's path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/v267/" + path).openConnection();
        // Enabling output makes the connection send a body, so HttpURLConnection sends the request
        // as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Prefixes tel=PHONE, so callers pass only the remaining pairs: "sort=vpr&order=desc"
            // is sent as "tel=<PHONE>&sort=vpr&order=desc". The values are written as given, so
            // they must already be form-encoded.
            out.write(("tel=" + PHONE + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes next() return the whole response body in one piece. An empty
        // body makes next() throw NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /**
     * Seeds favourites directly into the store's "favorites" collection, one record per id, each
     * with an empty car_tel and comments. The favourites screen then finds them when it loads.
     */
    private void favour(String... carIds) {
        for (String id : carIds) {
            server.store().add("favorites", Json.obj("tel", PHONE, "car_id", id, "car_tel", "", "comments", ""));
        }
    }

    /**
     * Reads only the rows that are currently attached to the list, because getChildCount counts
     * laid-out children. Rows that lack the view id are skipped.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The titles of the cars the favourites list holds, in order. */
    private static List<String> titles(RecyclerView list) {
        // Reads the adapter's cars rather than the rows, so every car the adapter holds is
        // included, laid out or not. This only works if the list uses CarListAdapter3.
        List<String> out = new ArrayList<>();
        for (Object car : ((CarListAdapter3) list.getAdapter()).getCars()) {
            out.add(((CarInfo) car).getTitle());
        }
        return out;
    }

    @Test
    public void favouritesAreSortedByValueForMoneyAndFilteredByPrice() throws Exception {
        // Three cars are seeded. Only two of them fall inside the price range applied further
        // down.
        favour("1001", "1003", "1006");
        Activity favorites = host.start(new Intent(app, FavoriteActivity.class), 500);
        RecyclerView list = favorites.findViewById(R.id.car_list);
        assertEquals(3, titles(list).size());

        // The expected order after tapping tv_performance is fetched from the server with
        // sort=vpr&order=desc, so the test never hardcodes that order.
        AppHost.tap(favorites.findViewById(R.id.tv_performance));
        host.run(500);
        List<String> byVpr = new ArrayList<>();
        for (JsonObject car : Json.objects(new JsonParser().parse(call("favorite_authorized/list", "sort=vpr&order=desc"))
                .getAsJsonObject().get("data"))) {
            byVpr.add(Json.str(car, "title", ""));
        }
        assertEquals(byVpr, titles(list));

        // the price filter's own range: 20 to 30 (10k yuan)
        AppHost.tap(favorites.findViewById(R.id.lin_price));
        host.run(100);
        // The price popup and its confirm option are found with MarketTest's helpers.
        AppHost.type(MarketTest.popup().findViewById(R.id.ev_price1), "20");
        AppHost.type(MarketTest.popup().findViewById(R.id.ev_price2), "30");
        AppHost.tap(MarketTest.option("确定"));
        host.run(500);
        // Of the three seeded cars, the two priced 24.8万 and 26.9万 lie within 20–30, so two
        // remain.
        assertEquals(2, titles(list).size());
        List<String> prices = texts(list, R.id.tv_car_price);
        assertTrue(prices.toString(), prices.contains("24.8万") && prices.contains("26.9万"));
        HorizontalListView tags = favorites.findViewById(R.id.lv_tag_list);
        // The applied range appears as the first tag, with the unit added: 20 and 30 become
        // "20-30万".
        assertEquals("20-30万", tags.getAdapter().getItem(0));
    }

    @Test
    public void noFavouritesLeadBackToTheMarketTabOfTheSameHome() throws Exception {
        // The extra "fragment" = "MineFragment" opens the home screen on the mine tab.
        Activity navi = host.start(new Intent(app, NaviActivity.class).putExtra("fragment", "MineFragment"), 300);
        AppHost.tap(((ListView) navi.findViewById(R.id.lv_mine_entries)).getChildAt(1)); // 我的收藏
        host.run(500);
        // No favourites were seeded, so the favourites screen opens empty.
        Activity favorites = host.top();
        assertTrue(favorites.getClass().getName(), favorites instanceof FavoriteActivity);

        // The empty state's button must finish the favourites screen and return to the same
        // NaviActivity instance, not a new one, with its CarFragment visible.
        AppHost.tap(favorites.findViewById(R.id.tv_btn));
        host.run(300);
        assertTrue(favorites.isDestroyed());
        assertEquals(navi, host.top());
        assertTrue(((android.support.v4.app.FragmentActivity) navi).getSupportFragmentManager().findFragmentByTag("CarFragment").isVisible());
    }

    @Test
    public void aRemarkIsSavedOnTheServerAndShownOnTheFavourite() throws Exception {
        favour("1001");
        Activity favorites = host.start(new Intent(app, FavoriteActivity.class), 500);
        RecyclerView list = favorites.findViewById(R.id.car_list);
        host.run(100);
        // Taps the remark editor of every row that has one. With a single favourite, only one row
        // does.
        for (int i = 0; i < list.getChildCount(); i++) {
            View edit = list.getChildAt(i).findViewById(R.id.tv_remark_edit);
            if (edit != null) {
                AppHost.tap(edit);
            }
        }
        host.run(200);
        Activity remark = host.top();
        assertTrue(remark instanceof AddRemarkActivity);
        AppHost.type(remark.findViewById(R.id.edit), "车况好，周末去看");
        AppHost.tap(remark.findViewById(R.id.submit));
        // Allows time for the remark to be posted and for the app to return to the favourites
        // screen.
        host.run(800);

        assertTrue(host.top() instanceof FavoriteActivity);
        // Checks the server record and also the adapter's in-memory car, so the remark must show
        // on the list as well as being stored.
        assertEquals("车况好，周末去看", Json.str(server.store().list("favorites").get(0), "comments", ""));
        assertEquals("车况好，周末去看", ((CarListAdapter3) list.getAdapter()).getCars().get(0).getComments());
    }

    @Test
    public void aSubscriptionAddedThroughTheFormIsListedWithItsCars() throws Exception {
        Activity subscriptions = host.start(new Intent(app, SubscriptionActivity.class), 500);
        AppHost.tap(subscriptions.findViewById(R.id.tv_add));
        host.run(500);
        Activity form = host.top();
        assertTrue(form.getClass().getName(), form instanceof NewBookCarActivity);
        assertEquals("新建订阅", ((TextView) form.findViewById(R.id.title)).getText().toString());
        // the form counts its conditions once the platforms have loaded, as its user sees them
        PaymentTest.until(host, () -> ((ViewGroup) form.findViewById(R.id.ng_source)).getChildCount() > 0);

        // no condition: refused with a notice, nothing sent
        AppHost.tap(form.findViewById(R.id.text_submit));
        host.run(300);
        // The refusal appears as a dialog. A subscription count of zero proves nothing was posted.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, server.store().count("subscriptions"));

        AppHost.tap(form.findViewById(R.id.lin_car_price));
        host.run(300);
        // MarketTest.pick selects the option that carries this text.
        MarketTest.pick(host, "10-15万");
        assertEquals("10-15万", ((TextView) form.findViewById(R.id.car_price)).getText().toString());
        AppHost.tap(form.findViewById(R.id.text_submit));
        host.run(1000);

        assertTrue(host.top() instanceof SubscriptionActivity);
        JsonObject stored = server.store().list("subscriptions").get(0);
        assertEquals(PHONE, Json.str(stored, "tel", ""));
        // The label "10-15万" is stored without its unit, as "10-15".
        assertEquals("10-15", Json.str(stored, "car_price", ""));
        assertEquals("", Json.str(stored, "engine_type", "")); // no engine chosen: no limit, not 自然吸气
        ListView list = subscriptions.findViewById(R.id.sub_list);
        host.run(100);
        // Subscription rows come after any header views, so the first subscription is at index
        // getHeaderViewsCount().
        View row = list.getChildAt(list.getHeaderViewsCount());
        String condition = ((TextView) row.findViewById(R.id.tv_condition)).getText().toString();
        // The row's condition text must show the price label and must not name an engine type.
        assertTrue(condition, condition.contains("10-15万") && !condition.contains("自然吸气"));

        AppHost.tap(row);
        host.run(1000);
        Activity cars = host.top();
        assertTrue(cars.getClass().getName(), cars instanceof SubscriptionCarListActivity);
        // the country's three cars of 10 to 15 (10k yuan)
        assertEquals(3, ((CarListAdapter3) ((RecyclerView) cars.findViewById(R.id.car_list)).getAdapter()).getCars().size());
    }

    @Test
    public void theSubscriptionFormThatCouldNotLoadRefusesAnEmptySubscription() throws Exception {
        Activity subscriptions = host.start(new Intent(app, SubscriptionActivity.class), 500);
        // The server is stopped after the list has loaded but before the form opens, so every load
        // the form makes fails.
        server.stop();
        AppHost.tap(subscriptions.findViewById(R.id.tv_add));
        host.run(500);
        Activity form = host.top();
        assertTrue(form.getClass().getName(), form instanceof NewBookCarActivity);
        AppHost.tap(form.findViewById(R.id.text_submit));
        host.run(300);
        // Even with nothing loaded, submitting with no condition yields "请添加订阅条件", read through
        // PaymentTest's message helper.
        assertEquals("请添加订阅条件", PaymentTest.lastMessage());
    }

    @Test
    public void aSubscriptionIsListedAndDeleted() throws Exception {
        // what the subscribe form posts
        call("subscribe_authorized/add", "prov=1&city=1&brand=1&series=1&model=0&price=20-30");
        // The subscription was created through a direct call before the screen opens, so the
        // screen must load it from the server.
        Activity subscriptions = host.start(new Intent(app, SubscriptionActivity.class), 500);
        ListView list = subscriptions.findViewById(R.id.sub_list);
        assertEquals(1, server.store().count("subscriptions"));
        // On a ListView with headers, the adapter's count includes the headers too, so only a
        // lower bound is checked.
        assertTrue(list.getAdapter().getCount() >= 1);

        // The steps run in this order: icon2, then the row, then tv_confirm. The assertions show
        // that this sequence removes the stored subscription.
        AppHost.tap(subscriptions.findViewById(R.id.icon2));
        host.run(100);
        AppHost.tap(list.getChildAt(list.getHeaderViewsCount()));
        AppHost.tap(subscriptions.findViewById(R.id.tv_confirm));
        host.run(800);

        assertEquals(0, server.store().count("subscriptions"));
        // Once the only subscription is gone, the no-record view is shown.
        assertEquals(View.VISIBLE, subscriptions.findViewById(R.id.rl_no_record).getVisibility());
    }

    @Test
    public void theValuationHistoryListsWhatWasValuedOnThisDevice() throws Exception {
        AssessHistoryInfo valued = new AssessHistoryInfo();
        // The current time serves as the entry's id.
        valued.setId(System.currentTimeMillis());
        valued.setTitle("奥迪A4L 2022款 40 TFSI 时尚动感型");
        valued.setCity("北京");
        valued.setRegDate(new Date());
        valued.setMileStr("2.1");
        valued.setAssDate("2026.12.13 10:00");
        valued.setPrice("23.50");
        valued.setDealerPrice("22.10");
        valued.setType("buy");
        // The entry is stored on the device through DataLoader, not on the server, and it is added
        // before HistoryActivity starts so the list loads it.
        DataLoader.getInstance(app).addAssessHistory(valued);

        Activity history = host.start(new Intent(app, HistoryActivity.class), 500);
        host.run(300);
        ListView list = history.findViewById(R.id.assess_history_list);
        assertEquals("奥迪A4L 2022款 40 TFSI 时尚动感型", ((AssessHistoryInfo) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void loggingOutInSettingsForgetsTheUserAndTellsTheServer() throws Exception {
        Activity settings = host.start(new Intent(app, MoreActivity.class), 300);
        View logout = settings.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        AppHost.tap(logout);
        // the logout runs on the app's shared pool of three threads: wait for it as long as a user would
        for (int i = 0; i < 30 && !settings.isFinishing(); i++) {
            // Waits at most 30 rounds of 100 ms, about 3 s, and stops early once the screen is
            // finishing.
            host.run(100);
        }

        // Asserted after the loop, so a logout that never finishes fails here and not by hanging.
        assertTrue(settings.isFinishing());
        assertNull(app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("username", null));
        // The server must have recorded the logout under the same phone number.
        assertEquals(PHONE, Json.str(server.store().list("logouts").get(0), "tel", ""));
    }

    private Activity openSettings() throws Exception {
        // The extra "last_class_name" = "MineFragment" opens settings as it is opened from the
        // mine tab.
        return host.start(new Intent(app, MoreActivity.class).putExtra("last_class_name", "MineFragment"), 300);
    }

    private String pref(String key) {
        // Returns null when the key is absent, which is how a removed value is detected.
        return app.getSharedPreferences("share", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void autoUpdateAndPushTurnedOffStayOff() throws Exception {
        Activity settings = openSettings();
        AppHost.tap(settings.findViewById(R.id.tb_update));
        AppHost.tap(settings.findViewById(R.id.tb_message));
        // The stored flags are checked only after icon1 has also been tapped.
        AppHost.tap(settings.findViewById(R.id.icon1));
        host.run(100);

        // The flags are stored as the strings "false", not as booleans.
        assertEquals("false", pref("isAutoUpdate"));
        assertEquals("false", pref("isReceiveMessage"));
        // what the app reads when it starts its services
        assertFalse(AppManager.isReceiveMessage());
        // A second settings screen is opened so the toggles are shown to be restored from
        // preferences, not carried over from the first screen.
        Activity again = openSettings();
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_update)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_message)).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCache() throws Exception {
        File cache = AppManager.getCacheDir();
        // Creates the directory in case the cache does not yet exist.
        cache.mkdirs();
        // Writes 3 × 1024 × 1024 = 3,145,728 zero bytes, which the screen shows as "3.00M".
        Files.write(new File(cache, "journal").toPath(), new byte[3 * 1024 * 1024]);
        Activity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_cache_szie);
        // the size is measured and the cache cleared on the app's shared pool, as the logout runs
        for (int i = 0; i < 30 && size.length() == 0; i++) {
            // Polls until the size label has any text, for at most about 3 s.
            host.run(100);
        }
        assertEquals("3.00M", size.getText().toString());

        AppHost.tap(settings.findViewById(R.id.ll_clean_cache));
        // The label reads "0.00M" as soon as the item is tapped, before the file is gone, hence
        // the wait that follows.
        assertEquals("0.00M", size.getText().toString());
        for (int i = 0; i < 30 && new File(cache, "journal").exists(); i++) {
            host.run(100);
        }
        // The file must actually be deleted, not just reported as cleared.
        assertFalse(new File(cache, "journal").exists());
    }

    @Test
    public void theTestChannelSwitchesBetweenTheFormalAndTheTestServer() throws Exception {
        // the host's test server, under another name of this machine
        DataLoader.TEST_SERVER = server.getBaseUrl().replace("127.0.0.1", "localhost");
        // Opened only after TEST_SERVER is set, so the screen uses the stub's "localhost" address
        // as its test server.
        Activity settings = openSettings();
        // an app built without a channel is the "fortest" one
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_switch_server).getVisibility());
        TextView label = settings.findViewById(R.id.tv_current_server);
        // The formal server is the stub server's base URL, so the two servers differ only by host
        // name.
        assertEquals("正式服务器：" + server.getBaseUrl(), label.getText().toString());

        // Each tap toggles between the two servers. Two taps return to the formal server, and
        // getServerURL follows every switch.
        AppHost.tap(settings.findViewById(R.id.ll_do_switch));
        assertEquals("测试服务器：" + DataLoader.TEST_SERVER, label.getText().toString());
        assertEquals(DataLoader.TEST_SERVER, DataLoader.getServerURL());

        AppHost.tap(settings.findViewById(R.id.ll_do_switch));
        assertEquals("正式服务器：" + server.getBaseUrl(), label.getText().toString());
        assertEquals(server.getBaseUrl(), DataLoader.getServerURL());
    }

    @Test
    public void aboutDialsTheServiceNumberOnceConfirmed() throws Exception {
        Activity about = host.start(new Intent(app, AboutWeActivity.class), 300);
        AppHost.tap(about.findViewById(R.id.ll_call));
        // Tapping "call" first shows a confirmation dialog. The dial starts only after its sure
        // button is tapped.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        host.run(100);

        // Intents aimed at system apps are collected in host.toSystem; the first one must be the
        // dial.
        Intent dial = host.toSystem.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + DataLoader.getTel(), dial.getDataString());
    }
}
