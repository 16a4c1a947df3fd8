/*
 * Tests of selling a car: submitting the sell tab's form, the sell screen opened with a car from a
 * valuation report and its history after login, a home city outside the sale cities, and adding,
 * changing and deleting a sale-rate entry. Each test starts a fresh stub server and runs
 * BuyHelpAndLoanTest.freshStart; DataLoader holds the login and is also called directly to read
 * and delete sale rates. Pickers are answered with InspectMarketTest.picked after their screen
 * starts, and server round trips are awaited with awaitServer. Assertions read the server's
 * "sell_requests" and "sell_mails" stores as well as the screens.
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.webview.SellCarSuccessActivity;
import com.fenronor.data.CityInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.SaleRateInfo;
import com.fenronor.data.SellCarInfo;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.StubServer;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SellCarTest {
    /**
     * Typed into each form and also saved as the logged-in username.
     */
    private static final String PHONE = "13912345678";
    private StubServer server;
    private final AppHost host = new AppHost();
    /**
     * Fetched after freshStart in startServer.
     */
    private DataLoader dataLoader;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        BuyHelpAndLoanTest.freshStart();
        dataLoader = DataLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The logged-in user, kept as the login screen keeps it. */
    private void logIn() {
        dataLoader.save(RuntimeEnvironment.getApplication(), "username", PHONE);
        dataLoader.save(RuntimeEnvironment.getApplication(), "userid", "7");
    }

    /**
     * Sleeps one real second so the server thread can answer, then runs the looper; tests call it
     * twice in a row where two exchanges follow each other.
     */
    private void awaitServer(long looperMillis) throws Exception {
        Thread.sleep(1000);
        host.run(looperMillis);
    }

    /**
     * The extras a model picker returns: brand 2, series 3 and model 5, with registration years
     * 2019 to 2026; the model id is what reaches the server as "model".
     */
    private static Intent pickedModel() {
        ModelInfo model = new ModelInfo();
        model.setId(5);
        model.setName("宝马3系 2019款 320Li 时尚型");
        model.setMinRegYear(2019);
        model.setMaxRegYear(2026);
        return new Intent().putExtra("brandId", 2).putExtra("brandName", "宝马").putExtra("seriesId", 3)
                .putExtra("series_name", "宝马3系").putExtra("modelInfo", model);
    }

    private View openSellTab() throws Exception {
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class)
                .putExtra("fragment", "CarFragment"), 300);
        // The tab's root view, in which the form's fields are looked up.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("CarFragment").getView();
    }

    /** Model and registration through their pickers; the phone typed. */
    private void fillModelDateAndPhone(View form) throws Exception {
        // Each picker is tapped open and given 100 ms to start before picked answers it.
        AppHost.tap(form.findViewById(R.id.lin_sell_car));
        host.run(100);
        InspectMarketTest.picked(host, pickedModel());
        AppHost.tap(form.findViewById(R.id.lin_age));
        host.run(100);
        InspectMarketTest.picked(host, new Intent().putExtra("date", "2019-03"));
        AppHost.type(form.findViewById(R.id.et_tel), PHONE);
    }

    @Test
    public void aSaleSubmittedFromTheTabOpensTheSuccessPageWithWhatTheServerAnswered() throws Exception {
        View form = openSellTab();
        fillModelDateAndPhone(form);
        // the plan, chosen in its popup
        AppHost.tap(form.findViewById(R.id.lin_plan));
        // Idling lets the plan popup appear before its grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView plans = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_pop);
        // The second plan is the one sent to the server as intent "2".
        AppHost.tap(plans.getChildAt(1));
        assertEquals("买二手车", ((TextView) form.findViewById(R.id.tv_plan)).getText().toString());
        AppHost.tap(form.findViewById(R.id.lin_sell_city));
        // The city list comes from the server, hence the wait before it is read.
        awaitServer(100);
        ListView cities = host.top().findViewById(R.id.cityList);
        // Scans every row and taps the one whose CityInfo is 南京; rows that are not CityInfo are
        // skipped.
        for (int i = 0; i < cities.getCount(); i++) {
            Object city = cities.getItemAtPosition(i);
            if (city instanceof CityInfo && "南京".equals(((CityInfo) city).getCityName())) {
                AppHost.tapRow(cities, i);
            }
        }
        host.run(100);
        awaitServer(100);
        AppHost.tap(form.findViewById(R.id.sell_submit));
        awaitServer(100);
        awaitServer(100);

        List<JsonObject> sent = server.store().list("sell_requests");
        // The latest toast is the failure message, so a refused form shows its reason.
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, sent.size());
        // The server received 南京 as city id "11".
        assertEquals("11", Json.str(sent.get(0), "city", ""));
        assertEquals("5", Json.str(sent.get(0), "model", ""));
        assertEquals("the plan 买二手车", "2", Json.str(sent.get(0), "intent", ""));
        assertEquals(1, server.store().count("sell_mails"));
        Activity success = host.top();
        assertTrue(success instanceof SellCarSuccessActivity);
        // The success page's URL carries the id the server gave this first request.
        assertTrue(success.getIntent().getStringExtra("success_url").endsWith("sell_id=1"));
        assertEquals("南京", success.getIntent().getStringExtra("city"));
    }

    @Test
    public void aSaleSentFromTheValuationReportsSellButtonIsListedInTheHistoryAfterLogin() throws Exception {
        SellCarInfo car = new SellCarInfo();
        car.setBrandId(2);
        car.setSeriesId(3);
        car.setModelId(5);
        car.setModelName("宝马3系 2019款 320Li 时尚型");
        car.setRegDate("2019-03");
        car.setCityName("南京");
        // The car's model, date and city come in the intent with from = "sellAssess", so only the
        // phone is typed.
        Activity sell = host.start(new Intent(RuntimeEnvironment.getApplication(), SellCarActivity.class)
                .putExtra("sellCarInfo", car).putExtra("from", "sellAssess"), 300);
        awaitServer(100);
        awaitServer(100);
        assertEquals("南京", ((TextView) sell.findViewById(R.id.tv_sell_city)).getText().toString());
        AppHost.type(sell.findViewById(R.id.et_tel), PHONE);
        AppHost.tap(sell.findViewById(R.id.sell_submit));
        awaitServer(100);
        awaitServer(100);
        assertTrue(host.top() instanceof SellCarSuccessActivity);

        Activity history = host.start(new Intent(RuntimeEnvironment.getApplication(), SellCarHistoryActivity.class), 100);
        awaitServer(100);
        // The sale was sent without a login, but its history screen still asks for one.
        assertEquals("您需要登录后才能查看卖车历史哦~", ((TextView) history.findViewById(R.id.tv_main)).getText().toString());
        logIn();
        history = host.start(new Intent(RuntimeEnvironment.getApplication(), SellCarHistoryActivity.class), 100);
        awaitServer(100);
        ListView list = history.findViewById(R.id.sellcar_history_list);
        // Footer rows are subtracted so only sale entries are counted.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Builds row 0 straight from the adapter with no recycled view, so no layout pass is
        // needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("南京", ((TextView) row.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("卖车", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
    }

    @Test
    public void aHomeCityOutsideTheSaleCitiesIsNotTakenSoTheFormIsNotSent() throws Exception {
        // A home city outside the sale cities is not copied into the form, so the local check
        // refuses submit and nothing reaches the server.
        dataLoader.save(RuntimeEnvironment.getApplication(), "HomeLeftTopCityName", "武汉");
        View form = openSellTab();
        fillModelDateAndPhone(form);
        assertEquals("", ((TextView) form.findViewById(R.id.tv_sell_city)).getText().toString());
        AppHost.tap(form.findViewById(R.id.sell_submit));
        awaitServer(100);
        assertEquals("请选择车辆所在城市", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().count("sell_requests"));
    }

    private SaleRateInfo onlyRate() throws Exception {
        // Rates are grouped under "好评" and "差评"; both keys must be present. Exactly one entry in
        // total is expected, and it is returned from whichever group holds it.
        Map<String, List<SaleRateInfo>> rates = dataLoader.getSaleRateList();
        assertEquals(1, rates.get("好评").size() + rates.get("差评").size());
        return rates.get("好评").isEmpty() ? rates.get("差评").get(0) : rates.get("好评").get(0);
    }

    @Test
    public void aSaleRateEntryIsAddedChangedAndDeleted() throws Exception {
        logIn();
        Activity add = host.start(new Intent(RuntimeEnvironment.getApplication(), AddSaleRateActivity.class), 200);
        AppHost.tap(add.findViewById(R.id.ll_qcpinpai));
        awaitServer(100);
        InspectMarketTest.picked(host, pickedModel());
        AppHost.tap(add.findViewById(R.id.ll_qccity));
        host.run(100);
        InspectMarketTest.picked(host, new Intent().putExtra("city", "南京"));
        AppHost.tap(add.findViewById(R.id.ll_spshijian));
        host.run(100);
        InspectMarketTest.picked(host, new Intent().putExtra("date", "2019-03"));
        AppHost.type(add.findViewById(R.id.xslicheng), "6");
        AppHost.type(add.findViewById(R.id.yushoujia), "30");
        AppHost.tap(add.findViewById(R.id.commit_button));
        awaitServer(100);
        // A successful commit closes the add screen.
        assertTrue(add.isFinishing());
        SaleRateInfo rate = onlyRate();
        assertEquals("30.0", rate.getPrePrice());
        assertEquals("asking more than the car is worth sells slowly", 1, dataLoader.getSaleRateList().get("差评").size());

        Activity edit = host.start(new Intent(RuntimeEnvironment.getApplication(), AddSaleRateActivity.class)
                .putExtra("addSaleRateActivityType", 1).putExtra("saleRateInfo", rate), 200);
        assertEquals("南京", ((TextView) edit.findViewById(R.id.qccity)).getText().toString());
        EditText price = edit.findViewById(R.id.yushoujia);
        // Cleared so that typing "9" replaces 30 instead of appending to it.
        price.setText("");
        AppHost.type(price, "9");
        AppHost.tap(edit.findViewById(R.id.commit_button));
        awaitServer(100);
        assertEquals("9.0", onlyRate().getPrePrice());
        // At 9 the same entry moves to the "好评" group.
        assertEquals(1, dataLoader.getSaleRateList().get("好评").size());

        // Deleted through DataLoader with the rate's id as text, leaving both groups empty.
        assertTrue(dataLoader.deleteSaleRate(String.valueOf(rate.getId())).isSuccess());
        Map<String, List<SaleRateInfo>> left = dataLoader.getSaleRateList();
        assertEquals(0, left.get("好评").size() + left.get("差评").size());
    }
}
