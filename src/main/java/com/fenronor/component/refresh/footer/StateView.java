/*
 * Abstract RelativeLayout whose color and text setters return StateView so calls can chain;
 * subclasses must pass a defStyleAttr through the only constructor.
 */
package com.fenronor.component.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class StateView extends RelativeLayout {

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract StateView setFooterColor(int color);

    public abstract StateView setFooterText(String footerText);
}
