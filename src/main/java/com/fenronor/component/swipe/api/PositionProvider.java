/*
 * Supplies, per position, the id the swipe helpers pass to findViewById to locate that item's
 * SwipeLayout.
 */
package com.fenronor.component.swipe.api;

public interface PositionProvider {

    int getSwipeLayoutId(int position);
}
