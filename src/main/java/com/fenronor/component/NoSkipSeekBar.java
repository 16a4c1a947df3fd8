package com.fenronor.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that moves only when its thumb is dragged: a touch elsewhere on the track does not
 * make the value jump there.
 */
public class NoSkipSeekBar extends SeekBar {
    private boolean dragging;

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, at DOWN; every later event of the gesture follows that
            // decision.
            dragging = isOnThumb(event.getX(), event.getY());
        }
        if (!dragging) {
            // Returning false on DOWN hands the whole gesture back, so a tap on the track changes
            // nothing.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // The SeekBar still receives UP or CANCEL so it can end its own drag.
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnThumb(float x, float y) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return false;
        }
        Rect bounds = new Rect(thumb.getBounds());
        // The thumb is drawn shifted by the padding, less the thumb offset.
        bounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        // A little slack around the thumb, so it is easy to catch.
        int slack = bounds.width() / 2;
        bounds.inset(-slack, -slack);
        return bounds.contains((int) x, (int) y);
    }
}
