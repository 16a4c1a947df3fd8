/*
 * Wraps a BarChartView with an empty-state view and a reload view, showing exactly one of the
 * three and starting on the reload view. setBars chooses which one: null shows the reload view, an
 * empty list shows the empty view, and otherwise the chart gets the bars and is refreshed.
 * Animation calls pass straight through to the chart.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenronor.activity.R;

import java.util.List;

public class NoItemBarChartView extends FrameLayout {
	private View emptyView;
	private BarChartView barChart;
	private ViewGroup reloadView;

	public NoItemBarChartView(Context context) {
		this(context, null);
	}

	public NoItemBarChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	public NoItemBarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		emptyView = inflate(context, R.layout.chart_no, null);
		addView(emptyView);
		// The chart receives this wrapper's attributes, so XML attributes on the wrapper also
		// configure the chart.
		barChart = new BarChartView(getContext(), attrs);
		addView(barChart);
		reloadView = (ViewGroup) inflate(context, R.layout.chart_reload, null);
		addView(reloadView);
		showOnly(reloadView);
	}

	/**
	 * 控制显示，仅仅一个视图可以显示
	 * 
	 * @param v
	 *            可显示的
	 */
	private void showOnly(final View v) {
		// Hidden children are made INVISIBLE rather than GONE, so they still take part in layout.
		if (reloadView == v) {
			reloadView.setVisibility(View.VISIBLE);
		} else {
			reloadView.setVisibility(View.INVISIBLE);
		}
		if (barChart == v) {
			barChart.setVisibility(View.VISIBLE);
		} else {
			barChart.setVisibility(View.INVISIBLE);
		}
		if (emptyView == v) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置重载视图的点击方法
	 * 
	 * @param l
	 *            方法
	 */
	public void setReloadClick(final OnClickListener l) {
		// The listener is set on the whole reload view.
		this.reloadView.setOnClickListener(l);
	}

	public void setBars(List<BarChartView.BarItem> bars) {
		if (bars == null) {
			showOnly(reloadView);
		} else if (bars.size() == 0) {
			showOnly(emptyView);
		} else {
			showOnly(barChart);
			barChart.setBars(bars);
			refreshChart();
		}
	}

	public void refreshChart() {
		barChart.refreshChart();
	}

	public void setAnimationDuration(final long duration) {
		barChart.setAnimationDuration(duration);
	}


	public void startAnimation() {
		barChart.startAnimation();
	}
}
