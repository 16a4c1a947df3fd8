package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the project's drawer layouts: declares the listener they report drawer motion to.
 */
public abstract class BaseDrawerLayout extends FrameLayout {

    public BaseDrawerLayout(Context context) {
        super(context);
    }

    public BaseDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Callbacks for drawer motion. This class only declares them and holds no listener; a subclass
     * keeps one and calls it as the drawer moves.
     */
    public interface DrawerListener {
        /**
         * @param slideOffset 0 when closed, 1 when fully open
         */
        void onDrawerSlide(View drawerView, float slideOffset);

        /**
         * Called once the drawer is fully open; onDrawerClosed is its counterpart.
         */
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        /**
         * @param newState 0 idle, 2 settling
         */
        void onDrawerStateChanged(int newState);
    }
}
