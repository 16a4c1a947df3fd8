/*
 * Robolectric tests that drive the app through AppHost against a server started before each test
 * and stopped after it. They cover how a start fills the html folder, how
 * CarloanUtils.handleSchemeUrl sends a link to an activity and which URL its web view loads, and
 * how the objects the app adds to a WebView under a name change the screen when called. Pages are
 * prepared by htmlDir, screens are reached through home and open, and bridge methods are called by
 * reflection through invoke. The link scheme comes from the stub.scheme system property.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenronor.activity.webview.CalculatorOrLowestPriceActivity;
import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.application.BaseApplication;
import com.fenronor.data.DataLoader;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The local page bundle, pages opened by the router, the JS bridges and a Cordova plugin (no script runs here). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Set fresh in startServer for each test and stopped in stopServer; tests read its base URL to
     * build page links and the URLs they expect.
     */
    private StubServer server;
    /**
     * One AppHost per test instance: start and run advance looper time in milliseconds, top gives
     * the front activity, and the last entry of toSystem is read as the intent sent for a dial.
     */
    private final AppHost host = new AppHost();
    /**
     * Read once per test so the scheme links built below use the scheme set for the run.
     */
    private String scheme;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        scheme = System.getProperty("stub.scheme");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads a value the app saved through DataLoader, or an empty string when the key was never
     * written; the version checks use it to see what a start stored.
     */
    private String pref(String key) {
        return DataLoader.getInstance(RuntimeEnvironment.getApplication()).load(RuntimeEnvironment.getApplication(), key, "");
    }

    /** The html folder as a start finds it: empty after an install, else holding this page. */
    private static File htmlDir(String page) throws Exception {
        // AppManager is initialised with the application before getHtmlDir is asked for the
        // folder, since each later line in this helper needs that folder.
        AppManager.init((BaseApplication) RuntimeEnvironment.getApplication());
        // Wiping the folder first keeps each test free of pages left behind by earlier tests in
        // the same run.
        HtmlCacheUtils.deleteRecursively(AppManager.getHtmlDir());
        // With a null page the child name is empty, so the File is the folder itself; the
        // first-start test ignores the return value.
        File file = new File(AppManager.getHtmlDir(), page == null ? "" : page);
        if (page != null) {
            // Creates any missing parent folders, so a page name with a path such as a/b.html can
            // also be written.
            file.getParentFile().mkdirs();
            // Only the file's existence matters, so the later test can check that the update
            // removed it.
            Files.write(file.toPath(), "<p>old</p>".getBytes());
        }
        return file;
    }

    @Test
    public void theFirstStartUnpacksTheBundledPages() throws Exception {
        // An empty folder and no saved version give the state right after an install.
        htmlDir(null);
        // 1000 ms of looper time gives the start time to unpack the bundled pages before the
        // checks.
        host.start(AppHost.launcherIntent(), 1000);
        assertTrue(new File(AppManager.getHtmlDir(), "loan_guide.html").isFile());
        assertTrue(new File(AppManager.getHtmlDir(), "jquery.min.js").isFile());
        // The start saves the bundle's version under the key version; the next test begins from
        // this same value.
        assertEquals("26500", pref("version"));
    }

    @Test
    public void aLaterStartTakesTheNewerPagesTheServerOffers() throws Exception {
        // An old page plus the saved version give the state after an earlier start, from which the
        // app takes the newer pages the server offers.
        File old = htmlDir("old.html");
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "version", "26500");

        host.start(AppHost.launcherIntent(), 1000);
        // The newer pages replace the whole folder: the stored version changes to 26600, the old
        // page is gone and a page from the new set is present.
        assertEquals("26600", pref("version"));
        assertFalse(old.exists());
        assertTrue(new File(AppManager.getHtmlDir(), "index_calculator.html").isFile());
    }

    private Activity home() throws Exception {
        // within the 5 s of looper time the signature check leaves a rebuild
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class), 300);
    }

    /**
     * Routes a link as the app's own code does, lets 300 ms of looper time pass so the new
     * activity can come up, then returns whichever activity is on top.
     */
    private Activity open(Activity from, String link, String title) throws Exception {
        CarloanUtils.handleSchemeUrl(link, from, title, false);
        host.run(300);
        return host.top();
    }

    @Test
    public void theRouterOpensLocalAndServerPagesAtTheUrlsTheCodeBuilds() throws Exception {
        Activity home = home();
        Activity guide = open(home, scheme + "://open/webv/loan_guide.html", "贷款指南");
        assertTrue(guide instanceof SimpleWebViewActivity);
        assertEquals(CarloanUtils.appendWapFlag("file:///" + new File(AppManager.getHtmlDir(), "loan_guide.html").getAbsolutePath()),
                ((WebView) guide.findViewById(R.id.webview)).getUrl());

        // The guide is finished first so that top returns the screen the next link opens, not the
        // guide.
        guide.finish();
        host.run(100);
        // A native link is mapped to its own activity, which loads the server's /calculator page,
        // again with the wap flag appended.
        Activity calculator = open(home, scheme + "://open/native/calculator", "");
        assertTrue(calculator instanceof CalculatorOrLowestPriceActivity);
        assertEquals(CarloanUtils.appendWapFlag(server.getBaseUrl() + "/calculator"),
                ((WebView) calculator.findViewById(R.id.webview)).getUrl());
    }

    @Test
    public void thePagesBridgesChangeTheScreen() throws Exception {
        Activity home = home();
        WebView calculatorTab = home.findViewById(R.id.webview);
        // Calling tabState with false on the home web view's calculatorJS object hides the view
        // rootBar.
        invoke(calculatorTab, "calculatorJS", "tabState", false);
        host.run(50);
        assertEquals(View.GONE, home.findViewById(R.id.rootBar).getVisibility());

        Activity page = open(home, server.getBaseUrl() + "/h5/page?id=act_101", "活动");
        WebView web = page.findViewById(R.id.webview);
        // changeTitle sets the title text, and makingCall takes a JSON string with number and
        // event, after which a tap on icon2 sends a tel: intent for that number.
        invoke(web, "baseJavascript", "changeTitle", "新标题");
        invoke(web, "baseJavascript", "makingCall", "{\"number\":\"4000000001\",\"event\":\"call\"}");
        host.run(50);
        assertEquals("新标题", ((TextView) page.findViewById(R.id.title)).getText().toString());
        AppHost.tap(page.findViewById(R.id.icon2));
        host.run(50);
        assertEquals("tel:4000000001", host.toSystem.get(host.toSystem.size() - 1).getData().toString());

        // After checkSharable gets the page's url and title, the same icon2 tap shows an
        // AlertDialog.
        invoke(web, "shareSetting", "checkSharable", "{\"url\":\"" + server.getBaseUrl() + "/h5/page?id=act_101\",\"title\":\"活动\"}");
        host.run(50);
        AppHost.tap(page.findViewById(R.id.icon2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // openNew routes a scheme link like the router does; 300 ms lets the new activity start
        // before top is read.
        invoke(web, "baseJavascript", "openNew", scheme + "://open/webv/terms_agreement.html");
        host.run(300);
        assertTrue(((WebView) host.top().findViewById(R.id.webview)).getUrl().contains("terms_agreement.html"));
    }

    @Test
    public void aSimplePageOpensAnotherAndCanHoldBackItsHistory() throws Exception {
        Activity page = open(home(), server.getBaseUrl() + "/h5/page?id=act_101", "活动");
        // carBaikeJmp on the carBaike object opens the given link as a new screen.
        invoke(page.findViewById(R.id.webview), "carBaike", "carBaikeJmp", scheme + "://open/webv/emission_standard.html");
        host.run(300);
        Activity standard = host.top();
        WebView web = standard.findViewById(R.id.webview);
        assertTrue(web.getUrl().contains("emission_standard.html"));
        shadowOf(web).setCanGoBack(true); // the page went on to another one
        // With setCanNotBack given "true", back closes the activity even though the web view
        // reports history to go back to.
        invoke(web, "simpleBridge", "setCanNotBack", "true");
        standard.onBackPressed();
        assertTrue("back leaves the page, not its history", standard.isFinishing());
    }

    /** Calls a method of the object the app gave the page under that name, as the page's script does. */
    private static Object invoke(WebView web, String name, String method, Object arg) throws Exception {
        // Robolectric's ShadowWebView keeps each object added with addJavascriptInterface under
        // its name, so this finds the same object the page's script would call.
        Object bridge = ((ShadowWebView) shadowOf(web)).getJavascriptInterface(name);
        // getMethods lists only public methods, and the first one with a matching name is called
        // with the single argument, so overloads are not told apart.
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // setAccessible lets the call go through even when the bridge's own class is not
                // public.
                m.setAccessible(true);
                return m.invoke(bridge, arg);
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    @Test
    public void aCordovaPageGetsTheUserThroughItsPlugin() throws Exception {
        Activity home = home();
        // The native car_owner_benefit link opens a CordovaWebViewActivity whose SystemWebView
        // loads the welfare URL from DataLoader.
        Activity welfare = open(home, scheme + "://open/native/car_owner_benefit", "");
        assertTrue(welfare instanceof CordovaWebViewActivity);
        SystemWebView web = welfare.findViewById(R.id.cdvwv);
        assertEquals(DataLoader.getCarFriendWelfareURL(), web.getUrl());
        // The _cordovaBridge object is the CordovaWebViewImpl; its exec takes the plugin name, the
        // action, a callback id and the arguments as a JSON array.
        CordovaWebViewImpl bridge = (CordovaWebViewImpl) ((ShadowWebView) shadowOf(web)).getJavascriptInterface("_cordovaBridge");

        // No user is set up in this test, and getUserInfo answers on the error path:
        // CallbackContext sends cordova.callbackFromNative with the id, false and the quoted
        // message.
        bridge.exec("CDVUserServicePlugin", "getUserInfo", "user0", "[]");
        host.run(50);
        assertEquals("cordova.callbackFromNative(\"user0\",false,\"failed\")", shadowOf(web).getLastEvaluatedJavascript());

        // Each call uses its own callback id because a CallbackContext sends only its first
        // result; this one succeeds with an object holding app_type and app_version.
        bridge.exec("CDVUserServicePlugin", "getAppEnvironment", "env1", "[]");
        host.run(50);
        assertEquals("cordova.callbackFromNative(\"env1\",true,{\"app_type\":\"android_carloan\",\"app_version\":\"2.6.7\"})",
                shadowOf(web).getLastEvaluatedJavascript());
    }
}
