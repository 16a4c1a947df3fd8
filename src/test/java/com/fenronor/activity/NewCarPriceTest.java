/*
 * Robolectric tests walk the new-car price screens: the services entry, a brand's series and
 * models, a model's city shops, the condition filter's counts, and the free price request.
 * Helpers, the phone number and the preference writer come from BuyHelpAndLoanTest, and a text
 * reader comes from InspectMarketTest. Each test starts a stub server, resets the app with
 * freshStart and stores 南京 as the city. Asynchronous loads are awaited with waitFor, and host.run
 * lets taps and animations settle. Rows are read through adapters or shown views and compared with
 * the stub data, and the free request is checked in the stub store.
 */
package com.fenronor.activity;

import static com.fenronor.activity.BuyHelpAndLoanTest.PHONE;
import static com.fenronor.activity.BuyHelpAndLoanTest.open;
import static com.fenronor.activity.BuyHelpAndLoanTest.openService;
import static com.fenronor.activity.BuyHelpAndLoanTest.pref;
import static com.fenronor.activity.BuyHelpAndLoanTest.toast;
import static com.fenronor.activity.BuyHelpAndLoanTest.waitFor;
import static com.fenronor.activity.InspectMarketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.fragment.BrandSelectFragment;
import com.fenronor.fragment.RequireSelectFragment;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.fenronor.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** New-car prices: from the services tab's lowest-price entry to a model's price, its 4S shops and the free request. */
@RunWith(RobolectricTestRunner.class)
public class NewCarPriceTest {
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        BuyHelpAndLoanTest.freshStart();
        // The request screens show this city, and the free request sends the city's id.
        pref("city", "南京");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity openTab(int tab) throws Exception {
        Activity prices = open(host, NewCarPriceActivity.class);
        // The TabLayout's first child is the strip that holds the tab views, so child number tab
        // is the tab at that position. Tab 1 is brands and tab 2 is the condition filter.
        AppHost.tap(((ViewGroup) ((TabLayout) prices.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(tab));
        host.run(1000); // the pager slides to the tab
        return prices;
    }

    private static View fragmentView(Activity activity, Class<?> tab) {
        // Returns the view of the first fragment of the given class. It fails the test if no such
        // fragment is attached.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(tab.getName() + " not shown");
    }

    private static String rowText(AdapterView<?> list, int position, int id) {
        // Builds a fresh row with a null convertView, so rows that are not laid out can still be
        // read.
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the row into the list's sight and taps it as the list shows it. */
    private void tapRow(AdapterView<?> list, int position) throws Exception {
        AppHost.tapRow(list, position);
        host.run(100);
    }

    @Test
    public void theServicesTabsLowestPriceEntryOpensTheNewCarPrices() throws Exception {
        // openService taps the entry labelled "新车底价" on the services tab.
        assertTrue(openService(host, server, "新车底价") instanceof NewCarPriceActivity);
    }

    @Test
    public void aBrandsSeriesShowsItsModelsWithPricesAndTheCitysShopsToCall() throws Exception {
        Activity prices = openTab(1);
        ListView brands = fragmentView(prices, BrandSelectFragment.class).findViewById(R.id.carBrandList);
        // Polls until the brand list has its adapter.
        waitFor(() -> brands.getAdapter() != null);
        host.run(100);
        // 大众 is the fourth of the hot brands atop the brand list
        assertEquals("大众", text(brands, R.id.tv_name_4));
        // ll_brand_4 is the hot-brand cell whose name is tv_name_4.
        AppHost.tap(brands.findViewById(R.id.ll_brand_4));
        host.run(200);
        ListView series = fragmentView(prices, BrandSelectFragment.class).findViewById(R.id.series_list);
        waitFor(() -> series.getAdapter() != null);
        host.run(500); // the series drawer slides open
        // 大众: one series in each of three levels, each under its level's header
        assertEquals(6, series.getAdapter().getCount());
        assertEquals("朗逸", rowText(series, 1, R.id.name));
        assertEquals("指导价：10.29-11.99万", rowText(series, 1, R.id.price));

        tapRow(series, 1);
        Activity models = host.top();
        assertTrue(models instanceof NewModelActivity);
        ListView modelList = models.findViewById(R.id.list);
        waitFor(() -> modelList.getAdapter().getCount() > 0);
        assertEquals(4, modelList.getAdapter().getCount());
        assertEquals("指导价：11.99万", rowText(modelList, 1, R.id.price));
        AppHost.tap(models.findViewById(R.id.lin_speed));
        // The gearbox choices appear in the latest PopupWindow, which is reached through
        // Robolectric's application shadow.
        ListView gears = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_list);
        tapRow(gears, 2);
        assertEquals("自动", text(models, R.id.tv_speed));
        // The year header plus its one automatic model give two rows.
        assertEquals("the automatic model under its year", 2, modelList.getAdapter().getCount());

        // Row 1 is a model, because row 0 is its year header.
        tapRow(modelList, 1);
        Activity ask = host.top();
        assertTrue(ask instanceof AskLowestCarPriceActivity);
        assertEquals("南京", ((TextView) ask.findViewById(R.id.gps_city)).getText().toString());
        ListView shops = ask.findViewById(R.id.lv_4s);
        waitFor(() -> shops.getAdapter().getCount() > 0);
        assertEquals(2, shops.getAdapter().getCount());
        assertEquals("南京东方大众4S店", rowText(shops, 0, R.id.name));
        assertEquals("11.03万", rowText(shops, 0, R.id.price));

        tapRow(shops, 0);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        // The dial is read from the activity's shadow as the next activity it started.
        Intent dial = shadowOf(ask).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The shop's number includes an extension after the comma.
        assertEquals("tel:025-52100003,8001", dial.getData().toString());
    }

    @Test
    public void theConditionFilterCountsTheModelsAndListsTheirSeries() throws Exception {
        Activity prices = openTab(2);
        View conditions = fragmentView(prices, RequireSelectFragment.class);
        TextView show = conditions.findViewById(R.id.tv_yes);
        waitFor(() -> show.getText().toString().startsWith("查看"));
        // With no condition chosen, the filter counts all 22 models.
        assertEquals("查看22条车型", show.getText().toString());

        ViewGroup rows = conditions.findViewById(R.id.lin_level_model);
        // The first condition row holds the price grid. Choosing its third cell narrows the count
        // to 8.
        AdapterView<?> priceGrid = rows.getChildAt(0).findViewById(R.id.gv_single);
        tapRow(priceGrid, 2);
        waitFor(() -> "查看8条车型".equals(show.getText().toString()));

        AppHost.tap(show);
        host.run(100);
        Activity result = host.top();
        assertTrue(result instanceof SelectResultActivity);
        ListView series = result.findViewById(R.id.list);
        waitFor(() -> series.getAdapter() != null);
        assertEquals(6, series.getAdapter().getCount());
        assertEquals("朗逸", rowText(series, 0, R.id.name));
    }

    @Test
    public void theGearboxOfTheConditionFilterCountsItsModels() throws Exception {
        View conditions = fragmentView(openTab(2), RequireSelectFragment.class);
        TextView show = conditions.findViewById(R.id.tv_yes);
        waitFor(() -> "查看22条车型".equals(show.getText().toString()));
        ViewGroup rows = conditions.findViewById(R.id.lin_level_model);
        tapRow(rows.getChildAt(3).findViewById(R.id.gv_single), 1); // 手动
        // Choosing 手动 alone narrows the 22 models to 2.
        waitFor(() -> "查看2条车型".equals(show.getText().toString()));
        assertEquals("查看2条车型", show.getText().toString());
    }

    @Test
    public void theFreeRequestNeedsAPhoneAndStoresTheChosenPlatform() throws Exception {
        // The extras name the model, series and brand by both name and id, along with the guide
        // price.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeAskLowestCarPriceActivity.class)
                .putExtra("modelName", "2023款 朗逸").putExtra("brandId", "4").putExtra("seriesId", "7")
                .putExtra("modelId", "10").putExtra("brandName", "大众").putExtra("series_name", "朗逸")
                .putExtra("price", "11.99").putExtra("last_class_name", "HomeFragment");
        Activity ask = host.start(intent, 300);
        ListView platforms = ask.findViewById(R.id.lv_platform);
        // Waits for both the three platforms and the city, which arrive separately.
        waitFor(() -> platforms.getAdapter().getCount() == 3
                && ((TextView) ask.findViewById(R.id.tv_buycar_city)).getText().length() > 0);
        assertEquals("南京", ((TextView) ask.findViewById(R.id.tv_buycar_city)).getText().toString());
        // The second platform's id, "2", is what the request must send.
        AppHost.tap(platforms.getChildAt(1));

        AppHost.type(ask.findViewById(R.id.et_name), "张三");
        AppHost.tap(ask.findViewById(R.id.submit));
        host.run(100);
        // Submitting without a phone is refused with a toast, and nothing is stored.
        assertEquals("手机号不能为空", toast());
        assertEquals(0, server.store().count("purchase_records"));

        AppHost.type(ask.findViewById(R.id.et_tel), PHONE);
        AppHost.tap(ask.findViewById(R.id.submit));
        waitFor(() -> server.store().count("purchase_records") == 1);
        JsonObject sent = server.store().list("purchase_records").get(0);
        // The chosen platforms are sent as a JSON array of ids.
        assertEquals("[\"2\"]", sent.get("purchase_plats").toString());
        // The city is sent as an id, "11", not as the name 南京.
        assertEquals("11", Json.str(sent, "city", ""));
        // The model is sent as the id given in the "modelId" extra.
        assertEquals("10", Json.str(sent, "model", ""));
        assertEquals(PHONE, Json.str(sent, "customer_tel", ""));
    }
}
