/*
 * Draws a line chart of PricePoint values: a horizontal grid, a polyline joining one point per
 * price, a translucent fill beneath it, circular markers, value labels above the points and label
 * text under an axis at four fifths of the view height. setPrices replaces the data and requests a
 * redraw; onDraw then rebuilds the screen points from prices and the current size in
 * drawLineSeries before the later steps read them, so that step must stay first. One shared Paint
 * is reconfigured by each step. Text and tick sizes scale with the ratio of the band above the
 * axis to a 200 dp default.
 */
package com.fenronor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenronor.activity.R;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {

    /**
     * Value, label and tag go through the Parcel, so a parceled point keeps its label branch.
     */
    public static class PricePoint implements Parcelable {
        private float   value;
        private String  label;
        private String  tag           = null;

        public PricePoint(float value, String label) {
            this.value = value;
            this.label = label;
        }

        public PricePoint(float value, String label, String tag) {
            this.value = value;
            this.label = label;
            this.tag = tag;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing one order without
         * the other mixes up value, label and tag.
         */
        protected PricePoint(Parcel in) {
            value = in.readFloat();
            label = in.readString();
            tag = in.readString();
        }

        public String getTag() {
            return tag;
        }

        public String getLabel() {
            return label;
        }

        public float getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(value);
            dest.writeString(label);
            dest.writeString(tag);
        }

        public static final Parcelable.Creator<PricePoint> CREATOR = new Parcelable.Creator<PricePoint>() {
            @Override
            public PricePoint createFromParcel(Parcel in) {
                return new PricePoint(in);
            }

            @Override
            public PricePoint[] newArray(int size) {
                return new PricePoint[size];
            }
        };
    }

    /**
     * Serves both as the height when the parent does not fix one and as the reference size in
     * getDefaultScale.
     */
    private final int    defaultHeight = 200; // dp
    private int          width;
    private int          height;
    private Paint        paint;
    /**
     * Index i becomes the i-th column of the chart, left to right.
     */
    public List<PricePoint> prices        = new ArrayList<PricePoint>();
    /**
     * These are the on-screen positions of prices. drawLineSeries computes them again on each draw,
     * so a new size or new prices never leave stale positions in use.
     */
    public List<PointF>     points        = new ArrayList<PointF>();
    /**
     * Value-label text size in pixels, refreshed from getDefaultScale at the start of every draw
     * that has data.
     */
    public int           tipSize;
    private Context      context;
    private int          labelTextSize;

    /**
     * Copies the given elements into prices, so later changes to the caller's list do not reach
     * the chart, and drops old screen positions before the redraw.
     */
    public void setPrices(List<PricePoint> values) {
        prices.clear();
        prices.addAll(values);
        points.clear();
        invalidate();
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineChart);
        // Reads the attribute at index 1 of the LineChart styleable as a pixel size, falling back
        // to 30 px when it is absent; drawXAxis uses it as the label text size.
        labelTextSize = array.getDimensionPixelSize(1, 30);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (wSpecMode) {
            case MeasureSpec.EXACTLY:
                width = wSpecSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                width = ViewHelper.getDisplayMetrics(context).widthPixels;
                break;
        }
        switch (hSpecMode) {
            case MeasureSpec.EXACTLY:
                height = hSpecSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = ViewHelper.dpToPx(context, defaultHeight);
                break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.back));
        paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
        // The grid is drawn before the data check, so an empty chart still shows its lines.
        this.drawGrid(canvas);
        if (prices.size() != 0) {
            // Refreshed on every draw because the scale depends on height, which can change with
            // each measure.
            updateTipSize();
            // An exception from any step below is logged and the remaining steps for that frame
            // are skipped, so only what was drawn before it appears.
            try {
                // Rebuilds points, which drawValueLabels, drawArea, drawPoints and drawXAxis all
                // read.
                this.drawLineSeries(canvas);
                this.drawValueLabels(canvas);
                this.drawArea(canvas);
                this.drawPoints(canvas);
                this.drawXAxis(canvas);
            } catch (Exception e) {
                Log.e("LineChartView", String.valueOf(e.getMessage()));
            }
        }
    }

    public void updateTipSize() {
        tipSize = this.getDefaultTipSize();
    }

    public void drawGrid(Canvas canvas) {
        paint.setStrokeWidth(ViewHelper.dpToPx(context, 0.8f));
        paint.setColor(getResources().getColor(R.color.line));
        // Integer step: height 250 gives vgap 50 and lines at y 0, 50, 100, 150 and 200; the last
        // one sits on the baseline height*4/5 used by drawArea and drawXAxis.
        int vgap = height / 5;
        for (int i = 0; i < 5; i++) { // 水平
            canvas.drawLine(0, i * vgap, width, i * vgap, paint);
        }
    }

    public void drawPoints(Canvas canvas) {
        paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
        for (int index = 0; index < points.size(); index++) {
            PointF point = points.get(index);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // A 360-degree sweep over an 8 dp square draws a disc of 4 dp radius: the white fill
            // hides the line and fill under the point, then the orange outline is drawn over it.
            canvas.drawArc(new RectF(point.x - ViewHelper.dpToPx(context, 4),
                    point.y - ViewHelper.dpToPx(context, 4), point.x + ViewHelper.dpToPx(context, 4),
                    point.y + ViewHelper.dpToPx(context, 4)), 0, 360, true, paint);
            paint.setColor(getResources().getColor(R.color.orange));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(new RectF(point.x - ViewHelper.dpToPx(context, 4),
                    point.y - ViewHelper.dpToPx(context, 4), point.x + ViewHelper.dpToPx(context, 4),
                    point.y + ViewHelper.dpToPx(context, 4)), 0, 360, true, paint);
        }
    }

    /**
     * This fills points from prices afresh, skipping any position that is already present, then
     * joins neighbours with segments.
     */
    public void drawLineSeries(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.orange));
        points.clear();
        for (int index = 0; index < prices.size(); index++) {
            PointF point = this.computePoint(index, prices.get(index).getValue());
            // PointF equality compares coordinates, so two prices that map to the same spot
            // collapse into one point, which shifts the indexes relative to prices.
            if (!points.contains(point)) {
                points.add(point);
            }
        }
        paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
        // Each point is joined to the next, so n points give n-1 segments.
        for (int index = 0; index < points.size(); index++) {
            if (index == points.size() - 1) {
                return;
            } else {
                PointF point = points.get(index);
                PointF nextpoint = points.get(index + 1);
                canvas.drawLine(point.x, point.y, nextpoint.x, nextpoint.y, paint);
            }
        }
        for (int index = 0; index < prices.size(); index++) {
            PointF point = points.get(index);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            RectF rect = new RectF(point.x - ViewHelper.dpToPx(context, 4), point.y
                    - ViewHelper.dpToPx(context, 4), point.x + ViewHelper.dpToPx(context, 4), point.y
                    + ViewHelper.dpToPx(context, 4));
            canvas.drawArc(rect, 0, 360, true, paint);
            paint.setColor(Color.argb(0x44, 0xff, 0x66, 0x00));
            canvas.drawArc(rect, 0, 360, true, paint);
            paint.setColor(getResources().getColor(R.color.orange));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(new RectF(point.x - ViewHelper.dpToPx(context, 4),
                    point.y - ViewHelper.dpToPx(context, 4), point.x + ViewHelper.dpToPx(context, 4),
                    point.y + ViewHelper.dpToPx(context, 4)), 0, 360, true, paint);
        }
    }

    public void drawValueLabels(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(tipSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1f));
        for (int index = 0; index < points.size(); index++) {
            PointF point = points.get(index);
            // A "sellCarTime" tag gets two decimals and a percent sign, shifted a further 4 dp
            // left; a tag rejected by isValidText gets two decimals alone; any other tag draws no
            // value label. Labels sit 8 dp above the point and one tip width to its left.
            if (CarloanUtils.isValidText(prices.get(index).getTag())
                    && prices.get(index).getTag().equals("sellCarTime")) {
                canvas.drawText(CarloanUtils.format2DecimalsFromString(String.valueOf(prices.get(index)
                                .getValue())) + "%", point.x - this.getDefaultTipSizeWidth()
                                - ViewHelper.dpToPx(context, 4),
                        point.y - ViewHelper.dpToPx(context, 8),
                        paint);
            }

            if (!CarloanUtils.isValidText(prices.get(index).getTag())) {
                canvas.drawText(CarloanUtils.format2DecimalsFromString(String.valueOf(prices.get(index)
                                .getValue())),
                        point.x - this.getDefaultTipSizeWidth(), point.y - ViewHelper.dpToPx(context, 8),
                        paint);
            }
        }
    }

    /**
     * The fill is built from the first point through every point, then down to the axis, across to
     * the first x, and back up.
     */
    public void drawArea(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
        paint.setColor(Color.argb(0x44, 0xff, 0x66, 0x00));
        Path path = new Path();
        // Starting at the first point and then calling lineTo on that same point adds only a
        // zero-length segment before the series is traced.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int index = 0; index < points.size(); index++) {
            PointF point = points.get(index);
            path.lineTo(point.x, point.y);
            // After the last point the path drops to the baseline, runs back to the first x and
            // rises to close the shape; with one point this encloses no area, so nothing is
            // filled.
            if (index == points.size() - 1) {
                path.lineTo(point.x, height * 4 / 5);
                path.lineTo(points.get(0).x, height * 4 / 5);
                path.lineTo(points.get(0).x, points.get(0).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    public void drawXAxis(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(labelTextSize);
        paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 0.8f));
        // Runs one step past the last point to draw the closing tick at the right edge, then
        // breaks before reading a label. Width 600 with 3 points gives cellwidth 200 and ticks at
        // x 0, 200, 400 and 600, each 10 dp times the scale long below the baseline.
        for (int index = 0; index <= points.size(); index++) {
            int cellwidth = width / points.size();
            paint.setColor(getResources().getColor(R.color.line));
            canvas.drawLine(cellwidth * index, height * 4 / 5, cellwidth * index, height * 4 / 5
                    + this.getDefaultScale() * ViewHelper.dpToPxFloat(context, 10), paint);
            if (index == points.size()) {
                break;
            }
            // Labels are centred in their cell as if 40 dp wide (scaled) for "sellCarTime" tags
            // and 52 dp wide otherwise, in different colors; both sit tipSize plus 10 dp times the
            // scale below the baseline.
            if (CarloanUtils.isValidText(prices.get(index).getTag())
                    && prices.get(index).getTag().equals("sellCarTime")) {
                paint.setColor(getResources().getColor(R.color.text1));
                canvas.drawText(prices.get(index).getLabel(), index * cellwidth
                                + (cellwidth - this.getDefaultScale() * ViewHelper.dpToPx(context, 40))
                                / 2, height * 4 / 5 + tipSize + ViewHelper.dpToPx(context, 10)
                                * this.getDefaultScale(),
                        paint);
            }
            if (!CarloanUtils.isValidText(prices.get(index).getTag())) {
                paint.setColor(getResources().getColor(R.color.chart_bottom_text_color));
                canvas.drawText(prices.get(index).getLabel(), index * cellwidth
                                + (cellwidth - this.getDefaultScale() * ViewHelper.dpToPx(context, 52))
                                / 2, height * 4 / 5 + tipSize + ViewHelper.dpToPx(context, 10)
                                * this.getDefaultScale(),
                        paint);
            }
        }
    }

    /**
     * max starts at 0, so it never falls below 0; values 10, 30 and 20 give 30 - 10 = 20.
     */
    public float getDeviationPrice() {
        float max = 0;
        for (PricePoint price : prices) {
            max = price.value >= max ? price.value : max;
        }
        return max - this.getMinPrice();
    }

    public float getMinPrice() {
        // Starts at Integer.MAX_VALUE, so an empty list returns that value as a float.
        float min = Integer.MAX_VALUE;
        for (PricePoint price : prices) {
            min = price.value <= min ? price.value : min;
        }
        return min;
    }

    /**
     * Maps the value linearly so the maximum lands at y = 2 * offset and the minimum at y = 2 *
     * (height/5 + offset), where offset is tipSize plus 10 dp. With height 250, tipSize 15 and 10
     * dp equal to 10 px, offset is 25 and yheight 50, so the maximum sits at y 50 and the minimum
     * at y 150, above the baseline at 200. When all values are equal, every point sits at yheight
     * - offset, here 25. x centres each index in its cell: width 600 and 3 prices give 100, 300
     * and 500. The min and deviation are rescanned on each call.
     */
    public PointF computePoint(int index, float value) {
        PointF point = new PointF();
        int yheight = height * 1 / 5;
        if (this.getDeviationPrice() == 0) {
            point.y = yheight
                    - (tipSize + ViewHelper.dpToPx(context, 10));
        } else {
            point.y = (yheight - (float) yheight * (value - this.getMinPrice())
                    / this.getDeviationPrice() + (tipSize + ViewHelper.dpToPx(context, 10))) * 2;
        }
        point.x = width / prices.size() * index + width / (prices.size() * 2);
        return point;
    }

    /**
     * Tip height and width both use the same scaled 15 dp size.
     */
    public int getDefaultTipSize() {
        return (int) (this.getDefaultScale() * ViewHelper.dpToPx(context, 15));
    }

    public int getDefaultTipSizeWidth() {
        return (int) (this.getDefaultScale() * ViewHelper.dpToPx(context, 15));
    }

    public int getDefaultButtomHeight() {
        return (int) (this.getDefaultScale() * ViewHelper.dpToPx(context, 10));
    }

    /**
     * Integer height*4/5 over the default height in pixels: height 250 with dpToPx(200) = 200
     * gives 200 / 200 = 1.0, and a taller view scales text and ticks up in proportion.
     */
    public float getDefaultScale() {
        return (float) (height * 4 / 5) / ViewHelper.dpToPx(context, defaultHeight);
    }
}
