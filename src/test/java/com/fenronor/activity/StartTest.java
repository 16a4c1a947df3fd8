/*
 * Robolectric tests of the app's start-up, each run against a stub server that is started before
 * the test and stopped after it. On a first launch the test checks that MainActivity,
 * IndexActivity and NewHomeActivity open in that order, and that the home screen shows its tab bar
 * and page. On a later launch the test presses back on MainActivity and checks that nothing is
 * started afterwards.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;
import com.fenronor.util.AppManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test; the @After method stops it again so the next test can
        // start its own.
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartShowsTheGuideThenTheFourTabHomeOnTheCalculator() throws Exception {
        AppHost host = new AppHost();
        Activity shown = host.start(AppHost.launcherIntent(), 2000);

        assertTrue(shown instanceof NewHomeActivity);
        // host.started lists the activities in launch order, and the whole list must match, so an
        // extra or missing screen fails the test.
        assertEquals(Arrays.asList(MainActivity.class.getName(), IndexActivity.class.getName(),
                NewHomeActivity.class.getName()), host.started);
        // Once the first run has passed, AppManager reports no new version.
        assertFalse("the guide is shown once a version", AppManager.hasNewVersion());
        assertEquals(4, ((ViewGroup) shown.findViewById(R.id.rootBar)).getChildCount());
        // The home tab's label must be orange.
        assertEquals(ContextCompat.getColor(shown, R.color.orange),
                ((TextView) shown.findViewById(R.id.tv_home)).getCurrentTextColor());
        String page = ((WebView) shown.findViewById(R.id.webview)).getUrl();
        // The URL is the failure message, so a mismatch shows which page loaded; it must be a
        // local file: URL of the calculator page.
        assertTrue(page, page.startsWith("file:///") && page.contains("index_calculator.html"));
    }

    @Test
    public void backOnTheSplashLeavesTheAppAndNoHomeScreenOpensLater() throws Exception {
        // Saving the version first makes this run a later start rather than a first one.
        AppManager.saveCurrentVersion(); // a later start: no guide
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, AppHost.launcherIntent()).setup().visible();
        // Each pass sleeps 100 ms of real time for background work and then advances the looper by
        // 100 ms, so five passes give 500 ms.
        for (int i = 0; i < 5; i++) { // the cover loads and the skip countdown starts
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // 60 passes of 100 ms give 6 s of looper time, past the 5 s named here.
        for (int i = 0; i < 60; i++) { // past both the countdown's and the fallback timer's 5 s
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Null means the splash started no activity at all, so no home screen opened after back.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
