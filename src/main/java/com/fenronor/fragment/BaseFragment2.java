/*
 * Base fragment that wires up shared helpers and fixes the order of the setup hooks for its
 * subclasses. onCreateView gets the DataLoader, makes a LoadingDialog, asks the subclass for its
 * content view and then calls initView; onActivityCreated later calls loadData, so views always
 * exist before data loading starts. The instance is retained across configuration changes. The
 * toast is created lazily, and any loading dialog still showing is dismissed in onStop.
 */
package com.fenronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenronor.activity.LoginActivity;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.DataLoader;
import com.fenronor.util.ToastHelper;

public abstract class BaseFragment2 extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected DataLoader dataLoader;
    protected LoadingDialog loadingDialog;
    private String TAG;
    private ToastHelper toast;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public abstract void initView();
    public abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataLoader = DataLoader.getInstance(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        // rootView must be assigned before initView, because subclasses look up their views on it.
        rootView = createContentView(inflater, container, savedInstanceState);
        initView();
        Log.d(TAG, "onCreateView");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Creates the helper on first use only, so repeated showToast calls reuse a single
     * ToastHelper.
     */
    private synchronized void initToast(){
        if(toast==null){
            toast = new ToastHelper(getActivity());
        }
    }

    protected void showToast(String msg){
        // getActivity() is null while the fragment is detached, and the message is then dropped.
        if(getActivity()!=null) {
            initToast();
            toast.setMessage(msg);
            toast.show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Dismissing here keeps a dialog from outliving the visible fragment.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same fragment object when the activity is recreated, so fields such as
        // dataLoader survive.
        setRetainInstance(true);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    protected boolean isAppReady() {
        BaseApplication application = (BaseApplication) getActivity().getApplication();
        return application.isLoggedIn();
    }

    protected void requireLogin(int targetLayout) {
        // A null stored "username" counts as logged out; targetLayout is passed as the request
        // code, so it comes back in onActivityResult.
        if(dataLoader.load(getActivity(), "username", null) == null) {
            Intent loginIntent = new Intent();
            loginIntent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(loginIntent, targetLayout);
        }
    }
}
