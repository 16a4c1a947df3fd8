/*
 * Lays children out left to right in rows, wrapping to a new row when a child would pass the
 * available width. onMeasure measures each child at its natural size, computes its box through
 * placeChild and stores it in childBounds, and onLayout then only copies those stored boxes onto
 * the children. The layout therefore depends on onMeasure having run first; currentTop and
 * currentBottom carry the row position from one child to the next during a single measure pass.
 * Gaps between children and between rows come from the dp margins, converted to pixels at each
 * use.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenronor.util.ViewHelper;

import java.util.Hashtable;

public class ChannelLinearLayout extends ViewGroup {

	int currentLeft;
	int currentRight;
	int currentTop;
	int currentBottom;
	private int marginWidth = 8;
	private int marginHeight = 8;
	/**
	 * Boxes keyed by child view, written by onMeasure and read by onLayout and computeLeft;
	 * coordinates are relative to this view.
	 */
	Hashtable<View, ChildBounds> childBounds = new Hashtable<View, ChildBounds>();
	private static class ChildBounds {
		int left;
		int top;
		int right;
		int bottom;
	}
    
	public ChannelLinearLayout(Context context) {
		super(context);
		
	}

	public ChannelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ChannelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The position arguments are ignored, since each child's box was already fixed in onMeasure.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			ChildBounds childBound = childBounds.get(childView);
			if(childBound != null){
				childView.layout(childBound.left, childBound.top, childBound.right, childBound.bottom);
			}else{
				// A child with no stored box is logged and left without a layout call.
				Log.i("MyLayout", "error");
			}
		}
	}
	
	public int getMarginHeight() {
		return marginHeight;
	}
	public void setMarginHeight(int marginHeight) {
		this.marginHeight = marginHeight;
	}
	public int getMarginWidth() {
		return marginWidth;
	}
	public void setMarginWidth(int marginWidth) {
		this.marginWidth = marginWidth;
	}
	private int computeLeft(int index) {
        // Each child starts one horizontal gap to the right of the previous child's right edge, so
        // the previous child must already be placed in this pass.
        return index > 0 ? (childBounds.get(getChildAt(index-1)).right+ViewHelper.dpToPx(getContext(), marginWidth)) : 0;
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        
        final int count = getChildCount();
        // Resetting here makes each pass start at the top-left corner, from the first row.
        currentTop = 0;
        currentBottom = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Children are measured with no size limit, so a child wider than the whole row still
            // keeps its full width.
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            final int measuredWidth = v.getMeasuredWidth();
            final int measuredHeight = v.getMeasuredHeight();

            final ChildBounds childBound = placeChild(i, measuredWidth, measuredHeight, width);
            childBounds.put(v, childBound);
        }

        // The measured height is the lowest bottom of any placed child, so an empty layout measures
        // 0 tall.
        setMeasuredDimension(width, currentBottom);
    }
	
	/**
	 * Example with a width of 300 and a gap of 16 px: widths 100, 150 and 50 give boxes from 0 to
	 * 100 and from 116 to 266, then 282 to 332 passes 300, so the third child wraps to start at 0
	 * with its top at the row bottom plus 16.
	 */
	private ChildBounds placeChild(int i, int measuredWidth, int measuredHeight, int width) {
		final ChildBounds childBound = new ChildBounds();
		currentLeft = computeLeft(i);
		currentRight = currentLeft + measuredWidth;
		// wrap to the next row when the child does not fit
		if (currentRight > width) {
        	currentLeft = 0;
        	currentRight = currentLeft + measuredWidth;
        	// The row advance starts below the tallest child placed so far, not the wrapping
        	// child's own height.
        	currentTop = currentBottom + ViewHelper.dpToPx(getContext(),marginHeight);
		}
		// currentBottom tracks the lowest edge in the current row so the next wrap clears the
		// tallest child.
		currentBottom = Math.max(currentBottom, currentTop + measuredHeight);
		childBound.left = currentLeft;
		childBound.top = currentTop;
		childBound.right = currentRight;
		childBound.bottom = currentTop + measuredHeight;
		return childBound;
	}
}
