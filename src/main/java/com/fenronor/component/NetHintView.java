/*
 * Frame that stacks a bad-network view and a loading view and shows one at a time. Each show
 * method makes the frame visible, shows its own child and hides the other with GONE. The loading
 * animation starts once, at construction.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.R;

public class NetHintView extends FrameLayout {
	
	private ViewGroup badNetView;
	private ViewGroup loadingView;
	private TextView loadingText;

	public NetHintView(Context context) {
		this(context, null);
	}

	public NetHintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both children start visible; the loading view, added second, draws on top until a show
		// method runs.
		badNetView = (ViewGroup) inflate(context, R.layout.bad_network, null);
		addView(badNetView);
		loadingView = (ViewGroup) inflate(context, R.layout.load_dialog_content, null);
		loadingText = (TextView) loadingView.findViewById(R.id.textView1);
		ImageView circle = (ImageView) loadingView.findViewById(R.id.load_content_circle);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.assess_loading);
		circle.startAnimation(anim);
		addView(loadingView);	
	}
	
	public void showLoadingMessage(final String message) {
		setVisibility(VISIBLE);
		loadingView.setVisibility(VISIBLE);
		badNetView.setVisibility(GONE);
		loadingText.setText(message);
	}
	
	public void showLoading() {
		showLoadingMessage("加载中");
	}
	
	public void showBadNetwork() {
		setVisibility(VISIBLE);
		badNetView.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);	
	}
	
	public void setBadReloadClick(final OnClickListener listener) {
		// The listener is set on the view with id reload inside the bad-network layout, not on the
		// whole frame.
		badNetView.findViewById(R.id.reload).setOnClickListener(listener);
	}
}
