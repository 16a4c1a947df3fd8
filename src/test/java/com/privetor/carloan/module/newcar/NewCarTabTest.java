/*
 * Robolectric tests of the MineNewCarFragment tab, opened inside NewHomeActivity through the
 * fragment extra, with the AppHost server started and Data's tables filled before each test. The
 * first test waits until the list request is answered, then checks that the list, and not the web
 * view, shows the server's rows. The second stops the server before opening the tab and checks for
 * an empty list and one reload message.
 */
package com.privetor.carloan.module.newcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fenronor.activity.BuyHelpAndLoanTest;
import com.fenronor.activity.NewHomeActivity;
import com.fenronor.activity.PaymentTest;
import com.fenronor.activity.R;
import com.fenronor.component.refresh.RefreshLayout;
import com.fenronor.data.Data;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewCarTabTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        Data.init();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View openTab() throws Exception {
        // The fragment extra names the tab to show, and the same name is the tag findFragmentByTag
        // looks up once 1000 ms of looper time has let the fragment create its view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class)
                .putExtra("fragment", "MineNewCarFragment");
        FragmentActivity home = (FragmentActivity) new AppHost().start(intent, 1000);
        return home.getSupportFragmentManager().findFragmentByTag("MineNewCarFragment").getView();
    }

    @Test
    public void withNoPageForTheCityTheTabListsTheServersTenPercentDownCars() throws Exception {
        View tab = openTab();
        assertEquals("一成首付", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        RefreshLayout refresh = tab.findViewById(R.id.refresh);
        // the page's request and then the list's answer in turn, later on a busy machine
        BuyHelpAndLoanTest.waitFor(() -> !refresh.getList().isEmpty());
        // Once rows arrive, refresh is visible and web_view is gone; the server's answer gives 7
        // rows.
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.web_view).getVisibility());
        assertEquals(7, refresh.getList().size());
    }

    @Test
    public void withoutTheServerTheListIsEmptyAndTheBadNetworkPageShows() throws Exception {
        // The server is stopped before the tab opens, so the tab's requests fail.
        server.stop();
        View tab = openTab();
        RefreshLayout refresh = tab.findViewById(R.id.refresh);
        assertEquals(0, refresh.getList().size());
        // PaymentTest.shown is expected to find the bad-network text exactly once inside refresh.
        assertEquals(1, PaymentTest.shown(refresh, "网络开小差了，点击重新加载"));
    }
}
