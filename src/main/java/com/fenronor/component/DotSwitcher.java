/*
 * Shows a row of dot indicators with exactly one highlighted. populate rebuilds the dots and
 * highlights the first, and setSelect then moves the highlight; setDotDrawables only changes which
 * drawables the next setSelect uses, and it can run after populate.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenronor.activity.R;
import com.fenronor.util.CarloanUtils;

public class DotSwitcher extends LinearLayout {

	private ImageView[] dots;
	private int focusedRes;
	private int unfocusedRes;
	
	
	public DotSwitcher(Context context) {
		super(context);
	}

	public DotSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public DotSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void populate(int count,int margins){
		this.removeAllViews();
		
		// With a count of zero the array is empty and no dot is selected.
		dots = new ImageView[count];
		if(count > 0){
			float density = CarloanUtils.getScreenDensity(getContext());
			// Horizontal margins are truncated; for example a margins value of 5 at density 2
			// gives 10 px on each side.
			int marginSpaces = (int) (margins*density);
			for(int index=0;index<count;index++){
				ImageView dot = new ImageView(getContext());
				
				dots[index] = dot;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
		                  ViewGroup.LayoutParams.WRAP_CONTENT,
		                  ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.rightMargin = marginSpaces;
				layoutParams.leftMargin = marginSpaces;
				// Vertical margins are 4 dp rounded to the nearest pixel, so density 2 gives (int)
				// 8.5, which is 8 px.
				layoutParams.bottomMargin = (int) (4*density+0.5);
				layoutParams.topMargin = (int) (4*density+0.5);
				dot.setBackgroundResource(R.drawable.dots_unfocused);
				this.addView(dot,layoutParams);
			}
			setSelect(0);
		}
	}
	
	/**
	 * populate must have run first so the array exists; an id outside the range leaves every dot
	 * unfocused.
	 */
	public void setSelect(int id){
		// A zero resource id stands for none set, so the default drawables are used until
		// setDotDrawables gives others.
		if(focusedRes==0)focusedRes=R.drawable.dots_focused;
		if(unfocusedRes==0)unfocusedRes=R.drawable.dots_unfocused;
		for(int index=0;index<dots.length;index++){
			if(index==id){
				dots[index].setBackgroundResource(focusedRes);
			}else{
				dots[index].setBackgroundResource(unfocusedRes);
			}
		}
	}
	
	public void setDotDrawables(int focusedRes,int unfocusedRes){
		this.focusedRes = focusedRes;
		this.unfocusedRes = unfocusedRes;
	}
}
