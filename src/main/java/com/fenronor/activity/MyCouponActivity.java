/*
 * Shows the user's coupons in three swipeable tabs under an orange sliding indicator, one fragment
 * per tab, chosen by position in CouponPagerAdapter. The tab titles and the fragments share their
 * order, so position 0 is unused, 1 is used and 2 is expired. When the screen was opened with
 * fromNotify set to "notify", destroying it starts NaviActivity.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.fragment.BaseFragment;
import com.fenronor.fragment.HaveUsedCouponFragment;
import com.fenronor.fragment.StaleCouponFragment;
import com.fenronor.fragment.UnusedCouponFragment;
import com.fenronor.util.CarloanUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

/**
 * 我的优惠券: unused, used and expired coupons, one tab each.
 */
public class MyCouponActivity extends AnalyticsActivity {
    /**
     * The order must match the switch in getFragmentForPage; getCount takes its length from here.
     */
    private static final String[] TAB_TITLES = {"未使用", "已使用", "已过期"};

    /**
     * Stays null unless the fromNotify extra holds valid text.
     */
    private String notifyFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        setTitleWithLeftIcon("我的优惠券", R.drawable.left_arrow, 0);
        // The back button reports to this activity's onClick, which finishes it.
        findViewById(R.id.icon1).setOnClickListener(this);
        if (CarloanUtils.isValidText(getIntent().getStringExtra("fromNotify"))) {
            notifyFrom = getIntent().getStringExtra("fromNotify");
        }

        SViewPager viewPager = (SViewPager) findViewById(R.id.coupon_viewPager);
        viewPager.setCanScroll(true);
        // All three pages stay alive once visited, so switching tabs does not reload them.
        viewPager.setOffscreenPageLimit(2);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewById(R.id.coupon_indicator);
        // The selected tab is marked with an orange bar of size 5 and orange text; the other tabs
        // use the text2 color.
        indicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.orange), 5));
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, R.color.orange, R.color.text2));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        // IndicatorViewPager keeps the tab and the page in step, so tapping a tab or swiping a
        // page selects both.
        indicatorViewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opened from a notification, the app's main screen is reopened behind this one.
        if ("notify".equals(notifyFrom)) {
            startActivity(new Intent(this, NaviActivity.class));
        }
    }

    private class CouponPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        CouponPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Position 2 and any other value fall to the default branch, which gives the
            // expired-coupon page.
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = new UnusedCouponFragment();
                    // Each page is named after its fragment class through setPageName.
                    fragment.setPageName("UnusedCouponFragment");
                    break;
                case 1:
                    fragment = new HaveUsedCouponFragment();
                    fragment.setPageName("HaveUsedCouponFragment");
                    break;
                default:
                    fragment = new StaleCouponFragment();
                    fragment.setPageName("StaleCouponFragment");
                    break;
            }
            return fragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // An existing tab view is reused and only relabelled; the cast needs
            // item_my_coupon_tab to have a TextView as its root.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.item_my_coupon_tab, container, false);
            }
            ((TextView) convertView).setText(TAB_TITLES[position]);
            return convertView;
        }
    }
}
