/*
 * Shows three history lists as swipeable tabs in one pager and opens on the tab chosen by the
 * "flag" extra. onCreate builds an adapter over the parallel titles and fragments lists and
 * attaches it and the tabs. It listens for page changes to toggle the quick-valuation fragment's
 * icon and record an analytics event. A short background delay then sends message 2 to tabHandler,
 * which runs on the main thread and moves the pager to page 1 for "acc" or page 2 for "car"; any
 * other flag leaves page 0.
 */
package com.fenronor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronor.fragment.AssessHistoryFragment;
import com.fenronor.fragment.CarHistoryFragment;
import com.fenronor.fragment.accuratedingjia.AccurateHistoryFragment;
import com.fenronor.util.CarloanUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AssessHistoryActivity extends AnalyticsActivity{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private TextView rightIcon;

    private AccurateHistoryFragment accurateFragment;
    private CarHistoryFragment carHistoryFragment;
    private List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private android.support.v4.app.FragmentManager fragmentManager;

    private  android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    /**
     * Defaults to an empty string so the equals checks in tabHandler still work when no usable
     * extra is passed.
     */
    private String flag = "";

    // Selects the tab given by the "flag" extra.
    private Handler tabHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The message arrives about 50 ms after onCreate, so it is ignored if the activity has
            // begun finishing by then.
            if (!AssessHistoryActivity.this.isFinishing()) {

                switch (msg.what) {

                        case 2:
                            if(flag.equals("acc")){
                                viewPager.setCurrentItem(1);
                            }else if(flag.equals("car")){
                                viewPager.setCurrentItem(2);
                            }
                            break;
                    }
                }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_accurate_history);
        setTitleRes(R.string.assess_history_title);
        // The extra is kept only when CarloanUtils judges it valid text; otherwise flag stays
        // empty and the first tab is shown.
        if (CarloanUtils.isValidText(getIntent().getStringExtra("flag"))) {
            flag = getIntent().getStringExtra("flag");
        }

        ImageButton bu = (ImageButton) findViewById(R.id.icon1);
        bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssessHistoryActivity.this.finish();
            }
        });
        backButton = (ImageButton) findViewById(R.id.icon1);
        backButton.setImageResource(R.drawable.left_arrow);
        rightIcon=(TextView)findViewById(R.id.icon2);
        tabLayout=(TabLayout)findViewById(R.id.tablayout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Gives the pager its own id; FragmentPagerAdapter tags the fragments it adds with the
        // container's id.
        viewPager.setId(R.id.AssessHistory_viewpagerID);

        // With three pages, a limit of 2 keeps every fragment alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));

        fragmentManager=getSupportFragmentManager();
        // The adapter reads titles and fragments at call time, so both lists must be filled, in
        // the same order, before setAdapter below.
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
            public int getCount() {
                return fragments.size();
            }
        };

        titles.add("快速估值");
        titles.add("精准定价");
        titles.add("车史定价");

        final AssessHistoryFragment historyFragment=new AssessHistoryFragment();
        fragments.add(historyFragment);
        accurateFragment=new AccurateHistoryFragment();
        fragments.add(accurateFragment);
        carHistoryFragment=new CarHistoryFragment();
        fragments.add(carHistoryFragment);

        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first page shows the history fragment's icon; pages 1 and 2 hide it and
                // the right-hand icon.
                switch (position){
                    case 0:
                        historyFragment.setIconVisible(true);
                        break;
                    case 1:
                        MobclickAgent.onEvent(AssessHistoryActivity.this,"record_dingjia");

                        historyFragment.setIconVisible(false);
                        rightIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        historyFragment.setIconVisible(false);
                        rightIcon.setVisibility(View.GONE);
                        break;
                    default:
                    break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Waits 50 ms off the main thread and then posts through the handler, so the tab switch
        // runs on the main thread after the pager has been set up.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tabHandler.sendEmptyMessage(2);
            }
        }).start();
    }
    /**
     * Lets other code switch the pager to a given page index.
     */
    public void selectPage(int position){
        viewPager.setCurrentItem(position);
    }
}
