// Stand-in for shizhefei's ViewPagerIndicator (not served on Maven Central): only the members this app calls.
// A row of tabs that IndicatorViewPager fills from an adapter and keeps in step with its ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Gives the number of tabs and each tab's view. */
    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    /** Told when the user taps a tab. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Styles a tab view as selected (selectPercent 1) or not (0). */
    interface OnTransitionListener {
        void onTransition(View tabView, int position, float selectPercent);
    }
}
