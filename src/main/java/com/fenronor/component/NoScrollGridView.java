/*
 * Grid view that measures its height against a fixed cap instead of the parent's height spec.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
		
	}
	
	public NoScrollGridView(Context context,AttributeSet attributeset){ 
		super(context, attributeset);
	} 

	public NoScrollGridView(Context context,AttributeSet attrs,int defStyle){ 
		super(context, attrs,defStyle); 
	} 
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// With AT_MOST 2048, the grid sizes itself to its rows up to 2048 px, ignoring any height
		// limit the parent passed.
		int expandSpec = MeasureSpec.makeMeasureSpec( 
	    2048, MeasureSpec.AT_MOST); 

	super.onMeasure(widthMeasureSpec, expandSpec); 

	} 
}
