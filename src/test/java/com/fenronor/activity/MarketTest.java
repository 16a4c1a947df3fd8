package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.data.CarInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.Json;
import com.google.gson.JsonObject;
import com.fenronor.stubserver.StubServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The used-car market on the stub server's listings (stubs/server/data/cars.json). */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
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

    /** A car's detail, as the list and the router's car_detail action open it. */
    private Activity openCar(String id) throws Exception {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), CarBasicInfoActivity.class)
                .putExtra("id", id), 1500);
    }

    private static View detail(Activity car) {
        return ((FragmentActivity) car).getSupportFragmentManager().getFragments().get(0).getView();
    }

    private void tap(View v) throws Exception {
        v.performClick();
        host.run(600);
    }

    @Test
    public void servicesTopValueCarsListTheCitysCarsBestValueFirstAndOpenOne() throws Exception {
        // 超值好车: the router's top_vpr_car action, the home city's cars sorted by value for money
        Activity list = BuyHelpAndLoanTest.openService(host, server, "超值好车");
        host.run(1000);
        assertTrue(list.getClass().getName(), list instanceof FilterCarListActivity);
        List<CarInfo> cars = ((CarListAdapter3) ((RecyclerView) list.findViewById(R.id.car_list)).getAdapter()).getCars();
        assertEquals(3, cars.size());
        for (int i = 0; i < cars.size(); i++) {
            assertEquals("南京", "11", cars.get(i).getCarCity());
            assertTrue(i == 0 || Double.parseDouble(cars.get(i - 1).getVpr()) >= Double.parseDouble(cars.get(i).getVpr()));
        }
        RecyclerView carList = list.findViewById(R.id.car_list);
        carList.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.run(800);
        assertTrue(host.top() instanceof CarBasicInfoActivity);
        assertEquals(cars.get(0).getCarID(), host.top().getIntent().getStringExtra("id"));
    }

    @Test
    public void carDetailShowsTheListingAndKeepsItInTheBrowseHistory() throws Exception {
        Activity car = openCar("1003");
        View page = detail(car);
        assertTrue(((TextView) page.findViewById(R.id.name)).getText().toString().contains("宝马3系"));
        assertEquals("26.90万", ((TextView) page.findViewById(R.id.price1)).getText().toString());
        // the history is written off the main thread
        for (int i = 0; i < 30 && DataLoader.getInstance(car).load(car, "browseCarIds", "").isEmpty(); i++) {
            host.run(100);
        }
        assertEquals("1003", DataLoader.getInstance(car).load(car, "browseCarIds", ""));
    }

    @Test
    public void favouriteAsksAGuestToLogInFirst() throws Exception {
        Activity car = openCar("1001");
        tap(car.findViewById(R.id.add_like_img));
        assertTrue(host.started.toString(), host.top() instanceof LoginActivity);
        assertEquals(0, server.store().count("favorites"));
    }

    @Test
    public void aLoggedInUserFavouritesTheCar() throws Exception {
        BuyHelpAndLoanTest.logIn();
        Activity car = openCar("1001");
        tap(car.findViewById(R.id.add_like_img));
        TextView count = car.findViewById(R.id.tv_save);
        for (int i = 0; i < 30 && !"1".equals(count.getText().toString()); i++) {
            host.run(100);
        }
        assertEquals("1", count.getText().toString());
        JsonObject favourite = server.store().list("favorites").get(0);
        assertEquals(BuyHelpAndLoanTest.PHONE, Json.str(favourite, "tel", ""));
        assertEquals("1001", Json.str(favourite, "car_id", ""));
    }

    @Test
    public void twoCarsAddedFromTheirDetailsAreCompared() throws Exception {
        Activity first = openCar("1001");
        tap(detail(first).findViewById(R.id.compare));
        first.finish();
        Activity second = openCar("1003");
        View compare = detail(second).findViewById(R.id.compare);
        tap(compare);
        assertEquals("开始对比", ((TextView) detail(second).findViewById(R.id.bt_compare)).getText().toString());
        tap(compare);

        Activity select = host.top();
        assertTrue(select.getClass().getName(), select instanceof CarInfoCmpSelectActivity);
        // the list is refreshed from the server first; the two cars come preselected
        RecyclerView picked = select.findViewById(R.id.car_list);
        for (int i = 0; i < 30 && (picked.getAdapter() == null || picked.getAdapter().getItemCount() < 2); i++) {
            host.run(100);
        }
        tap(select.findViewById(R.id.compare));
        Activity result = host.top();
        assertTrue(result.getClass().getName(), result instanceof CarInfoCmpActivity);
        // the two cars, newest added first, side by side (a header and a divider each)
        ViewGroup header = result.findViewById(R.id.ll_header);
        for (int i = 0; i < 30 && header.getChildCount() == 0; i++) {
            host.run(100);
        }
        assertEquals(4, header.getChildCount());
        assertTrue(((TextView) header.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().contains("宝马3系"));
        assertTrue(((TextView) header.getChildAt(2).findViewById(R.id.tv_name)).getText().toString().contains("奥迪A4L"));
        assertEquals(2, ((ExpandableListView) result.findViewById(R.id.lv_infos)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aLoggedInUserReportsAListingWithAReason() throws Exception {
        BuyHelpAndLoanTest.logIn();
        Activity car = openCar("1002");
        tap(car.findViewById(R.id.tip));
        Activity tip = host.top();
        assertTrue(tip.getClass().getName(), tip instanceof TipActivity);

        tap(tip.findViewById(R.id.submit));
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().count("accusations"));

        ListView reasons = tip.findViewById(R.id.list);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        tap(tip.findViewById(R.id.submit));
        assertTrue(host.top() instanceof SubmitResultActivity);
        assertEquals("价格不实", Json.str(server.store().list("accusations").get(0), "content", ""));
    }

    @Test
    public void searchReturnsTheTypedSeriesAndRefusesAnEmptyOne() throws Exception {
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), NewSearchActivity.class)
                .putExtra("category", "buy").putExtra("last_class_name", "carFragment"), 500);
        EditText input = search.findViewById(R.id.et_search);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(300);
        assertFalse("an empty search is refused", search.isFinishing());

        input.setText("雅阁");
        host.run(800);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(300);
        assertTrue(search.isFinishing());
        Map<?, ?> result = (Map<?, ?>) org.robolectric.Shadows.shadowOf(search).getResultIntent()
                .getSerializableExtra("CarSearchMap");
        assertEquals("5", result.get("series"));
        assertEquals("雅阁", result.get("series_name"));
    }

    /** A tap and the activity it starts or ends, keeping to the 5 s of looper time the signature check leaves. */
    private void quickTap(View v) throws Exception {
        v.performClick();
        host.run(100);
    }

    /** In the open picker list (BookCarContainsCustomItemActivity), taps the entry that shows this text; the picker closes. */
    static void pick(AppHost host, String text) throws Exception {
        ListView items = host.top().findViewById(R.id.list);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.tv_car_type)).getText().toString().equals(text)) {
                items.performItemClick(items.getChildAt(i), i, i);
                host.run(100);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void theAdvancedFilterOfTheMarketTabFiltersItsList() throws Exception {
        Activity navi = BuyHelpAndLoanTest.openService(host, server, "淘车");
        View market = ((FragmentActivity) navi).getSupportFragmentManager().findFragmentByTag("CarFragment").getView();
        quickTap(market.findViewById(R.id.lin_filter));
        Activity filter = host.top();
        assertTrue(filter.getClass().getName(), filter instanceof NewBookCarActivity);
        final TextView show = filter.findViewById(R.id.tv_yes);
        BuyHelpAndLoanTest.waitFor(() -> show.getText().toString().equals("查看24条车源"));

        quickTap(filter.findViewById(R.id.lin_car_price));
        pick(host, "15-20万");
        quickTap(filter.findViewById(R.id.lin_car_seller));
        pick(host, "个人");
        assertEquals("15-20万", ((TextView) filter.findViewById(R.id.car_price)).getText().toString());
        BuyHelpAndLoanTest.waitFor(() -> show.getText().toString().equals("查看2条车源"));

        quickTap(show);
        assertTrue(host.top() instanceof NaviActivity);
        final List<CarInfo> cars = ((CarListAdapter3) ((RecyclerView) market.findViewById(R.id.car_list)).getAdapter()).getCars();
        BuyHelpAndLoanTest.waitFor(() -> cars.size() == 2);
        // the two private sellers' cars of 15 to 20 (10k yuan) in the country
        assertEquals("1002", cars.get(0).getCarID());
        assertEquals("1004", cars.get(1).getCarID());
    }
}
