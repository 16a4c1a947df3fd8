/*
 * Builds the valuation screen: a ViewPager with tabs that holds a quick-valuation page, an
 * accurate-pricing page and, while the static showHistoryTab is true, a car-history page at index
 * 2. initViews must run before initListeners, because it creates quickFragment, accurateFragment
 * and the pager that the later calls use. Other screens set the static jump flags, and this
 * fragment applies each one once on resume to switch tabs. On first entry a one-time guide overlay
 * is added straight to the window manager, and either its own button or isCacheEnabled removes it.
 * The toolbar history icon opens the record list for the current tab, asking for login first on
 * tabs 1 and 2, and onActivityResult completes that path after login.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenronor.activity.AssessHistoryActivity;
import com.fenronor.activity.R;
import com.fenronor.fragment.accuratedingjia.AccurateAssessFragment;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 估值页：快速估值、精准定价、车史定价三个 tab
 */

public class AssessFlags extends BaseFragment {

    private QuickAssessFragment quickFragment;
    private AccurateAssessFragment accurateFragment;
    /**
     * Created at construction, unlike the other two pages, so refreshHistory, initListeners and
     * isCacheEnabled always have a non-null history page even when the history tab was never
     * added.
     */
    private HistoryAssessFragment historyFragment = new HistoryAssessFragment();

    ViewPager viewPager;
    android.support.v4.app.FragmentManager fragmentManager;
    android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    private View shelterView;
    private WindowManager windowManager;

    /**
     * Page list and its parallel title list: index i of one matches index i of the other, and the
     * adapter reads both by position.
     */
    List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_assess, parent, false);
    }

    @Override
    public void initViews() {
        final ImageView icon = (ImageView) rootView.findViewById(R.id.icon1);
        icon.setImageResource(R.drawable.nav_historical_record);
        // The icon's clicks go to this fragment's onClick, which branches on the current page.
        icon.setOnClickListener(this);
        windowManager = getActivity().getWindowManager();
        fragmentManager = getChildFragmentManager();
        // getItem hands out the instances already held in the fragments list instead of creating
        // new ones.
        pagerAdapter = new android.support.v4.app.FragmentPagerAdapter(fragmentManager) {

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        quickFragment = new QuickAssessFragment();
        accurateFragment = new AccurateAssessFragment();
        fragments.add(quickFragment);
        titles.add("快速估值");
        fragments.add(accurateFragment);
        titles.add("精准定价");
        // Pages are added in a fixed order, so positions 0, 1 and 2 stand for quick, accurate and
        // history everywhere else in this class, and the history page exists only when
        // showHistoryTab is true.
        if (showHistoryTab) {
            fragments.add(historyFragment);
            titles.add("车史定价");
        }
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every page, since there are at most three, so switching tabs keeps
        // the other pages attached.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab change is tracked and closes the soft keyboard, whichever page is
                // chosen.
                CarLoanEventTracker.getInstance().trackPreciseQuoteEntry("估值页面tab切换");
                ViewHelper.hideSoftKeyboard(icon);
                switch (position) {
                    // Only the history page does extra work on selection: refreshHistory asks the
                    // history page to paste from the clipboard, and its entry is tracked.
                    case 2:
                        refreshHistory();
                        CarLoanEventTracker.getInstance().trackCarHistoryQueryEntry("估值-车史定价页");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The stored value defaults to "true" when the key was never saved and is set to "false"
        // before the overlay is shown, so the guide appears only on the first entry while that
        // saved value lasts.
        if (showHistoryTab && dataLoader.load(getActivity(), "FirstIntoHistoryAssess", "true").equals("true")) {
            dataLoader.save(getActivity(), "FirstIntoHistoryAssess", "false");
            showShelterGuide();
        }
    }

    public void showShelterGuide() {
        // Inflated without a parent because it is added to the window manager, not to this
        // fragment's view tree, so it covers the whole window, tab bar included.
        shelterView = LayoutInflater.from(getActivity()).inflate(R.layout.assess_fragment_shelter, null);
        shelterView.setVisibility(View.VISIBLE);
        // The dismiss button removes the overlay and clears the field, and isCacheEnabled checks
        // that field to know whether an overlay is still on screen.
        shelterView.findViewById(R.id.img_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeViewImmediate(shelterView);
                shelterView = null;
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Moves the top shade up against the status bar: for example, with a 72 px status bar and
        // 17 dp turned into 51 px at density 3, the top margin is 72 - 51 = 21 px.
        int top = getStatusBarHeight() - ViewHelper.dpToPx(getActivity(), 17.0F);
        ViewHelper.setTopMargin(shelterView.findViewById(R.id.shade_top), top);
        // Matches the whole screen, is laid out over the full screen, and uses a translucent pixel
        // format so the page beneath shows through the shade.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        windowManager.addView(shelterView, params);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name, and getIdentifier returns 0 when
        // no such resource exists, in which case the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending jump requests are applied first, so the page check below sees the tab just
        // chosen, and the history refresh is skipped while this fragment is hidden.
        selectAccurateTab();
        selectHistoryTab();
        if (viewPager.getCurrentItem() == 2 && !isHidden()) {
            refreshHistory();
        }
    }

    public void refreshHistory() {
        historyFragment.pasteVinFromClipboard();
    }

    /**
     * Process-wide switches: initViews reads showHistoryTab to decide the page count, and the two
     * jump flags are one-shot requests that other screens set before coming back here.
     */
    public static boolean showHistoryTab = true;
    public static boolean jumpToAccurateTab = false;
    public static boolean jumpToHistoryTab = false;

    public void selectAccurateTab() {
        // Switches to page 1 without animation and clears the flag, so the request is applied only
        // once even though both onResume and initListeners call this.
        if (jumpToAccurateTab) {
            viewPager.setCurrentItem(1, false);
            jumpToAccurateTab = false;
        }
    }

    public void selectHistoryTab() {
        // Page 2 is the history page only if showHistoryTab was true when the pages were built.
        if (jumpToHistoryTab) {
            viewPager.setCurrentItem(2, false);
            jumpToHistoryTab = false;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        // Depends on initViews having run, because quickFragment and accurateFragment are created
        // only there.
        quickFragment.initListeners();
        accurateFragment.initListeners();
        historyFragment.initListeners();
        selectAccurateTab();
        if (viewPager.getCurrentItem() == 2) {
            refreshHistory();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                // Page 0 opens the record list with no extra and no login check, while pages 1 and
                // 2 need login and pass "acc" or "car" as the flag extra.
                if (viewPager.getCurrentItem() == 0) {
                    CarLoanEventTracker.getInstance().trackValuationRecordView("车辆估值页面");
                    Intent intent = new Intent(getNaviActivity(), AssessHistoryActivity.class);
                    startActivity(intent);
                } else if (viewPager.getCurrentItem() == 1) {
                    if (isLoggedIn()) {
                        Intent intent = new Intent(getNaviActivity(), AssessHistoryActivity.class);
                        intent.putExtra("flag", "acc");
                        startActivity(intent);
                    } else {
                        // Request code 2 matches case 2 of onActivityResult, which opens the same
                        // "acc" list once login returns RESULT_OK, and code 1 below pairs with the
                        // "car" list in the same way.
                        requireLogin(2);
                    }
                } else if (viewPager.getCurrentItem() == 2) {
                    if (isLoggedIn()) {
                        Intent intent = new Intent(getNaviActivity(), AssessHistoryActivity.class);
                        intent.putExtra("flag", "car");
                        startActivity(intent);
                    } else {
                        requireLogin(1);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isCacheEnabled() {
        // While the guide overlay is up, this closes it and returns true without asking the
        // history page; otherwise the history page's answer is returned.
        if (shelterView != null) {
            windowManager.removeViewImmediate(shelterView);
            shelterView = null;
            return true;
        }
        return historyFragment.isCacheEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录后的回调处理
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            // Codes 1 and 2 are the ones onClick passes to requireLogin, and any other code starts
            // nothing.
            switch (requestCode) {
                case 1:
                    intent = new Intent(getNaviActivity(), AssessHistoryActivity.class);
                    intent.putExtra("flag", "car");
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(getNaviActivity(), AssessHistoryActivity.class);
                    intent.putExtra("flag", "acc");
                    startActivity(intent);
                    break;
            }
            // super is reached only for RESULT_OK results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
