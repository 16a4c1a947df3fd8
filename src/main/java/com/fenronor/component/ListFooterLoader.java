/*
 * Shows a footer under a ListView, either as a spinning icon with text or as text alone, and
 * removes it again. The constructor inflates the footer and loads the animation once; both show
 * methods add that same view, and hideLoading stops the spin and removes it.
 */
package com.fenronor.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.R;

/**
 * <strong>加载更多进度显示</strong>
 */
public class ListFooterLoader {
	private ListView listView;
	private View footerView;
	private Animation refreshingAnimation;
	private ImageView iv_loading;
	private TextView tv_footer;

	public ListFooterLoader(ListView listView) {
		this.listView = listView;
		footerView = LayoutInflater.from(listView.getContext()).inflate(
				R.layout.list_footer_item, null);
		iv_loading = (ImageView) footerView.findViewById(R.id.iv_loading);
		tv_footer = (TextView) footerView.findViewById(R.id.tv_footer);
		refreshingAnimation = AnimationUtils.loadAnimation(
				listView.getContext(), R.anim.footer_loading);
	}

	public void showLoading(String txt) {
		iv_loading.setVisibility(View.VISIBLE);
		iv_loading.startAnimation(refreshingAnimation);
		tv_footer.setText(txt);
		listView.addFooterView(footerView);
	}
	public void hideLoading() {
		iv_loading.clearAnimation();
		listView.removeFooterView(footerView);
	}
	
	/**
	 * 只显示文字提示。
	 * 
	 * @param txt 提示文字
	 */
	public void showText(String txt) {
		iv_loading.clearAnimation();
		// GONE rather than INVISIBLE, so the icon takes no space; showLoading sets it back to
		// VISIBLE.
		iv_loading.setVisibility(View.GONE);
		tv_footer.setText(txt);
		listView.addFooterView(footerView);
	}
}
