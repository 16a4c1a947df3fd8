/*
 * Lets the user draw strokes over an image. onSizeChanged creates a view-sized transparent overlay
 * bitmap and its canvas, plus a blank source bitmap when none exists, then computes fit-and-center
 * matrices; onDraw and touch handling use these, so sizing must happen first. A gesture that
 * starts on the image builds a smoothed Path, and on release the path is painted into the overlay.
 * onDraw shows the scaled source, the overlay and the stroke in progress, and getMosaicBitmap
 * merges the overlay back onto the source at its full resolution.
 */
package com.fenronor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

public class MosaicView extends View {

	private Bitmap sourceBitmap = null;
	private Bitmap mosaicBitmap;
	private Paint paint;
	private Canvas overlayCanvas;
	private int color = Color.WHITE;
	private float strokeWidth = 7f;
	private Path currentPath;
	private float lastX, lastY;
	private boolean touchOutside = false;
	/**
	 * Top-left of the displayed image within the view, in view pixels; updateMatrices sets it, and
	 * it is used for hit tests and cropping.
	 */
	private float[] imageOffset = new float[2];
	/**
	 * imageMatrix maps source pixels into the view; bitmapMatrix maps the cropped overlay back to
	 * source pixels.
	 */
	Matrix imageMatrix;
	Matrix bitmapMatrix;
	private float imageWidth, imageHeight;
	private LinkedList<Path> paths;
	private PorterDuffXfermode clearMode;
	
	public MosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(this.color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(strokeWidth);
		this.clearMode = new PorterDuffXfermode(Mode.CLEAR);
		this.paths = new LinkedList<Path>();
	}

	public MosaicView(Context context) {
		this(context, null);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(this.sourceBitmap, imageMatrix, null);
		canvas.drawBitmap(this.mosaicBitmap, 0, 0, null);
		if (this.currentPath != null)
			canvas.drawPath(this.currentPath, this.paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// A down event outside the image's displayed bounds flags the whole gesture to be ignored
		// until its up event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (x < imageOffset[0] || x > imageOffset[0] + imageWidth)
				touchOutside = true;
			if (y < imageOffset[1] || y > imageOffset[1] + imageHeight)
				touchOutside = true;
		}
		//如果是从图片外面开始触摸,只检测action_up事件
		if (touchOutside) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				touchOutside = false;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				this.currentPath = new Path();
				currentPath.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Moves outside the image add nothing to the path but keep the gesture going.
				if (x < imageOffset[0] || x > imageOffset[0] + imageWidth) 
					break;
				if (y < imageOffset[1] || y > imageOffset[1] + imageHeight) 
					break;
				float dx = Math.abs(x - lastX);
				float dy = Math.abs(lastY - y);
				// Moves under 3 px on both axes are skipped. Otherwise a quadratic curve uses the
				// previous touch as its control point and the midpoint as its end, which smooths
				// the stroke.
				if (dx >= 3 || dy >= 3) {
					currentPath.quadTo(lastX, lastY, (lastX + x) / 2,
							(lastY + y) / 2);
					lastX = x;
					lastY = y;
				}
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
				// Release paints the stroke into the overlay, so it stays after currentPath is
				// replaced by the next gesture.
				overlayCanvas.drawPath(this.currentPath, this.paint);
				this.paths.add(this.currentPath);
				break;
			default:
				break;
			}
		}
		// Returning true for every event keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		// Stores the value and applies it to the paint used for later strokes.
		this.color = color;
		paint.setColor(color);
	}

	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}

	public Bitmap getBitmap() {
		return sourceBitmap;
	}

	/**
	 * The larger of the two source-to-view ratios limits the fit. For example, a 1000x500 source
	 * in a 500x500 view gives widthScale 2 and heightScale 1, so the image shows at 500x250 with y
	 * offset 125; imageMatrix scales by 0.5 then shifts down 125, and bitmapMatrix scales by 2.
	 */
	private void updateMatrices() {
		if (overlayCanvas != null) {
			float widthScale = ((float)sourceBitmap.getWidth())
					/ ((float)overlayCanvas.getWidth());
			float heightScale = ((float)sourceBitmap.getHeight())
					/ ((float)overlayCanvas.getHeight());

			imageMatrix = new Matrix();
			bitmapMatrix = new Matrix();

			if (widthScale >= heightScale) {
				imageWidth = overlayCanvas.getWidth();
				imageMatrix.postScale(1 / widthScale, 1 / widthScale);
				bitmapMatrix.postScale(widthScale, widthScale);
				imageHeight = ((float)sourceBitmap.getHeight()) / widthScale;
				float yOffset = (overlayCanvas.getHeight() - imageHeight) / 2f;
				imageOffset[0] = 0;
				imageOffset[1] = yOffset;
				imageMatrix.postTranslate(imageOffset[0], imageOffset[1]);
			} else {
				imageHeight = overlayCanvas.getHeight();
				imageMatrix.postScale(1 / heightScale, 1 / heightScale);
				bitmapMatrix.postScale(heightScale, heightScale);
				imageWidth = ((float)sourceBitmap.getWidth()) / heightScale;
				float xOffset = (overlayCanvas.getWidth() - imageWidth) / 2f;
				imageOffset[0] = xOffset;
				imageOffset[1] = 0;				
				imageMatrix.postTranslate(imageOffset[0], imageOffset[1]);
			}
		}
	}
	
	public Bitmap getMosaicBitmap(){
		return composeMosaic(this.sourceBitmap,this.mosaicBitmap);
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sourceBitmap == null){
			this.sourceBitmap = Bitmap.createBitmap(w, h,Config.ARGB_8888);
		}

		this.mosaicBitmap =  Bitmap.createBitmap(w, h,Config.ARGB_8888);
		overlayCanvas = new Canvas(mosaicBitmap);
		updateMatrices();
	}

	/**
	 * Copies the source, crops the overlay to the image rectangle (offsets and size truncated to
	 * ints) and draws that crop onto the copy through bitmapMatrix; returns null when source is
	 * null.
	 */
	public Bitmap composeMosaic(final Bitmap source,final Bitmap mosaic){
		Bitmap bitmap = null;
		if(source != null){
			bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),Config.ARGB_8888);
			Canvas bitmapCanvas = new Canvas(bitmap);
			bitmapCanvas.drawBitmap(source, 0, 0, null);
			Bitmap scale = Bitmap.createBitmap(mosaic, (int)imageOffset[0], (int)imageOffset[1], (int)imageWidth, (int)imageHeight);
			bitmapCanvas.drawBitmap(scale, this.bitmapMatrix, null);
		}
		return bitmap;
	}

}
