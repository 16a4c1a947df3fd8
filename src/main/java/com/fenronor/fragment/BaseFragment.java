package com.fenronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fenronor.activity.LoginActivity;
import com.fenronor.activity.NaviActivity;
import com.fenronor.activity.NewHomeActivity;
import com.fenronor.activity.R;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for pages that keep their instance across configuration changes and build their view once,
 * reusing it on later onCreateView calls.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private ToastHelper toast;
    protected LoadingDialog loadingDialog;
    protected View rootView;
    protected DataLoader dataLoader;
    private String pageName;
    private android.app.Activity builtFor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, data loader and loading dialog are built on the first call and again for each
        // new activity; initViews runs once per activity, not once per view creation.
        if (builtFor != getActivity()) {
            builtFor = getActivity();
            rootView = null;
        }
        if (rootView == null) {
            dataLoader = DataLoader.getInstance(getActivity());
            loadingDialog = new LoadingDialog(getActivity());
            if (rootView == null) {
                rootView = createContentView(inflater, container, savedInstanceState);
            }
            initViews();

            // pageName is null until setPageName is called, so early lifecycle logs use a null
            // tag.
            Log.d(pageName, "onCreateView");
        } else {
            // the retained view is reused, so detach it from its previous parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, so subclasses can load data that needs getActivity().
        initData();
    }

    protected void onPageReady() {
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onClick(View v) {
    }

    public NaviActivity getNaviActivity() {
        return (NaviActivity) getActivity();
    }

    public NewHomeActivity getNewHomeActivity() {
        return (NewHomeActivity) getActivity();
    }

    /**
     * Creates the toast helper lazily and only once, bound to the activity present at first use.
     */
    private synchronized void ensureToast() {
        if (toast == null) {
            toast = new ToastHelper(getActivity());
        }
    }

    protected void showToast(String msg) {
        // Skips the toast when the fragment is detached, since there is no context to show it in.
        if (getActivity() != null) {
            ensureToast();
            toast.setText(msg);
            toast.show();
        }
    }

    protected void showToast(int resId) {
        if (getActivity() != null) {
            ensureToast();
            toast.setText(resId);
            toast.show();
        }
    }

    /**
     * The checks of the valuation forms (quick valuation, precise pricing), in screen order:
     * model, city, registration date, mileage; the first failure shows its message, shakes its
     * field and gives 0. The city is saved under cityKey before the mileage range is checked, so it
     * is kept even when the mileage is rejected. Otherwise gives the mileage (10k km), which must be
     * strictly between 0 and 100 and may not end in "."; unparsable text is rejected too.
     */
    protected float checkAssessForm(int modelId, TextView modelText, String city, TextView cityText,
                                    String registerDate, TextView registerDateText, EditText milesEdit, String cityKey) {
        if (modelId == 0) {
            showToast("请选择车型");
            ViewHelper.shakeView(modelText);
            return 0;
        }
        if (!CarloanUtils.isValidText(city)) {
            showToast("请选择城市");
            ViewHelper.shakeView(cityText);
            return 0;
        }
        if (registerDate.isEmpty()) {
            showToast("请选择首次上牌时间");
            ViewHelper.shakeView(registerDateText);
            return 0;
        }
        String milesStr = milesEdit.getText().toString().trim();
        if (TextUtils.isEmpty(milesStr)) {
            showToast("请输入行驶里程");
            ViewHelper.shakeView(milesEdit);
            return 0;
        }
        dataLoader.saveCity(cityKey, city);
        float miles = CarloanUtils.parseFloatSafe(milesStr);
        if (miles <= 0 || miles >= 100 || milesStr.endsWith(".")) {
            showToast(getString(R.string.invalid_miles));
            ViewHelper.shakeView(milesEdit);
            return 0;
        }
        return miles;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(pageName, "onResume");
        // A hidden fragment still gets onResume; page start is counted only for visible pages, and
        // onHiddenChanged covers show and hide.
        if (!this.isHidden()) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(pageName, "onPause");
        if (!this.isHidden()) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(pageName, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(pageName, "onStop");

        // Closes any open loading dialog when the page leaves the screen so it does not outlive
        // the page.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation; rootView is reused by onCreateView only
        // while attached to the same activity.
        setRetainInstance(true);
        Log.d(pageName, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(pageName, "onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            MobclickAgent.onPageEnd(pageName);
        } else {
            MobclickAgent.onPageStart(pageName);
        }
    }

    protected boolean isLoggedIn() {
        // Throws if called while detached, because getActivity() is then null.
        BaseApplication app = (BaseApplication) getActivity().getApplication();
        return app.isLoggedIn();
    }

    /**
     * 需要登录才能后续操作时使用，若未登录，则跳转到登录页面，登录成功后回到用户之前的操作页面，以支持连续操作
     *
     * @param requestCode
     */
    protected void requireLogin(int requestCode) {
        // Login is judged by a stored "username" value; when one exists nothing happens and the
        // caller's onActivityResult is not reached.
        String loginPhone = dataLoader.load(getActivity(), "username", null);
        if (loginPhone == null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 错误日志
     *
     * @param msg 错误日志内容
     */
    protected void logError(String msg) {
        Log.e(getClass().getSimpleName(), msg);
    }
}
