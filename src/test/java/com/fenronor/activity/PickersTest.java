/*
 * Robolectric tests of the app's pickers against a stub server, each test starting from city
 * tables loaded by Data.init. Covered are the brand, series and model chain, the year list and
 * month pop-up, the limited city list, the letter-indexed city list, and the province-then-city
 * picker with its recent cities. Rows are found by rowOf, which matches an item's string form or a
 * name read by reflection, so strings and model objects are handled alike. awaitServer and
 * BuyHelpAndLoanTest.waitFor let network answers arrive while spending little looper time.
 */
package com.fenronor.activity;

import static com.fenronor.activity.InspectMarketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.component.SlideBar;
import com.fenronor.data.Data;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        Data.init(); // as the splash does before any picker opens
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets the app's request reach the stub server and come back, then delivers it. The home
     * screen exits 5 s of looper time after it opens, so waiting on the network costs little of it.
     */
    private void awaitServer(long looperMillis) throws Exception {
        // A fixed second of real time for the round trip; the looper advances only by the given
        // amount, such as 100 ms.
        Thread.sleep(1000);
        host.run(looperMillis);
    }

    private int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // String.valueOf matches plain-string rows and header rows; other items are matched by
            // nameOf, and the first match wins.
            if (String.valueOf(item).equals(text) || (item != null && text.equals(nameOf(item)))) {
                return i;
            }
        }
        // An absent row fails the test; shows turns this into false so waitFor can poll.
        throw new AssertionError(text + " not in the list");
    }

    private boolean shows(ListView list, String text) {
        try {
            return rowOf(list, text) >= 0;
        } catch (AssertionError notYet) {
            return false;
        }
    }

    private static String nameOf(Object item) {
        // Getters are tried in this order, and the first one that exists and returns non-null
        // wins; items with none of them give null.
        for (String getter : new String[] {"getName", "getSimpleName", "getCityName", "getProvinceName"}) {
            try {
                Object name = item.getClass().getMethod(getter).invoke(item);
                if (name != null) {
                    return name.toString();
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    @Test
    public void sellTabPicksAModelThroughBrandAndSeriesThenADateWithinTheModelsYearsAndACity() throws Exception {
        // Starts the home screen on its CarFragment tab, whose form holds the sell-car fields.
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class)
                .putExtra("fragment", "CarFragment"), 200);
        View form = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("CarFragment").getView();

        AppHost.tap(form.findViewById(R.id.lin_sell_car));
        awaitServer(100);
        Activity picker = host.top();
        assertTrue(picker instanceof CarSelectorActivity);
        ListView brands = picker.findViewById(R.id.carBrandList);
        BuyHelpAndLoanTest.waitFor(() -> shows(brands, "宝马"));
        AppHost.tapRow(brands, rowOf(brands, "宝马"));
        awaitServer(100);
        ListView series = picker.findViewById(R.id.carSerieslist);
        // Row 0 of the series list is the brand's header, so the series start at row 1.
        BuyHelpAndLoanTest.waitFor(() -> series.getCount() > 1);
        assertEquals("宝马", series.getItemAtPosition(0));
        // The price text is read from the view the adapter builds for row 1.
        assertEquals("指导价：31.39-34.99万", text(series.getAdapter().getView(1, null, series), R.id.tv_series_price));
        AppHost.tapRow(series, 1);
        awaitServer(100);
        ListView models = picker.findViewById(R.id.carModelList);
        BuyHelpAndLoanTest.waitFor(() -> shows(models, "宝马3系 2019款 320Li 时尚型"));
        AppHost.tapRow(models, rowOf(models, "宝马3系 2019款 320Li 时尚型"));
        host.run(100);
        assertEquals("宝马3系 2019款 320Li 时尚型", text(form, R.id.tv_sell_car));

        AppHost.tap(form.findViewById(R.id.lin_age));
        host.run(100);
        ListView years = host.top().findViewById(R.id.cityList);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Counts both ends, from the model's 2019 to the current year: five years on from 2019
        // this gives six rows.
        assertEquals(thisYear - 2019 + 1, years.getCount());
        assertEquals("2019年", years.getItemAtPosition(0));
        AppHost.tapRow(years, 0);
        host.run(100);
        // Months appear in a pop-up window rather than a new screen; child 2 is the third month,
        // hence "-03".
        ListView months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cityList);
        AppHost.tap(months.getChildAt(2));
        host.run(100);
        assertEquals("2019-03", text(form, R.id.tv_age));

        AppHost.tap(form.findViewById(R.id.lin_sell_city));
        awaitServer(100);
        ListView cities = host.top().findViewById(R.id.cityList);
        // The sell form's city field uses LimitedCityActivity.
        assertTrue(host.top() instanceof LimitedCityActivity);
        AppHost.tapRow(cities, rowOf(cities, "南京"));
        host.run(100);
        assertEquals("南京", text(form, R.id.tv_sell_city));
    }

    @Test
    public void aCityIsPickedByItsLetterIndex() throws Exception {
        Activity picker = host.start(new Intent(RuntimeEnvironment.getApplication(), GetCityActivity.class), 200);
        SlideBar index = picker.findViewById(R.id.slideBar);
        // The N header starts below the last visible row, so a later sighting proves the index
        // scrolled the list.
        assertTrue(rowOf(picker.<ListView>findViewById(R.id.cityList), "N")
                > picker.<ListView>findViewById(R.id.cityList).getLastVisiblePosition());
        int letter = Arrays.asList(index.letters).indexOf("N");
        // Aims at the middle of the letter's slot: letter 13 of 26 on a 520-pixel bar gives (13 +
        // 0.5) × 520 / 26 = 270.
        float y = (letter + 0.5f) * index.getHeight() / index.letters.length;
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        host.run(100);
        ListView cities = picker.findViewById(R.id.cityList);
        // The first city sits right after the N header row, and tapping it returns 南京.
        int firstOfN = rowOf(cities, "N") + 1;
        assertTrue(cities.getFirstVisiblePosition() <= firstOfN && firstOfN <= cities.getLastVisiblePosition());
        AppHost.tapRow(cities, firstOfN);
        host.run(100);
        assertEquals("南京", shadowOf(picker).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void aRelocationThatFailsAfterTheUserLeftShowsNoDialog() throws Exception {
        Activity picker = openAllCities();
        // Dialogs shown so far, compared again after the failed lookup.
        int shown = ShadowDialog.getShownDialogs().size();
        AppHost.tap(picker.findViewById(R.id.reset_city));
        // Starts relocation, then leaves; the screen is finishing before the lookup ends.
        AppHost.tap(picker.findViewById(R.id.icon1));
        assertTrue(picker.isFinishing());
        Thread.sleep(5500); // with no located city the lookup gives up after 5 s
        host.run(100);
        // No dialog was added after the screen was left.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private Activity openAllCities() throws Exception {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), GetAllCityActivity.class), 200);
    }

    @Test
    public void provinceThenCityIsPickedAndTheRecentCitiesKeepTheirSlots() throws Exception {
        Activity picker = openAllCities();
        // The recent cities row stays hidden while none has been picked.
        assertEquals(View.GONE, picker.findViewById(R.id.rl_city).getVisibility());
        ListView provinces = picker.findViewById(R.id.prov_list);
        AppHost.tapRow(provinces, rowOf(provinces, "江苏"));
        host.run(400); // the drawer of the province's cities slides in
        ListView cities = picker.findViewById(R.id.city_list);
        // Row 0 of a province's cities is the 不限城市 entry.
        assertEquals("不限城市", nameOf(cities.getItemAtPosition(0)));
        // The tap goes to the row's layout view.
        AppHost.tap(cities.getChildAt(rowOf(cities, "苏州")).findViewById(R.id.layout));
        assertEquals("苏州", shadowOf(picker).getResultIntent().getStringExtra("city"));

        picker = openAllCities();
        // Province row 1 returns 全国 at once, without opening the city drawer.
        AppHost.tapRow(picker.<ListView>findViewById(R.id.prov_list), 1);
        assertEquals("全国", shadowOf(picker).getResultIntent().getStringExtra("city"));

        picker = openAllCities();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_city).getVisibility());
        // The two picks fill the recent slots, the latest first, and the third slot stays hidden.
        assertEquals("全国", text(picker, R.id.tv_city1));
        assertEquals("苏州", text(picker, R.id.tv_city2));
        assertEquals(View.GONE, picker.findViewById(R.id.tv_city3).getVisibility());
        AppHost.tap(picker.findViewById(R.id.tv_city2));
        assertEquals("苏州", shadowOf(picker).getResultIntent().getStringExtra("city"));
        // Picking a recent city leaves the order as it was: 全国 stays in the first slot.
        assertEquals("全国", text(openAllCities(), R.id.tv_city1));
    }
}
