/*
 * Tests of precise pricing: the pricing page of the valuation tab, the unpaid order its submit
 * creates, the order list with paid and unpaid rows, a paid order's report, an unpaid order's
 * closed report and deleting by swipe. Before each test the stub server starts,
 * BuyHelpAndLoanTest.freshStart runs, and then the user TEL with userid "7" is saved through
 * DataLoader. Orders come either from the form or from the test's own HTTP post in order(), and
 * become paid only through OrderArea.setPaid; assertions read the server's "orders" list. The idle
 * helper, unlike host.run, only records a screen the app asks for, so the pay intent is read with
 * getNextStartedActivity.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenronor.activity.accuratedingjia.AccurateDingJiaPayActivity;
import com.fenronor.activity.accuratedingjia.AccurateHistoryActivity;
import com.fenronor.activity.accuratedingjia.AccuratePriceActivity;
import com.fenronor.data.DataLoader;
import com.fenronor.data.ModelInfo;
import com.fenronor.fragment.accuratedingjia.AccurateAssessFragment;
import com.fenronor.fragment.accuratedingjia.AccuratePriceFragment;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.EvalArea;
import com.fenronor.stubserver.OrderArea;
import com.fenronor.stubserver.StubServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Precise pricing: the valuation tab's pricing form, its unpaid order, the order list, a paid order's report, delete. */
@RunWith(RobolectricTestRunner.class)
public class PricingTest {
    /**
     * Both the logged-in user and the tel posted by order(), and checked on stored orders.
     */
    private static final String TEL = "13800001111";
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        BuyHelpAndLoanTest.freshStart();
        Application app = RuntimeEnvironment.getApplication();
        DataLoader.getInstance(app).save(app, "username", TEL);
        DataLoader.getInstance(app).save(app, "userid", "7");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private AccurateAssessFragment openForm() throws Exception {
        // Index 1 of the valuation pages is the pricing form.
        AccurateAssessFragment form = (AccurateAssessFragment) ValuationTest.valuationPage(host, AccurateAssessFragment.class);
        ValuationTest.showPage(form, 1);
        return form;
    }

    /** Fills the form as its pickers (2020款 奥迪A4L, 上海, 2021-06) and the user (4万 km, 1 transfer, 优 for each condition asked) would. */
    private void fill(AccurateAssessFragment form, int... conditionRows) {
        // Each picker's result is handed straight to the fragment under the request code the test
        // pairs with it: 5000 for the model, 6000 for the city, 4000 for the registration date.
        ModelInfo model = new ModelInfo();
        model.setId(2);
        model.setName("2020款 35 TFSI 时尚动感型");
        form.onActivityResult(5000, Activity.RESULT_OK, new Intent().putExtra("brandId", 1).putExtra("seriesId", 1)
                .putExtra("modelInfo", model));
        form.onActivityResult(6000, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        form.onActivityResult(4000, Activity.RESULT_OK, new Intent().putExtra("date", "2021-06"));
        EditText miles = form.getView().findViewById(R.id.et_acc_miles);
        // Cleared first because fill runs twice in one test; without it the second call would turn
        // "4" into "44".
        miles.setText("");
        AppHost.type(miles, "4");
        EditText transfers = form.getView().findViewById(R.id.et_acc_transfer);
        transfers.setText("");
        AppHost.type(transfers, "1");
        // Each given row opens a grade dialog; the first grade is tapped. Up to ten 16 ms frames
        // are run until the dialog's list has laid out its rows.
        for (int row : conditionRows) {
            AppHost.tap(form.getView().findViewById(row));
            android.widget.ListView grades = ShadowAlertDialog.getLatestAlertDialog().getListView();
            for (int t = 0; t < 10 && grades.getChildCount() == 0; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the dialog's first frame
            }
            AppHost.tap(grades.getChildAt(0));
        }
    }

    /** Runs the main looper without following new screens, so the screen the app asks for is only recorded. */
    private static void idle(long millis) throws Exception {
        // Each 100 ms step sleeps in real time so the server thread can answer, then advances the
        // looper by the same amount; millis rounds up to whole steps, so 150 runs two.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private List<JsonObject> orders() {
        return server.store().list("orders");
    }

    @Test
    public void formRefusesAMissingConditionAndTheOrderItCreatesStaysUnpaid() throws Exception {
        AccurateAssessFragment form = openForm();
        // The work-state condition is left out on purpose, so submit is refused with a toast and
        // nothing reaches the server.
        fill(form, R.id.ll_acc_surface, R.id.ll_acc_interior);
        AppHost.tap(form.getView().findViewById(R.id.acc_submit));
        assertTrue(ShadowToast.showedToast("请选择工况"));
        assertTrue(orders().isEmpty());

        // The second fill re-enters every field and adds the work state.
        fill(form, R.id.ll_acc_work_state);
        AppHost.tap(form.getView().findViewById(R.id.acc_submit));
        // Waits up to 2 s for the order to be stored, then 200 ms more for the app to ask for the
        // pay screen.
        for (int t = 0; t < 20 && orders().isEmpty(); t++) {
            idle(100);
        }
        idle(200);
        assertEquals(1, orders().size());
        JsonObject order = orders().get(0);
        assertEquals(TEL, order.get("tel").getAsString());
        assertFalse(OrderArea.paid(order));
        Intent pay = shadowOf(form.getActivity()).getNextStartedActivity();
        assertEquals(AccurateDingJiaPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.get("order_id").getAsString(), pay.getStringExtra("order_id"));
        // The price the app passes to the pay screen for a pricing order is the text "19.90".
        assertEquals("19.90", pay.getStringExtra("price"));
        assertTrue(pay.getStringExtra("params").contains("\"work_state\":\"level_a\""));
    }

    /** What pricing_order_create stores for the form above, posted as the app posts it; the test's own call. */
    private String order() throws Exception {
        // The form's values as posted: mileage 4 becomes "4.0", and each condition is "level_a".
        String params = "{\"prov\":\"2\",\"city\":\"2\",\"brand\":\"1\",\"series\":\"1\",\"model\":\"2\",\"regDate\":\"2021-06\","
                + "\"mile\":\"4.0\",\"transfer_times\":\"1\",\"surface\":\"level_a\",\"interior\":\"level_a\",\"work_state\":\"level_a\"}";
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl()
                + "/api/inception/order_authorized/pricing_order_create").openConnection();
        // setDoOutput makes the request a POST with a form-encoded body; getResponseCode sends it
        // and waits for the answer.
        c.setDoOutput(true);
        c.getOutputStream().write(("tel=" + TEL + "&params=" + java.net.URLEncoder.encode(params, "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        List<JsonObject> all = orders();
        // Assumes the order just created is the last one stored.
        return all.get(all.size() - 1).get("order_id").getAsString();
    }

    /** The list's row, scrolled to and laid out (at most 1 s of looper time). */
    private View row(RecyclerView list, int position) throws Exception {
        // Returns null if the row is still not laid out after ten 100 ms looper runs.
        list.scrollToPosition(position);
        for (int t = 0; t < 10 && list.getLayoutManager().findViewByPosition(position) == null; t++) {
            host.run(100);
        }
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Drags the row to the left as a finger does, which slides its delete action into view. */
    private void swipeOpen(View row) throws Exception {
        // Presses 10 px inside the right edge, moves left in ten 10 ms steps and lifts at x = 10;
        // for a 400 px row, x starts at 390 and moves 38 px a step. The 300 ms run lets the slide
        // settle.
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * (x - 10) / 10, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
        host.run(300);
    }

    private String statusOf(RecyclerView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void orderListShowsUnpaidOrdersAndAPaidOnesReport() throws Exception {
        // the test's own call: the first order paid
        OrderArea.setPaid(server, order());
        order();

        Activity list = host.start(new Intent(RuntimeEnvironment.getApplication(), AccurateHistoryActivity.class), 500);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The later, unpaid order is row 0 and the paid one row 1.
        assertEquals("待支付", statusOf(rows, 0));
        assertEquals("已支付", statusOf(rows, 1));

        AppHost.tap(row(rows, 1));
        // Gives the report screen time to start and load its prices.
        host.run(1500);
        Activity report = host.top();
        assertTrue(report.getClass().getName(), report instanceof AccuratePriceActivity);
        View prices = null;
        // The last AccuratePriceFragment found supplies the view.
        for (Fragment f : ((FragmentActivity) report).getSupportFragmentManager().getFragments()) {
            if (f instanceof AccuratePriceFragment) {
                prices = f.getView();
            }
        }
        assertNotNull(prices);
        // Recomputes the expected B2C price from EvalArea.dealerPrice with today's calendar, times
        // 1.03 three times and 0.98, then rounds to two decimals; Locale.US keeps a dot as the
        // decimal mark.
        double b2c = EvalArea.dealerPrice(30.58, "2021-06", 4, Calendar.getInstance()) * 1.03 * 1.03 * 1.03 * 0.98;
        assertEquals(String.format(Locale.US, "%.2f万元", Math.round(b2c * 100) / 100.0),
                ((TextView) prices.findViewById(R.id.price2)).getText().toString());
    }

    @Test
    public void anUnpaidOrdersReportStaysClosedAndTheOrderIsDeleted() throws Exception {
        String id = order();
        Activity closed = host.start(new Intent(RuntimeEnvironment.getApplication(), AccuratePriceActivity.class)
                .putExtra("reportId", id), 500);
        // Opening an unpaid order's report shows a toast and keeps the report container hidden.
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, closed.findViewById(R.id.container).getVisibility());

        Activity list = host.start(new Intent(RuntimeEnvironment.getApplication(), AccurateHistoryActivity.class), 500);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        View unpaid = row(rows, 0);
        swipeOpen(unpaid);
        AppHost.tap(unpaid.findViewById(R.id.delete));
        host.run(500);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getItemCount());
        // Deleting flags the stored order as deleted rather than removing it, so it stays first in
        // the list with the same id.
        assertTrue(orders().get(0).get("deleted").getAsBoolean());
        assertEquals(id, orders().get(0).get("order_id").getAsString());
    }
}
