package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.StubServer;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Inspection, market rankings and car-owner tools, entered from the services tab or the app's router. */
@RunWith(RobolectricTestRunner.class)
public class InspectMarketTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The home screen on its services tab, with the city tables the splash loads; each test then
     * stays within the 5 s its signature check allows.
     */
    static Activity home(AppHost host) throws Exception {
        Data.init();
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class)
                .putExtra("fragment", "SupportFragment"), 300);
    }

    private Activity home() throws Exception {
        return home(host);
    }

    /** Taps the services tab, then the hot service of that title. */
    @SuppressWarnings("unchecked")
    static Activity openService(AppHost host, Activity home, String title) throws Exception {
        home.findViewById(R.id.foot_support).performClick();
        until(host, () -> {
            RecyclerView list = home.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null;
        });
        RecyclerView list = home.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> services = list.getAdapter();
        for (int i = 0; i < services.getItemCount(); i++) {
            RecyclerView.ViewHolder item = services.createViewHolder(list, services.getItemViewType(i));
            services.bindViewHolder(item, i);
            if (title.equals(text(item.itemView, R.id.tv_label))) {
                item.itemView.performClick();
                return opened(host, home);
            }
        }
        throw new AssertionError("no service " + title);
    }

    /** The screen that from has started, once the app has opened it. */
    static Activity opened(AppHost host, Activity from) throws Exception {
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
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Row i of a list as its adapter shows it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The user as login leaves him: known to the server, his phone and id in the app's prefs. */
    static void logIn(StubServer server) {
        server.store().add("users", Json.obj("user_id", "u1", "tel", PHONE));
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit()
                .putString("username", PHONE).putString("userid", "u1").commit();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void anInspectionRequestIsStoredAndASixthWithinTheHourIsRefused() throws Exception {
        InspectActivity inspect = (InspectActivity) openService(host, home(), "车况检测");
        ListView fees = inspect.findViewById(R.id.lv_fee);
        until(host, () -> fees.getAdapter() != null);
        assertEquals(3, fees.getAdapter().getCount());
        // the city picker hands back the city chosen
        inspect.onActivityResult(6000, Activity.RESULT_OK, new Intent().putExtra("city", "南京"));
        inspect.findViewById(R.id.submit).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) inspect.findViewById(R.id.phone)).setText(PHONE);
        inspect.findViewById(R.id.submit).performClick();
        until(host, () -> server.store().count("inspect_requests") > 0);
        List<JsonObject> stored = server.store().list("inspect_requests");
        assertEquals(1, stored.size());
        assertEquals("11", Json.str(stored.get(0), "city", ""));
        assertEquals(PHONE, Json.str(stored.get(0), "contact_tel", ""));
        assertEquals("android_inspect", Json.str(stored.get(0), "source", ""));

        // four more from this phone within the hour, then the app's sixth is refused
        for (int i = 0; i < 4; i++) {
            server.store().add("inspect_requests", Json.obj("city", "11", "contact_tel", PHONE));
        }
        inspect.findViewById(R.id.submit).performClick();
        String refused = "您1小时内只能申请5次，请稍后再试";
        until(host, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.store().count("inspect_requests"));
    }

    @Test
    public void rankingsFollowTheChosenProvince() throws Exception {
        Activity home = home();
        DataLoader.getInstance(home).saveCity("city", null);
        CarRankActivity rank = (CarRankActivity) openService(host, home, "车型排行");
        ListView hot = rank.findViewById(R.id.list_hot);
        until(host, () -> hot.getAdapter().getCount() > 0);
        assertEquals("江苏热销排行榜", text(rank, R.id.text_hot));
        assertEquals("6006", text(rank, R.id.car_num));
        assertEquals(5, hot.getAdapter().getCount());
        assertEquals("大众", text(row(hot, 0), R.id.tv_rank_name));

        // the province picker hands back 北京
        rank.onActivityResult(7000, Activity.RESULT_OK, new Intent().putExtra("prov", "北京"));
        until(host, () -> "宝马".equals(text(row(hot, 0), R.id.tv_rank_name)));
        assertEquals("北京热销排行榜", text(rank, R.id.text_hot));
        assertEquals("宝马", text(row(hot, 0), R.id.tv_rank_name));
        assertEquals("本田", text(row(hot, 1), R.id.tv_rank_name));
    }

    @Test
    public void oilPricesFollowTheChosenProvinceAndAnUnknownOneIsRefused() throws Exception {
        Activity home = home();
        DataLoader.getInstance(home).saveCity("OilPriceActivity", null);
        CarloanUtils.handleSchemeUrl(System.getProperty("stub.scheme") + "://open/native/today_oil_price", home, null, false);
        OilPriceActivity oil = (OilPriceActivity) opened(host, home);
        assertEquals("江苏今日油价", text(oil, R.id.tv_title));
        ListView prices = oil.findViewById(R.id.lv_prices);
        until(host, () -> prices.getAdapter().getCount() > 0);
        assertEquals(4, prices.getAdapter().getCount());
        assertEquals("7.35", text(row(prices, 2), R.id.tv_price));

        oil.onActivityResult(7000, Activity.RESULT_OK, new Intent().putExtra("prov", "北京"));
        until(host, () -> prices.getAdapter().getCount() > 0);
        assertEquals("北京今日油价", text(oil, R.id.tv_title));
        assertEquals("7.42", text(row(prices, 2), R.id.tv_price));
        assertEquals("更新时间：2026-12-10", text(oil, R.id.tv_updatetime));

        oil.onActivityResult(7000, Activity.RESULT_OK, new Intent().putExtra("prov", "西藏"));
        until(host, () -> "暂无该省油价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无该省油价", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prices.getAdapter().getCount());
    }

    @Test
    public void inspectionReportsAreListedAndDeletedBehindLogin() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetectionHistoryActivity.class)
                .putExtra("last_class_name", "MineFragment");
        host.start(open, 300);
        assertTrue(host.started.contains(LoginActivity.class.getName()));

        logIn(server);
        AppHost again = new AppHost();
        Activity reports = again.start(open, 300);
        ListView list = reports.findViewById(R.id.detection_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("本田 雅阁 2020款 260TURBO 精英版", text(row(list, 0), R.id.tv_name));
        assertEquals("以上是您的2份检测报告", text(reports, R.id.tv_count));

        row(list, 0).findViewById(R.id.detect_his_delete).performClick();
        until(again, () -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("大众 朗逸 2019款 1.5L 自动舒适版", text(row(list, 0), R.id.tv_name));
        assertEquals(1, server.store().count("deleted_reports"));
    }
}
