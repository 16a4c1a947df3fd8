/*
 * Base fragment that reports page start and end events to MobclickAgent under the name set with
 * setPageName, so that name should be set before the fragment can become visible. Each start is
 * paired with one end: visibility changes drive the events, and a pause while visible ends the
 * page and flags it so the next lazy resume starts it again. It also gives subclasses a DataLoader
 * and a LoadingDialog once the lazy view is created.
 */
package com.fenronor.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenronor.component.LoadingDialog;
import com.fenronor.data.DataLoader;
import com.shizhefei.fragment.LazyFragment;
import com.umeng.analytics.MobclickAgent;

public class PageStatFragment extends LazyFragment {
    protected DataLoader dataLoader;
    protected LoadingDialog loadingDialog;
    private String pageName;
    /**
     * Last value passed to setUserVisibleHint. Events fire only when the new value differs from
     * it, so repeated calls with the same value count nothing twice.
     */
    private boolean visible = false;
    /**
     * Set only when a pause ended a visible page, so a resume never starts a page that was not
     * being counted.
     */
    private boolean resumePending = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        dataLoader = DataLoader.getInstance(getActivity());
        // 初始化默认Loading对话框
        loadingDialog = new LoadingDialog(getActivity());
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Finds a view of the content set with setContentView; null before the content is built.
     */
    protected View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (visible) {
            if (!isVisibleToUser) {
                MobclickAgent.onPageEnd(pageName);
            }
        } else {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(pageName);
            }
        }
        visible = isVisibleToUser;
    }

    // 页面暂停时结束统计，并记下恢复时需要重新开始
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        if (visible) {
            MobclickAgent.onPageEnd(pageName);
            resumePending = true;
        }
    }

    // 页面恢复时重新开始统计
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        if (resumePending) {
            MobclickAgent.onPageStart(pageName);
            resumePending = false;
        }
    }
}
