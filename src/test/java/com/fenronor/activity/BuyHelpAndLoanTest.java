/*
 * Robolectric tests that drive the buy-help, booking, owner-loan and instalment forms against a
 * stub server. They check the toasts each form shows and the records the stub server stores.
 * Before each test a fresh server starts, the city tables load and the home city preference is set
 * to 南京, and after each test the server stops. Screens open in one of two ways: openService taps
 * the entry on the services tab, and open starts the screen directly with the router's extras.
 * answerPicker, waitFor and tap let picker results and network answers arrive before a test
 * asserts on them.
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
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.data.Data;
import com.fenronor.data.TwoInfo;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.StubServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy-help, booking and loans, each opened from its entry on the services tab. */
@RunWith(RobolectricTestRunner.class)
public class BuyHelpAndLoanTest {
    /**
     * Eleven digits, so the number passes the form's length check; logIn stores it as the
     * username, and the tests compare it with the phone field the server receives.
     */
    static final String PHONE = "13912345678";
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        freshStart();
        // Written after Data.init, so every test starts in 南京 unless it overwrites this key
        // itself, as the booking test and the 成都 loan test do.
        pref("HomeLeftTopCityName", "南京");
    }

    /** What the app has after the splash: the city tables loaded (MainActivity does that). */
    static void freshStart() {
        Data.init();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void pref(String key, String value) {
        // commit writes synchronously, so the value is in the "share" file before the next screen
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putString(key, value).commit();
    }

    static void logIn() {
        // Stands in for a finished login by writing the two keys the forms read; no server call is
        // made.
        pref("username", PHONE);
        pref("userid", "7");
    }

    /**
     * Opens the services tab and taps the hot service with this title, as a user does; returns the
     * screen it opens. The home screen exits 5 s after it opens (the rebuild's signature), so the
     * longer jobs below start their screen as the router does, with the router's extras.
     */
    static Activity openService(AppHost host, StubServer server, String title) throws Exception {
        // Reuses the home screen when it is already on top, so repeated calls in one test do not
        // start a second one; otherwise it starts the home screen on its SupportFragment tab and
        // runs the looper for 500 ms.
        Activity home = !host.started.isEmpty() && host.top() instanceof NewHomeActivity ? host.top() : host.start(
                new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class).putExtra("fragment", "SupportFragment"), 500);
        // The row index comes from the first group of the stub server's services, the same data
        // the tab's list shows, so the index matches the adapter's position.
        List<JsonObject> services = Json.objects(server.data().list("services", "groups").get(0).get("service_list"));
        int position = 0;
        // Stops at the first service whose title matches; an absent title runs past the list and
        // get throws.
        while (!title.equals(Json.str(services.get(position), "title", ""))) {
            position++;
        }
        final RecyclerView list = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("SupportFragment").getView().findViewById(R.id.recycler_view);
        // The service list arrives from the network, so the test waits until the RecyclerView has
        // a layout manager and rows.
        waitFor(() -> list.getLayoutManager() != null && list.getAdapter().getItemCount() > 0);
        // Only laid-out rows have views, so the row is scrolled into place first; without this,
        // findViewByPosition could return null for an off-screen entry.
        list.scrollToPosition(position);
        host.run(100);
        AppHost.tap(list.getLayoutManager().findViewByPosition(position));
        host.run(200);
        return host.top();
    }

    /**
     * Lets the app's network answers arrive while moving the looper's clock, which the home
     * screen's signature check counts (5 s), by a fifth of the real time waited.
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // Each round sleeps 50 ms of real time and idles the looper 10 ms, so 2.5 s of real
        // waiting (50 rounds) spends 500 ms of looper time; the 30 s cap bounds the wall-clock
        // wait.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more after the loop, so a timeout fails here with its message instead of
        // letting the test continue.
        assertTrue("waited 30 s", done.getAsBoolean());
    }

    /** Starts a screen with the extras the router (CarloanUtils.handleSchemeUrl) gives it. */
    static Activity open(AppHost host, Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key/value pairs: four strings give two extras, and a trailing key with no
        // value is dropped.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return host.start(intent, 300);
    }

    /** Takes the picker the screen just asked for and answers it as that picker would. */
    static void answerPicker(Activity screen, Class<?> picker, Intent result) {
        // Taking the request removes it from the shadow's queue, so each request can be answered
        // once; its target class is asserted before RESULT_OK is delivered with the given data.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /** A tap, then the app's time to answer it (the bound views take one tap a frame). */
    void tap(Activity screen, int id) throws Exception {
        AppHost.tap(screen.findViewById(id));
        host.run(500);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theServicesTabOpensTheBuyHelpBookingLoanAndInstalmentForms() throws Exception {
        // titles and screens are parallel arrays, read by the same index.
        String[] titles = {"帮我买车", "比价预约", "车主贷款", "分期购车"};
        Class<?>[] screens = {BookCarActivity.class, BookingCarActivity.class, CarUserLoanActivity.class,
                InstallmentBuyActivity.class};
        for (int i = 0; i < titles.length; i++) {
            Activity screen = openService(host, server, titles[i]);
            assertEquals(titles[i], screens[i], screen.getClass());
            // Finishing each form and running the looper puts the home screen back on top, so the
            // next openService call reuses it.
            screen.finish();
            host.run(100);
        }
    }

    @Test
    public void helpBuyAsksForLoginThenSendsTheCityPhoneAndConditions() throws Exception {
        Activity book = open(host, BookCarActivity.class, "last_class_name", "HomeFragment");
        EditText phone = book.findViewById(R.id.phone);
        // Seven digits fail the length check before any login check runs.
        AppHost.type(phone, "1391234");
        AppHost.tap(book.findViewById(R.id.text_submit));
        assertEquals("请输入11位手机号", toast());

        phone.setText("");
        AppHost.type(phone, PHONE);
        AppHost.tap(book.findViewById(R.id.text_submit));
        // With a valid number but no login, submitting starts LoginActivity for a result with the
        // typed phone, and nothing reaches the server.
        Intent login = shadowOf(book).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PHONE, login.getStringExtra("phone"));
        assertEquals(0, server.store().count("buy_requests"));

        logIn();
        AppHost.tap(book.findViewById(R.id.lin_car_level));
        // The level picker answers with a TwoInfo; the assertions below show that its first value
        // is the label the condition text uses.
        answerPicker(book, CarTypeActivity.class, new Intent().putExtra("info", new TwoInfo("SUV", "5")));
        AppHost.tap(book.findViewById(R.id.rb_speed3));
        AppHost.tap(book.findViewById(R.id.text_submit));
        // The success toast only appears after the server has answered, so the stored record
        // exists once this wait ends.
        waitFor(() -> "提交成功，稍后请注意您的来电".equals(toast()));
        JsonObject sent = server.store().list("buy_requests").get(0);
        assertEquals(PHONE, Json.str(sent, "contact_tel", ""));
        assertEquals("南京", Json.str(sent, "city_name", ""));
        // The first argument prints the whole condition string when the check fails; the string
        // must start with the city and contain the level and gearbox parts.
        assertTrue(Json.str(sent, "buy_condition", ""), Json.str(sent, "buy_condition", "").startsWith("城市：南京；")
                && Json.str(sent, "buy_condition", "").contains("车辆等级：SUV；")
                && Json.str(sent, "buy_condition", "").contains("变速箱：自动"));
    }

    @Test
    public void bookingSendsTheChosenCityAndBudgetOnceOnly() throws Exception {
        logIn();
        // With 全国 as the city, submitting stops at the region toast, so a booking needs a single
        // city.
        pref("HomeLeftTopCityName", "全国");
        Activity booking = open(host, BookingCarActivity.class);
        tap(booking, R.id.submit);
        assertEquals("请选择地区", toast());

        AppHost.tap(booking.findViewById(R.id.lin_city));
        answerPicker(booking, GetAllCityActivity.class, new Intent().putExtra("city", "苏州"));
        host.run(100);
        AppHost.tap(booking.findViewById(R.id.lin_car_price));
        answerPicker(booking, BookCarContainsCustomItemActivity.class, new Intent().putExtra("info", new TwoInfo("10-20万", "10-20")));
        assertEquals("10-20万", ((TextView) booking.findViewById(R.id.car_price)).getText().toString());
        host.run(100);
        tap(booking, R.id.submit);
        waitFor(() -> server.store().count("bookings") == 1);
        JsonObject sent = server.store().list("bookings").get(0);
        // The server receives an id for the city rather than its name, and the second TwoInfo
        // value for the price rather than the label shown on screen.
        assertEquals("12", Json.str(sent, "city", ""));
        assertEquals("10-20", Json.str(sent, "price", ""));
        assertEquals(PHONE, Json.str(sent, "tel", ""));

        // A second submit shows a dialog and stores nothing, so each form sends its booking once.
        tap(booking, R.id.submit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, server.store().count("bookings"));
    }

    @Test
    public void ownerLoanListsTheCitysChannelsAndSendsTheCheckedOnes() throws Exception {
        Activity loan = open(host, CarUserLoanActivity.class, "last_class_name", "HomeFragment", "source", "android_loan");
        // The city shown comes from the 南京 preference set in startServer.
        assertEquals("南京", ((TextView) loan.findViewById(R.id.qccity)).getText().toString());
        ListView channels = loan.findViewById(R.id.lv_loan);
        waitFor(() -> channels.getAdapter() != null);
        // The channels for the city arrive from the stub server; the list waits for its adapter
        // first.
        assertEquals(3, channels.getAdapter().getCount());
        TextView submit = loan.findViewById(R.id.loan_submit);
        // Submit stays unclickable until a phone is typed.
        assertFalse("no phone, no submit", submit.isClickable());

        AppHost.type(loan.findViewById(R.id.phone), PHONE);
        host.run(100);
        assertTrue(submit.isClickable());
        AppHost.tap(submit);
        // Submit opens a confirmation dialog, and only its sure button sends the request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppHost.tap(confirm.findViewById(R.id.sure));
        waitFor(() -> server.store().count("loan_requests") == 1);
        JsonObject sent = server.store().list("loan_requests").get(0);
        assertEquals("11", Json.str(sent, "city", ""));
        assertEquals(PHONE, Json.str(sent, "contact_tel", ""));
        // No channel was tapped, yet all three are sent.
        assertEquals(3, sent.getAsJsonArray("loan_channels").size());
        assertEquals("android_loan", Json.str(sent, "source", ""));
    }

    @Test
    public void ownerLoanOutsideTheLoanCitiesCanNotBeSentUntilALoanCityIsPicked() throws Exception {
        // 成都 is outside the loan cities, so the city field stays empty and submit stays
        // unclickable even with a phone typed.
        pref("HomeLeftTopCityName", "成都");
        Activity loan = open(host, CarUserLoanActivity.class, "last_class_name", "HomeFragment", "source", "android_loan");
        AppHost.type(loan.findViewById(R.id.phone), PHONE);
        waitFor(() -> ((ListView) loan.findViewById(R.id.lv_loan)).getAdapter() != null);
        assertEquals("", ((TextView) loan.findViewById(R.id.qccity)).getText().toString());
        assertFalse(loan.findViewById(R.id.loan_submit).isClickable());

        AppHost.tap(loan.findViewById(R.id.ll_qccity));
        // The picker is started after a delay, so the test polls with peek, which leaves the
        // request queued for answerPicker to take.
        waitFor(() -> shadowOf(loan).peekNextStartedActivityForResult() != null);
        answerPicker(loan, LimitedCityActivity.class, new Intent().putExtra("city", "南京"));
        waitFor(() -> loan.findViewById(R.id.loan_submit).isClickable());
        assertEquals("南京", ((TextView) loan.findViewById(R.id.qccity)).getText().toString());
    }

    @Test
    public void instalmentChecksNameAndPhoneThenSendsThem() throws Exception {
        Activity form = open(host, InstallmentBuyActivity.class, "source", "android_loan", "city", "南京",
                "last_class_name", "HomeFragment");
        // The test waits for tv_city to show the extra's city before filling in the form.
        waitFor(() -> "南京".equals(((TextView) form.findViewById(R.id.tv_city)).getText().toString()));
        AppHost.type(form.findViewById(R.id.et_name), "王芳");
        AppHost.tap(form.findViewById(R.id.tv_submit));
        // A name alone gives the phone toast, and nothing is stored.
        assertEquals("请输入手机号码", toast());
        assertEquals(0, server.store().count("consumption_requests"));

        AppHost.type(form.findViewById(R.id.et_tel), PHONE);
        AppHost.tap(form.findViewById(R.id.tv_submit));
        waitFor(() -> server.store().count("consumption_requests") == 1);
        JsonObject sent = server.store().list("consumption_requests").get(0);
        assertEquals("王芳", Json.str(sent, "customer_name", ""));
        assertEquals(PHONE, Json.str(sent, "customer_tel", ""));
        assertEquals("11", Json.str(sent, "city", ""));
    }

    @Test
    public void theInstalmentApplicationKeepsItsSavedCityWhenThePickerIsLeft() throws Exception {
        // 分期购车申请: nothing in the app starts it; a shortcut does. The located city has no
        // instalments; the form's last input was saved.
        pref("city", "苏州");
        // The saved input is phone, city and name, joined by " _ ".
        pref("loan_consumption", PHONE + " _ 南京 _ 王芳");
        Activity form = open(host, LoanConsumptionActivity.class, "source", "android_loan");
        AppHost.tap(form.findViewById(R.id.city));
        waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LimitedCityActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A cancelled picker returns no data; the field keeps the saved 南京 rather than the 苏州 from
        // the city preference.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("南京", ((TextView) form.findViewById(R.id.city)).getText().toString());

        AppHost.tap(form.findViewById(R.id.submit));
        waitFor(() -> server.store().count("consumption_requests") == 1);
        // The submission uses the saved city, sent as the same id the instalment form sends for
        // 南京.
        assertEquals("11", Json.str(server.store().list("consumption_requests").get(0), "city", ""));
    }

    @Test
    public void instalmentOutsideTheInstalmentCitiesAsksForACity() throws Exception {
        Activity form = open(host, InstallmentBuyActivity.class, "source", "android_loan", "city", "苏州",
                "last_class_name", "HomeFragment");
        // With 苏州 passed in, the city field starts empty.
        assertEquals("", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
        AppHost.type(form.findViewById(R.id.et_name), "王芳");
        AppHost.type(form.findViewById(R.id.et_tel), PHONE);
        AppHost.tap(form.findViewById(R.id.tv_submit));
        // A valid name and phone are still refused until a city is chosen.
        assertEquals("请选择所在地", toast());
    }
}
