/*
 * Draws a progress ring and its labels from two stored values: a rate held within 0 to 100, and an
 * optional level string. The setters return the view so calls can be chained, and each one
 * schedules a redraw; onDraw derives every size from the current bounds. Measuring asks for 80 dp
 * wide and 100 dp high, the extra 20 dp being the label band under the ring.
 */
package com.fenronor.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenronor.util.ViewHelper;

/**
 * A ring that fills clockwise from the top to a share of 0 to 100, with the share written in its
 * middle and an optional level label under it.
 */
public class PriceRangeCircleView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float rate;
    private String level;

    public PriceRangeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 6));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param rate the share in percent, as text such as "46" or "46%"
     */
    public PriceRangeCircleView setRate(String rate) {
        try {
            // Percent signs and surrounding spaces are removed and the number clamped: "46%" gives
            // 46 and "150" gives 100. Null or text that is not a number ends in the catch and
            // gives 0.
            this.rate = Math.max(0f, Math.min(100f, Float.parseFloat(rate.replace("%", "").trim())));
        } catch (Exception e) {
            this.rate = 0f;
        }
        invalidate();
        return this;
    }

    /**
     * Same as setRate.
     */
    public void setPercent(String percent) {
        setRate(percent);
    }

    public PriceRangeCircleView setLevel(String level) {
        this.level = level;
        invalidate();
        return this;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ViewHelper.dpToPx(getContext(), 80);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size + (int) ViewHelper.dpToPxFloat(getContext(), 20), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float labelHeight = ViewHelper.dpToPxFloat(getContext(), 20);
        float stroke = ringPaint.getStrokeWidth();
        // The ring fits the content area less the label band, shrunk by one stroke so the stroke
        // stays inside: 80 by 100 dp with a 6 dp stroke gives a 74 dp diameter.
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom() - labelHeight) - stroke;
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Starting half a stroke down keeps the stroke's outer edge on the top padding.
        float top = getPaddingTop() + stroke / 2;
        ring.set(cx - diameter / 2, top, cx + diameter / 2, top + diameter);
        ringPaint.setColor(0xffeeeeee);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        ringPaint.setColor(0xffff6600);
        // The arc starts at -90 degrees, the top, and sweeps 3.6 degrees per percent, so 25 fills
        // a quarter.
        canvas.drawArc(ring, -90, 360 * rate / 100f, false, ringPaint);

        textPaint.setColor(0xff333333);
        textPaint.setTextSize(ViewHelper.dpToPxFloat(getContext(), 14));
        // Moving the baseline by half of ascent plus descent centres the text vertically on the
        // ring's middle.
        float textY = ring.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(Math.round(rate) + "%", cx, textY, textPaint);
        if (level != null) {
            textPaint.setColor(0xff999999);
            textPaint.setTextSize(ViewHelper.dpToPxFloat(getContext(), 12));
            // The label baseline sits so that its descent ends at the bottom of the 20 dp band
            // under the ring's outer edge.
            canvas.drawText(level, cx, ring.bottom + stroke / 2 + labelHeight - textPaint.descent(), textPaint);
        }
    }
}
