/*
 * Abstract AppCompatActivity that builds its view tree in code. A RelativeLayout root holds a
 * status-bar spacer (on KitKat and later), a ToolbarTitleBar below it, and a content view below
 * the title bar. onCreate lets the layout draw behind the status bar, creates the dialogs and
 * toast, builds the tree, and then calls initViews. Every onResume reports the title to
 * MobclickAgent and then calls refreshData. Both setContentView overrides swap only the content
 * view, leaving the spacer and title bar in place.
 */
package com.fenronor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenronor.R;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.ToolbarTitleBar;
import com.fenronor.data.DataLoader;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ScreenUtils;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class ToolbarActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    public LayoutInflater inflater;
    public ToolbarTitleBar titleBar;
    public Context context;
    public View contentView = null;
    public RelativeLayout rootLayout = null;
    /**
     * Fixed view id for the status-bar spacer; the title bar's BELOW rule refers to this id.
     */
    int statusBarViewId = 5050500;
    public View statusBarView;
    protected DataLoader dataLoader;
    protected LoadingDialog statusView;
    protected ToastHelper toast;
    protected LoadingDialog loadingView;

    /**
     * Fills the parent below the title bar; it is built once in onCreate and reused by every
     * content swap.
     */
    public RelativeLayout.LayoutParams contentParams;

    /**
     * Called from onResume, so it runs on the first show and again on each return to this screen.
     */
    public abstract void refreshData();

    /**
     * Called at the end of onCreate, after the root layout, dialogs and toast exist, so subclasses
     * can call setContentView and use those here.
     */
    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop the layout extends under a transparent status bar. On KitKat only the
        // translucent-status flag is set. Below KitKat the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0版本以上
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4 .4版本以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        AppManager.addActivity(this);
        // Must be set before initTitleBar, which builds its views and its dp size from context.
        context = this;
        inflater = LayoutInflater.from(this);
        dataLoader = DataLoader.getInstance(this);
        statusView = new LoadingDialog(this);
        rootLayout = new RelativeLayout(this);
        contentView = new RelativeLayout(this);

        // Runs before contentParams is built, because the BELOW rule needs titleBar's id.
        initTitleBar();
        contentView.setBackgroundColor(getResources().getColor(R.color.back));
        contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        rootLayout.addView(contentView, contentParams);
        android.widget.LinearLayout.LayoutParams rootParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This two-argument overload is not overridden here, so the root goes straight to the
        // window.
        setContentView(rootLayout, rootParams);
        loadingView = new LoadingDialog(this);
        // Not cancelable by the user, so only code such as dismissLoading closes it.
        loadingView.setDialogCancelable(false);
        initToast();
        initViews();
    }

    @Override
    public void setTitle(int titleId) {
        // Sets the title bar's middle text instead of the window title; that same text names the
        // page for analytics.
        titleBar.getMidView().setText(titleId);
    }

    private void initTitleBar() {
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(context, 48.0F));
        titleBar = new ToolbarTitleBar(context);
        titleBar.setId(R.id.mTabTitleBarID);
        statusBarView = new View(context);
        statusBarView.setId(statusBarViewId);
        statusBarView.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_shape));
        // The spacer, as tall as the status bar, is added only from KitKat, where content draws
        // under the status bar; below that the title bar sits at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.addView(statusBarView, new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    ScreenUtils.getStatusHeight(context)));
            lp.addRule(RelativeLayout.BELOW, statusBarView.getId());
        }
        rootLayout.addView(titleBar, lp);
        titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_shape));
        titleBar.init();
        // The left button calls finish, which also removes the activity from AppManager.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    @SuppressLint({"ResourceAsColor", "NewApi"})
    public void setContentView(int layoutResID) {
        // Removes the current content, including the empty default RelativeLayout from onCreate,
        // so only one content view is attached at a time.
        rootLayout.removeView(contentView);
        // Inflated with a null parent, so the layout root's own layout attributes are dropped and
        // contentParams sizes it instead.
        contentView = inflater.inflate(layoutResID, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.back));
        rootLayout.addView(contentView, contentParams);
    }

    @Override
    public void setContentView(View view) {
        // The passed view replaces the content and becomes the tracked contentView.
        rootLayout.removeView(contentView);
        contentView = view;
        rootLayout.addView(view, contentParams);
        contentView.setBackgroundColor(getResources().getColor(R.color.back));
    }

    public void dismissLoading() {
        // Dismisses only when the dialog is showing; loadingView must already exist, which
        // onCreate ensures.
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Skips dismissal if onCreate never got as far as creating loadingView.
        if (loadingView != null) {
            dismissLoading();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Removal from AppManager happens only here, not in onDestroy.
        AppManager.removeActivity(this);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("activityonPause", this.getClass().getName());
        // A page end is reported only when the title has text, the same check onResume uses, so
        // every start has a matching end.
        if (!CarloanUtils.isNullOrEmpty(titleBar.getMidView().getText().toString())) {
            MobclickAgent.onPageEnd(titleBar.getMidView().getText().toString());
        }
        // 统计时长
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("activityonResume", this.getClass().getName());
        if (!CarloanUtils.isNullOrEmpty(titleBar.getMidView().getText().toString())) {
            MobclickAgent.onPageStart(titleBar.getMidView().getText().toString());

        }
        MobclickAgent.onResume(this);
        // Runs after the analytics calls, on every resume including the first.
        refreshData();
    }

    /**
     * Replaces toast with a new centered helper each time it is called; onCreate calls it once.
     */
    public void initToast() {
        toast = new ToastHelper(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.init();
        toast.setDuration(0L);
    }
}
