package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Reports every scroll position change to one optional listener, with the new and old offsets.
 */
public class GradationScrollView extends ScrollView{
	private OnScrollChangedListener scrollListener = null;
	
	public GradationScrollView(Context context) {
		super(context);
	}

	public GradationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GradationScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void setScrollViewListener(OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener runs after the scroll view has handled the change itself, and is skipped
		// while none is set.
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null){
			scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	//自定义scrollview监听器
	public interface OnScrollChangedListener {  
        /**
         * Receives the view that scrolled with its new x and y offsets followed by the previous
         * ones.
         */
        public void onScrolled(GradationScrollView view, int x, int y,int oldx, int oldy);  
    } 
}
