// Stand-in for shizhefei's ViewPagerIndicator (not served on Maven Central): only the members this app calls.
// The mark ScrollIndicatorView draws under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

    /** Draws the bar under a tab with these bounds. */
    void draw(Canvas canvas, int left, int top, int right, int bottom);
}
