/*
 * Lays out adapter views left to right and scrolls them by rebuilding the row rather than by
 * moving its content. The scroll state is firstPosition plus firstLeft; scrollItems changes those
 * two and calls layoutChildren, which sends every attached child to a scrap list for its view type
 * and then fetches, measures and places views from firstPosition until the right padding is
 * passed. Touch handling turns horizontal drags into scrollItems calls, and after the finger lifts
 * the Scroller drives more of them from computeScroll. childPosition lets recycling, tap
 * hit-testing and width lookups map a child index back to its adapter position.
 */
package com.fenronor.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its adapter's views out in one row and scrolls them sideways by drag or fling.
 * Only the views in sight are attached; the others are kept for reuse. A tap reports the item
 * through the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Adapter position of the first child, and that child's left edge relative to the padding
     * (0 or less).
     */
    private int firstPosition;
    private int firstLeft;
    /**
     * Adapter position of the first attached child, as last laid out.
     */
    private int childPosition;
    /**
     * Scrap views keyed by adapter view type; obtainView hands the most recently added one of the
     * item's type to getView as convertView.
     */
    private final SparseArray<List<View>> recycledViews = new SparseArray<>();
    private final Scroller scroller;
    private final int touchSlop;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first touch event of a gesture and released in endTouch.
     */
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Scroller x already applied to the content; computeScroll scrolls by the change since this
     * value.
     */
    private int lastFlingX;
    /**
     * Set once a gesture has moved past the slop sideways or has caught a running fling; while it
     * is set, interception returns true and moves scroll the items.
     */
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Unlike onChanged, an invalidation also drops the scroll place, so the next layout
            // starts at item 0.
            firstPosition = 0;
            firstLeft = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Children and scrap come from the previous adapter, so both are dropped and the row
        // starts again at item 0.
        removeAllViewsInLayout();
        recycledViews.clear();
        firstPosition = 0;
        firstLeft = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a fixed height the row is as tall as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
                && adapter.getCount() > 0) {
            // Item 0 is fetched and measured only to learn a height, then put straight into scrap
            // so the first layout can reuse it.
            View child = obtainView(0);
            // The spec size less vertical padding is the room offered; under UNSPECIFIED the child
            // is measured with an unspecified height too, so it reports its natural height.
            measureChild(child, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED);
            recycle(0, child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // AT_MOST caps the result: an item 120 px high with 8 px padding on each side gives
            // 136, cut to 100 if the parent allows only 100.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutChildren();
    }

    /**
     * Lays out the items in sight, starting with firstPosition at firstLeft, and keeps the last
     * item from leaving a gap at the right end.
     */
    private void layoutChildren() {
        // Every child goes back to scrap first, so each layout builds the row again; childPosition
        // must still name the old first child at this point.
        recycleChildren();
        if (adapter == null || adapter.getCount() == 0) {
            firstPosition = 0;
            firstLeft = 0;
            return;
        }
        int count = adapter.getCount();
        // After the data shrank the old first position can lie past the end; showing the last item
        // from its left edge keeps the index valid.
        if (firstPosition >= count) {
            firstPosition = count - 1;
            firstLeft = 0;
        }
        int end = getWidth() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft() + firstLeft;
        int position = firstPosition;
        // Set before children are added, so child i holds position childPosition + i.
        childPosition = firstPosition;
        // Stops once an item's left edge reaches the right padding, so only items at least partly
        // in sight are attached.
        while (position < count && x < end) {
            View child = addChild(position, contentHeight);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            position++;
        }
        // The end was reached with room to spare: move back, if there is anything before.
        if (position == count && x < end && (firstPosition > 0 || firstLeft < 0)) {
            // The nested scrollItems call lays out again; with the last item ending at 900 and the
            // end at 1000 it scrolls right by 100, and scrollItems stops at item 0 with left 0, so
            // a short list stays at the left.
            int gap = end - x;
            scrollItems(-gap);
        }
        invalidate();
    }

    private View addChild(int position, int contentHeight) {
        View child = obtainView(position);
        measureChild(child, contentHeight, false);
        // Passing true attaches the view without requesting another layout, since this already
        // runs inside one.
        addViewInLayout(child, -1, child.getLayoutParams(), true);
        return child;
    }

    private void measureChild(View child, int contentHeight, boolean unspecifiedHeight) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Fixed widths are kept; wrap_content and match_parent both measure unbounded, so an item
        // is as wide as its content.
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (unspecifiedHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            // match_parent fills the content height and other negative heights get it as a
            // ceiling; negative room is clamped to 0.
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        // A negative view type never takes a view from scrap, and recycle never stores one.
        List<View> scrap = type >= 0 ? recycledViews.get(type) : null;
        View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View child = adapter.getView(position, convertView, this);
        // Views without params default to wrap_content wide and match_parent high, which
        // measureChild then reads.
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return child;
    }

    private void recycle(int position, View child) {
        int type = adapter.getItemViewType(position);
        if (type < 0) {
            return;
        }
        List<View> scrap = recycledViews.get(type);
        if (scrap == null) {
            scrap = new ArrayList<>();
            recycledViews.put(type, scrap);
        }
        scrap.add(child);
    }

    private void recycleChildren() {
        if (adapter != null) {
            int count = adapter.getCount();
            // The count bound keeps getItemViewType from being asked about positions gone since
            // the last layout; children past it are removed without being recycled.
            for (int i = 0; i < getChildCount() && childPosition + i < count; i++) {
                recycle(childPosition + i, getChildAt(i));
            }
        }
        removeAllViewsInLayout();
    }

    /**
     * Moves the content left by dx pixels (right for a negative dx), stopping at both ends.
     *
     * @return whether anything moved
     */
    private boolean scrollItems(int dx) {
        if (adapter == null || adapter.getCount() == 0 || dx == 0) {
            return false;
        }
        int count = adapter.getCount();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int oldPosition = firstPosition;
        int oldLeft = firstLeft;
        if (dx > 0) {
            // Stop once the last item's right edge meets the right padding.
            int right = getPaddingLeft() + firstLeft;
            for (int i = 0; i < getChildCount(); i++) {
                right += getChildAt(i).getWidth();
            }
            // The clamp applies only when the last item is attached: its right edge at 1150 with
            // the end at 1000 allows at most 150 more.
            if (childPosition + getChildCount() >= count) {
                dx = Math.min(dx, Math.max(0, right - (getWidth() - getPaddingRight())));
            }
            // Moving content left makes firstLeft more negative; items whose right edge reaches 0
            // or less are skipped and their width added back, but the last item is never passed.
            // From -30, dx 100 gives -130; a first item 80 wide leaves -50 on the next item.
            firstLeft -= dx;
            while (firstPosition < count - 1) {
                int width = widthOf(firstPosition, contentHeight);
                if (firstLeft + width > 0) {
                    break;
                }
                firstLeft += width;
                firstPosition++;
            }
        } else {
            // Going back, earlier items are pulled in while a gap shows at the left: firstLeft -20
            // with dx -50 gives 30, and a previous item 80 wide makes it -50.
            firstLeft -= dx;
            while (firstLeft > 0 && firstPosition > 0) {
                firstPosition--;
                firstLeft -= widthOf(firstPosition, contentHeight);
            }
            // Item 0 can never start right of the left padding.
            if (firstPosition == 0 && firstLeft > 0) {
                firstLeft = 0;
            }
        }
        // Returning false when nothing moved lets computeScroll end a fling that has hit an end.
        if (oldPosition == firstPosition && oldLeft == firstLeft) {
            return false;
        }
        layoutChildren();
        return true;
    }

    private int widthOf(int position, int contentHeight) {
        // Attached children give their laid-out width; other items are measured through a scrap or
        // new view, which then goes back to scrap.
        int index = position - childPosition;
        if (index >= 0 && index < getChildCount()) {
            return getChildAt(index).getWidth();
        }
        View child = obtainView(position);
        measureChild(child, contentHeight, false);
        recycle(position, child);
        return child.getMeasuredWidth();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            // Each frame feeds the scroller's step into scrollItems and asks for the next frame
            // while the content still moves.
            boolean moved = scrollItems(x - lastFlingX);
            lastFlingX = x;
            if (moved) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                scroller.forceFinished(true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            default:
                break;
        }
        // Child events are taken only once a drag has started, so taps still reach the item views.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When a down during a fling was intercepted, startTouch has already run and set
                // dragging; a second call would see the stopped scroller and clear it.
                if (!dragging) {
                    startTouch(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (dragging) {
                    // A finger moving left gives a positive delta, which scrollItems takes as
                    // moving the content left.
                    scrollItems((int) (lastX - ev.getX()));
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    lastFlingX = 0;
                    // The fling starts at 0 with the opposite velocity and no bounds, so a
                    // leftward swipe yields rising x; computeScroll applies each difference from
                    // lastFlingX until scrollItems stops moving.
                    scroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    ViewCompat.postInvalidateOnAnimation(this);
                } else {
                    performTap(ev.getX(), ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        // A touch during a fling stops it and takes over the drag.
        dragging = !scroller.isFinished();
        scroller.forceFinished(true);
    }

    private void checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A drag begins only after moving more than the touch slop sideways and more sideways than
        // up or down; lastX is reset so the slop distance does not jump the content.
        if (!dragging && dx > touchSlop && dx > dy) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) {
                // Asks parents to stop intercepting, so a scrolling parent cannot take over the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void performTap(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Right and bottom edges are exclusive, so a point on a shared edge belongs to the
            // right-hand child.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = childPosition + i;
                performItemClick(child, position, adapter.getItemId(position));
                return;
            }
        }
    }
}
