// Stand-in for shizhefei's ViewPagerIndicator (not served on Maven Central): only the members this app calls.
// Colours a TextView tab: the select colour when it is the selected tab, else the unselect colour.
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorRes, int unSelectColorRes) {
        selectColor = ContextCompat.getColor(context, selectColorRes);
        unSelectColor = ContextCompat.getColor(context, unSelectColorRes);
        return this;
    }

    @Override
    public void onTransition(View tabView, int position, float selectPercent) {
        // This snaps to one colour at 0.5. The library blends the two colours by selectPercent.
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(selectPercent >= 0.5f ? selectColor : unSelectColor);
        }
    }
}
