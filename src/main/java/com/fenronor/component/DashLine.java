/*
 * Draws a dashed line along the top edge, or down the left edge when vertical, in a color set
 * through layout attributes. The constructor reads the attributes and builds the paint and dash
 * effect once, and onDraw rebuilds the path from the current size.
 */
package com.fenronor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.fenronor.activity.R;
import com.fenronor.util.ViewHelper;

public class DashLine extends View {

	private Paint paint = null;
	private Path path = null;
	private PathEffect dashEffect = null;
	private boolean vertical = false;
	
	public DashLine(Context context) {
		// Passing null attributes leaves the default black color and horizontal direction.
		this(context, null);
	}

	public DashLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.dashedline);
		// Attributes are read by position in the styleable array: index 0 is the color, index 1
		// the vertical flag.
		int lineColor = typedArray.getColor(
				0,
				Color.BLACK);
		vertical = typedArray.getBoolean(1,false);
		typedArray.recycle();
		
		paint = new Paint();
		path = new Path();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		paint.setAntiAlias(true);
		// Stroke, dash and gap are each 2 dp, with the dash pattern offset by 1 dp.
		paint.setStrokeWidth(ViewHelper.dpToPx(getContext(), 2));
		float[] intervals = new float[] { 
				ViewHelper.dpToPx(getContext(), 2),
				ViewHelper.dpToPx(getContext(), 2), 
				ViewHelper.dpToPx(getContext(), 2),
				ViewHelper.dpToPx(getContext(), 2)
		};
		dashEffect = new DashPathEffect(intervals,
				ViewHelper.dpToPx(getContext(), 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The path is rebuilt on every draw from the current size.
		path.reset();
		path.moveTo(0F, 0F);
		if(vertical){
			path.lineTo(0F, getMeasuredHeight());
		}else{
			path.lineTo(getMeasuredWidth(), 0F);
		}
		paint.setPathEffect(dashEffect);
		canvas.drawPath(path, paint);
	}
}
