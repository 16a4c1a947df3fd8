/*
 * Slides edge drawers over the first child and dims that content in step with how far the drawers
 * are open. Each drawer's open fraction, from 0 (closed) to 1 (open), is kept in a map. slideTo
 * animates that fraction, and setOffset stores each frame and calls placeDrawer to move the child.
 * onLayout and drawChild read the same map to re-place the drawers and to size the scrim. Touch
 * handling takes a gesture only when it starts outside every shown drawer, and closes the topmost
 * shown drawer when that gesture lifts outside them.
 */
package com.fenronor.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A drawer layout whose first child is the content and whose other children, given a left or right
 * layout_gravity, are drawers that slide in over it from that edge. Unlike the support library's
 * DrawerLayout, several drawers may share an edge, the later child sliding in over the earlier one.
 * While a drawer is open, a tap on the dimmed content closes the topmost open drawer.
 */
public class SlidingDrawerLayout extends BaseDrawerLayout {
    private static final long SLIDE_DURATION = 250L;
    /**
     * Open fraction per drawer; a drawer with no entry counts as 0, see getOffset.
     */
    private final Map<View, Float> offsets = new HashMap<>();
    /**
     * Holds at most one running slide per drawer; slideTo cancels the earlier one before it starts
     * another.
     */
    private final Map<View, ValueAnimator> animators = new HashMap<>();
    private final Paint scrimPaint = new Paint();
    /**
     * Only the alpha byte is scaled by the open fraction in drawChild; the colour bytes are kept
     * as they are.
     */
    private int scrimColor = 0x99000000;
    /**
     * 0 unlocked; any other value keeps the layout from taking touches.
     */
    private int lockMode;
    private DrawerListener drawerListener;

    public SlidingDrawerLayout(Context context) {
        super(context);
    }

    public SlidingDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawerListener(DrawerListener listener) {
        drawerListener = listener;
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void openDrawer(View drawer) {
        slideTo(drawer, 1f);
    }

    public void closeDrawer(View drawer) {
        slideTo(drawer, 0f);
    }

    public boolean isDrawerOpen(View drawer) {
        // True only once the offset is exactly 1, which the end of an uncancelled open animation
        // guarantees; a drawer that is still sliding does not count as open.
        return isDrawer(drawer) && getOffset(drawer) == 1f;
    }

    /**
     * Same as isDrawerOpen.
     */
    public boolean isOpen(View drawer) {
        return isDrawerOpen(drawer);
    }

    private boolean isDrawer(View child) {
        // The first child is the content and is never a drawer. A view with another parent is also
        // rejected, so open and close calls with it do nothing.
        if (child == null || child.getParent() != this || indexOfChild(child) == 0) {
            return false;
        }
        return getEdge(child) != 0;
    }

    /**
     * Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for anything else.
     */
    private int getEdge(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        // A gravity of -1 counts as no edge.
        if (gravity == -1) {
            return 0;
        }
        // START and END are resolved against the layout direction before the horizontal part is
        // compared, so a START drawer comes in from the right in a right-to-left layout.
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }

    private float getOffset(View drawer) {
        Float offset = offsets.get(drawer);
        return offset == null ? 0f : offset;
    }

    private void slideTo(final View drawer, final float target) {
        if (!isDrawer(drawer)) {
            return;
        }
        // The animator is removed from the map before it is cancelled, so the cancelled one's end
        // callback finds no match and leaves the map alone.
        ValueAnimator running = animators.remove(drawer);
        if (running != null) {
            running.cancel();
        }
        float start = getOffset(drawer);
        // This check comes after the cancel. A drawer already at the target stays where it is, and
        // no listener is told.
        if (start == target) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset(drawer, (Float) animation.getAnimatedValue());
                if (drawerListener != null) {
                    drawerListener.onDrawerSlide(drawer, getOffset(drawer));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel, so the end callback that follows skips the final snap and the opened
            // or closed calls.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (drawerListener != null) {
                    // Listeners get state 2 when a slide starts and state 0 when it ends without
                    // being cancelled.
                    drawerListener.onDrawerStateChanged(2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The entry is dropped only if it still maps to this animator, so a newer slide
                // for the same drawer keeps its entry.
                if (animators.get(drawer) == animation) {
                    animators.remove(drawer);
                }
                if (cancelled) {
                    return;
                }
                // Snaps to the exact target so that isDrawerOpen, which compares with 1, holds.
                setOffset(drawer, target);
                if (drawerListener != null) {
                    if (target == 1f) {
                        drawerListener.onDrawerOpened(drawer);
                    } else {
                        drawerListener.onDrawerClosed(drawer);
                    }
                    drawerListener.onDrawerStateChanged(0);
                }
            }
        });
        animators.put(drawer, animator);
        animator.start();
    }

    private void setOffset(View drawer, float offset) {
        offsets.put(drawer, offset);
        placeDrawer(drawer);
        invalidate();
    }

    /**
     * Puts the drawer where its offset says: outside the edge when closed, against it when open.
     */
    private void placeDrawer(View drawer) {
        float offset = getOffset(drawer);
        int width = drawer.getMeasuredWidth();
        int left;
        if (getEdge(drawer) == Gravity.LEFT) {
            // Example: a 300px drawer at offset 0.5 on the left edge gets left = paddingLeft -
            // 150, so half of it shows. On the right edge it gets left = width - paddingRight -
            // 150.
            left = getPaddingLeft() - width + Math.round(width * offset);
        } else {
            left = getWidth() - getPaddingRight() - Math.round(width * offset);
        }
        // Keeps the vertical position the earlier layout gave; only left and right change.
        drawer.layout(left, drawer.getTop(), left + width, drawer.getTop() + drawer.getMeasuredHeight());
        drawer.setVisibility(offset == 0f ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The base layout runs first; the drawers are then moved to match their stored offsets, so
        // a relayout does not reset a half-open drawer.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                placeDrawer(child);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // This runs right after the content is drawn and before any drawer, so the scrim darkens
        // only the content.
        if (indexOfChild(child) == 0) {
            // The content is dimmed as far as the most open drawer is open.
            float open = 0f;
            for (int i = 1; i < getChildCount(); i++) {
                open = Math.max(open, getOffset(getChildAt(i)));
            }
            if (open > 0f && Color.alpha(scrimColor) > 0) {
                // Example: the default alpha 0x99 (153), with the most open drawer at 0.5, gives
                // round(76.5) = 77. That alpha is merged with the scrim's colour bytes.
                int alpha = Math.round(Color.alpha(scrimColor) * open);
                scrimPaint.setColor((alpha << 24) | (scrimColor & 0xffffff));
                canvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);
            }
        }
        return result;
    }

    /**
     * The topmost drawer that is shown at all, or null.
     */
    private View findTopOpenDrawer() {
        // Walks from the last child down, because later children draw over earlier ones; it stops
        // before index 0, the content.
        for (int i = getChildCount() - 1; i > 0; i--) {
            View child = getChildAt(i);
            if (isDrawer(child) && getOffset(child) > 0f) {
                return child;
            }
        }
        return null;
    }

    private boolean isInsideOpenDrawer(float x, float y) {
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the drawer's laid-out bounds, which placeDrawer keeps in step with the offset,
            // so a half-open drawer counts only where it is placed.
            if (isDrawer(child) && getOffset(child) > 0f && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any non-zero lock mode lets every touch pass on to the children.
        if (lockMode != 0) {
            return false;
        }
        // Touches on the content go to this layout while a drawer covers part of it.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && findTopOpenDrawer() != null
                && !isInsideOpenDrawer(ev.getX(), ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockMode != 0) {
            return super.onTouchEvent(event);
        }
        // Closes on lift, not on press, and only when the lift also lands outside every shown
        // drawer. Only the topmost drawer closes per tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !isInsideOpenDrawer(event.getX(), event.getY())) {
            View drawer = findTopOpenDrawer();
            if (drawer != null) {
                closeDrawer(drawer);
            }
        }
        // Returns true on every event so the rest of the intercepted gesture, through ACTION_UP,
        // keeps coming here.
        return true;
    }
}
