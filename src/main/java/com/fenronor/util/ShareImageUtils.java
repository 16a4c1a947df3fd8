/*
 * Builds bitmaps for sharing. captureScrollView renders a ScrollView's full content,
 * stackWithTimestamp joins two images vertically and stamps the current time on the top one, and
 * tileOverlay covers an image with a vertically repeated tile. Every output is an ARGB_4444 bitmap
 * drawn through a Canvas, with scaling done by ImageLoader.scaleBitmap.
 */
package com.fenronor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:分享工具类
 */
public class ShareImageUtils {
	private static String logTag = "\u622a\u56fe:";

	/**
	 * 截取scrollview的全部内容
	 * 
	 * @param scrollView 要截取的scrollview
	 * @return 截图bitmap
	 */
	public static Bitmap captureScrollView(ScrollView scrollView) {
		// Height is the sum of the children's heights, so content below the visible area is
		// included; a zero total makes createBitmap throw.
		int h = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		Log.d(logTag, "\u5b9e\u9645\u9ad8\u5ea6:" + h);
		Log.d(logTag, " \u9ad8\u5ea6:" + scrollView.getHeight());
		// 创建对应大小的bitmap
		Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(scrollView.getContext()), h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		// The background is filled first so transparent parts of the view show this color.
		canvas.drawColor(Color.parseColor("#f2f7fa"));
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 图片的上下拼接,并在上部图片中绘制分享时间
	 * 
	 * @param topBitmap 上部图片
	 * @param bottomBitmap 下部图片
	 * @return 拼接后的bitmap
	 */
	public static Bitmap stackWithTimestamp(Bitmap topBitmap, Bitmap bottomBitmap) {
		float scale = 1;
		Bitmap resultBitmap=null;
		int baseWidth = 520;
		// If the bottom image is wider than 520 px, both images are scaled to width 520; otherwise
		// only the top is scaled to the bottom's width, so the widths match either way.
		if (bottomBitmap.getWidth()> baseWidth) {
			topBitmap =ImageLoader.scaleBitmap(topBitmap, baseWidth / (float) topBitmap.getWidth());
			bottomBitmap =ImageLoader.scaleBitmap(bottomBitmap, baseWidth / (float) bottomBitmap.getWidth());
		}else{
			scale = bottomBitmap.getWidth()/ (float) topBitmap.getWidth();
			topBitmap =ImageLoader.scaleBitmap(topBitmap, scale);
		}
		int w=Math.max(topBitmap.getWidth(), bottomBitmap.getWidth());
		int h=topBitmap.getHeight()+bottomBitmap.getHeight();
		resultBitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(topBitmap, 0, 0, null);
		canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		Paint paint = new Paint();
		paint.setColor(0xff666666);
		// Integer arithmetic: a top image 570 px high gives text size 40 and a baseline at 495
		// (570*99/114), centered at w/2.
		paint.setTextSize(topBitmap.getHeight()*8/114);// 文字高度为上部图片高度的8/114
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.CENTER );
		canvas.drawText("\u5206\u4eab\u65f6\u95f4\uff1a" + str, w/2, topBitmap.getHeight()*99/114, paint);
		return resultBitmap;
	}
	

	/**
	 * 用图片平铺做叠加
	 * @param top 上层图片
	 * @param tilebase 平铺用的图片，按上层图片宽度缩放
	 * @return 叠加后的bitmap
	 */
	public static Bitmap tileOverlay(Bitmap top,Bitmap tilebase){
		Bitmap bitmap = null;
		Bitmap childBitmap = null;// 分块图片
		float scale = (top.getWidth()) / (float)tilebase.getWidth();
		tilebase = ImageLoader.scaleBitmap(tilebase, scale);
		bitmap = top;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null); // 画入上部图片
		// 以下用分块图片纵向平铺铺满
		childBitmap = tilebase;
		// Tiles are drawn over the top image from y=0 until past its height; e.g. height 1000 and
		// tile 300 draw at 0, 300, 600, 900 and 1200, and the last is fully clipped.
		for (int i = 0; i < childBitmap.getHeight()+height; i += childBitmap.getHeight()) {	
			canvas.drawBitmap(childBitmap, 0, i, null);
		}
		return resultBitmap;
		
	}
}
