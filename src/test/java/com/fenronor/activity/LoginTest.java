/*
 * Robolectric tests of SMS-code login against a stub server, which is started before each test and
 * stopped after it. smsCode reads the code the server logged for a phone in its "codes"
 * collection. logIn drives the login screen in front: it types the phone, asks for a code, types
 * that code or a changed one, and, on success, waits for the screen to close. The tests then check
 * the app's "share" prefs through pref, the server's "users" collection, and which screen comes
 * next: the service that needed login, the terms page, or the mine tab with the new phone.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.data.Constant;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.fenronor.activity.webview.SimpleWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Package-visible, so other tests in this package can log in with the same number.
     */
    static final String PHONE = "13800138000";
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

    /** What the user reads in the SMS: the code the stub server logged for the phone. */
    static String smsCode(StubServer server, String phone) {
        // Goes through the logged codes in store order and returns the first one for this phone,
        // or "" if none was logged.
        for (JsonObject c : server.store().list("codes")) {
            if (phone.equals(Json.str(c, "tel", ""))) {
                return Json.str(c, "code", "");
            }
        }
        return "";
    }

    /** On the login screen in front: types the phone, asks for the code, types the SMS code (or another one) and logs in. */
    static void logIn(AppHost host, StubServer server, String phone, boolean rightCode) throws Exception {
        Activity login = host.top();
        AppHost.type(login.findViewById(R.id.user_phonenumber), phone);
        AppHost.tap(login.findViewById(R.id.get_vcode));
        // Asking for a code makes the server log it; the run gives that request time to finish
        // before the code is read.
        host.run(300);
        String code = smsCode(server, phone);
        if (!rightCode) {
            // Keeps the first five characters and replaces the sixth digit with the next one,
            // modulo 10. For example, "123459" becomes "123450", which never equals the real code.
            // This needs a code of at least six characters whose sixth is a digit.
            code = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        }
        AppHost.type(login.findViewById(R.id.verification_code), code);
        AppHost.tap(login.findViewById(R.id.login_button));
        host.run(300);
        // the login screen closes itself a second after a login: wait for it in real time, not looper time
        for (int i = 0; i < 50 && rightCode && !login.isFinishing(); i++) {
            // Up to 50 rounds of 100 ms, about 5 s. The loop runs only for the right code, since
            // after a wrong one the screen stays open.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.run(100);
    }

    private static String pref(String key) {
        // Returns null when the key is absent, which the wrong-code test relies on.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void aServiceThatNeedsLoginOpensAfterLoggingInWithTheSmsCode() throws Exception {
        // The home screen opens on the services tab. The tab's fragment is found by this tag
        // below, so its list can be reached.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class)
                .putExtra("fragment", "SupportFragment");
        Activity home = host.start(intent, 300);
        RecyclerView services = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("SupportFragment").getView().findViewById(R.id.recycler_view);
        // the third hot service, 汽车金融, needs a logged-in user
        services.scrollToPosition(2);
        // The scroll gives position 2 a laid-out view, so findViewByPosition does not return null.
        host.run(100);
        AppHost.tap(services.getLayoutManager().findViewByPosition(2));
        host.run(100);
        assertTrue(host.top() instanceof LoginActivity);
        logIn(host, server, PHONE, true);
        host.run(200);

        assertEquals(PHONE, pref("username"));
        // The prefs user id must equal the id the server gave the new user, not a value made up by
        // the app.
        assertEquals(Json.str(server.store().list("users").get(0), "user_id", ""), pref("userid"));
        // the router takes the link up again: the finance category's only shop opens
        Activity shown = host.top();
        assertTrue(shown.getClass().getName(), shown instanceof SimpleWebViewActivity);
        // After the login screen closes, the pending link resumes and opens a web page whose url
        // ends with the shop's id.
        assertTrue(shown.getIntent().getStringExtra("url").endsWith("id=shop_jiaxin"));
    }

    @Test
    public void aWrongCodeIsRefusedAndNobodyIsLoggedIn() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), 300);
        logIn(host, server, PHONE, false);

        // With a wrong code the login screen stays in front, shows a toast, writes no prefs and
        // creates no user on the server.
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(pref("username"));
        assertEquals(0, server.store().count("users"));
    }

    @Test
    public void theAgreementLinkOpensTheTermsPageAsAboutDoes() throws Exception {
        Activity login = host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), 300);
        AppHost.tap(login.findViewById(R.id.service_protocal));
        host.run(300);
        Activity terms = host.top();
        assertTrue(terms.getClass().getName(), terms instanceof SimpleWebViewActivity);
        // The terms page is a plain web view loading the constant agreement url.
        assertEquals(Constant.CHE300_SERVICE_SOFTWARE_PROTOCAL, terms.getIntent().getStringExtra("url"));
    }

    @Test
    public void theUserChangesThePhoneInSettingsAndMineShowsTheNewOne() throws Exception {
        // Seeds a logged-in user only in prefs; the server has no record for this user when the
        // test starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putString("username", PHONE).putString("userid", "10001").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class).putExtra("fragment", "MineFragment");
        Activity navi = host.start(intent, 300);
        ListView entries = navi.findViewById(R.id.lv_mine_entries);
        // Entry 12 of the mine list is 设置, which the tap below opens.
        assertEquals("设置", entries.getItemAtPosition(12));
        AppHost.tapRow(entries, 12);
        host.run(100);
        AppHost.tap(host.top().findViewById(R.id.ll_change_phone));
        host.run(100);
        assertTrue(host.top() instanceof LoginActivity);
        // Logging in with a different number is how the phone is changed; the flow returns to the
        // mine tab.
        logIn(host, server, "13900139000", true);
        host.run(100);

        assertTrue(host.top() instanceof NaviActivity);
        assertEquals("13900139000", pref("username"));
        // The mine tab's label shows the new number without the tab being reopened.
        assertEquals("13900139000", ((TextView) navi.findViewById(R.id.tv_mine_user)).getText().toString());
        assertEquals("13900139000", Json.str(server.store().list("users").get(0), "tel", ""));
    }
}
