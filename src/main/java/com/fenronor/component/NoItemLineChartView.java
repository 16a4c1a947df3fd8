/*
 * Wraps a LineChart with a reload view and an empty-state view, keeping exactly one of the three
 * visible and starting on the reload view. setPrices shows the reload view for null and the empty
 * view for an empty list; otherwise it shows the chart and hands it the prices.
 */
package com.fenronor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenronor.activity.R;

import java.util.List;

public class NoItemLineChartView extends FrameLayout {
	private ViewGroup reloadView;
	private View emptyView;
	private LineChart lineChart;

	public NoItemLineChartView(Context context) {
		this(context, null);
	}

	public NoItemLineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoItemLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		reloadView = (ViewGroup) inflate(context, R.layout.chart_reload, null);
		addView(reloadView);
		emptyView = inflate(context, R.layout.chart_no, null);
		addView(emptyView);
		// The chart receives this wrapper's attributes, so XML attributes set here also reach the
		// chart.
		lineChart = new LineChart(getContext(), attrs);
		addView(lineChart);
		showOnly(reloadView);
	}



	/**
	 * 设置价格
	 * 
	 * @param prices
	 */
	public void setPrices(List<LineChart.PricePoint> prices) {
		if (prices == null) {
			showOnly(reloadView);
		} else if (prices.size() == 0) {
			showOnly(emptyView);
		} else {
			showOnly(lineChart);
			lineChart.setPrices(prices);
		}
	}



	/**
	 * 控制显示，仅仅一个视图可以显示
	 * 
	 * @param v
	 *            可显示的
	 */
	private void showOnly(final View v) {
		// Hidden children become INVISIBLE rather than GONE, so they keep their place in layout.
		if (reloadView == v) {
			reloadView.setVisibility(View.VISIBLE);
		} else {
			reloadView.setVisibility(View.INVISIBLE);
		}
		if (lineChart == v) {
			lineChart.setVisibility(View.VISIBLE);
		} else {
			lineChart.setVisibility(View.INVISIBLE);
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
		this.reloadView.setOnClickListener(l);
	}
}
