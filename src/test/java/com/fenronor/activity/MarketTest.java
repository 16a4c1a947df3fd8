/*
 * Robolectric tests of the used-car market: filtered and sorted lists, car details, browse
 * history, favourites with a remark, the comparison screens, reporting a listing, search, photos,
 * topic pages and the market tab's filters. Before each test the stub server is started and then
 * BuyHelpAndLoanTest.freshStart runs; the server is stopped after each test. openCar starts a
 * detail by listing id, and detail reads its first fragment's view. tap and quickTap differ only
 * in how much looper time they run afterwards. popup and option reach the latest popup window, and
 * pick chooses an entry in a picker list. Results that arrive from requests or other threads are
 * polled, mostly with up to 30 rounds of host.run(100).
 */
package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenronor.activity.webview.SubjectDetailActivity;
import com.fenronor.adapter.CarDataSource;
import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.data.CarInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.host.AppHost;
import com.fenronor.util.SharedPrefUtils;
import com.fenronor.stubserver.Json;
import com.google.gson.JsonObject;
import com.fenronor.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The used-car market on the stub server's listings (stubs/server/data/cars.json). */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private StubServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        // Runs after the server is up, before any screen is started.
        BuyHelpAndLoanTest.freshStart();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A car's detail, as the list and the router's car_detail action open it. */
    private Activity openCar(String id) throws Exception {
        // Given a longer run than the other starts, so the detail and its fragment are ready when
        // the test reads them.
        return host.start(new Intent(RuntimeEnvironment.getApplication(), CarBasicInfoActivity.class)
                .putExtra("id", id), 1500);
    }

    private static View detail(Activity car) {
        // Takes the first fragment the manager lists as the detail page; this fails if the
        // activity has no fragment.
        return ((FragmentActivity) car).getSupportFragmentManager().getFragments().get(0).getView();
    }

    private void tap(View v) throws Exception {
        AppHost.tap(v);
        // A longer run than quickTap, so a screen started by the tap and the requests it makes can
        // settle.
        host.run(600);
    }

    /** The open popup's view (the price filter, the sort menu). */
    static View popup() {
        // The latest popup window the application shadow recorded; this throws if no popup has
        // been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The option of the open popup that shows this word. */
    static View option(String word) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the word, ignoring case. The first match
        // is returned, and it throws if there is none.
        popup().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void servicesTopValueCarsListTheCitysCarsBestValueFirstTakeAPriceRangeAndOpenOne() throws Exception {
        // 超值好车: the router's top_vpr_car action, the home city's cars sorted by value for money
        Activity list = BuyHelpAndLoanTest.openService(host, server, "超值好车");
        // The list screen that opens is FilterCarListActivity; its adapter's car list is read
        // below.
        assertTrue(list.getClass().getName(), list instanceof FilterCarListActivity);
        // The adapter's own list, which waitFor sees fill or change as requests answer.
        final List<CarInfo> cars = ((CarListAdapter3) ((RecyclerView) list.findViewById(R.id.car_list)).getAdapter()).getCars();
        BuyHelpAndLoanTest.waitFor(() -> cars.size() == 3);
        for (int i = 0; i < cars.size(); i++) {
            // Every car is in city code "11"; the assert message names the city. The vpr values
            // never increase down the list.
            assertEquals("南京", "11", cars.get(i).getCarCity());
            assertTrue(i == 0 || Double.parseDouble(cars.get(i - 1).getVpr()) >= Double.parseDouble(cars.get(i).getVpr()));
        }
        RecyclerView carList = list.findViewById(R.id.car_list);

        // the price filter's own range: a maximum below the minimum is refused, then 5 to 10 (10k yuan)
        quickTap(list.findViewById(R.id.lin_price));
        // Both price fields live in the popup; the confirm option is found through option.
        EditText min = popup().findViewById(R.id.ev_price1);
        EditText max = popup().findViewById(R.id.ev_price2);
        AppHost.type(min, "5");
        AppHost.type(max, "3");
        // A maximum of 3 below a minimum of 5 shows the error and leaves the confirm option
        // unclickable.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.tv_mile_error).getVisibility());
        assertFalse(option("确定").isClickable());
        // The field is cleared first, so typing gives "10" and not "310".
        max.setText("");
        AppHost.type(max, "10");
        quickTap(option("确定"));
        // Only one listing falls between 5 and 10 (10k yuan), priced 8.9.
        BuyHelpAndLoanTest.waitFor(() -> cars.size() == 1);
        assertEquals(8.9, Double.parseDouble(cars.get(0).getCarPrice()), 0.01);

        // The car checked above is at index 0 of cars but at adapter position 1, so the adapter's
        // positions run one ahead of the car list. Tapping it opens the detail with that car's id.
        AppHost.tap(carList.findViewHolderForAdapterPosition(1).itemView);
        host.run(800);
        assertTrue(host.top() instanceof CarBasicInfoActivity);
        assertEquals(cars.get(0).getCarID(), host.top().getIntent().getStringExtra("id"));
    }

    @Test
    public void carDetailShowsTheListingAndKeepsItInTheBrowseHistory() throws Exception {
        Activity car = openCar("1003");
        View page = detail(car);
        assertTrue(((TextView) page.findViewById(R.id.name)).getText().toString().contains("宝马3系"));
        // The price is shown with two decimals and the 万 unit.
        assertEquals("26.90万", ((TextView) page.findViewById(R.id.price1)).getText().toString());
        // the history is written off the main thread
        for (int i = 0; i < 30 && DataLoader.getInstance(car).load(car, "browseCarIds", "").isEmpty(); i++) {
            // Polls up to 30 rounds until the history key is not empty; then exactly this one id
            // must be stored.
            host.run(100);
        }
        assertEquals("1003", DataLoader.getInstance(car).load(car, "browseCarIds", ""));
    }

    @Test
    public void favouriteAsksAGuestToLogInFirst() throws Exception {
        Activity car = openCar("1001");
        TextView favourite = car.findViewById(R.id.second_button);
        assertEquals("收藏", favourite.getText().toString());
        tap(favourite);
        // A guest's tap goes to login, and the assert message shows the started screens if it
        // fails. No favourite reaches the server.
        assertTrue(host.started.toString(), host.top() instanceof LoginActivity);
        assertEquals(0, server.store().count("favorites"));
    }

    @Test
    public void aLoggedInUserFavouritesTheCarWithARemark() throws Exception {
        BuyHelpAndLoanTest.logIn();
        Activity car = openCar("1001");
        tap(car.findViewById(R.id.second_button));
        TextView count = car.findViewById(R.id.tv_save);
        // The favourite count updates after the server answers; it is polled until it reads "1".
        for (int i = 0; i < 30 && !"1".equals(count.getText().toString()); i++) {
            host.run(100);
        }
        assertEquals("1", count.getText().toString());
        JsonObject favourite = server.store().list("favorites").get(0);
        assertEquals(BuyHelpAndLoanTest.PHONE, Json.str(favourite, "tel", ""));
        assertEquals("1001", Json.str(favourite, "car_id", ""));

        // the remark dialog that follows
        Dialog remark = ShadowDialog.getLatestDialog();
        // The remark dialog opens after the favourite is saved. Completing it closes the dialog
        // and writes the remark onto the same stored favourite.
        AppHost.type(remark.findViewById(R.id.remark_edit), "车况好");
        tap(remark.findViewById(R.id.remark_completed));
        assertFalse(remark.isShowing());
        assertEquals("车况好", Json.str(server.store().list("favorites").get(0), "comments", ""));
    }

    /** Cars 1001 and 1003 added to the comparison from their details, and its selection screen opened. */
    private Activity comparisonOfTwoCars() throws Exception {
        Activity first = openCar("1001");
        // The first car is added to the comparison and then closed, so the second detail is in
        // front for the next taps.
        tap(detail(first).findViewById(R.id.compare));
        first.finish();
        Activity second = openCar("1003");
        View compare = detail(second).findViewById(R.id.compare);
        tap(compare);
        // After the second car is added, the button reads 开始对比; the second tap on compare opens
        // the selection screen.
        assertEquals("开始对比", ((TextView) detail(second).findViewById(R.id.bt_compare)).getText().toString());
        tap(compare);

        Activity select = host.top();
        assertTrue(select.getClass().getName(), select instanceof CarInfoCmpSelectActivity);
        // the list is refreshed from the server first; the two cars come preselected
        RecyclerView picked = select.findViewById(R.id.car_list);
        // Polls until the refreshed list holds at least the two added cars.
        for (int i = 0; i < 30 && (picked.getAdapter() == null || picked.getAdapter().getItemCount() < 2); i++) {
            host.run(100);
        }
        return select;
    }

    @Test
    public void twoCarsAddedFromTheirDetailsAreCompared() throws Exception {
        Activity select = comparisonOfTwoCars();
        tap(select.findViewById(R.id.compare));
        Activity result = host.top();
        assertTrue(result.getClass().getName(), result instanceof CarInfoCmpActivity);
        // the two cars, newest added first, side by side (a header and a divider each)
        ViewGroup header = result.findViewById(R.id.ll_header);
        for (int i = 0; i < 30 && header.getChildCount() == 0; i++) {
            host.run(100);
        }
        // Two cars with a header and a divider each make four children. Child 0 is the last car
        // added and child 2 the first.
        assertEquals(4, header.getChildCount());
        assertTrue(((TextView) header.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().contains("宝马3系"));
        assertTrue(((TextView) header.getChildAt(2).findViewById(R.id.tv_name)).getText().toString().contains("奥迪A4L"));
        assertEquals(2, ((ExpandableListView) result.findViewById(R.id.lv_infos)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theComparedCarsAreTickedAndUntickedByTheirRowsAndTheTickedOneDeleted() throws Exception {
        Activity select = comparisonOfTwoCars();
        RecyclerView rows = select.findViewById(R.id.car_list);
        TextView button = select.findViewById(R.id.compare);
        tap(rows.getChildAt(0));
        // Tapping a ticked row unticks it; with one car left ticked, comparing is disabled.
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.select)).isChecked());
        assertFalse("one car is not compared", button.isClickable());
        tap(rows.getChildAt(0));
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.select)).isChecked());
        assertTrue(button.isClickable());

        // Delete mode starts with no rows ticked, and the shared button, now reading 删除, stays
        // disabled until one is.
        tap(select.findViewById(R.id.icon2)); // 删除: nothing ticked yet
        assertEquals("删除", button.getText().toString());
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.select)).isChecked());
        assertFalse(button.isClickable());
        tap(rows.getChildAt(1)); // 奥迪A4L, added first
        tap(button);
        // Only the unticked car remains on screen, and the stored comparison ids keep it while
        // dropping the deleted one.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_car)).getText().toString().contains("宝马3系"));
        String kept = SharedPrefUtils.getString2(select, "compare_car_ids");
        assertTrue(kept, kept.contains("1003") && !kept.contains("1001"));
    }

    @Test
    public void aLoggedInUserReportsAListingWithAReason() throws Exception {
        BuyHelpAndLoanTest.logIn();
        Activity car = openCar("1002");
        tap(car.findViewById(R.id.tip));
        Activity tip = host.top();
        assertTrue(tip.getClass().getName(), tip instanceof TipActivity);

        // Submitting with no reason chosen is refused with a toast, before anything is sent.
        tap(tip.findViewById(R.id.submit));
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().count("accusations"));

        ListView reasons = tip.findViewById(R.id.list);
        // Row 1 of the reasons is the one stored as the report's content below.
        AppHost.tap(reasons.getChildAt(1));
        tap(tip.findViewById(R.id.submit));
        assertTrue(host.top() instanceof SubmitResultActivity);
        assertEquals("价格不实", Json.str(server.store().list("accusations").get(0), "content", ""));
    }

    @Test
    public void searchReturnsTheTypedSeriesAndRefusesAnEmptyOne() throws Exception {
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), NewSearchActivity.class)
                .putExtra("category", "buy").putExtra("last_class_name", "carFragment"), 500);
        EditText input = search.findViewById(R.id.et_search);
        // An empty search is refused, so the screen stays open.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(300);
        assertFalse("an empty search is refused", search.isFinishing());

        AppHost.type(input, "雅阁");
        // A longer run after typing, before the search action is sent.
        host.run(800);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(300);
        assertTrue(search.isFinishing());
        // The search screen ends with a result that holds a map with the series code "5" and the
        // typed name.
        Map<?, ?> result = (Map<?, ?>) org.robolectric.Shadows.shadowOf(search).getResultIntent()
                .getSerializableExtra("CarSearchMap");
        assertEquals("5", result.get("series"));
        assertEquals("雅阁", result.get("series_name"));
    }

    /** NaviActivity on its market tab, as the router opens it (car_filter and the others). */
    private Activity openMarket() throws Exception {
        // The market is a fragment of NaviActivity; market finds its view by the same tag.
        return host.start(new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class).putExtra("fragment", "CarFragment"), 300);
    }

    private static View market(Activity navi) {
        return ((FragmentActivity) navi).getSupportFragmentManager().findFragmentByTag("CarFragment").getView();
    }

    @Test
    public void aPhotoOfTheDetailOpensTheCarsPhotosAtItAndAThumbShowsAnother() throws Exception {
        Activity car = openCar("1003");
        // The image switcher's first child is its ViewPager; moving it to item 1 makes the tap
        // open the photos screen at index 1.
        ViewPager photos = (ViewPager) ((ViewGroup) detail(car).findViewById(R.id.imageSwich)).getChildAt(0);
        photos.setCurrentItem(1);
        host.run(600);
        tap(photos.getChildAt(1));
        Activity images = host.top();
        assertTrue(images.getClass().getName(), images instanceof CarImageActivity);
        ViewPager big = images.findViewById(R.id.vp);
        RecyclerView thumbs = images.findViewById(R.id.rv_gallery);
        // Polls until the thumbnail strip has an adapter, then checks that both pagers hold the
        // car's three photos.
        for (int i = 0; i < 30 && thumbs.getAdapter() == null; i++) {
            host.run(100);
        }
        assertEquals(3, big.getAdapter().getCount());
        assertEquals(3, thumbs.getAdapter().getItemCount());
        assertEquals(1, big.getCurrentItem());
        // Tapping thumbnail 2 moves the large pager to the same index.
        tap(thumbs.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(2, big.getCurrentItem());
    }

    @Test
    public void valueForMoneyListShowsTheCitysCarsBestFirstAndOpensOne() throws Exception {
        // 什么车值得买: nothing in the app starts it; a shortcut does, with the city
        Activity list = host.start(new Intent(RuntimeEnvironment.getApplication(), ValueBuyCarActivity.class)
                .putExtra("city", "南京"), 800);
        // The screen fills its list while starting, so no polling follows.
        ListView rows = list.findViewById(R.id.detection_list);
        assertEquals(3, rows.getAdapter().getCount());
        // The starting bound of 100 lets the first percentage be any value up to 100. Each later
        // one must not exceed the one before it; for example, "92%" is followed by a value of at
        // most 92.
        int last = 100;
        for (int i = 0; i < 3; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            String vpr = ((TextView) row.findViewById(R.id.tv_vpr)).getText().toString();
            assertTrue(vpr, vpr.matches("\\d+%") && Integer.parseInt(vpr.replace("%", "")) <= last);
            last = Integer.parseInt(vpr.replace("%", ""));
            assertTrue(((TextView) row.findViewById(R.id.tv_info)).getText().toString().endsWith("南京"));
        }
        AppHost.tap(rows.getChildAt(0));
        host.run(300);
        assertTrue(host.top() instanceof CarBasicInfoActivity);
    }

    @Test
    public void aTopicOfTheMarketTabShowsItsPageAndOneOfItsCarsOpens() throws Exception {
        Activity navi = openMarket();
        // The TabLayout's first child holds the tab views; child 1 is the second tab, the topics
        // list.
        ViewGroup tabs = (ViewGroup) ((TabLayout) market(navi).findViewById(R.id.tablayout)).getChildAt(0);
        tap(tabs.getChildAt(1));
        ListView topics = market(navi).findViewById(R.id.list);
        assertEquals(3, topics.getAdapter().getCount());
        AppHost.tap(topics.getChildAt(1));
        host.run(300);
        Activity topic = host.top();
        assertTrue(topic.getClass().getName(), topic instanceof SubjectDetailActivity);
        WebView page = topic.findViewById(R.id.webview);
        // Polls until the web view has a url.
        for (int i = 0; i < 20 && page.getUrl() == null; i++) {
            host.run(100);
        }
        assertTrue(page.getUrl(), page.getUrl().contains("subject_detail.html"));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The shadow WebView loads no page, so onPageFinished is called by hand. The app answers
        // by loading a javascript call with the topic's id '2' and the server URL.
        client.onPageFinished(page, page.getUrl());
        assertEquals("javascript:getSubjectDetail('2','','','" + DataLoader.getServerURL() + "')", shadowOf(page).getLastLoadedUrl());

        // A link in the app's own scheme, taken from a system property, that asks for car 1003's
        // detail. The client handles it by starting the detail.
        client.shouldOverrideUrlLoading(page, System.getProperty("stub.scheme") + "://open/native/car_detail/1003");
        host.run(600);
        assertTrue(host.top() instanceof CarBasicInfoActivity);
        assertEquals("1003", host.top().getIntent().getStringExtra("id"));
    }

    @Test
    public void theMarketTabsSearchButtonFiltersTheListByTheFoundSeries() throws Exception {
        Activity navi = openMarket();
        tap(market(navi).findViewById(R.id.iv_search));
        Activity search = host.top();
        assertTrue(search.getClass().getName(), search instanceof NewSearchActivity);
        EditText input = search.findViewById(R.id.et_search);
        AppHost.type(input, "雅阁");
        host.run(600);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(800);
        // The search screen closes back to the market tab, whose list is then filtered to the
        // found series.
        assertTrue(host.top() instanceof NaviActivity);
        List<CarInfo> cars = ((CarDataSource) ((RecyclerView) market(navi).findViewById(R.id.car_list)).getAdapter()).getCars();
        // The list must not be empty, so the loop below checks at least one title.
        assertFalse(cars.isEmpty());
        for (CarInfo c : cars) {
            assertTrue(c.getTitle(), c.getTitle().contains("雅阁"));
        }
    }

    @Test
    public void theMarketTabsHelpBuyButtonOpensTheBuyHelpFormForTheTabsCity() throws Exception {
        Activity navi = openMarket();
        String city = ((TextView) market(navi).findViewById(R.id.tv_city)).getText().toString();
        tap(market(navi).findViewById(R.id.go_book));
        assertTrue(host.top().getClass().getName(), host.top() instanceof BookCarActivity);
        // The market tab's city is saved under this key when the help-buy form opens.
        assertEquals(city, DataLoader.getInstance(navi).load(navi, "car_resource_city4vipbuy", ""));
    }

    @Test
    public void theMarketTabsPriceAndSortMenusFilterAndOrderItsList() throws Exception {
        Activity navi = openMarket();
        View market = market(navi);
        quickTap(market.findViewById(R.id.lin_price));
        // The price popup's 15-20万 option narrows the list to seven cars.
        quickTap(option("15-20万"));
        final List<CarInfo> cars = ((CarDataSource) ((RecyclerView) market.findViewById(R.id.car_list)).getAdapter()).getCars();
        BuyHelpAndLoanTest.waitFor(() -> cars.size() == 7);

        quickTap(market.findViewById(R.id.lin_sort));
        quickTap(option("价格最低"));
        assertEquals("价格最低", ((TextView) market.findViewById(R.id.tv_sort)).getText().toString());
        // The wait lasts until the seven cars are re-sorted with the lowest price, 15.2, first.
        // The loop then checks the range and the ascending order.
        BuyHelpAndLoanTest.waitFor(() -> cars.size() == 7 && Double.parseDouble(cars.get(0).getCarPrice()) == 15.2);
        for (int i = 0; i < cars.size(); i++) {
            double price = Double.parseDouble(cars.get(i).getCarPrice());
            assertTrue(price >= 15 && price <= 20);
            assertTrue(i == 0 || Double.parseDouble(cars.get(i - 1).getCarPrice()) <= price);
        }
    }

    /** A tap and the activity it starts or ends, keeping to the 5 s of looper time the signature check leaves. */
    private void quickTap(View v) throws Exception {
        AppHost.tap(v);
        // Runs only 100 of looper time, keeping within the limit the Javadoc above describes.
        host.run(100);
    }

    /** In the open picker list (BookCarContainsCustomItemActivity), taps the entry that shows this text; the picker closes. */
    static void pick(AppHost host, String text) throws Exception {
        ListView items = host.top().findViewById(R.id.list);
        // Only laid-out rows are searched; an entry that is not on screen is not found.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.tv_car_type)).getText().toString().equals(text)) {
                AppHost.tap(items.getChildAt(i));
                host.run(100);
                return;
            }
        }
        // Reached only when no laid-out row shows the text.
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void theAdvancedFilterOfTheMarketTabFiltersItsList() throws Exception {
        Activity navi = BuyHelpAndLoanTest.openService(host, server, "淘车");
        View market = market(navi);
        quickTap(market.findViewById(R.id.lin_filter));
        Activity filter = host.top();
        assertTrue(filter.getClass().getName(), filter instanceof NewBookCarActivity);
        final TextView show = filter.findViewById(R.id.tv_yes);
        // The button counts all 24 listings before any filter is set.
        BuyHelpAndLoanTest.waitFor(() -> show.getText().toString().equals("查看24条车源"));

        quickTap(filter.findViewById(R.id.lin_car_price));
        pick(host, "15-20万");
        quickTap(filter.findViewById(R.id.lin_car_seller));
        pick(host, "个人");
        assertEquals("15-20万", ((TextView) filter.findViewById(R.id.car_price)).getText().toString());
        // Price 15 to 20 plus private sellers leaves two listings; the button's count updates
        // after the server answers.
        BuyHelpAndLoanTest.waitFor(() -> show.getText().toString().equals("查看2条车源"));

        // Tapping the count closes the filter and applies it to the market list, which is then
        // polled until it holds the two cars.
        quickTap(show);
        assertTrue(host.top() instanceof NaviActivity);
        final List<CarInfo> cars = ((CarListAdapter3) ((RecyclerView) market.findViewById(R.id.car_list)).getAdapter()).getCars();
        BuyHelpAndLoanTest.waitFor(() -> cars.size() == 2);
        // the two private sellers' cars of 15 to 20 (10k yuan) in the country
        assertEquals("1002", cars.get(0).getCarID());
        assertEquals("1004", cars.get(1).getCarID());
    }
}
