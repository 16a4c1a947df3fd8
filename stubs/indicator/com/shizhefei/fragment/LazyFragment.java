// Stand-in for shizhefei's ViewPagerIndicator LazyFragment (not served on Maven Central): only the members this app calls.
// The content is built in onCreateViewLazy once the fragment's view exists and it is visible to
// the user (the user-visible hint, which a pager clears for pages not shown and which stays true
// outside a pager); onResumeLazy/onPauseLazy follow resume and pause while it is visible.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private FrameLayout root;
    private View contentView;
    private Bundle savedState;
    private boolean lazyCreated;
    private boolean resumed;
    private boolean lazyResumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        root = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            createLazy();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && root != null && !lazyCreated) {
            createLazy();
        }
        updateLazyResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateLazyResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateLazyResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        root = null;
        contentView = null;
        lazyCreated = false;
    }

    /** Builds the content; called once per view, when the fragment first becomes visible. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    public void setContentView(int layoutResId) {
        root.removeAllViews();
        contentView = inflater.inflate(layoutResId, root, false);
        root.addView(contentView);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    private void createLazy() {
        lazyCreated = true;
        onCreateViewLazy(savedState);
    }

    private void updateLazyResume() {
        boolean shouldResume = lazyCreated && resumed && getUserVisibleHint();
        if (shouldResume != lazyResumed) {
            lazyResumed = shouldResume;
            if (shouldResume) {
                onResumeLazy();
            } else {
                onPauseLazy();
            }
        }
    }
}
