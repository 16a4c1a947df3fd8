/*
 * Abstract BaseActivity that reports a page start on resume and a page end on pause to
 * MobclickAgent, using getTitleText as the page name.
 */
package com.fenronor.activity;

import com.umeng.analytics.MobclickAgent;

public abstract class PageStatsActivity extends BaseActivity {
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTitleText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTitleText());
    }
}
