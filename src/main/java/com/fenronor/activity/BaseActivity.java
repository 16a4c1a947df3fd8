/*
 * Base FragmentActivity that adds itself to AppManager on create and removes itself on destroy,
 * and logs each lifecycle step under the subclass's simple name. It also offers toast, title-bar
 * and login helpers. All toasts share one ToastHelper that is built lazily. The title helpers look
 * up the title view and the icon1/icon2 buttons in the subclass's layout, so they need
 * setContentView to have run first. checkLogin reads the stored username through dataLoader and
 * starts LoginActivity for a result when none is stored; onActivityResult then hands the returned
 * Intent to the saved callback.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronor.R;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.LoadingDialog;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.DataLoader;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ToastHelper;

public class BaseActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
    /**
     * Subclasses may assign this. onDestroy removes all of its callbacks and messages, so none of
     * them run after the activity is gone.
     */
    protected Handler handler;

    /**
     * Saved by checkLogin and invoked by onActivityResult; it stays set after it fires.
     */
    private ActivityResultCallback resultCallback;

    public interface ActivityResultCallback {
        void onResult(Intent data);
    }

    private ToastHelper toast;
    protected LoadingDialog loadingView;
    /**
     * Cache that getTitleText fills from the title view whenever the cache holds no valid text.
     */
    private String titleText;

    /**
     * 显示自定义msg时长的toast
     */
    protected void showMessageFor(String msg, long time) {
        ensureToast();
        toast.setText(msg);
        toast.setDuration(time);
        toast.show();
    }

    /**
     * No duration is set here, so the message shows with whatever duration the shared ToastHelper
     * currently holds.
     */
    protected void showMessage(String msg) {
        ensureToast();
        toast.setText(msg);
        toast.show();
    }

    /**
     * 默认显示3.5s
     *
     * @param msg
     */
    protected void showMessageDefault(String msg) {
        ensureToast();
        toast.setText(msg);
        toast.setDuration(3500L);
        toast.show();
    }

    protected void showMessageRes(int res) {
        ensureToast();
        toast.setText(res);
        toast.show();
    }

    /**
     * Synchronized so that concurrent callers build at most one ToastHelper; every show method
     * calls this before it touches toast.
     */
    private synchronized void ensureToast() {
        if (toast == null) {
            toast = new ToastHelper(this);
        }
    }

    protected DataLoader dataLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getSimpleName(), "onCreate");
        AppManager.addActivity(this);
        // Must run before checkLogin, which reads the username through dataLoader.
        dataLoader = DataLoader.getInstance(this);
    }



    /**
     * Uses text as the title; the titleRes of 0 would only be used if text were null.
     */
    public void setTitleWithLeftIcon(String text, int leftRes, int rightRes) {
        setTitleWithIcons(text, 0, leftRes, rightRes);
    }

    public void setTitleIcons(int titleRes, int leftRes, int rightRes) {
        setTitleWithIcons(null, titleRes, leftRes, rightRes);
    }

    /**
     * A non-null text wins over titleRes. Each icon button loses its click listener. It is shown
     * with its image when its resource id is positive, and otherwise made INVISIBLE so it still
     * keeps its space. For example, leftRes 0 with a positive rightRes leaves icon1 invisible and
     * shows icon2 with that image.
     */
    protected void setTitleWithIcons(String text, int titleRes, int leftRes, int rightRes) {
        TextView titleTextView = (TextView) findViewById(com.xhe.toasty.R.id.title);
        if (titleTextView != null) {
            // Clears any compound drawables that were set on the title earlier.
            titleTextView.setCompoundDrawables(null, null, null, null);
            if (text == null) {
                titleTextView.setText(titleRes);
            } else {
                titleTextView.setText(text);
            }
        }
        ImageButton leftButton = (ImageButton) findViewById(R.id.icon1);
        // Removes any existing listener, so callers must attach a new one after this call.
        leftButton.setOnClickListener(null);
        if (leftRes > 0) {
            leftButton.setImageResource(leftRes);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
        }
        ImageButton rightButton = (ImageButton) findViewById(R.id.icon2);
        rightButton.setOnClickListener(null);
        if (rightRes > 0) {
            rightButton.setImageResource(rightRes);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleText(String text) {
        TextView titleTextView = (TextView) findViewById(com.xhe.toasty.R.id.title);
        titleTextView.setText(text);
    }

    protected void setTitleRes(int titleRes) {
        TextView titleTextView = (TextView) findViewById(com.xhe.toasty.R.id.title);
        titleTextView.setText(titleRes);
    }

    public BaseApplication getMyApp() {
        return (BaseApplication) getApplication();
    }


    /**
     * Asks the application object, whereas checkLogin looks for a stored username instead.
     */
    protected boolean isLoggedIn() {
        final BaseApplication app = getMyApp();
        return app.isLoggedIn();
    }

    public void requireLogin() {
        // Reuses whatever callback an earlier checkLogin call saved.
        requireLoginWithCode(1000);
    }

    public void requireLoginWithCode(int requestCode) {
        checkLogin(requestCode, resultCallback);
    }

    public void checkLogin(int requestCode, ActivityResultCallback ResultCallback) {
        // The null default means no username is stored; only in that case is LoginActivity
        // started.
        String username = dataLoader.load(this, "username", null);
        // Saved before the check, so it is replaced even when a username exists and no login
        // screen opens.
        this.resultCallback = ResultCallback;
        if (username == null) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            this.startActivityForResult(intent, requestCode);
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Returns the cached title, reading it again from the title view when the cache fails
     * CarloanUtils.isValidText. AnalyticsActivity and PageStatsActivity use it as the page name.
     */
    public String getTitleText() {
        if (!CarloanUtils.isValidText(titleText)) {
            TextView textView = (TextView) findViewById(com.xhe.toasty.R.id.title);
            titleText = textView.getText().toString();
        }
        return titleText;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(getClass().getSimpleName(), "onStop");
        // Closes the loading dialog whenever the activity stops being visible.
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(getClass().getSimpleName(), "onPause");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        AppManager.removeActivity(this);
        HttpRequest.cancelForActivity(this);
        Log.d(getClass().getSimpleName(), "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(getClass().getSimpleName(), "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(getClass().getSimpleName(), "onStart");
    }

    protected void logError(String error) {
        Log.e(getClass().getSimpleName(), error);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback runs only for request code 24000 with RESULT_OK; any other result goes only
        // to the superclass.
        if (requestCode == 24000 && resultCode == RESULT_OK && resultCallback != null) {
            resultCallback.onResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
