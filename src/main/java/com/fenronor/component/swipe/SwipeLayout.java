/*
 * Lets a list row be dragged sideways to uncover an action view behind it, using a ViewDragHelper
 * for both the drag and the settle animation. The surface's left offset is kept in surfaceLeft,
 * clamped between minus the bottom view's width and 0. Drags update it in onViewPositionChanged,
 * non-animated open and close set it directly, and layoutSwipeChildren places both children from
 * it on each layout. Every change goes through dispatchSwipeEvent, which sends one start call per
 * swipe, an update for each move and an open or close call at rest. Because the layout takes the
 * touches itself, taps and long presses are detected here and passed up to the nearest listening
 * view or list.
 */
package com.fenronor.component.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides its top child (the surface) to the left on a horizontal drag and so reveals
 * its first child (the bottom view, e.g. a delete button) at the right edge. With fewer than two
 * children there is nothing to reveal and the layout behaves like a plain FrameLayout.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * PullOut: the bottom view slides in with the surface. LayDown: it lies still under the
     * surface.
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    public enum OpenStatus {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Called after every layout pass, so the open state kept outside can be applied again to a
     * reused row.
     */
    public interface OnLayoutListener {
        void onLayout(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    /**
     * Both listener lists are copied before each round of calls, so a listener may add another
     * listener while it is being called.
     */
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayoutListener> layoutListeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /**
     * Left offset of the surface: 0 when closed, minus the bottom view's width when open.
     */
    private int surfaceLeft;
    /**
     * Counts the moves since the last rest, so onStartOpen/onStartClose go out once a swipe.
     */
    private int eventCounter;
    private float downX;
    private float downY;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dragCallback is set by a field initializer, and those all run before the constructor
        // body, so it is not null here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongPress();
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayoutListener listener) {
        layoutListeners.add(listener);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public OpenStatus getOpenStatus() {
        int distance = getDragDistance();
        // Example: with a 120px bottom view, surfaceLeft 0 is Close, -120 is Open and -60 is
        // Middle. With no bottom view the width is 0, so the row is always Close.
        if (distance == 0 || surfaceLeft == 0) {
            return OpenStatus.Close;
        }
        return surfaceLeft == -distance ? OpenStatus.Open : OpenStatus.Middle;
    }

    /**
     * @param smooth animate the slide
     * @param notify with smooth false, tell the swipe listeners; a smooth slide always does
     */
    public void open(boolean smooth, boolean notify) {
        // The open position is minus the bottom view's measured width, so before the first measure
        // that width is 0 and open has the same effect as close.
        moveTo(-getDragDistance(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveTo(0, smooth, notify);
    }

    private void moveTo(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        // Without two children there is nothing to slide, and the call does nothing.
        if (surface == null || getBottomView() == null) {
            return;
        }
        if (smooth) {
            // This only starts the slide; computeScroll moves the view each frame, and
            // onViewPositionChanged keeps surfaceLeft and the listeners in step.
            dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + left, getPaddingTop());
        } else {
            // The direction is read before surfaceLeft is overwritten: a smaller left means the
            // surface moves left, which opens the row.
            boolean opening = left < surfaceLeft;
            surfaceLeft = left;
            layoutSwipeChildren();
            if (notify) {
                dispatchSwipeEvent(opening);
            }
        }
        invalidate();
    }

    private View getSurfaceView() {
        // The last child draws on top, so it is the surface; the first child is the bottom view,
        // and any children between them are neither.
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private boolean canSwipe() {
        return swipeEnabled && getBottomView() != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutSwipeChildren();
        for (OnLayoutListener listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(this);
        }
    }

    /**
     * Places the surface at its current offset and the bottom view at the right edge, beside the
     * surface (PullOut) or under it (LayDown).
     */
    private void layoutSwipeChildren() {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null || bottomView == null) {
            return;
        }
        int distance = getDragDistance();
        // The offset is clamped here as well, so if the bottom view has shrunk since the last
        // layout, the surface cannot stay past the new open position.
        surfaceLeft = Math.max(-distance, Math.min(0, surfaceLeft));
        int top = getPaddingTop();
        int surfaceStart = getPaddingLeft() + surfaceLeft;
        surface.layout(surfaceStart, top, surfaceStart + surface.getMeasuredWidth(),
                top + surface.getMeasuredHeight());
        int bottomStart;
        if (showMode == ShowMode.PullOut) {
            bottomStart = surface.getRight();
        } else {
            // LayDown pins the bottom view to the right padding edge whatever the surface offset.
            // PullOut keeps it touching the surface's right edge, so it slides in together with
            // the surface.
            bottomStart = getMeasuredWidth() - getPaddingRight() - distance;
        }
        bottomView.layout(bottomStart, top, bottomStart + distance,
                top + bottomView.getMeasuredHeight());
    }

    private void dispatchSwipeEvent(boolean opening) {
        if (swipeListeners.isEmpty()) {
            return;
        }
        OpenStatus status = getOpenStatus();
        // Example: a three-move drag from closed to open sends onStartOpen once on the first move
        // and onUpdate on every move. The move that reaches full open also sends onOpen and resets
        // the counter for the next swipe.
        eventCounter++;
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        for (SwipeListener listener : listeners) {
            if (eventCounter == 1) {
                if (opening) {
                    listener.onStartOpen(this);
                } else {
                    listener.onStartClose(this);
                }
            }
            // The top offset is always 0, because the surface only moves sideways.
            listener.onUpdate(this, surfaceLeft, 0);
        }
        if (status == OpenStatus.Close) {
            for (SwipeListener listener : listeners) {
                listener.onClose(this);
            }
            eventCounter = 0;
        } else if (status == OpenStatus.Open) {
            for (SwipeListener listener : listeners) {
                listener.onOpen(this);
            }
            eventCounter = 0;
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child may be grabbed; dragging the bottom view moves the surface too, see
            // onViewPositionChanged.
            return canSwipe() && (child == getSurfaceView() || child == getBottomView());
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range is what lets the helper accept a horizontal move past the touch
            // slop as a drag.
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int distance = getDragDistance();
            if (child == getSurfaceView()) {
                // Keeps the surface between fully open, at paddingLeft minus the bottom width, and
                // closed, at paddingLeft.
                return Math.max(getPaddingLeft() - distance, Math.min(getPaddingLeft(), left));
            }
            if (showMode == ShowMode.PullOut) {
                int end = getMeasuredWidth() - getPaddingRight();
                // In PullOut the bottom view stays between its open place, the right edge minus
                // its width, and its hidden place starting at that edge.
                return Math.max(end - distance, Math.min(end, left));
            }
            // LayDown: the bottom view is put back in onViewPositionChanged; only its dx counts.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Pins every dragged child to the top padding, so vertical finger motion never moves
            // it.
            return getPaddingTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View surface = getSurfaceView();
            if (changedView == surface) {
                surfaceLeft = left - getPaddingLeft();
                if (showMode == ShowMode.PullOut) {
                    // The bottom view moves by the same dx so it stays against the surface.
                    getBottomView().offsetLeftAndRight(dx);
                }
            } else if (showMode == ShowMode.PullOut) {
                surface.offsetLeftAndRight(dx);
                surfaceLeft = surface.getLeft() - getPaddingLeft();
            } else {
                // In LayDown a drag on the bottom view moves only the surface. layoutSwipeChildren
                // then clamps the offset and puts the bottom view back in its fixed place.
                surfaceLeft += dx;
                layoutSwipeChildren();
            }
            // A move to the left counts as opening for the start call.
            dispatchSwipeEvent(dx < 0);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            float minVelocity = dragHelper.getMinVelocity();
            boolean open;
            // A fling faster than the helper's minimum velocity decides the direction: to the left
            // opens, to the right closes. Slower releases are decided by position.
            if (xvel < -minVelocity) {
                open = true;
            } else if (xvel > minVelocity) {
                open = false;
            } else {
                // Example: with a 120px bottom view the row opens if released left of -60 and
                // closes otherwise.
                open = surfaceLeft < -getDragDistance() / 2;
            }
            if (open) {
                open(true, true);
            } else {
                close(true, true);
            }
        }
    };

    @Override
    public void computeScroll() {
        // Advances a smooth slide by one frame and asks for another frame until the slide settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        // The down point is also saved here, because when a child takes the down event and the
        // drag is only intercepted later, this layout's onTouchEvent never sees that down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSwipe()) {
            // Without a bottom view, or with swiping turned off, touches get plain FrameLayout
            // handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // A horizontal drag belongs to this row, so the list must not take it for a
                // scroll.
                if (dx > touchSlop && dx > dy && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // The gesture detector sees every event to find taps and long presses, since returning
        // true below keeps the whole gesture in this layout.
        gestureDetector.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * This layout takes the touches itself, so a tap goes on to the nearest view that listens for
     * clicks, or to the list's item click for the row.
     */
    private void performTap() {
        View view = this;
        while (true) {
            // Walks up from this row, and the first view with a click listener gets the click.
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            ViewParent parent = view.getParent();
            // A list parent gets an item click for the row's position if it has one; either way
            // the walk ends there.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            // Stops at the top of the view tree, or at a RecyclerView, without clicking anything.
            if (!(parent instanceof View) || parent instanceof RecyclerView) {
                return;
            }
            view = (View) parent;
        }
    }

    private void performLongPress() {
        View view = this;
        while (true) {
            // Same walk as performTap, but for long clicks: the first long-clickable view gets the
            // long click.
            if (view.isLongClickable()) {
                view.performLongClick();
                return;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
                // The list's item long-click listener is called directly, and nothing happens if
                // the list has none.
                if (position != AdapterView.INVALID_POSITION && listener != null) {
                    listener.onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (!(parent instanceof View) || parent instanceof RecyclerView) {
                return;
            }
            view = (View) parent;
        }
    }
}
