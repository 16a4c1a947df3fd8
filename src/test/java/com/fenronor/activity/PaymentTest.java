/*
 * Tests of paying a maintenance-record (VIN) order, choosing coupons, listing them and receiving
 * them from a campaign page, each against a fresh StubServer. The static helpers form a chain:
 * logIn writes the user into preferences, orderMaintenanceQuery drives the query screen through to
 * the pay screen, and until and waitFor advance the looper in 100 ms steps until a condition
 * holds. The outcome of a payment is decided by server state: the WeChat and Alipay paths end in
 * an unpaid result, and only the test's own OrderArea.setPaid call makes an order paid. Assertions
 * read both the screens and the server's store ("orders", "trades", "coupons").
 */
package com.fenronor.activity;

import static com.fenronor.activity.InspectMarketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.webview.ReceiveCouponActivity;
import com.fenronor.activity.webview.ReceiveCouponSuccessActivity;
import com.fenronor.component.refresh.RefreshLayout;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.OrderArea;
import com.fenronor.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Paying a VIN order (WeChat, Alipay, a coupon), picking coupons, listing and receiving them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /** The account whose earlier coupons the stub's data holds (coupons.json user_coupons). */
    static final String COUPON_USER = "13800138000";
    /**
     * Typed on the query screen's keyboard and shown on the pay screen after the "车架号：" prefix.
     */
    static final String VIN = "LSVAU218XN2183294";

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
     * Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so a screen started right after
     * reads the user. For example, 13900000001 is stored with userid "u13900000001".
     */
    static void logIn(String tel) {
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit()
                .putString("username", tel).putString("userid", "u" + tel).commit();
    }

    /** Types on the VIN keyboard as its user taps the keys. */
    static void type(Activity screen, String text) throws Exception {
        // getOnKeyboardActionListener is protected in KeyboardView, so it is reached by reflection
        // with setAccessible. Each character is sent as its own key code, both as the primary code
        // and as the one-element key-code array.
        KeyboardView keyboard = screen.findViewById(R.id.keyboard_view);
        java.lang.reflect.Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (char c : text.toCharArray()) {
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(c, new int[] {c});
        }
    }

    /** From the maintenance-record screen: a VIN typed, the query ordered; returns the pay screen. */
    static Activity orderMaintenanceQuery(AppHost host, String tel) throws Exception {
        logIn(tel);
        // The phone number must already be in preferences when this screen starts, so logIn runs
        // first.
        Activity query = host.start(new Intent(RuntimeEnvironment.getApplication(), MaintenanceQueryActivity.class), 300);
        AppHost.tap(query.findViewById(R.id.et_vin));
        type(query, VIN);
        // until does not fail on timeout, so the assertEquals that follows is what reports a VIN
        // that never resolved.
        until(host, () -> text(query, R.id.tv_tip).equals("朗逸"));
        assertEquals("朗逸", ((TextView) query.findViewById(R.id.tv_tip)).getText().toString());
        // Only after the VIN is recognised does the submit button accept taps.
        assertTrue(query.findViewById(R.id.query_submit).isClickable()); // a good VIN enables 立即查询
        AppHost.tap(query.findViewById(R.id.query_submit));
        return waitFor(host, PayActivity.class);
    }

    /** Runs the app until done (at most 8 s of looper time: answers may come late on a busy machine). */
    static void until(AppHost host, java.util.function.BooleanSupplier done) throws Exception {
        // 80 steps of 100 ms give the 8 s limit; done is checked before each step, so a condition
        // that is already true runs no looper time. It returns quietly on timeout, leaving the
        // failure to the caller's next assertion.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            host.run(100);
        }
    }

    /** Runs the app until a screen of this class is in front (at most 8 s; the machine may be slow). */
    static Activity waitFor(AppHost host, Class<?> screen) throws Exception {
        until(host, () -> screen.isInstance(host.top()));
        // The top screen's class name is the failure message, so a timeout shows which screen was
        // in front instead.
        assertTrue(host.top().getClass().getName(), screen.isInstance(host.top()));
        return host.top();
    }

    static JsonObject order(StubServer server, String tel) {
        // Takes the newest stored order and checks it belongs to tel, so an order created for
        // another user fails here. An empty list throws IndexOutOfBoundsException at get(-1).
        List<JsonObject> orders = server.store().list("orders");
        JsonObject last = orders.get(orders.size() - 1);
        assertEquals(tel, Json.str(last, "tel", ""));
        return last;
    }

    /** The message of the last message dialog shown. */
    static String lastMessage() {
        // Walks every dialog shown so far, in order, keeping the text of the latest one that has
        // an R.id.message view; dialogs without that view leave the earlier value, and null means
        // none had one.
        String message = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.message);
            message = m == null ? message : m.getText().toString();
        }
        return message;
    }

    @Test
    public void payingWithWeChatOrAlipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        Activity pay = orderMaintenanceQuery(host, "13900000001");
        assertEquals("35", text(pay, R.id.price));
        assertEquals("车架号：" + VIN, text(pay, R.id.vin));

        AppHost.tap(pay.findViewById(R.id.tv_pay)); // WeChat is checked first
        Activity result = waitFor(host, PayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.result));
        // host.started records each activity the app started, so the WeChat entry screen is
        // detected even though the test never followed it.
        assertTrue(host.started.contains("com.fenronor.activity.wxapi.WXPayEntryActivity"));

        AppHost.tap(result.findViewById(R.id.tv_pay)); // 重新支付
        // The result screen returns to the same pay activity, which is why the earlier pay
        // reference is reused below.
        waitFor(host, PayActivity.class);
        AppHost.tap(pay.findViewById(R.id.ali_pay));
        // The two pay types act as a pair: checking Alipay unchecks WeChat.
        assertFalse(((android.widget.CheckBox) pay.findViewById(R.id.ck_wx)).isChecked());
        host.run(100); // the buttons take one click a frame
        AppHost.tap(pay.findViewById(R.id.tv_pay));
        assertEquals("支付失败", text(waitFor(host, PayResultActivity.class), R.id.result));
        // Both failed attempts leave the stored order unpaid.
        assertFalse(OrderArea.paid(order(server, "13900000001")));
    }

    @Test
    public void aCouponCoveringTheOrderIsAnsweredUnpaidAndPickingOneOfTheOrdersBusinessLowersThePrice() throws Exception {
        Activity pay = orderMaintenanceQuery(host, COUPON_USER);
        // the first unused maintenance coupon, a free one, is offered and hides the pay types
        assertEquals("维保查询免费券", text(pay, R.id.tv_coupon));
        // While a coupon covers the whole price, the pay-type choice is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_type).getVisibility());
        AppHost.tap(pay.findViewById(R.id.tv_pay));
        until(host, () -> lastMessage() != null);
        assertEquals("优惠券抵扣未完成，订单未支付", lastMessage());
        // The refusal keeps the user on the pay screen.
        assertTrue(host.top() instanceof PayActivity);
        assertFalse(OrderArea.paid(order(server, COUPON_USER)));

        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure)); // 我知道了
        AppHost.tap(pay.findViewById(R.id.rl_coupon));
        Activity select = waitFor(host, SelectCouponActivity.class);
        RefreshLayout list = select.findViewById(R.id.layout);
        until(host, () -> list.getList().size() > 0);
        // below the "no coupon" header, the two unused maintenance coupons (not the pricing one)
        assertEquals(2, list.getList().size());
        ListView rows = list.getListView();
        // Row 0 of the ListView is the "no coupon" header, so child 2 is the second of the two
        // coupons, the 10-yuan one.
        AppHost.tap(rows.getChildAt(2));
        waitFor(host, PayActivity.class);
        assertEquals("维保查询10元抵用券", text(pay, R.id.tv_coupon));
        // The price drops from 35 to 35 - 10 = 25, and the pay types return since the order is no
        // longer fully covered.
        assertEquals("确认支付  ¥25", text(pay, R.id.tv_pay));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_type).getVisibility());
    }

    @Test
    public void anOrderPaidByTheTestsOwnCallShowsThePaidResult() throws Exception {
        Activity pay = orderMaintenanceQuery(host, "13900000002");
        // Read before paying, so the id is of the order this test created.
        String orderId = Json.str(order(server, "13900000002"), "order_id", "");
        AppHost.tap(pay.findViewById(R.id.tv_pay));
        // the pay request reaches the server; its answer waits on the main looper
        for (int i = 0; i < 50 && server.store().count("trades") == 0; i++) {
            Thread.sleep(100);
        }
        // The order is marked paid before any more looper time passes, so whatever the app reads
        // from the server afterwards already sees it paid.
        OrderArea.setPaid(server, orderId);
        Activity result = waitFor(host, PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.result));
        assertEquals("订单状态可在我的-维保订单中查询", text(result, R.id.attention));
    }

    /** How many shown text views say this. */
    public static int shown(View root, String text) {
        int n = root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()) ? 1 : 0;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            n += shown(((android.view.ViewGroup) root).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void myCouponsListUnusedUsedAndExpiredCoupons() throws Exception {
        logIn(COUPON_USER);
        FragmentActivity mine = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class), 500);
        // The three arrays run in parallel: index i names the tab's expected count, fragment class
        // and list view id; the used-coupon page keeps its list under R.id.refresh.
        int[] expected = {3, 1, 1};
        String[] pages = {"UnusedCouponFragment", "HaveUsedCouponFragment", "StaleCouponFragment"};
        int[] lists = {R.id.mfl_reclerview, R.id.refresh, R.id.mfl_reclerview};
        // The indicator's first child holds the tab views, one per page, in order.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) mine.findViewById(R.id.coupon_indicator)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            AppHost.tap(tabs.getChildAt(i));
            host.run(100);
            RefreshLayout list = null;
            // Fragments are matched by simple class name; if several match, the last one's list is
            // used.
            for (android.support.v4.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals(pages[i])) {
                    list = f.getView().findViewById(lists[i]);
                }
            }
            // Copied to an effectively final local so the lambda can capture it.
            RefreshLayout shown = list;
            until(host, () -> shown.getList().size() > 0);
            assertEquals(pages[i], expected[i], list.getList().size());
        }

        // an account without coupons: its tab shows the empty state once, and no network warning
        logIn("13900000004");
        // A second MyCouponActivity in the same test; its whole window is searched, not one
        // fragment.
        View none = host.start(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class), 500).getWindow().getDecorView();
        until(host, () -> shown(none, "您还没有未使用的优惠券") > 0);
        // Exactly one, so the empty message is not shown by more than one view at once.
        assertEquals(1, shown(none, "您还没有未使用的优惠券"));
        assertEquals(0, shown(none, "网络开小差了，点击重新加载"));
    }

    @Test
    public void receivingACampaignsCouponsNeedsLogin() throws Exception {
        String page = server.getBaseUrl() + "/h5/coupon_activity?id=1";
        Activity campaign = host.start(new Intent(RuntimeEnvironment.getApplication(), ReceiveCouponActivity.class)
                .putExtra("success_url", page), 300);
        // Fetches the object the page's scripts reach as "getCouponJS" from the shadow WebView,
        // then calls its login method by reflection as the page would; setAccessible lets the call
        // through even if that object's class is not public.
        Object js = shadowOf((android.webkit.WebView) campaign.findViewById(R.id.webview)).getJavascriptInterface("getCouponJS");
        java.lang.reflect.Method press = js.getClass().getMethod("login", String.class, String.class);
        press.setAccessible(true);
        press.invoke(js, server.getBaseUrl() + "/h5/coupon_success?id=1", "1");
        Activity login = waitFor(host, LoginActivity.class);
        // No coupon is stored while the user is logged out.
        assertEquals(0, server.store().count("coupons"));

        logIn("13900000003");
        // Stands in for a successful login: the user is written first, then the login screen
        // finishes with RESULT_OK so its result reaches the campaign screen.
        login.setResult(Activity.RESULT_OK);
        login.finish();
        waitFor(host, ReceiveCouponSuccessActivity.class);
        // After login the campaign's coupons are received, three in all.
        assertEquals(3, server.store().count("coupons"));
    }
}
