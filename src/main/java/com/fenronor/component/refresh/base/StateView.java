package com.fenronor.component.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base for the page a refreshable list shows in place of its rows, such as the empty page. Both
 * setters return the view itself so calls can be chained.
 */
public abstract class StateView extends RelativeLayout {

    /**
     * This is the only constructor, so every subclass must pass attrs and a style attribute.
     */
    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Implementations return this so that calls can be chained.
     */
    public abstract StateView setText(String text);

    public abstract StateView setIcon(int iconRes);
}
