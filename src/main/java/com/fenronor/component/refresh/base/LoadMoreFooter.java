package com.fenronor.component.refresh.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenronor.util.ViewHelper;

/**
 * The load-more row at the end of a refreshable list: a small spinner and a line of text that
 * show whether the next page is loading, failed, or there is none.
 */
public class LoadMoreFooter extends LinearLayout {
    ProgressBar progressBar;
    TextView textView;

    public LoadMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // A 16 dp square spinner, small enough to sit beside one line of text.
        int size = ViewHelper.dpToPx(context, 16);
        addView(progressBar, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        // The one-argument setTextSize is in sp.
        textView.setTextSize(13f);
        textView.setTextColor(0xff999999);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = ViewHelper.dpToPx(context, 8);
        addView(textView, params);
        // Starts in the idle state.
        reset();
    }

    /**
     * The view to add to the list as its footer.
     */
    public View getFooterView() {
        // The footer is this view itself.
        return this;
    }

    /**
     * Back to the idle state: no spinner, no text.
     */
    public void reset() {
        progressBar.setVisibility(View.GONE);
        textView.setText("");
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在加载...");
    }

    public void showNoMore() {
        progressBar.setVisibility(View.GONE);
        textView.setText("没有更多了");
    }

    public void showError() {
        progressBar.setVisibility(View.GONE);
        textView.setText("加载失败");
    }
}
