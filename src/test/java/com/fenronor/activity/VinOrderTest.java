package com.fenronor.activity;

import static com.fenronor.activity.PaymentTest.logIn;
import static com.fenronor.activity.InspectMarketTest.text;
import static com.fenronor.activity.PaymentTest.type;
import static com.fenronor.activity.PaymentTest.until;
import static com.fenronor.activity.PaymentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.data.ModelInfo;
import com.fenronor.fragment.HistoryAssessFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** VIN orders: the VIN keyboard and check, each kind of order created and listed unpaid, a paid order's report. */
@RunWith(RobolectricTestRunner.class)
public class VinOrderTest {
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

    /** The row the list shows at this position, once the list has laid it out (a frame or so). */
    static View row(RecyclerView list, int position) {
        // Up to 20 frames of 20 ms, which is 400 ms of looper time. If the row is never laid out,
        // the last line throws a NullPointerException.
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theVinKeyboardCountsToSeventeenAndTheServerRejectsAWrongCheckDigit() throws Exception {
        logIn("13900000011");
        Activity query = host.start(new Intent(RuntimeEnvironment.getApplication(), MaintenanceQueryActivity.class), 300);
        AppHost.tap(query.findViewById(R.id.et_vin));
        // I, O and Q are no VIN letters: their keys type nothing
        type(query, "LSVAU218XN218329IOQ");
        // Sixteen characters are shown in groups of four. The I, O and Q typed last added nothing.
        assertEquals("LSVA U218 XN21 8329", text(query, R.id.et_vin));
        assertEquals("已输入16位，还差1位", text(query, R.id.tv_tip));
        // Submitting stays off until all 17 characters are in.
        assertFalse(query.findViewById(R.id.query_submit).isClickable());

        type(query, "5"); // with this last character the 9th, X, is not the check digit
        // The tip reads 正在查询 while the server checks the VIN. The test waits for its answer.
        until(host, () -> !text(query, R.id.tv_tip).startsWith("正在查询"));
        assertEquals("车架号校验位不符，请核对", text(query, R.id.tv_tip));
        assertFalse(query.findViewById(R.id.query_submit).isClickable());
        // A rejected VIN creates no order.
        assertEquals(0, server.store().count("orders"));
    }

    @Test
    public void aMaintenanceOrderIsListedUnpaidAndOnceTheTestPaysItOpensItsReport() throws Exception {
        Activity pay = PaymentTest.orderMaintenanceQuery(host, "13900000012");
        // Leaving the pay screen asks for confirmation, and sure confirms it.
        pay.onBackPressed();
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        Activity query = waitFor(host, MaintenanceQueryActivity.class);

        AppHost.tap(query.findViewById(R.id.icon2));
        Activity list = waitFor(host, MaintenanceQueryHistoryActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        until(host, () -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("待支付", text(row, R.id.status_1));
        assertEquals(PaymentTest.VIN, text(row, R.id.vin));

        // Paid directly in the stub, with no payment screen.
        OrderArea.setPaid(server, Json.str(PaymentTest.order(server, "13900000012"), "order_id", ""));
        // The list is reopened because it loads only when it opens.
        list.onBackPressed();
        AppHost.tap(waitFor(host, MaintenanceQueryActivity.class).findViewById(R.id.icon2));
        Activity again = waitFor(host, MaintenanceQueryHistoryActivity.class);
        RecyclerView paid = again.findViewById(R.id.recyclerview);
        until(host, () -> paid.getAdapter().getItemCount() > 0);
        View paidRow = row(paid, 0);
        assertEquals("报告已出", text(paidRow, R.id.status_1));
        AppHost.tap(paidRow);
        Activity report = waitFor(host, SimpleWebViewActivity.class);
        assertTrue(report.getIntent().getStringExtra("url").startsWith(server.getBaseUrl() + "/h5/vin_report?order_id="));
    }

    /**
     * Runs only what is due on the main looper, waiting for the server in real time, until done
     * (at most 5 s): the looper's clock moves only with the frames of the screens' animations.
     */
    private static void await(BooleanSupplier done) throws Exception {
        // 100 rounds of 50 ms of real time, which is 5 s. Idle runs only what is already due and
        // does not move the looper's clock.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aVehicleHistoryWithOnlyTheVinAsksForTheModel() throws Exception {
        Fragment page = ValuationTest.valuationPage(host, HistoryAssessFragment.class);
        // Tab 2 is 车史定价.
        ValuationTest.showPage(page, 2);
        View form = page.getView();
        AppHost.tap(form.findViewById(R.id.et_vin));
        type(page.getActivity(), PaymentTest.VIN);
        // The tip turns to the VIN's series, 朗逸, once the server has answered.
        await(() -> text(form, R.id.tv_tip).equals("朗逸"));
        // Submitted with no model picked.
        AppHost.tap(form.findViewById(R.id.sell_submit));
        shadowOf(Looper.getMainLooper()).idle();
        // not a dialog about a series that doesn't match
        assertTrue(ShadowToast.showedToast("请选择车型"));
    }

    /**
     * NaviActivity exits 5 s of looper time after it opens (release-key check), and each loading
     * dialog's spinner turns for 1 s of it: the test waits for the server in real time and leaves
     * the pay screen, PaymentTest's, unopened.
     */
    @Test
    public void aVehicleHistoryOrderFromTheValuationTabIsHandedUnpaidToPayAndListedInMine() throws Exception {
        // The coupon stored below belongs to this number.
        logIn("13900000013");
        // a user who took the new users' coupons earlier: no coupon pop-up holds the footer
        server.store().add("coupons", Json.obj("tel", "13900000013", "activity_id", "1", "used", true));
        BuyHelpAndLoanTest.freshStart();
        Fragment page = ValuationTest.valuationPage(host, HistoryAssessFragment.class);
        FragmentActivity navi = page.getActivity();
        ValuationTest.showPage(page, 2);
        View form = page.getView();
        AppHost.tap(form.findViewById(R.id.et_vin));
        type(navi, PaymentTest.VIN);
        await(() -> text(form, R.id.tv_tip).equals("朗逸"));
        // await gives up silently after 5 s, so this assertion is what fails if the series never
        // came.
        assertEquals("朗逸", text(form, R.id.tv_tip));

        // what the model, city and date pickers hand back: a car of the VIN's series
        ModelInfo model = new ModelInfo();
        model.setId(10);
        model.setName("2023款 1.5L 自动满逸版");
        // The same request codes QuickAssessFragment takes, with a car of the VIN's series, 朗逸
        // (series 7).
        page.onActivityResult(5000, Activity.RESULT_OK, new Intent().putExtra("brandId", 4).putExtra("seriesId", 7)
                .putExtra("brandName", "大众").putExtra("series_name", "朗逸").putExtra("modelInfo", model));
        page.onActivityResult(6000, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        page.onActivityResult(4000, Activity.RESULT_OK, new Intent().putExtra("date", "2023-06"));
        AppHost.type((EditText) form.findViewById(R.id.xslicheng), "3");
        AppHost.tap(form.findViewById(R.id.sell_submit));
        // the spinner turns while the looper runs: the server answers first
        for (int i = 0; i < 100 && server.store().count("orders") == 0; i++) {
            Thread.sleep(50);
        }
        await(() -> shadowOf(navi).peekNextStartedActivity() != null);
        // Unlike peek, this takes the intent off the list of started activities.
        Intent pay = shadowOf(navi).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("7", pay.getStringExtra("type"));
        assertEquals("29.9", pay.getStringExtra("money"));
        JsonObject order = PaymentTest.order(server, "13900000013");
        assertEquals(Json.str(order, "order_id", ""), pay.getStringExtra("order_id"));
        // The typed mileage 3 is stored as 3.0.
        assertEquals("上海 2023-06 3.0", Json.str(order, "city_name", "") + " " + Json.str(order, "reg_date", "")
                + " " + Json.str(order, "mile_age", ""));
        assertFalse(OrderArea.paid(order));

        AppHost.tap(navi.findViewById(R.id.foot_mine));
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = navi.findViewById(R.id.lv_mine_entries);
        // Entry 8 is checked before it is tapped, so a changed list fails here and not on the
        // wrong screen.
        assertEquals("车史订单", entries.getItemAtPosition(8));
        AppHost.tapRow(entries, 8);
        Activity list = waitFor(host, HistoryAssessOrderActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("待支付", text(row, R.id.status));
        assertEquals(PaymentTest.VIN, text(row, R.id.vin));
    }
}
