/*
 * Shows an image that can be checked, drawing a selection overlay on top of the image while
 * checked. The checked flag lives only in this view and is shown only through onDraw, so every
 * change to it goes through setChecked to trigger a redraw.
 */
package com.fenronor.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.fenronor.activity.R;

public class CarThumbView extends ImageView implements Checkable {

	private boolean checked;

	public CarThumbView(Context context) {
		this(context, null);
	}
	public CarThumbView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CarThumbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		// Invalidating makes onDraw run again, which adds or drops the overlay; the flag is stored
		// even when unchanged.
		this.checked = checked;
		invalidate();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Delegates unchanged, so the checked flag adds no drawable state and the overlay in
		// onDraw is its only visual effect.
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The overlay is drawn after the image so it sits on top, stretched to the view's full
		// width and height and fetched afresh on each checked draw.
		super.onDraw(canvas);
		if(isChecked()){
			Drawable selectBg = ContextCompat.getDrawable(getContext(), R.drawable.car_img_select_bg);
			selectBg.setBounds(0,0, getWidth(), getHeight());
			selectBg.draw(canvas);
		}
	}
}
