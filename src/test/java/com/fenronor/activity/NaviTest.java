/*
 * Robolectric tests of NaviActivity's five tab fragments, found by the tags in TABS and run
 * against a stub server started for each test. Some tests reach the shell from the launcher
 * through InspectMarketTest.openService. Others start NaviActivity directly, and homeTab first
 * closes the coupon dialog that covers the footer. assertOnlyVisible checks every tag at once, so
 * a stray visible fragment fails as surely as a missing one. One test points the server at
 * rewritten data through the stub.data property, and stopServer clears that property so the next
 * test reads the normal data.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.data.DataLoader;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubReply;
import com.fenronor.stubserver.StubServer;
import com.google.gson.JsonArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NaviActivity, the five-tab shell: reached from the services tab through the router, its tabs on
 * the stub server's data, the market host's city view and pages, the personal centre's login gate.
 * Each test stays within the 5 s of looper time the signature check leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviTest {
    /**
     * Every tag assertOnlyVisible checks; exactly the named one must be visible.
     */
    private static final String[] TABS = {"HomeFragment", "CarFragment", "QuickAssessFragment", "SellCarFragment", "MineFragment"};

    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        System.clearProperty("stub.data");
        server.stop();
    }

    private static Fragment tab(Activity navi, String tag) {
        return ((FragmentActivity) navi).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void assertOnlyVisible(Activity navi, String shown) {
        for (String tag : TABS) {
            Fragment f = tab(navi, tag);
            // A tab not yet created is null and counts as hidden; the message names both the
            // expected tab and the one that failed.
            assertEquals(shown + " shown, " + tag, tag.equals(shown), f != null && f.isVisible());
        }
    }

    private void tap(View v) throws Exception {
        AppHost.tap(v);
        // Gives the app 200 ms of looper time to react to the tap.
        host.run(200);
    }

    /**
     * From the launcher to the services tab, then a tap on the hot service with this label; the
     * waits for the server take little looper time, as NewHomeActivity's signature check leaves 5 s.
     */
    private Activity openServiceFromTheStart(String label) throws Exception {
        Activity home = host.start(AppHost.launcherIntent(), 300);
        // The launcher's first screen is handed to InspectMarketTest.openService, which taps the
        // service with this label.
        return InspectMarketTest.openService(host, home, label);
    }

    @Test
    public void sellServiceOpensNaviActivityOnItsSellTab() throws Exception {
        Activity navi = openServiceFromTheStart("卖车");
        assertTrue(navi.getClass().getName(), navi instanceof NaviActivity);
        assertOnlyVisible(navi, "SellCarFragment");
    }

    @Test
    public void marketServiceOpensTheMarketWhoseCityViewAndPageReachTheDealerList() throws Exception {
        final List<String> dealerCities = new ArrayList<>();
        // Records the city_id of every dealer-list request and answers with an empty array, so the
        // last entry shows the city of the latest request.
        server.route("util/dealer/list", r -> {
            dealerCities.add(r.param("city_id", ""));
            return StubReply.hr(new JsonArray());
        });
        Activity navi = openServiceFromTheStart("淘车");
        assertTrue(navi.getClass().getName(), navi instanceof NaviActivity);
        assertOnlyVisible(navi, "CarFragment");
        View market = tab(navi, "CarFragment").getView();
        TextView city = market.findViewById(R.id.tv_city);
        assertEquals("全国", city.getText().toString());

        // The TabLayout's first child holds the tab views, so child 2 is the third tab.
        ViewGroup tabs = (ViewGroup) ((TabLayout) market.findViewById(R.id.tablayout)).getChildAt(0);
        AppHost.tap(tabs.getChildAt(2));
        host.run(200);
        // Switching page stores "sellerFragment" under lastFra.
        assertEquals("sellerFragment", DataLoader.getInstance(navi).load(navi, "lastFra", ""));

        AppHost.tap(city);
        // The city view asks GetAllCityActivity for a result; answering 南京 updates the label,
        // requests dealers with that city's id and stores it as the car city.
        ShadowActivity.IntentForResult picker = shadowOf(navi).getNextStartedActivityForResult();
        assertEquals(GetAllCityActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(navi).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("city", "南京"));
        host.run(300);
        assertEquals("南京", city.getText().toString());
        assertEquals("11", dealerCities.get(dealerCities.size() - 1));
        assertEquals("南京", DataLoader.getInstance(navi).getCarCity());

        AppHost.tap(tabs.getChildAt(0));
        host.run(200);
        // Going back to the first page stores "carFragment".
        assertEquals("carFragment", DataLoader.getInstance(navi).load(navi, "lastFra", ""));
    }

    /** NaviActivity on its home tab, once its coupon pop-up, which covers the footer, is closed. */
    private Activity homeTab() throws Exception {
        Activity navi = host.start(new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class), 500);
        // Polls for at most 15 × 100 ms = 1.5 s of looper time for the coupon dialog to show, then
        // closes it.
        for (int i = 0; i < 15 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            host.run(100);
        }
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        return navi;
    }

    @Test
    public void theValuationTabsFirstVisitGuideCoversItUntilItsUserHasReadIt() throws Exception {
        Activity navi = homeTab();
        tap(navi.findViewById(R.id.foot_assess));
        // Taken right after the tab switch, so the top window is the first visit's guide.
        View guide = AppHost.topWindow();
        View date = tab(navi, "QuickAssessFragment").getView().findViewById(R.id.ll_spshijian);
        // AppHost.tap fails with a message containing "covered" when another window lies over the
        // view, which shows that the guide blocks the fragment.
        AssertionError covered = assertThrows(AssertionError.class, () -> AppHost.tap(date));
        assertTrue(covered.getMessage(), covered.getMessage().contains("covered"));

        tap(guide.findViewById(R.id.img_know)); // 我知道了
        // The guide detaches once read, and the same tap then reaches the fragment, which wants a
        // model first.
        assertFalse(guide.isAttachedToWindow());
        tap(date);
        assertEquals("请先选择车型", ShadowToast.getTextOfLatestToast());
        // The first-visit flag is stored as "false", so the guide is not shown again.
        assertEquals("false", DataLoader.getInstance(navi).load(navi, "FirstIntoHistoryAssess", ""));
    }

    @Test
    public void eachTabShowsItsDataAndHomeEntriesOpenThroughTheRouter() throws Exception {
        Activity navi = homeTab();
        assertOnlyVisible(navi, "HomeFragment");
        View home = tab(navi, "HomeFragment").getView();
        AdapterView<?> navigation = home.findViewById(R.id.gv_navigation);
        // Entry counts come from the stub server's data.
        assertEquals(8, navigation.getCount());
        AdapterView<?> partners = home.findViewById(R.id.gv_collaboration);
        assertEquals("5 partners and a row filled up", 8, partners.getCount());
        assertEquals("五月二手车市场行情解读", ((ListView) home.findViewById(R.id.lv_articles)).getItemAtPosition(0));

        // 全部车源 is the router's car_filter: the market tab, switched to in place
        View marketEntry = navigation.getChildAt(2);
        assertEquals("全部车源", ((TextView) marketEntry.findViewById(R.id.tv_text)).getText().toString());
        tap(marketEntry);
        assertOnlyVisible(navi, "CarFragment");
        // The same NaviActivity switches tabs; no new screen starts.
        assertEquals(3, ((TabLayout) tab(navi, "CarFragment").getView().findViewById(R.id.tablayout)).getTabCount());

        tap(navi.findViewById(R.id.foot_assess));
        AppHost.tap(AppHost.topWindow().findViewById(R.id.img_know)); // the first visit's guide
        assertOnlyVisible(navi, "QuickAssessFragment");
        assertEquals(3, ((TabLayout) tab(navi, "QuickAssessFragment").getView().findViewById(R.id.tablayout)).getTabCount());

        tap(navi.findViewById(R.id.foot_sell));
        // The sell tab's figure arrives from the network, hence the extra looper time.
        host.run(600);
        assertOnlyVisible(navi, "SellCarFragment");
        assertEquals("128560", ((TextView) tab(navi, "SellCarFragment").getView().findViewById(R.id.tv_number)).getText().toString());

        tap(navi.findViewById(R.id.foot_mine));
        assertOnlyVisible(navi, "MineFragment");
        assertEquals(14, ((ListView) tab(navi, "MineFragment").getView().findViewById(R.id.lv_mine_entries)).getCount());
    }

    @Test
    public void theHomeTabsEmissionToolAsksForConsentThenOpensTheStandardsPage() throws Exception {
        Activity navi = homeTab();
        AdapterView<?> tools = tab(navi, "HomeFragment").getView().findViewById(R.id.gv_tools);
        // The emission tool is the last cell of the tools grid.
        View emission = tools.getChildAt(tools.getCount() - 1);
        assertEquals("限迁查询", ((TextView) emission.findViewById(R.id.tv_text)).getText().toString());
        tap(emission);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("同意并继续", ((TextView) consent.findViewById(R.id.sure)).getText().toString());
        // Consent opens the web page and stores isFirstIntoEmission as "false".
        tap(consent.findViewById(R.id.sure));
        assertTrue(host.top().getClass().getName(), host.top() instanceof SimpleWebViewActivity);
        assertEquals("false", DataLoader.getInstance(navi).load(navi, "isFirstIntoEmission", ""));
    }

    @Test
    public void todaysNoticeIsShownAndRememberedThenTheUpdateOffered() throws Exception {
        // the server's notice without its dates runs today; the installed app is older than the latest
        server.stop();
        // Every data file is copied into a temp directory with its "start" and "end" fields
        // removed; the regex drops the leading comma, any whitespace and the quoted
        // digits-and-dashes value.
        Path data = Files.createTempDirectory("stub-data");
        for (File f : new File("stubs/server/data").listFiles(File::isFile)) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            Files.write(data.resolve(f.getName()), text.replaceAll(",\\s*\"(start|end)\": \"[-0-9]+\"", "").getBytes(StandardCharsets.UTF_8));
        }
        // The restarted server reads its data from this directory through the stub.data property.
        System.setProperty("stub.data", data.toString());
        server = AppHost.startServer();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The installed versionName is set below the server's latest, so the update dialog follows
        // the notice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.6.0";

        Activity navi = host.start(new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class), 500);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("系统维护通知", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        // Showing the notice stores its key, so it is remembered.
        assertEquals("notice-20240601", DataLoader.getInstance(navi).load(navi, "key", ""));
        // Closing the notice leads straight to the update dialog, which shows the server's
        // version.
        AppHost.tap(notice.findViewById(R.id.tv_yes));
        host.run(100);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("2.7.1", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void withoutTheServerTheHomeTabSaysSoAndShowsNoEntries() throws Exception {
        // With the server stopped before the start, the home tab shows the network toast, and its
        // navigation and article lists stay empty.
        server.stop();
        Activity navi = host.start(new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class), 500);
        assertEquals("网络开小差了，请检查网络！", ShadowToast.getTextOfLatestToast());
        View home = tab(navi, "HomeFragment").getView();
        assertEquals(0, ((AdapterView<?>) home.findViewById(R.id.gv_navigation)).getCount());
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_articles)).getCount());
    }

    @Test
    public void aLoginGatedMineEntryAsksForLoginThenOpens() throws Exception {
        // The fragment extra opens the shell on MineFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class).putExtra("fragment", "MineFragment");
        Activity navi = host.start(intent, 500);
        View mine = tab(navi, "MineFragment").getView();
        ListView entries = mine.findViewById(R.id.lv_mine_entries);
        assertEquals("我的收藏", entries.getItemAtPosition(1));
        AppHost.tap(entries.getChildAt(1));

        // The gated entry starts LoginActivity for a result instead of opening its screen.
        ShadowActivity.IntentForResult login = shadowOf(navi).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // the login screen stores the user, then returns
        DataLoader.getInstance(navi).save(navi, "username", "13800000000");
        DataLoader.getInstance(navi).save(navi, "userid", "7");
        // Once RESULT_OK arrives with a user stored, the entry opens FavoriteActivity and the tab
        // shows the stored username.
        shadowOf(navi).receiveResult(login.intent, Activity.RESULT_OK, new Intent());

        assertEquals(FavoriteActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000000", ((TextView) mine.findViewById(R.id.tv_mine_user)).getText().toString());
    }
}
