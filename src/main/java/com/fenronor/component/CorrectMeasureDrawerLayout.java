/*
 * Makes a drawer layout measure itself at exactly the size its parent offers and close an open
 * drawer from touches that reach it. A press recorded on down is followed on release by closing
 * the topmost open drawer, and a rightward drag that began left of an open drawer also closes it.
 * Each such close sets closeMore, which callers can read and reset.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CorrectMeasureDrawerLayout extends SlidingDrawerLayout {
	private boolean closeMore = false;
	/**
	 * X of the last down event, captured during interception because this view may not see the
	 * down in onTouchEvent.
	 */
	private float downX;
	private boolean pressed;
	
	public CorrectMeasureDrawerLayout(Context context) {
		super(context);
	}

	public CorrectMeasureDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CorrectMeasureDrawerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions keep their offered size but are forced to EXACTLY mode whatever mode the
        // parent used.
        super.onMeasure(MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), 
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getChildCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			// Only a release that follows a down delivered here closes a drawer, and pressed is
			// cleared so it acts once.
			if(!pressed) break;
			pressed = false;
			// Children are scanned from the last down to index 1, so only the topmost open drawer
			// is closed and the child at index 0 is never checked.
			for(int i=count-1;i>0;i--){
				View view = this.getChildAt(i);
				if(isDrawerOpen(view)){
					closeMore = true;
					closeDrawer(view);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for(int i=count-1;i>0;i--){
				View view = this.getChildAt(i);
				if(isDrawerOpen(view)){
					// Example: with a drawer whose left edge is at 200, a touch that went down at
					// x 150 and now sits at x 175 has moved 25 px right, more than 20, so the
					// drawer closes.
					if(downX < view.getLeft() && event.getX()-downX > 20){
						closeMore = true;
						closeDrawer(view);
						return true;
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public boolean isCloseMore() {
		return closeMore;
	}
	public void setCloseMore(boolean closeMore) {
		this.closeMore = closeMore;
	}
}
