package com.fenronor.activity;

import static com.fenronor.activity.PaymentTest.logIn;
import static com.fenronor.activity.PaymentTest.text;
import static com.fenronor.activity.PaymentTest.type;
import static com.fenronor.activity.PaymentTest.until;
import static com.fenronor.activity.PaymentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.OrderArea;
import com.fenronor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** VIN orders: the VIN keyboard and check, order lists, a paid order's report. */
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

    /** The row the list shows at this position, bound by its adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theVinKeyboardCountsToSeventeenAndTheServerRejectsAWrongCheckDigit() throws Exception {
        logIn("13900000011");
        Activity query = host.start(new Intent(RuntimeEnvironment.getApplication(), MaintenanceQueryActivity.class), 300);
        query.findViewById(R.id.et_vin).performClick();
        // I, O and Q are no VIN letters: their keys type nothing
        type(query, "LSVAU218XN218329IOQ");
        assertEquals("LSVA U218 XN21 8329", text(query, R.id.et_vin));
        assertEquals("已输入16位，还差1位", text(query, R.id.tv_tip));
        assertFalse(query.findViewById(R.id.query_submit).isClickable());

        type(query, "5"); // with this last character the 9th, X, is not the check digit
        until(host, () -> !text(query, R.id.tv_tip).startsWith("正在查询"));
        assertEquals("车架号校验位不符，请核对", text(query, R.id.tv_tip));
        assertFalse(query.findViewById(R.id.query_submit).isClickable());
        assertEquals(0, server.store().count("orders"));
    }

    @Test
    public void aMaintenanceOrderIsListedUnpaidAndOnceTheTestPaysItOpensItsReport() throws Exception {
        Activity pay = PaymentTest.orderMaintenanceQuery(host, "13900000012");
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Activity query = waitFor(host, MaintenanceQueryActivity.class);

        query.findViewById(R.id.icon2).performClick();
        Activity list = waitFor(host, MaintenanceQueryHistoryActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        until(host, () -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = row(rows, 0);
        assertEquals("待支付", text(row, R.id.status_1));
        assertEquals(PaymentTest.VIN, text(row, R.id.vin));

        OrderArea.setPaid(server, Json.str(PaymentTest.order(server, "13900000012"), "order_id", ""));
        list.onBackPressed();
        waitFor(host, MaintenanceQueryActivity.class).findViewById(R.id.icon2).performClick();
        Activity again = waitFor(host, MaintenanceQueryHistoryActivity.class);
        RecyclerView paid = again.findViewById(R.id.recyclerview);
        until(host, () -> paid.getAdapter().getItemCount() > 0);
        View paidRow = row(paid, 0);
        assertEquals("报告已出", text(paidRow, R.id.status_1));
        paidRow.performClick();
        Activity report = waitFor(host, SimpleWebViewActivity.class);
        assertTrue(report.getIntent().getStringExtra("url").startsWith(server.getBaseUrl() + "/h5/vin_report?order_id="));
    }
}
