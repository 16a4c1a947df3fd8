/*
 * Footer contract: build the view from layout params, return it later, and switch it between
 * loading, stopped, no-more and reset states.
 */
package com.fenronor.component.refresh.footer;

import android.view.View;
import android.view.ViewGroup;

public interface RefreshFooter {
    View createFooter(ViewGroup.LayoutParams params);

    View getFooterView();

    void startLoading();

    void stopLoading();

    void showNoMore();

    void reset();
}
