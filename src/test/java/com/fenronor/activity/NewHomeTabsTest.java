/*
 * Robolectric tests of the home screen's four footer tabs, each run against a StubServer started
 * before the test and stopped after it. Each test opens the home activity through AppHost,
 * optionally naming the starting tab in the "fragment" extra, then taps footer views and runs the
 * looper briefly so the tab switch can take effect. A tab counts as shown when the fragment under
 * its tag in the support fragment manager exists and is visible. The tab contents checked here
 * (seller count, hot services, shop list) are values that come from the stub server.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenronor.host.AppHost;
import com.privetor.carloan.module.support.SupportSecondListActivity;
import com.fenronor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewHomeTabsTest {
    /**
     * Assigned fresh in startServer and stopped in stopServer, so no test sees another's server.
     */
    private StubServer server;
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppHost and
     * its record of started screens.
     */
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
     * A null tab leaves the extra out, so the activity picks its own default tab, which the first
     * test expects to be HomeFragment.
     */
    private Activity openHome(String tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class);
        if (tab != null) {
            intent.putExtra("fragment", tab);
        }
        // The home screen exits 5 s of looper time after it opens (the rebuild is not signed
        // with the release key), so each test stays well within that.
        return host.start(intent, 1000);
    }

    /**
     * Returns null when nothing has been added under the tag, which assertOnlyVisible treats as
     * not shown.
     */
    private static Fragment tab(Activity home, String tag) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * For each of the four tags, expects visible exactly when the tag equals shown; for example,
     * with shown = "CarFragment", HomeFragment must be absent or hidden and CarFragment must be
     * visible.
     */
    private static void assertOnlyVisible(Activity home, String shown) {
        for (String tag : new String[] {"HomeFragment", "CarFragment", "MineNewCarFragment", "SupportFragment"}) {
            Fragment f = tab(home, tag);
            assertEquals(shown + " shown, " + tag, tag.equals(shown), f != null && f.isVisible());
        }
    }

    /**
     * The 100 ms run lets the click's tab switch execute before the caller asserts on it.
     */
    private void tap(Activity home, int id) throws Exception {
        AppHost.tap(home.findViewById(id));
        host.run(100);
    }

    @Test
    public void footerTabsSwitchFromTheCalculatorToSellingAndTenPercentDown() throws Exception {
        Activity home = openHome(null);
        assertOnlyVisible(home, "HomeFragment");
        tap(home, R.id.ll_car);
        assertOnlyVisible(home, "CarFragment");
        tap(home, R.id.foot_new);
        assertOnlyVisible(home, "MineNewCarFragment");
    }

    @Test
    public void footerTabsSwitchFromServicesBackToTheCalculator() throws Exception {
        Activity home = openHome("SupportFragment");
        assertOnlyVisible(home, "SupportFragment");
        tap(home, R.id.ll_home);
        assertOnlyVisible(home, "HomeFragment");
        // Besides the fragment switch, the selected footer label is recolored to R.color.orange.
        assertEquals(ContextCompat.getColor(home, R.color.orange),
                ((TextView) home.findViewById(R.id.tv_home)).getCurrentTextColor());
    }

    @Test
    public void sellTabShowsHowManySellersTheServerCounts() throws Exception {
        Activity home = openHome("CarFragment");
        // Views are looked up inside the fragment's own view so ids resolve within this tab only.
        View root = tab(home, "CarFragment").getView();
        assertEquals("卖车", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_number).getVisibility());
        assertEquals("128560", ((TextView) root.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void servicesTabListsTheServersHotServices() throws Exception {
        Activity home = openHome("SupportFragment");
        View root = tab(home, "SupportFragment").getView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // The adapter count is available at once, but the rows need the following looper run to be
        // laid out before findViewByPosition(0) returns a view.
        assertEquals(31, list.getAdapter().getItemCount());
        host.run(100);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("车主贷款", ((TextView) first.findViewById(R.id.tv_label)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.tv_title)).getText().toString().contains("热门服务"));
    }

    @Test
    public void aServiceCategoryOpensTheListOfItsShops() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class)
                .putExtra("fragment", "SupportFragment");
        // Starts with 500 ms of looper time rather than openHome's 1000.
        Activity home = host.start(intent, 500);
        RecyclerView services = tab(home, "SupportFragment").getView().findViewById(R.id.recycler_view);
        // the second hot service, 车险比价, links to the insurance category
        AppHost.tap(services.getLayoutManager().findViewByPosition(1));
        // Gives the click time to start the next activity so host.top() returns it.
        host.run(300);

        Activity shops = host.top();
        assertTrue(shops.getClass().getName(), shops instanceof SupportSecondListActivity);
        assertEquals("车险比价", shops.getIntent().getStringExtra("title"));
        RecyclerView list = shops.findViewById(R.id.rv_support_list);
        // The expected count is written as three entries plus one further adapter item.
        assertEquals(3 + 1, list.getAdapter().getItemCount());
    }
}
