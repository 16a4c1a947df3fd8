package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll to a listener, so several of them can be kept at
 * the same offset.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {
    private ScrollChangeListener syncScrollListener;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSyncScrollListener(ScrollChangeListener listener) {
        syncScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (syncScrollListener != null) {
            // Runs after every offset change, whether from touch, fling or code. A listener that
            // scrolls other views will also hear about the scrolls it causes.
            syncScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
