/*
 * Shows three history pages, for assessment, sell-car and browse history, as fragments under a
 * scrolling tab indicator. An IndicatorViewPager joins the ScrollIndicatorView to a non-swipeable
 * SViewPager. The inner TabPagerAdapter supplies both the fragment and the tab label for positions
 * 0 to 2, with getCount fixed at 3. MobclickAgent is told when the screen resumes and pauses.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronor.fragment.AssessHistoryFragment;
import com.fenronor.fragment.BrowseHistoryFragment;
import com.fenronor.fragment.PageStatFragment;
import com.fenronor.fragment.SellCarHistoryFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.umeng.analytics.MobclickAgent;

public class HistoryActivity extends BaseActivity {

	private IndicatorViewPager.IndicatorFragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		ImageButton icon1 = (ImageButton) findViewById(R.id.icon1);
		icon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.history_title);
		SViewPager viewPager = (SViewPager) findViewById(R.id.history_viewPager);
		// Swipe paging is turned off, so the page changes through the tabs.
		viewPager.setCanScroll(false);
		ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewById(R.id.history_indicator);
		// The selected tab is underlined by an orange ColorBar.
		indicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.orange), 5));
		// Tab text shifts between the orange and text2 colours as the selection moves.
		indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, R.color.orange, R.color.text2));
		// With three pages, an offscreen limit of 2 keeps both pages next to the shown one alive.
		viewPager.setOffscreenPageLimit(2);
		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		indicatorViewPager.setAdapter(pagerAdapter);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Maps each of the three positions to a new fragment and to a tab label.
	 */
	private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Each page is a PageStatFragment subclass given its own page name. Any position other
			// than 0, 1 or 2 falls through the switch and returns null.
			PageStatFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new AssessHistoryFragment();
					fragment.setPageName("AssessHistoryFragment");
					break;
				case 1:
					fragment = new SellCarHistoryFragment();
					fragment.setPageName("SellCarHistoryFragment");
					break;
				case 2:
					fragment = new BrowseHistoryFragment();
					fragment.setPageName("BrowseHistoryFragment");
					break;
				default:
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// A recycled tab view is reused, and history_indicator_tab is inflated only when none
			// is given. Its root must be a TextView for the cast below.
			if (convertView == null) {
				convertView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.history_indicator_tab, container, false);
			}
			TextView textView = (TextView) convertView;
			switch (position) {
				case 0:
					textView.setText(R.string.assess_history_title);
					break;
				case 1:
					textView.setText(R.string.sellcar_history_title);
					break;
				case 2:
					textView.setText(R.string.browse_history_title);
					break;
				default:
			}
			return convertView;
		}
	}
}
