/*
 * Robolectric tests of RefreshLayout paging. A list is set up with a GenericListAdapter and a
 * load-more listener that only counts its calls; scrolling to the last row and then reporting the
 * scroll as idle is what asks for the next page. The counts show one request while a request is
 * pending and no further request after a page shorter than 20 rows. They also show that a failed
 * request keeps the rows it has, while a second failure clears them.
 */
package com.fenronor.component.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenronor.activity.R;
import com.fenronor.adapter.base.GenericListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutPagingTest {
    private RefreshLayout refresh;
    /**
     * The only effect of the load-more listener; each test starts from zero because JUnit builds a
     * new instance per test.
     */
    private int loadMoreCalls;

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refresh = new RefreshLayout(activity);
        // The layout gets a fixed height of 4000 px, and -1 is MATCH_PARENT for its width.
        activity.setContentView(refresh, new ViewGroup.LayoutParams(-1, 4000));
        refresh.setAdapter(new GenericListAdapter<String>(activity)
                .setLayoutRes(R.layout.select_item)
                .setItemBinder((holder, item) -> holder.setText(R.id.tv_select, item)));
        refresh.setLoadMoreListener(() -> loadMoreCalls++);
    }

    /**
     * Builds count labels numbered from from; for example page(21, 5) gives 21 to 25, carrying on
     * from the 1 to 20 of the first page.
     */
    private static List<String> page(int from, int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add("车源 " + (from + i));
        }
        return items;
    }

    private void scrollToBottom() {
        ListView list = refresh.getListView();
        // Selecting the last row and idling the main looper brings that row into view; the scroll
        // listener RefreshLayout set on the list is then told the scroll stopped, which is when it
        // checks for the end of the list.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aFullPageAsksForTheNextOnceAndAShortPageEndsPaging() {
        refresh.setData(page(1, 20));
        scrollToBottom();
        // The second scroll comes while the first request is still pending, and the count stays at
        // one.
        scrollToBottom();
        assertEquals("one request while it is pending", 1, loadMoreCalls);

        // Five rows added after a full page of 20 make 25 in all, and that short page ends paging.
        refresh.addData(page(21, 5));
        assertEquals(25, refresh.getList().size());
        scrollToBottom();
        assertEquals("a page shorter than 20 is the last", 1, loadMoreCalls);
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedRowsButAFailedFirstPageClearsThem() {
        refresh.setData(page(1, 20));
        scrollToBottom();
        // The failure of the pending next-page request leaves the 20 rows in place.
        refresh.onRequestFailed();
        assertEquals(20, refresh.getList().size());

        // A second failure, with no next page pending, empties the list.
        refresh.onRequestFailed();
        assertTrue(refresh.getList().isEmpty());
    }
}
