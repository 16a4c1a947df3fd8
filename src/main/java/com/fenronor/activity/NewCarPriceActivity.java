/*
 * Hosts a three-tab new-car price screen in which a ViewPager, fed by parallel title and fragment
 * lists through a FragmentPagerAdapter, is mirrored by a TabLayout. A toolbar search icon is
 * visible only while the second tab is selected. That icon launches a search screen, and its
 * result either opens a model screen for a chosen series or switches to the brand tab and posts
 * the search map over EventBus. On the brand tab, a back press first gives that fragment the
 * chance to close its drawer.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenronor.event.BusEvent;
import com.fenronor.fragment.BrandSelectFragment;
import com.fenronor.fragment.NewCarBenefitFragment;
import com.fenronor.fragment.RequireSelectFragment;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCarPriceActivity extends BaseActivity {

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Entries must stay index-aligned with titles, and getCount uses this list's size, so titles
     * needs at least as many entries as there are fragments.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private View searchButton;

    List<String> titles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car_price);
        initToolbar();
        initViewPager();
        initTabLayout();
    }

    private void initToolbar() {
        setTitleWithLeftIcon("新车底价", R.drawable.left_arrow, R.drawable.nav_search_black);
        findViewById(R.id.icon1).setOnClickListener(this);
        searchButton = findViewById(R.id.icon2);
        searchButton.setOnClickListener(this);
        // The icon starts hidden because the pager opens on page 0, and onPageSelected is not
        // called for that initial page.
        searchButton.setVisibility(View.GONE);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        // Both lists are filled before setAdapter below, so the adapter already reports three
        // pages when the pager first queries it.
        titles.add("新车优惠");
        titles.add("品牌选车");
        titles.add("条件选车");

        fragments.add(new NewCarBenefitFragment());
        BrandSelectFragment brandSelectFragment = new BrandSelectFragment();
        fragments.add(brandSelectFragment);
        RequireSelectFragment requireSelectFragment = new RequireSelectFragment();
        fragments.add(requireSelectFragment);

        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page the pager has created alive, so
        // switching tabs does not destroy fragment views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            // the search button is only shown on the brand tab
            @Override
            public void onPageSelected(final int position) {
                // Index 1 is the BrandSelectFragment, given the order of the adds above.
                if (position == 1) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(Color.WHITE);
        // setupWithViewPager takes its tab labels from getPageTitle, so it relies on initViewPager
        // having already set the adapter, as onCreate's call order ensures.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.icon1:
                finish();
                return;
            case R.id.icon2: {
                Intent intent = new Intent(this, NewSearchActivity.class);
                // Request code 9000 is the one onActivityResult checks to recognise this search's
                // result.
                intent.putExtra("category", "newcarprice");
                intent.putExtra("last_class_name", "newCarPrice");
                startActivityForResult(intent, 9000);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks the adapter for the current page's fragment as held by the fragment manager, so
        // even after recreation this is the live fragment on screen.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (fragment instanceof BrandSelectFragment) {
            BrandSelectFragment brandSelectFragment = (BrandSelectFragment) fragment;
            // A true return means the fragment consumed the back press by closing its drawer, so
            // the activity only finishes when it returns false.
            if (!brandSelectFragment.closeDrawerIfOpen()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the super call further
        // down.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9000) {
                HashMap<String, String> carSearchMap = (HashMap<String, String>) data.getSerializableExtra(
                        "CarSearchMap");
                String seriesId = carSearchMap.get("series");
                // A series id that passes isValidText and parses above zero, such as "12", opens
                // the model screen. A value of "0" falls through to the brand-tab branch instead.
                if (CarloanUtils.isValidText(seriesId) && Integer.parseInt(seriesId) > 0) {
                    Intent intent = new Intent(this, NewModelActivity.class);
                    intent.putExtra("series", seriesId);
                    intent.putExtra("series_name", carSearchMap.get("series_name"));
                    intent.putExtra("last_class_name", "HomeFragment");
                    startActivity(intent);
                } else {
                    // no series picked: switch to the brand tab and hand the search result over
                    if (viewPager.getCurrentItem() != 1) {
                        // The pager switches first so that the brand fragment is the visible page
                        // when the event posted below arrives.
                        viewPager.setCurrentItem(1);
                    }
                    BusEvent.BusEventType eventType = BusEvent.BusEventType.NEW_CAR_SELECTED_BRAND;
                    // The search map rides on the enum constant as its payload, so subscribers
                    // read it from the posted event type.
                    eventType.setPayload(carSearchMap);
                    EventBus.getDefault().post(eventType);
                }
            }
            // This call is only reached for RESULT_OK results, whatever the request code.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
