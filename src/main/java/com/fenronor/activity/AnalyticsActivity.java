/*
 * Adds analytics to BaseActivity's lifecycle. Each resume starts a MobclickAgent page named by
 * getTitleText and starts ZhugeSDK, each pause ends that page, and destroy flushes ZhugeSDK.
 */
package com.fenronor.activity;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsActivity extends BaseActivity {
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTitleText());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().flush(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTitleText());
        MobclickAgent.onResume(this);
        com.zhuge.analysis.stat.ZhugeSDK.getInstance().init(getApplicationContext());
    }

}
