// Stand-in for shizhefei's ViewPagerIndicator (not served on Maven Central): only the members this app calls.
// A horizontally scrolling row of the adapter's tab views, sharing the width when they fit;
// a tap selects a tab, the selected tab gets the transition styling and the scroll bar under it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Tabs are only ever fully selected or not: updateTabs passes a selectPercent of 1 or 0, and
 * dispatchDraw draws the scroll bar under the current tab alone. In the library, both follow the
 * pager's scroll offset, so tab colours blend and the bar slides between tabs during a swipe.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout tabs;
    private ScrollBar scrollBar;
    private OnTransitionListener onTransitionListener;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, tabs);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(v, position));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(Math.min(currentItem, Math.max(adapter.getCount() - 1, 0)));
    }

    @Override
    public void setCurrentItem(int item) {
        currentItem = item;
        updateTabs();
        View tab = tabs.getChildAt(item);
        if (tab != null && tab.getWidth() > 0) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    private void onTabClick(View tab, int position) {
        int preSelect = currentItem;
        setCurrentItem(position);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(tab, position, preSelect);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, i == currentItem ? 1f : 0f);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(currentItem);
        if (scrollBar != null && tab != null) {
            int left = tabs.getLeft() + tab.getLeft();
            int top = tabs.getTop() + tab.getTop();
            scrollBar.draw(canvas, left, top, left + tab.getWidth(), top + tab.getHeight());
        }
    }
}
