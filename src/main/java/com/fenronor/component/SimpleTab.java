/*
 * Builds a vertical tab from a label over a 2dp underline and keeps one checked flag. setCheck
 * paints both parts from that flag and the two colours. Each colour setter stores its colour and
 * calls setCheck again with the stored flag, so the new colour shows at once in whichever state
 * the tab is in.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.util.ViewHelper;

/**
 * A tab made of a label and an underline. When checked the label takes the line colour and the
 * line shows; when unchecked the label takes the uncheck colour and the line hides.
 */
public class SimpleTab extends LinearLayout {
    private TextView textView;
    private View lineView;
    private int lineColor = 0xffff6600;
    private int unCheckColor = 0xff333333;
    private boolean checked;

    public SimpleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The 8dp top and bottom padding makes the tab taller than the bare text.
        int padding = ViewHelper.dpToPx(context, 8);
        textView.setPadding(0, padding, 0, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lineView = new View(context);
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 2)));
        // Applies the unchecked colours before any setter can run, so a new tab starts unchecked
        // with its line hidden.
        setCheck(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        textView.setTextColor(checked ? lineColor : unCheckColor);
        // The line is always painted in the line colour; only its visibility follows the flag.
        lineView.setBackgroundColor(lineColor);
        // INVISIBLE rather than GONE keeps the line's 2dp height, so the label does not shift when
        // the tab is checked or unchecked.
        lineView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setLineColor(int color) {
        lineColor = color;
        setCheck(checked);
    }

    public void setUnCheckColor(int color) {
        unCheckColor = color;
        setCheck(checked);
    }
}
