/*
 * Builds the state view shown when a list has no data: an icon stacked above a centred line of
 * text, with the pair centred in the parent relative layout. Every constructor ends in initView,
 * which creates both child views and gives them default text and icon. setText and setIcon later
 * replace those defaults, and each returns the view so calls can be chained.
 */
package com.fenronor.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.component.refresh.base.StateView;
import com.fenronor.util.ViewHelper;

public class EmptyDataView extends StateView {
    ImageView iconView;
    TextView textView;

    public EmptyDataView(Context context) {
        this(context, null);
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        // The attrs argument is passed on, so attributes from XML reach the superclass.
        this(context, attrs, 0);
    }

    public EmptyDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16f);
        textView.setTextColor(0xff333333);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon is a fixed 125 by 125 dp square, converted to pixels for the screen density,
        // and the text sits 20 dp below it.
        linearLayout.addView(iconView, new LinearLayout.LayoutParams(ViewHelper.dpToPx(context, 125), ViewHelper.dpToPx(context, 125)));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, ViewHelper.dpToPx(context, 20), 0, 0);
        linearLayout.addView(textView, textParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(linearLayout, params);

        // These defaults hold until a caller uses setText or setIcon.
        textView.setText("暂无数据");
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.message_default));
    }

    @Override
    public StateView setText(String text) {
        textView.setText(text);
        return this;
    }

    @Override
    public StateView setIcon(int iconRes) {
        // iconRes must be a drawable resource id; it is resolved through this view's resources on
        // each call.
        iconView.setImageDrawable(getResources().getDrawable(iconRes));
        return this;
    }

}
