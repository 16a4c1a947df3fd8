/*
 * Callback that receives a single int index when a selection is made.
 */
package com.fenronor.component;

public interface IndexSelectedListener {
	public void onIndexSelected(int index);
}
