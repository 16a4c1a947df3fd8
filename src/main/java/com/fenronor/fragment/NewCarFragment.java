package com.fenronor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.GetAllCityActivity;
import com.fenronor.activity.R;

import java.util.Arrays;
import java.util.List;

/**
 * 淘车: the used-car market tab of NaviActivity. Its title bar holds the city view that its three
 * pages (car sources, topics, dealers) read and that opens the city picker, and the car page's search
 * and help-buy buttons; the page shown is kept
 * in the preference lastFra ("carFragment", "topicFragment", "sellerFragment").
 */
public class NewCarFragment extends BaseFragment {

    /**
     * Set by NaviActivity when a screen opens this tab through an intent (showFragment=carFragment):
     * the car-source page is shown the next time the tab is.
     */
    public static boolean openFromIntent = false;

    /**
     * These are the values stored in lastFra. Index i is also the pager position, TITLES[i] and
     * fragments.get(i).
     */
    private static final String[] PAGES = {"carFragment", "topicFragment", "sellerFragment"};
    private static final String[] TITLES = {"车源", "专题", "车商"};
    private static final int REQUEST_CITY = 6000;

    private CarListFragment carListFragment = new CarListFragment();
    private TopicFragment topicFragment = new TopicFragment();
    private SellerFragment sellerFragment = new SellerFragment();
    /**
     * Same order as PAGES and TITLES.
     */
    private List<BaseFragment> fragments = Arrays.<BaseFragment>asList(carListFragment, topicFragment, sellerFragment);
    private TextView cityView;
    private ViewPager viewPager;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_car, container, false);
    }

    @Override
    public void initViews() {
        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        cityView.setText(dataLoader.getCarCity());
        cityView.setOnClickListener(this);
        carListFragment.setCityView(cityView);
        topicFragment.setCityView(cityView);
        sellerFragment.setCityView(cityView);
        // The search and help-buy buttons go to the car page's onClick, whichever page is shown.
        rootView.findViewById(R.id.iv_search).setOnClickListener(carListFragment);
        rootView.findViewById(R.id.go_book).setOnClickListener(carListFragment);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // With three pages this keeps all of them alive, so switching pages does not rebuild their
        // views.
        viewPager.setOffscreenPageLimit(PAGES.length - 1);
        ((TabLayout) rootView.findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
        // indexOf gives -1 for an unknown stored value, and Math.max turns that into page 0.
        int lastPage = Arrays.asList(PAGES).indexOf(dataLoader.load(getActivity(), "lastFra", PAGES[0]));
        viewPager.setCurrentItem(openFromIntent ? 0 : Math.max(lastPage, 0), false);
        // Cleared once used, so a later showing returns to the saved page.
        openFromIntent = false;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saved on every switch, so the tab reopens on the last page chosen.
                dataLoader.save(getActivity(), "lastFra", PAGES[position]);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * NaviActivity calls this each time it shows the tab again; the page shown, once built, refreshes.
     */
    @Override
    public void initListeners() {
        if (openFromIntent) {
            openFromIntent = false;
            viewPager.setCurrentItem(0, false);
        }
        // Only the visible page refreshes. A page not built yet has no view and is skipped.
        BaseFragment shown = fragments.get(viewPager.getCurrentItem());
        if (shown.getView() != null) {
            shown.initListeners();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_city) {
            startActivityForResult(new Intent(getActivity(), GetAllCityActivity.class), REQUEST_CITY);
        }
    }

    /**
     * The picked city goes to the city view, which the topic page reads on a click, and to the car
     * and dealer pages, which load that city's lists again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a city changes nothing. The topic page is not told; it reads the city
        // view when clicked.
        if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK && data.getStringExtra("city") != null) {
            String city = data.getStringExtra("city");
            cityView.setText(city);
            carListFragment.changeCity(city);
            sellerFragment.onFilterChanged(city);
        }
    }
}
