/*
 * Draws a ratio line chart in which each Rate gives a value and an x-axis label. onDraw always
 * paints a five-line grid, then, when there is data, the polyline, percentage labels above the
 * points, a translucent fill down to the baseline at four fifths of the height, circular markers
 * and the label row with tick marks. drawCurve must run first in each draw because it rebuilds the
 * points list that every later step reads. All steps share one Paint and reset the color, width
 * and style they need. Sizes multiply by getDefaultScale, so text and spacing follow the measured
 * height, and the rates survive state saving through SavedState.
 */
package com.fenronor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

/**
 * 显示比率的折线图视图。
 * 
 * 数据为Rate对象，每一个Rate是一个值和一个作为横坐标文字的标签。
 * 
 */
public class LineChartRatioView extends View {

	/**
	 * Immutable data point that parcels as a float value followed by a label string.
	 */
	public static class Rate implements Parcelable {
		private float value;
		private String label;

		public Rate(float value, String label) {
			super();
			this.value = value;
			this.label = label;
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
		}

		/**
		 * Creator 必须有，否则抛android.os.BadParcelableException: Parcelable
		 * protocol requires a Parcelable.Creator object called CREATOR on class
		 * 异常
		 * 
		 */
		public final static Creator<Rate> CREATOR = new Creator<Rate>() {
			@Override
			public Rate createFromParcel(Parcel source) {
				return createRate(source);
			}

			@Override
			public Rate[] newArray(int size) {
				return createRateArray(size);
			}

			public Rate createRate(Parcel parcel) {
				return new Rate(parcel);
			}

			public Rate[] createRateArray(int size) {
				return new Rate[size];
			}
		};

		/**
		 * Reads the fields in the order writeToParcel wrote them; swapping the two reads would
		 * misalign the parcel.
		 */
		protected Rate(Parcel in) {
			value = in.readFloat();
			label = in.readString();
		}
	}

	/**
	 * Data to plot; setRates copies into this list, while onRestoreInstanceState replaces it with
	 * the restored list.
	 */
	public List<Rate> rates;

	/**
	 * Screen positions rebuilt by drawCurve on each draw from the current size and data.
	 */
	public List<PointF> points;

	/**
	 * One Paint reused by every draw step, so a style set by one step, such as STROKE after the
	 * markers, stays until another step changes it.
	 */
	private Paint paint;

	private Context context;

	/** 下方文字的字体大小。 */
	private int labelTextSize;

	/** 默认高度 [dp]。 */
	private final int designHeight = 200;

	/** view控件宽度。 */
	private int viewWidth;
	/** view控件高度。 */
	private int viewHeight;
	/**
	 * Value-label text size, recomputed from the current height by updateTipSize before drawing;
	 * computePoint also uses it as top padding.
	 */
	public int tipTextSize;

	public LineChartRatioView(Context context) {
		super(context);

		this.rates = new ArrayList<Rate>();
		this.points = new ArrayList<PointF>();
		init(context, null);
	}

	public LineChartRatioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.rates = new ArrayList<Rate>();
		this.points = new ArrayList<PointF>();
		init(context, attrs);

	}

	public LineChartRatioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.rates = new ArrayList<Rate>();
		this.points = new ArrayList<PointF>();
		init(context, attrs);
	}

	/**
	 * Copies the items into the existing list, so later changes to the caller's list are not seen;
	 * invalidate schedules a redraw that rebuilds points.
	 */
	public void setRates(List<Rate> rates) {
		this.rates.clear();
		this.rates.addAll(rates);
		invalidate();
	}

	/**
	 * Reads the label text size from the LineChart styleable at index 1, falling back to 30 px;
	 * recycle must follow the read so the TypedArray can be reused.
	 */
	public void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		// 获取标签的字体大小
		TypedArray typed = context.obtainStyledAttributes(attrs,
				R.styleable.LineChart);
		labelTextSize = typed.getDimensionPixelSize(1, 30);
		typed.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Only EXACTLY sizes are honored; with AT_MOST or UNSPECIFIED the spec size is ignored,
		// and the view takes the display width and the 200 dp design height.
		if (widthMode == MeasureSpec.EXACTLY) {
			viewWidth = widthSize;
		} else {
			viewWidth = ViewHelper.getDisplayMetrics(context).widthPixels;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			viewHeight = heightSize;
		} else {
			viewHeight = ViewHelper.dpToPx(context, designHeight);
		}

		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(getResources().getColor(R.color.back));
		paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
		// 绘制坐标网格
		drawGrid(canvas);
		// 如果数据长度为0不进行折线描绘
		if (rates.size() == 0) {
			return;
		}
		// Sets tipTextSize from the current height before any step that reads it.
		updateTipSize();
		// 开始画图

		try {
			// 进行数据折线的描绘
			drawCurve(canvas);
			// 绘制各个数值说明
			drawValueLabels(canvas);
			// 绘制下方阴影
			drawFill(canvas);
			// 绘制各个数值的点
			drawPointMarkers(canvas);
			// 绘制下方标签
			drawTimeLabels(canvas);
		} catch (Exception e) {
			// An exception in any step is logged and ends this draw, so the later steps are
			// skipped for the frame while the earlier ones stay painted.
			Log.e("LineChartRatioView", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * 更新提示的字体大小
	 */
	public void updateTipSize() {
		tipTextSize = getDefaultTipSize();
	}

	/**
	 * 绘制坐标网格
	 * 
	 * @param canvas
	 */
	public void drawGrid(Canvas canvas) {
		paint.setStrokeWidth(ViewHelper.dpToPx(context, 0.8f));
		paint.setColor(getResources().getColor(R.color.line));
		// Integer division sets the grid rows: with viewHeight 500 the lines fall at 0, 100, 200,
		// 300 and 400, so the last one is the 4/5 baseline used by the fill and labels, and none
		// is drawn at the bottom edge.
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(0, i * (viewHeight / 5), viewWidth,
					i * (viewHeight / 5), paint);
		}
	}

	/**
	 * 绘制点的标识
	 * 
	 * @param canvas
	 */
	public void drawPointMarkers(Canvas canvas) {
		paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
		for (int i = 0; i < points.size(); i++) {
			PointF pointf = points.get(i);
			// Each marker is a 4 dp radius circle: an opaque white disc, then a translucent orange
			// disc over it, then an orange outline, which hides the line under the point.
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			RectF discOval = new RectF(pointf.x - ViewHelper.dpToPx(context, 4),
					pointf.y - ViewHelper.dpToPx(context, 4), pointf.x
							+ ViewHelper.dpToPx(context, 4), pointf.y
							+ ViewHelper.dpToPx(context, 4));
			canvas.drawArc(discOval, 0, 360, true, paint);
			paint.setColor(Color.argb(0x44, 0xff, 0x66, 0x00));
			canvas.drawArc(discOval, 0, 360, true, paint);
			paint.setColor(getResources().getColor(R.color.orange));
			paint.setStyle(Style.STROKE);
			RectF outlineOval = new RectF(pointf.x - ViewHelper.dpToPx(context, 4),
					pointf.y - ViewHelper.dpToPx(context, 4), pointf.x
							+ ViewHelper.dpToPx(context, 4), pointf.y
							+ ViewHelper.dpToPx(context, 4));
			canvas.drawArc(outlineOval, 0, 360, true, paint);
		}
	}

	/**
	 * 绘制折线
	 * 
	 * @param canvas
	 */
	public void drawCurve(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.orange));
		// 开始循环绘制
		this.points.clear();
		// Rebuilt on every draw from the current size; a computed point equal to one already in
		// the list is not added again.
		for (int i = 0; i < rates.size(); i++) {
			PointF point = computePoint(i, rates.get(i).getValue());// 传入横纵坐标
			if (!this.points.contains(point)) {
				this.points.add(point);
			}
		}
		// 画线
		paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
		// Joins each point to the next one, giving points.size() - 1 segments.
		for (int i = 0; i < points.size(); i++) {
			if (i == points.size() - 1)
				return;
			PointF point = points.get(i);
			PointF pointNext = points.get(i + 1);
			canvas.drawLine(point.x, point.y, pointNext.x, pointNext.y, paint);
		}
		// 画点
		for (int i = 0; i < rates.size(); i++) {
			PointF pointf = points.get(i);
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			RectF discOval = new RectF(pointf.x - ViewHelper.dpToPx(context, 4),
					pointf.y - ViewHelper.dpToPx(context, 4), pointf.x
							+ ViewHelper.dpToPx(context, 4), pointf.y
							+ ViewHelper.dpToPx(context, 4));
			canvas.drawArc(discOval, 0, 360, true, paint);
			paint.setColor(Color.argb(0x44, 0xff, 0x66, 0x00));
			canvas.drawArc(discOval, 0, 360, true, paint);
			paint.setColor(getResources().getColor(R.color.orange));
			paint.setStyle(Style.STROKE);
			RectF outlineOval = new RectF(pointf.x - ViewHelper.dpToPx(context, 4),
					pointf.y - ViewHelper.dpToPx(context, 4), pointf.x
							+ ViewHelper.dpToPx(context, 4), pointf.y
							+ ViewHelper.dpToPx(context, 4));
			canvas.drawArc(outlineOval, 0, 360, true, paint);
		}
	}

	/**
	 * 绘制各个数值
	 * 
	 * @param canvas
	 */
	public void drawValueLabels(Canvas canvas) {
		// 绘制数值文字
		paint.setColor(Color.BLACK);
		paint.setTextSize(tipTextSize);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1f));
		for (int i = 0; i < points.size(); i++) {
			PointF point = points.get(i);
			// Shows value times 100 as a percentage: 0.25f becomes 25.0 through the String round
			// trip before formatting, and "%" is appended. The text starts half the assumed label
			// width left of the point, with its baseline 8 dp above it.
			canvas.drawText(CarloanUtils.formatIntegerValue(Double
					.valueOf(String.valueOf(rates.get(i).getValue() * 100))) + "%", point.x
					- getDefaultTipSizeWidth() / 2, point.y
					- ViewHelper.dpToPx(context, 8), paint);
		}
	}

	/**
	 * 绘制曲线下方阴影
	 * 
	 * @param canvas
	 */
	public void drawFill(Canvas canvas) {
		// 画背景蒙上
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 1.5f));
		paint.setColor(Color.argb(0x44, 0xff, 0x66, 0x00));

		Path path = new Path();
		// Path starts at the first point. The last point closes the shape down to the 4/5-height
		// baseline and back to the first point.
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 0; i < points.size(); i++) {
			PointF point = points.get(i);
			path.lineTo(point.x, point.y);
			if (i == points.size() - 1) {
				path.lineTo(point.x, viewHeight * 4 / 5);
				path.lineTo(points.get(0).x, viewHeight * 4 / 5);
				path.lineTo(points.get(0).x, points.get(0).y);
			}
		}
		canvas.drawPath(path, paint);
	}

	/**
	 * 绘制下方标签
	 * 
	 * @param canvas
	 */
	public void drawTimeLabels(Canvas canvas) {
		paint.setStyle(Style.FILL);
		paint.setTextSize(labelTextSize);
		paint.setStrokeWidth(ViewHelper.dpToPxFloat(context, 0.8f));
		// 下方刻度和标签
		for (int i = 0; i <= points.size(); i++) {
			// The loop runs points.size() + 1 times to put a tick on every slot boundary,
			// including the right edge. For example, 3 points on 600 px give slots of 200 and
			// ticks at 0, 200, 400 and 600. The final pass breaks before drawing text because it
			// has no label.
			int defaultSize = viewWidth / points.size();
			paint.setColor(getResources().getColor(R.color.line));
			canvas.drawLine(
					i * defaultSize,
					viewHeight * 4 / 5,
					i * defaultSize,
					viewHeight * 4 / 5
							+ getDefaultScale()
							* ViewHelper
									.dpToPxFloat(context, 10),
					paint);
			paint.setColor(getResources().getColor(R.color.chart_bottom_text_color));
			if (i == points.size()) {
				break;
			}
			// The label x centers a label assumed to be 34 dp times scale wide inside its slot;
			// the baseline sits below the 4/5 line by tipTextSize plus 10 dp times scale.
			canvas.drawText(
					rates.get(i).getLabel(),
					defaultSize * i
							+ (defaultSize - getDefaultScale()
									* ViewHelper.dpToPx(context, 34))
							/ ((float) 2),
					viewHeight * 4 / 5
							+ tipTextSize
							+ ViewHelper.dpToPx(context, 10)
							* getDefaultScale(), paint);
		}
	}

	/**
	 * Value range used for scaling. The running maximum starts at 0, so the result is max(0,
	 * largest value) minus the smallest: values 0.1 and 0.3 give 0.2.
	 */
	public float getDeviationPrice() {
		float max = 0;
		for (Rate point : rates) {
			max = point.value >= max ? point.value : max;
		}
		return max - getMinPrice();
	}

	/**
	 * 返回最小的价格
	 * 
	 * @return 价格
	 */
	public float getMinPrice() {
		// Starts from a large float so that ordinary values replace it; with an empty list this
		// starting value is returned.
		float min = 2.1474836E9f;
		for (Rate myPoint : rates) {
			if (myPoint.value <= min) {
				min = myPoint.value;
			}
		}
		return min;
	}

	/**
	 * Maps a value into the top band, from tipTextSize + 10 dp for the largest value down to one
	 * fifth of the height plus that padding for the smallest. Example with viewHeight 500,
	 * tipTextSize 30 and dpToPx(10) = 20: maxHeight is 100, so for values 0.1 to 0.3 the value 0.2
	 * gives 100 - 100*0.1/0.2 + 50 = 100, 0.3 gives 50 and 0.1 gives 150.
	 */
	public PointF computePoint(int index, float price) {
		PointF point = new PointF();
		int maxHeight = viewHeight * 1 / 5;
		// Equal values give a range of 0, so the division is avoided and every point gets y =
		// maxHeight - tipTextSize - 10 dp, which is 100 - 30 - 20 = 50 with the numbers above.
		if (getDeviationPrice() == 0.0f) {
			point.y = maxHeight - tipTextSize
					- ViewHelper.dpToPx(context, 10);
		} else {
			point.y = maxHeight - maxHeight
					* (price - getMinPrice())
					/ (getDeviationPrice()) + (tipTextSize
					+ ViewHelper.dpToPx(context, 10));
		}
		// Centers each point in equal slots: 600 px and 3 rates give 200*i + 100, that is 100, 300
		// and 500; the truncating division can leave a few pixels unused at the right.
		point.x = viewWidth / rates.size() * index + viewWidth
				/ (rates.size() * 2);
		return point;
	}

	/**
	 * 获取字体默认大小
	 * 
	 * @return 大小
	 */
	public int getDefaultTipSize() {
		// Value-label size is 15 dp times scale, for example 0.8 * 30 = 24 px when dpToPx(15) is
		// 30.
		float scale = getDefaultScale();
		return (int) (scale * ViewHelper.dpToPx(context, 15));
	}

	/**
	 * 获取该字体的宽度
	 * 
	 * @return 大小
	 */
	public int getDefaultTipSizeWidth() {
		float scale = getDefaultScale();
		return (int) (scale * ViewHelper.dpToPx(context, 30));
	}

	/**
	 * 获得默认的间距
	 */
	public int getDefaultButtomHeight() {
		float scale = getDefaultScale();
		return (int) (scale * ViewHelper.dpToPx(context, 10));
	}

	/**
	 * Ratio of the plot height (4/5 of the view) to dpToPx(200). At the default 200 dp height it
	 * is about 0.8, such as 320/400 when dpToPx(200) is 400; text sizes, tick lengths and label
	 * spacing all multiply by it.
	 */
	public float getDefaultScale() {
		return (float) (viewHeight * 4 / 5) / ViewHelper.dpToPx(context,200);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		// Saves the rates with the superclass state; points are not saved because drawCurve
		// rebuilds them.
		return new SavedState(parcelable, rates);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		} else {
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			// Replaces the list reference with the restored one; nothing is invalidated here, and
			// the next draw uses the restored data.
			rates = ss.rates;
		}
	}

	/**
	 * Parcels the rate count followed by value/label pairs; the Parcel constructor must read them
	 * in that same order.
	 */
	public static class SavedState extends BaseSavedState {
		public List<Rate> rates;

		SavedState(Parcelable superState, List<Rate> rates) {
			super(superState);
			this.rates = rates;
		}

		private SavedState(Parcel in) {
			super(in);
			// The count is read first because it bounds the loop over the pairs.
			int size = in.readInt();
			this.rates = new ArrayList<Rate>();
			for (int i = 0; i < size; i++) {
				float value = in.readFloat();
				String label = in.readString();
				this.rates.add(new Rate(value, label));
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			int size = this.rates.size();
			dest.writeInt(size);
			for (int i = 0; i < size; i++) {
				dest.writeFloat(this.rates.get(i).getValue());
				dest.writeString(this.rates.get(i).label);
			}
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return newSavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return newSavedStateArray(size);
			}

			public SavedState newSavedState(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newSavedStateArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
