/*
 * Builds a title bar in a RelativeLayout from three views: an arrow image pinned left, a
 * single-line white title centred in the whole bar, and a white text button pinned right that
 * starts gone. The constructors build nothing. init creates and adds the three views. Every
 * getter, setTitle and showButtons rely on init having run first; before that they meet null
 * fields.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.util.ViewHelper;

/**
 * The title bar of the toolbar screens: a back button at the left, the title in the middle and a
 * text button at the right, which shows only after showButtons.
 */
public class ToolbarTitleBar extends RelativeLayout {
    private ImageView leftButton;
    private TextView midView;
    private TextView rightButton;

    public ToolbarTitleBar(Context context) {
        super(context);
    }

    public ToolbarTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the three parts; call once, before using them.
     */
    public void init() {
        Context context = getContext();
        // The 12dp horizontal padding widens both side buttons beyond their content; the title
        // gets none.
        int padding = ViewHelper.dpToPx(context, 12);

        leftButton = new ImageView(context);
        leftButton.setImageResource(R.drawable.left_arrow);
        // CENTER shows the arrow at its own size in the middle of the bar's full height.
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, leftParams);

        midView = new TextView(context);
        midView.setTextColor(0xffffffff);
        midView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        midView.setSingleLine(true);
        midView.setGravity(Gravity.CENTER);
        LayoutParams midParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, not on the space between the buttons, so a long single-line
        // title can overlap them.
        midParams.addRule(CENTER_IN_PARENT);
        addView(midView, midParams);

        rightButton = new TextView(context);
        rightButton.setTextColor(0xffffffff);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(padding, 0, padding, 0);
        // Starts gone and takes no space until showButtons makes it visible. The left button is
        // visible from the start.
        rightButton.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton, rightParams);
    }

    public ImageView getLeftButton() {
        return leftButton;
    }

    public TextView getMidView() {
        return midView;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setTitle(String title) {
        midView.setText(title);
    }

    /**
     * Shows both side buttons.
     */
    public void showButtons() {
        // This also brings back the left button if a caller hid it through getLeftButton.
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }
}
