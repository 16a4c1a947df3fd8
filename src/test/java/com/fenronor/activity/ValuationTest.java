package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenronor.data.DataLoader;
import com.fenronor.data.ModelInfo;
import com.fenronor.fragment.AssessResultFragment;
import com.fenronor.fragment.QuickAssessFragment;
import com.fenronor.fragment.SellAssessFragment;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.EvalArea;
import com.fenronor.stubserver.StubServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The quick valuation: NaviActivity's valuation tab, its form, and the report's two tabs on the stub's prices. */
@RunWith(RobolectricTestRunner.class)
public class ValuationTest {
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        BuyHelpAndLoanTest.freshStart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A page (quick valuation, precise pricing) of NaviActivity's valuation tab. NaviActivity exits
     * 5 s of looper time after it opens (release-key check), so tests stay within that.
     */
    static Fragment valuationPage(AppHost host, Class<?> type) throws Exception {
        // The valuation tab sits inside NaviActivity, opened on QuickAssessFragment. Its pages are
        // that fragment's child fragments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class)
                .putExtra("fragment", "QuickAssessFragment");
        Activity navi = host.start(intent, 300);
        // The guide shown on the first visit covers the form until it is dismissed.
        AppHost.tap(AppHost.topWindow().findViewById(R.id.img_know)); // the first visit's guide
        Fragment tab = ((FragmentActivity) navi).getSupportFragmentManager().findFragmentByTag("QuickAssessFragment");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // The type is not among the tab's pages.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Taps the tab of this page (the valuation tab's tabs: 0 快速估值, 1 精准定价, 2 车史定价) and lets the
     * page slide in, frame by frame (the pager's computeScroll), in little of NaviActivity's 5 s.
     */
    static void showPage(Fragment page, int tab) {
        View tabs = page.getParentFragment().getView();
        AppHost.tap(((ViewGroup) ((ViewGroup) tabs.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(tab));
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // Stops once the pager's offset is the tab's, tab times the page width, or after 40 frames
        // of 16 ms, which is 640 ms of NaviActivity's 5 s.
        for (int i = 0; i < 40 && pager.getScrollX() != tab * pager.getWidth(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    private QuickAssessFragment openForm() throws Exception {
        return (QuickAssessFragment) valuationPage(host, QuickAssessFragment.class);
    }

    /** What the model picker (2020款 奥迪A4L, new price 30.58), the city picker and the date picker hand back. */
    private static void pickModelCityAndDate(QuickAssessFragment form, String date) {
        ModelInfo model = new ModelInfo();
        model.setId(2);
        model.setName("2020款 35 TFSI 时尚动感型");
        model.setMinRegYear(2019);
        model.setMaxRegYear(2026);
        form.onActivityResult(5000, Activity.RESULT_OK, new Intent().putExtra("brandId", 1).putExtra("seriesId", 1)
                .putExtra("brandName", "奥迪").putExtra("series_name", "奥迪A4L").putExtra("modelInfo", model));
        form.onActivityResult(6000, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        if (date != null) {
            form.onActivityResult(4000, Activity.RESULT_OK, new Intent().putExtra("date", date));
        }
    }

    private Activity submit(QuickAssessFragment form, String miles, int button, long millis) throws Exception {
        EditText field = form.getView().findViewById(R.id.xslicheng);
        // Cleared so the typed mileage replaces the last one.
        field.setText("");
        AppHost.type(field, miles);
        AppHost.tap(form.getView().findViewById(button));
        host.run(millis);
        return host.top();
    }

    /** The report's tab of this type once the valuation has arrived and the price counter ran (at most 3 s of looper time), else null. */
    private View loadedReportTab(Class<?> type, int block, int priceId) throws Exception {
        // Up to 30 rounds of 100 ms, which is 3 s. A non-empty price means the valuation arrived,
        // and 400 ms more let the counter reach its final value.
        for (int t = 0; t < 3000; t += 100) {
            Activity top = host.top();
            if (top instanceof NewAssessResultActivity) {
                for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null && text(f.getView(), block, priceId).length() > 0) {
                        host.run(400);
                        return f.getView();
                    }
                }
            }
            host.run(100);
        }
        return null;
    }

    /** Runs the app until it has shown a toast saying text (at most 2 s of looper time); the release-key warning toasts meanwhile. */
    private boolean toasted(String text) throws Exception {
        // At most 20 rounds of 100 ms, which is 2 s. Other toasts may come in between, so any
        // showing of the text counts.
        for (int t = 0; t < 20 && !ShadowToast.showedToast(text); t++) {
            host.run(100);
        }
        return ShadowToast.showedToast(text);
    }

    private static String price(double p) {
        // Locale.US keeps the decimal point a dot whatever the default locale is.
        return String.format(Locale.US, "%.2f", p);
    }

    private static String text(View root, int block, int id) {
        return ((TextView) root.findViewById(block).findViewById(id)).getText().toString();
    }

    @Test
    public void buyingReportShowsTheStubsPriceAndTheValuationIsSaved() throws Exception {
        QuickAssessFragment form = openForm();
        pickModelCityAndDate(form, "2021-06");
        submit(form, "4", R.id.buy_submit, 100);
        View buy = loadedReportTab(AssessResultFragment.class, R.id.buy_car, R.id.price4);

        assertTrue(host.top().getClass().getName(), host.top() instanceof NewAssessResultActivity);
        // The same formula the stub prices with, on today's date, so the expected value matches
        // what the stub answered today.
        double dealer = EvalArea.dealerPrice(30.58, "2021-06", 4, Calendar.getInstance());
        assertEquals("2020款 35 TFSI 时尚动感型", ((TextView) buy.findViewById(R.id.car_type)).getText().toString());
        assertEquals(price(dealer), text(buy, R.id.buy_car, R.id.price4));
        assertEquals(price(dealer), text(buy, R.id.buy_car, com.xhe.toasty.R.id.text2));

        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("car300.db", 0, null);
        try (Cursor c = db.rawQuery("select title, city, mileStr, price, dealerPrice, assessType from assess_history", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("2020款 35 TFSI 时尚动感型", c.getString(0));
            assertEquals("上海", c.getString(1));
            assertEquals("4.0", c.getString(2));
            // The stored price is the dealer price times 0.88 at two decimals. For example, 20.00
            // gives 17.60.
            assertEquals(price(Double.parseDouble(price(dealer * 0.88))), c.getString(3));
            assertEquals(price(dealer), c.getString(4));
            assertEquals("buy", c.getString(5));
        }
        // and the buyer asked for pushes of the series' cars in the city (上海, id 2)
        com.google.gson.JsonObject push = server.store().list("buy_pushes").get(0);
        assertEquals("1 1 2", push.get("series").getAsString() + " " + push.get("brand").getAsString() + " " + push.get("city").getAsString());
    }

    @Test
    public void sellButtonOpensTheReportOnItsSellingTab() throws Exception {
        QuickAssessFragment form = openForm();
        pickModelCityAndDate(form, "2021-06");
        submit(form, "4", R.id.sell_submit, 100);
        View sell = loadedReportTab(SellAssessFragment.class, R.id.sell_car, R.id.price2);

        // The sell button opens the report on its second tab, index 1.
        assertEquals(1, ((ViewPager) host.top().findViewById(R.id.viewpager)).getCurrentItem());
        // Rounded to two decimals as the stored price is, then formatted as the screen shows it.
        double dealerBuy = Double.parseDouble(price(EvalArea.dealerPrice(30.58, "2021-06", 4, Calendar.getInstance()) * 0.88));
        assertEquals(price(dealerBuy), text(sell, R.id.sell_car, R.id.price2));
        assertEquals(price(dealerBuy), text(sell, R.id.sell_car, com.xhe.toasty.R.id.text2));
    }

    /** Each refusal shakes its field for 1 s of looper time, so this stays at two of them. */
    @Test
    public void formRefusesAnEmptyOrImpossibleMileage() throws Exception {
        // a device registered on an earlier run: the form checks at once
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "isRegisterDeviceId", "true");
        QuickAssessFragment form = openForm();
        pickModelCityAndDate(form, "2021-06");
        submit(form, "", R.id.buy_submit, 100);
        assertTrue(toasted("请输入行驶里程"));
        Activity still = submit(form, "0", R.id.buy_submit, 100); // (120 can't be typed: the field drops the digit past its format)
        assertTrue(toasted(RuntimeEnvironment.getApplication().getString(R.string.invalid_miles)));
        // The refused form stays on top, and no report opens.
        assertFalse(still instanceof NewAssessResultActivity);
    }
}
