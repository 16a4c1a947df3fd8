/*
 * Callback that receives a scroll view with its new and old x and y scroll offsets.
 */
package com.fenronor.component;

public interface ScrollChangeListener {
	public void onScrollChanged(ObservableHorizontalScrollView scrollView,
			int x, int y, int oldx, int oldy);
}
