/*
 * Shows images by URL in an ImageSwitcher, loading each one into the hidden child before switching
 * to it.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.fenronor.util.ImageLoader;
import com.fenronor.util.ImageLoader.ImageOptions;

public class MyImageSwitcher extends ImageSwitcher {

	private Context context;

	private ImageOptions displayOptions;

	public MyImageSwitcher(Context context) {
		super(context);
		this.context = context;
	}

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setDisplayImageOptions(ImageOptions options) {
		displayOptions = options;
	}

	/**
	 * Children must be ImageViews, as the cast requires. The options from setDisplayImageOptions
	 * go to the loader, and showNext then runs the switcher's transition.
	 */
	public void setImage(String url) {
		ImageLoader.displayImage(url, (ImageView) this.getNextView(),
				displayOptions);
		this.showNext();
	}
}
