package com.fenronor.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenronor.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of labelled values: one bar a slot across the width, the value above each bar and the
 * label below it. With a duration of 0 or more the bars wait for startAnimation and then grow over
 * that time; a negative duration draws them at full height at once.
 */
public class BarChartView extends View {

    public static class BarItem {
        private String label;
        private String value;

        public BarItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BarItem> bars = new ArrayList<>();
    private long animationDuration = 1000L;
    /**
     * Share of the full bar height drawn now, from 0 to 1.
     */
    private float progress;
    private ValueAnimator animator;

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xffff6600);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ViewHelper.dpToPxFloat(context, 12));
    }

    public void setBars(List<BarItem> items) {
        bars.clear();
        bars.addAll(items);
    }

    public void refreshChart() {
        requestLayout();
        invalidate();
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
        if (duration < 0) {
            progress = 1f;
            invalidate();
        }
    }

    /**
     * Grows the bars from nothing to their full height.
     */
    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0L, animationDuration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(ViewHelper.dpToPx(getContext(), 200), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) {
            return;
        }
        float textHeight = textPaint.getTextSize();
        float gap = ViewHelper.dpToPxFloat(getContext(), 6);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop() + textHeight + gap;
        float baseline = getHeight() - getPaddingBottom() - textHeight - gap;
        float maxValue = 0f;
        for (BarItem item : bars) {
            maxValue = Math.max(maxValue, parseValue(item.getValue()));
        }
        float slot = width / bars.size();
        float barWidth = Math.min(slot / 2, ViewHelper.dpToPxFloat(getContext(), 30));
        for (int i = 0; i < bars.size(); i++) {
            BarItem item = bars.get(i);
            float centerX = left + slot * i + slot / 2;
            float share = maxValue > 0 ? parseValue(item.getValue()) / maxValue : 0f;
            float barTop = baseline - (baseline - top) * share * progress;
            canvas.drawRect(centerX - barWidth / 2, barTop, centerX + barWidth / 2, baseline, barPaint);
            textPaint.setColor(0xff999999);
            canvas.drawText(item.getLabel() == null ? "" : item.getLabel(), centerX,
                    getHeight() - getPaddingBottom() - textPaint.descent(), textPaint);
            if (progress > 0f) {
                textPaint.setColor(0xff333333);
                canvas.drawText(item.getValue() == null ? "" : item.getValue(), centerX,
                        barTop - gap, textPaint);
            }
        }
    }

    private static float parseValue(String value) {
        try {
            return Math.max(0f, Float.parseFloat(value));
        } catch (Exception e) {
            return 0f;
        }
    }
}
