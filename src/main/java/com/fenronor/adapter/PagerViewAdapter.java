/*
 * Serves a fixed list of page views to a ViewPager, with optional titles.
 */
package com.fenronor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps a fixed list of views. Pages are added on instantiate and removed on destroy.
 */
public class PagerViewAdapter extends PagerAdapter {
    private List<View> pages;
    /**
     * Optional; while null every page title is null.
     */
    private List<String> titles;

    public PagerViewAdapter(List<View> pages) {
        this.pages = pages;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        // The same view object is added each time its page is created, so it must be detached
        // first, which destroyItem does.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }

    /**
     * Pages still in the list keep their index; an object not found gives -1, the value of
     * PagerAdapter.POSITION_UNCHANGED.
     */
    @Override
    public int getItemPosition(Object object) {
        return pages.indexOf(object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    /**
     * The object returned by instantiateItem is the view itself, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
