/*
 * Runs the home screen under Robolectric against a stub server and checks the update flows: the
 * dialog for an optional update and for a forced update, the download and install, the browser
 * fallback when the system downloader is off, the dialog shown without a network, and leaving with
 * two backs. Tests that vary versions call serverWithVersions, which copies the stub data to a
 * temp directory, rewrites app.json, points stub.data at the copy and starts the server; the other
 * tests start the server on the stock data. Leaving is detected through exits, which turns
 * System.exit into ExitCalled. After each test, stop undoes the security manager and the property.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenronor.activity.webview.WebJsBridge;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's update check, its download and install, no network, and leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {
    private StubServer server;
    /**
     * A fresh host per test, since JUnit creates a new instance of the class for each test method.
     */
    private final AppHost host = new AppHost();

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    static class ExitCalled extends SecurityException {
    }

    /**
     * Runs even when a test fails, so a trapped exit or a stub.data path cannot carry over into
     * the next test.
     */
    @After
    public void stop() {
        System.setSecurityManager(null);
        System.clearProperty("stub.data");
        if (server != null) {
            server.stop();
        }
    }

    /** The stub server on a copy of its data whose app.json names this latest and minimum version. */
    private void serverWithVersions(String latest, String minimum) throws Exception {
        // Works on a copy, so rewriting app.json never changes the files under stubs/server/data.
        File data = Files.createTempDirectory("stub-data").toFile();
        // Only plain files are copied; subdirectories are skipped.
        for (File f : new File("stubs/server/data").listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File app = new File(data, "app.json");
        // Each replace needs the exact stock text with this spacing. If app.json stops containing
        // it, the file stays unchanged and the test silently runs against the stock versions.
        String text = new String(Files.readAllBytes(app.toPath()), StandardCharsets.UTF_8)
                .replace("\"latest\": \"2.7.1\"", "\"latest\": \"" + latest + "\"")
                .replace("\"min_version\": \"2.0.0\"", "\"min_version\": \"" + minimum + "\"");
        Files.write(app.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Set before the server starts, and cleared again in stop.
        System.setProperty("stub.data", data.getPath());
        server = AppHost.startServer();
    }

    /**
     * Starts NewHomeActivity and lets the host run 500 before returning, so work posted at
     * startup, such as the version check, has had time to run.
     */
    private Activity openHome() throws Exception {
        // within the 5 s of looper time the signature check leaves a rebuild
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class), 500);
    }

    /**
     * Every permission is allowed and only checkExit is changed, so System.exit throws ExitCalled
     * out of the caller instead of ending the JVM.
     */
    private static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
    }

    /**
     * Returns true only if the action reached System.exit. The manager is removed in finally, so
     * the trap lasts just for this action.
     */
    private static boolean exits(Runnable action) {
        trapExit();
        try {
            action.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * With 2.8.0 as the latest and 2.0.0 as the minimum, the update is optional, so the dialog can
     * be cancelled.
     */
    @Test
    public void aNewerVersionIsOfferedDownloadedFromTheServerAndInstalled() throws Exception {
        serverWithVersions("2.8.0", "2.0.0");
        openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("2.8.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        AppHost.tap(dialog.findViewById(R.id.submit));
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The apk path still names 2.7.1 because serverWithVersions rewrites only the two version
        // fields.
        assertEquals(server.getBaseUrl() + "/static/carloan-2.7.1.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        host.run(300);

        // The newest intent sent to the system is the install: a view of the downloaded file with
        // the package archive type, and that file must not be empty.
        Intent install = host.toSystem.get(host.toSystem.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName(), apk.length() > 0);
    }

    @Test
    public void withTheDownloadManagerDisabledTheBrowserIsOffered() throws Exception {
        serverWithVersions("2.8.0", "2.0.0");
        // Disabling the downloads provider package should make the submit tap offer the browser
        // through a dialog titled 下载器已禁用.
        RuntimeEnvironment.getApplication().getPackageManager().setApplicationEnabledSetting(
                "com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        openHome();
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        host.run(100);
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        assertEquals("下载器已禁用", ((TextView) browser.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void refusingAForcedUpdateExits() throws Exception {
        // A minimum of 2.8.0 makes this a forced update: the dialog cannot be cancelled, and its
        // button shows soft_update_nocancle.
        serverWithVersions("2.9.0", "2.8.0");
        openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.soft_update_nocancle),
                ((TextView) dialog.findViewById(R.id.submit)).getText().toString());
        // Closing the forced dialog must end the app through System.exit.
        assertTrue(exits(() -> AppHost.tap(dialog.findViewById(R.id.iv_close))));
    }

    @Test
    public void theLatestVersionShowsNoDialogAndTwoBacksLeave() throws Exception {
        server = AppHost.startServer();
        Activity home = openHome();
        // On the stock data no update dialog may appear.
        assertEquals(null, ShadowDialog.getLatestDialog());
        WebView calculator = home.findViewById(R.id.webview);
        // back on the calculator tab asks its page, which closes through the bridge (no script runs here)
        Runnable back = () -> {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // When the back key has made the page call setCurrScreen, the test calls the bridge's
            // close itself, as the page script would.
            if ("javascript:setCurrScreen()".equals(shadowOf(calculator).getLastLoadedUrl())) {
                new WebJsBridge(home).close();
            }
        };

        // The first back must not exit but show the 再按一次退出应用 toast; after 500 more of looper time,
        // the second back must exit.
        assertFalse(exits(back));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        host.run(500);
        assertTrue(exits(back));
    }

    @Test
    public void withoutANetworkTheHomeScreenSaysSo() throws Exception {
        server = AppHost.startServer();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the state this test uses for no connection; the home screen
        // should then show an AlertDialog with that title.
        shadowOf(cm).setActiveNetworkInfo(null);
        openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("没有可用的网络", shadowOf((android.app.AlertDialog) dialog).getTitle().toString());
    }
}
