/*
 * Runs the app's main screen: a bottom bar of four tabs, each tied to a fragment tag that
 * showFragment hides, shows or adds in a single container, with the visible tag kept in
 * currentFragment and saved across state restores. onCreate runs its steps in a fixed order: ad
 * link handling, view binding, a signing check, fragment setup and an update check, then
 * registration of a connectivity receiver and a download-complete receiver, both unregistered in
 * onDestroy. The update path runs from checkUpdate's server reply into updateInfo, then to the
 * update dialog, then to downloadUpdate through the system DownloadManager, and ends in installApk
 * when a finished download's id matches downloadId. Back presses and finish() share exitPending
 * and lastBackTime to enforce a press-twice-to-exit rule.
 */
package com.fenronor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetor.carloan.module.newcar.NewCarFragment;
import com.privetor.carloan.module.support.ServiceFragment;
import com.fenronor.activity.webview.AdWebviewActivity;
import com.fenronor.data.DataLoader;
import com.fenronor.data.UpdataAppBean;
import com.fenronor.event.BusEvent;
import com.fenronor.fragment.BaseFragment;
import com.fenronor.fragment.CalculatorFragment;
import com.fenronor.fragment.CarListFragment;
import com.fenronor.fragment.SellCarFragment;
import com.fenronor.net.ApiClient;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

public class NewHomeActivity extends BaseActivity {

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already set fragmentManager and shown a first tab, so this switches to the
        // saved tag; a missing saved tag arrives as null and showFragment turns it into
        // "CarFragment".
        showFragment(savedInstanceState.getString("currentFragment"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible tag so onRestoreInstanceState can show the same tab again after the
        // activity is recreated.
        outState.putString("currentFragment", currentFragment);
    }

    public NewHomeActivity() {
        Log.i("NewHomeActivity", "create NewHomeActivity");
    }

    public void setRootBarVisible(boolean visible) {
        // Posting through runOnUiThread lets fragments or background code call this from any
        // thread without touching views off the UI thread.
        runOnUiThread(() -> {
            if (visible) {
                findViewById(R.id.rootBar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rootBar).setVisibility(View.GONE);
            }
        });
    }

    private ImageView carIcon;
    private TextView carText;
    private ImageView homeIcon;
    private TextView homeText;
    private ImageView newIcon;
    private TextView newText;
    private ImageView supportIcon;
    private TextView supportText;
    private LinearLayout carLayout;
    private LinearLayout homeLayout;
    private LinearLayout newLayout;
    private LinearLayout supportLayout;

    private FragmentManager fragmentManager;
    /**
     * Tag of the tab now on screen. It stays null until the first successful showFragment, and it
     * is compared there to skip redundant transactions.
     */
    private String currentFragment;

    /**
     * Set true for two seconds after the first back press or finish(); a second press inside that
     * window exits the app.
     */
    boolean exitPending = false;
    /**
     * Time of the last back press or finish(). A second press must come more than 100 ms after it,
     * so presses at 0 and 50 ms do not exit, while a third at 500 ms does.
     */
    private long lastBackTime = 0;

    private NetworkInfo networkInfo;
    /**
     * Stays false until the first connectivity broadcast is seen, so that broadcast never posts a
     * recovery event; any later broadcast with no usable network leaves it true as well.
     */
    private boolean connectionChecked = false;

    /**
     * Exits the app after the warning about a modified app was shown.
     */
    private Handler handler26 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ignores messages that arrive after the activity has begun finishing.
            if (isFinishing())
                return;
            switch (msg.what) {
                // What 2 is the only message handled; ensureToast sends it with a 5000 ms delay.
                case 2:
                    AppManager.exitApp();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_framework);
        // Runs before the views and fragments are set up, so an ad target passed in the launch
        // intent opens on top of this screen at start-up.
        handleAdIntent();
        initViews();
        ensureToast();
        setupFragments();
        checkUpdate();
        // register network and download receivers
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        IntentFilter completeFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Created here rather than as a field because it must compare against downloadId, which is
        // set later by downloadUpdate.
        downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The -1 default never matches an id returned by enqueue, so broadcasts without an
                // id, or for other apps' downloads, are ignored.
                long completeId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == completeId) {
                    showMessage("下载完成");
                    // install apk
                    installApk();
                }
            }
        };
        registerReceiver(downloadReceiver, completeFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Shows a warning and exits the app when its signature does not match.
     */
    private void ensureToast() {
        // Compares the hash of the first signing certificate with a fixed value; any mismatch
        // shows the warning and schedules the exit.
        if (CarloanUtils.getPackageInfo2(this).signatures[0].hashCode() != -1266651365) {
            // A toast shown from a plain thread needs that thread to have its own Looper, hence
            // prepare() before the message and loop() after it.
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    showMessageDefault("应用被非法修改，即将退出！请从正规渠道下载本应用。");
                    Looper.loop();
                }
            }).start();
            // The exit is delayed five seconds so the warning stays visible first; handler26 then
            // calls exitApp.
            handler26.sendEmptyMessageDelayed(2, 5000);
        }
    }

    private void initViews() {
        carIcon = (ImageView) findViewById(R.id.car);
        carText = (TextView) findViewById(R.id.tv_car);
        homeIcon = (ImageView) findViewById(R.id.home);
        homeText = (TextView) findViewById(R.id.tv_home);
        newIcon = (ImageView) findViewById(R.id.footer_new_icon);
        newText = (TextView) findViewById(R.id.footer_new_text);
        supportIcon = (ImageView) findViewById(R.id.footer_support_icon);
        supportText = (TextView) findViewById(R.id.footer_support_text);
        carLayout = (LinearLayout) findViewById(R.id.ll_car);
        homeLayout = (LinearLayout) findViewById(R.id.ll_home);
        newLayout = (LinearLayout) findViewById(R.id.foot_new);
        supportLayout = (LinearLayout) findViewById(R.id.foot_support);

        // All four tab containers share the activity as their listener, and onClick dispatches on
        // the view id.
        carLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
    }

    @SuppressWarnings("UnusedDeclaration")
    public BaseFragment createFragment(String name) {
        // Returns the fragment already added under this tag if there is one. Otherwise it builds a
        // new, not yet added instance for the four known tags, or returns null for any other tag.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        BaseFragment baseFragment = fragment != null
                ? (BaseFragment) fragment : null;
        if (baseFragment == null) {
            switch (name) {
                case "HomeFragment":
                    baseFragment = new CalculatorFragment();
                    break;
                case "CarFragment":
                    baseFragment = new SellCarFragment();
                    break;
                case "MineNewCarFragment":
                    baseFragment = new NewCarFragment();
                    break;
                case "SupportFragment":
                    baseFragment = new ServiceFragment();
                    break;
                default:
                    baseFragment = null;
                    break;
            }
            // A fresh instance gets its tag as page name; reused fragments keep the name they
            // already have.
            if (baseFragment != null)
                baseFragment.setPageName(name);
        }
        return baseFragment;
    }

    void setupFragments() {
        if (!CarloanUtils.isNetworkAvailable(this)) {
            showNoNetworkDialog();
        }
        Intent intent = getIntent();
        // fragmentManager must be assigned before the first showFragment call, which reads it
        // straight away.
        fragmentManager = getSupportFragmentManager();
        // The launch intent's "fragment" extra chooses the first tab; without it the app opens on
        // "HomeFragment".
        String target = intent.getStringExtra("fragment");
        if (target != null)
            showFragment(target);
        else
            showFragment("HomeFragment");
    }

    void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("没有可用的网络").setMessage("网络连接不可用，请开启网络。");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // get Intent
                    Intent intent = null;
                    // Devices above API level 10 get the standard Wi-Fi settings action, while
                    // older ones target the wireless settings screen by component name.
                    if (Build.VERSION.SDK_INT > 10)
                        // 3.0以上1版本
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    else {
                        // 3.0以下版本
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    // check
                    boolean enabled = getPackageManager()
                            .queryIntentActivities(intent,
                                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                    if (enabled)
                        startActivity(intent);
                    else
                        showMessage("请到系统设置中开启网络");

                } catch (Exception e) {
                    Log.e("MainActivity", "open network settings failed, please check...", e);
                }
                // finish() here is the override further down, so it arms the press-again-to-exit
                // prompt instead of closing the screen directly.
                finish();
            }
        }).show();
    }

    /**
     * fragment显示
     *
     * @param tab fragment tag
     */
    public synchronized void showFragment(String tab) {
        // reset tab as carFragment, when it is null
        if ((tab == null) || (tab.isEmpty())) {
            // An empty or null tag becomes "CarFragment"; onResume relies on this when
            // currentFragment is still null.
            tab = "CarFragment";
        }
        // do nothing if fragment is already shown
        if ((currentFragment != null) && (currentFragment.equals(tab))) {
            return;
        } else {
            // finish activity if tab is activity-name
            if (tab.endsWith("Activity")) {
                // A tag naming an activity calls finish() and then continues; createFragment
                // returns null for such a tag, so it ends in the unknown-tag branch.
                finish();
            }
        }
        // reset exit state
        exitPending = false;
        Fragment fragment = fragmentManager.findFragmentByTag(tab);
        // createFragment here only tests whether the tag is known; the instance is discarded and a
        // new one is built below when the fragment must be added.
        if (fragment == null && createFragment(tab) == null) {
            // unknown tab: fall back to the home tab when nothing is shown yet
            if (currentFragment == null) {
                // Falls back to the home tab only when nothing is shown yet; once a tab is
                // visible, an unknown tag leaves it in place.
                showFragment("HomeFragment");
            }
            return;
        }
        Fragment refragment = fragmentManager.findFragmentByTag(currentFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);// 替换fragment的动画
            if (refragment != null) {
                // Hides the previous tab instead of replacing it, so each tab fragment keeps its
                // views and state while another tab is shown.
                transaction.hide(refragment);
            }
            if (fragment != null) {
                transaction.show(fragment);
                ((BaseFragment) fragment).initListeners();
            }
            // create new fragment
            else {
                fragment = createFragment(tab);
                // Adding under the tag lets later findFragmentByTag calls return this instance, so
                // each tab is created once per fragment manager.
                transaction.add(R.id.main_layout, fragment, tab);
            }
            updateFooterTabs(tab);
            currentFragment = tab;
        } finally {
            // Committing in finally runs even if a step throws; allowing state loss lets the
            // switch proceed when called from onRestoreInstanceState or after state has been
            // saved.
            transaction.commitAllowingStateLoss();
        }
    }

    private void updateFooterTabs(String fragmentName) {

        // Every tab is reset to its grey default before the selected one is highlighted orange; an
        // unmatched name leaves all four grey.
        carIcon.setImageResource(R.drawable.tab_sell_car_default);
        carText.setTextColor(getResources().getColor(R.color.text3));

        newIcon.setImageResource(R.drawable.tab_buy_car_default);
        newText.setTextColor(getResources().getColor(R.color.text3));

        homeIcon.setImageResource(R.drawable.tab_jisuanqi_default);
        homeText.setTextColor(getResources().getColor(R.color.text3));

        supportIcon.setImageResource(R.drawable.ic_tab_support_normal);
        supportText.setTextColor(getResources().getColor(R.color.text3));

        switch (fragmentName) {
            case "HomeFragment":
                homeIcon.setImageResource(R.drawable.tab_jisuanqi);
                homeText.setTextColor(getResources().getColor(R.color.orange));
                break;
            case "CarFragment":
                carIcon.setImageResource(R.drawable.tab_sell_car);
                carText.setTextColor(getResources().getColor(R.color.orange));
                break;
            case "MineNewCarFragment":
                newIcon.setImageResource(R.drawable.tab_buy_car);
                newText.setTextColor(getResources().getColor(R.color.orange));
                break;
            case "SupportFragment":
                supportIcon.setImageResource(R.drawable.ic_tab_support_selected);
                supportText.setTextColor(getResources().getColor(R.color.orange));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_home:
                MobclickAgent.onEvent(this, "footer_home");
                showFragment("HomeFragment");
                break;
            case R.id.foot_new:
                showFragment("MineNewCarFragment");
                break;
            case R.id.ll_car:
                MobclickAgent.onEvent(this, "footer_car");
                // The stored "lastFra" value, defaulting to "carFragment", selects which tracking
                // event this tap records before the tab is shown.
                String lastFragment = dataLoader.load(this, "lastFra",
                        "carFragment");
                if (lastFragment.equals("topicFragment")) {
                    CarLoanEventTracker.getInstance()
                            .trackTaocheTopicPage("底部淘车tab");
                } else if (lastFragment.equals("carFragment")) {
                    CarLoanEventTracker.getInstance()
                            .trackTaochePageBrowse("底部淘车tab");
                }

                showFragment("CarFragment");

                break;
            case R.id.foot_support:
                showFragment("SupportFragment");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no tab shown yet, every key event is consumed and nothing happens.
        if (currentFragment != null) {
            boolean value = true;

            long term = System.currentTimeMillis() - lastBackTime;
            // 拦截back事件
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // currentFragment is already added, so this returns the live fragment rather than
                // a new one.
                BaseFragment baseFragment = createFragment(currentFragment);
                // A fragment reporting cache enabled consumes back with value left true. Otherwise
                // back jumps to home and arms or fires the exit.
                if (!baseFragment.isCacheEnabled()) {
                    // fragment跳转到首页
                    showFragment("HomeFragment");
                    // 记录时间
                    lastBackTime = System.currentTimeMillis();
                    // From another tab, showFragment has just cleared exitPending, so the first
                    // press shows home plus the prompt; a second press on home within two seconds
                    // exits.
                    if (!exitPending) {
                        // 提示双击按钮退出应用
                        exitPending = true;
                        runOnUiThread(() -> showMessage("再按一次退出应用"));
                        // 2秒后复位
                        new Handler().postDelayed(() -> exitPending = false, 2000);

                    } else if (term > 100) {
                        // 将DB关闭
                        dataLoader.closeDB();
                        // 退出应用
                        AppManager.exitApp();
                        // Only the exit branch asks the superclass; the other back branches return
                        // true and consume the key.
                        value = super.onKeyDown(keyCode, event);
                    }
                }
            } else {
                value = super.onKeyDown(keyCode, event);
            }
            return value;
        }
        return true;
    }

    @Override
    public void finish() {
        // Repeats the back-press logic: the first call only shows the prompt. Nothing here calls
        // super.finish(), so closing ends with exitApp on a second call within two seconds.
        long term = System.currentTimeMillis() - lastBackTime;
        // 记录时间
        lastBackTime = System.currentTimeMillis();
        if (!exitPending) {
            // 提示双击按钮退出应用
            exitPending = true;
            runOnUiThread(() -> showMessage("再按一次退出应用"));
            // 2秒后复位
            new Handler().postDelayed(() -> exitPending = false, 2000);
        } else if (term > 100) {
            // 将DB关闭
            dataLoader.closeDB();
            // 退出应用
            AppManager.exitApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shows the current tab, which returns early when it is already current; a null tag
        // becomes "CarFragment".
        showFragment(currentFragment);
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see the new extras.
        setIntent(intent);
        String showFragment = intent.getStringExtra("showFragment");
        if (!TextUtils.isEmpty(showFragment)) {
            // Only the "carFragment" value is handled. It sets the list's static reset flag before
            // switching, so that tab reopens reset.
            switch (showFragment) {
                case "carFragment":
                    CarListFragment.needResetTab = true;
                    showFragment("CarFragment");
                    break;
            }
        }

    }

    void handleAdIntent() {
        if (getIntent().getStringExtra("newADSwitchUri") != null) {
            String newADSwitchUri = getIntent().getStringExtra("newADSwitchUri");
            String newADType = null;
            if (getIntent().getStringExtra("flag") != null) {
                newADType = getIntent().getStringExtra("flag");
            }
            // start activity
            try {
                Intent i;
                // A "uri" flag opens the link with any app that views it; any other flag, or none,
                // opens it in the in-app web view under the "url" extra.
                if ("uri".equals(newADType)) {
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(newADSwitchUri));
                } else {
                    i = new Intent(NewHomeActivity.this, AdWebviewActivity.class);
                    i.putExtra("url", newADSwitchUri);
                }

                // Failures such as no activity handling the link are swallowed, so start-up
                // continues without the ad.
                startActivity(i);
            } catch (Exception e) {
            }

        }

    }

    // download of the update file
    private long downloadId = 0;
    private BroadcastReceiver downloadReceiver;
    private File apkFile;

    private void downloadUpdate(final String url) {
        // When the system downloads provider is disabled, the user is offered the same URL in a
        // browser instead.
        if (!isDownloadManagerEnabled()) {
            new DialogBuilder(this).setTitle("下载器已禁用")
                    .setMessage("您的下载管理器已禁用，请使用浏览器下载更新")
                    .setConfirmText("浏览器下载").setOnConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }).build().show();
        } else {
            DownloadManager dm = (DownloadManager) this
                    .getSystemService(DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(url);
            // The file name is the last path segment, so a URL ending in "a/b/update.apk" saves to
            // "update.apk" in the cache directory.
            String[] array = url.split("/");
            apkFile = new File(AppManager.getCacheDir()
                    .getAbsolutePath(), array[array.length - 1]);
            // A file already at that path is offered for install straight away; the download is
            // still enqueued afterwards.
            if (apkFile.exists()) {
                this.installApk();
            }
            DownloadManager.Request request = new DownloadManager.Request(
                    downloadUri).setTitle("示例应用更新").setDestinationUri(Uri.fromFile(apkFile));
            // The returned id is kept so downloadReceiver reacts only to this download.
            downloadId = dm.enqueue(request);
        }
    }

    /**
     * Installs whatever apkFile points to, so downloadUpdate must have set it first; NEW_TASK
     * starts the installer in its own task.
     */
    private void installApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Update info and views of the update dialog.
     */
    private UpdataAppBean updateInfo;
    TextView versionText;
    TextView updateTitleText;
    TextView descText;
    Button submitButton;
    ImageView closeImage;

    void checkUpdate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_type", "android_carloan");
        params.put("version", CarloanUtils.getVersionName(this));
        // The request runs on an io scheduler and its result is delivered on the main thread.
        ApiClient
                .postObject(false, ApiClient.MODE_GUEST,
                        DataLoader.getOpenURL() + "api/app/version",
                        params).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are dropped, so a failed check leaves no update prompt and no
                        // updateInfo.
                        e.getMessage();
                    }

                    @Override
                    public void onNext(Object object) {
                        // handle result
                        handleResult((com.google.gson.JsonObject) object);
                    }

                    public void handleResult(com.google.gson.JsonObject data) {
                        // Only a reply with code 2000 is parsed; its "data" object is turned back
                        // into a string and read into updateInfo with Gson.
                        if (data.get("code").getAsInt() == 2000) {
                            String dataObject = data.getAsJsonObject("data")
                                    .toString();
                            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                            Type type = new com.google.gson.reflect.TypeToken<UpdataAppBean>() {
                            }.getType();
                            updateInfo = (UpdataAppBean) jsonParser.fromJson(dataObject, type);
                            if (updateInfo != null) {
                                // Status "1" starts the update task with true and "2" with false;
                                // any other status shows nothing.
                                if (updateInfo.getUpdate_status()
                                        .equalsIgnoreCase("1")) {
                                    runOnUiThread(NewHomeUpdateTask.create(NewHomeActivity.this, true));
                                } else if (updateInfo.getUpdate_status()
                                        .equalsIgnoreCase("2")) {
                                    runOnUiThread(NewHomeUpdateTask.create(NewHomeActivity.this, false));
                                }
                            }
                        }

                    }
                });

    }

    public void showUpdateDialog(boolean isCancleEnable) {

        final Dialog dialog = new Dialog(this,
                R.style.DialogLight);
        dialog.setContentView(R.layout.dialog_update);
        versionText = (TextView) dialog
                .findViewById(R.id.tv_version);
        updateTitleText = (TextView) dialog
                .findViewById(R.id.tv_update_title);
        descText = (TextView) dialog.findViewById(R.id.tv_update_desc);
        submitButton = (Button) dialog.findViewById(R.id.submit);
        closeImage = (ImageView) dialog.findViewById(R.id.iv_close);

        // Each field is copied only when isValidText accepts it, otherwise the layout's default
        // text stays.
        if (CarloanUtils.isValidText(updateInfo.getVersion())) {
            versionText.setText(updateInfo.getVersion());
        }

        if (CarloanUtils.isValidText(updateInfo.getTitle())) {
            updateTitleText.setText(updateInfo.getTitle());
        }

        if (CarloanUtils.isValidText(updateInfo.getDesc())) {
            descText.setText(updateInfo.getDesc());
        }

        final boolean isCancle = isCancleEnable;

        // True allows closing by back or outside touch; false makes the dialog modal and uses the
        // no-cancel button text.
        if (isCancle) {
            submitButton.setText(getResources().getString(
                    R.string.soft_update_now));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

        } else {
            submitButton.setText(getResources().getString(
                    R.string.soft_update_nocancle));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        }

        dialog.show();
        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The download starts only for a valid update URL, but the dialog is dismissed
                // either way.
                if (CarloanUtils.isValidText(updateInfo.getUpdate_url())) {
                    // download update apk
                    downloadUpdate(updateInfo.getUpdate_url());
                }
                dialog.dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // In the non-cancellable mode the close icon does not dismiss; it closes the
                // database and exits the app.
                if (isCancle) {
                    dialog.dismiss();
                } else {
                    // 将DB关闭
                    dataLoader.closeDB();
                    // 退出应用
                    AppManager.exitApp();

                }
            }

        });

    }

    private boolean isDownloadManagerEnabled() {
        try {
            int state = getPackageManager().getApplicationEnabledSetting(
                    "com.android.providers.downloads");
            // Any of the three disabled states counts as disabled; default and enabled states
            // count as usable.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        }
        // if the state could not be read, treat the download manager as disabled
        catch (Exception justTesting) {
            // Reading the state fails, for example, when no package has that name; the method then
            // reports the downloader disabled, which leads to the browser route.
            justTesting.printStackTrace();
            return false;
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获取手机的连接服务管理器，这里是连接管理器类
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = cm.getActiveNetworkInfo();
                // Posts the recovery event only when a network is active and usable and an earlier
                // broadcast has already been seen, so the first broadcast after registration
                // triggers nothing.
                if (networkInfo != null && networkInfo.isAvailable() && connectionChecked) {
                    EventBus.getDefault().post((BusEvent.BusEventType.NEWWORK_RECOVER_4HOMEFRAGMENT));
                } else {
                    // 初始化检测
                    connectionChecked = true;
                }
            }
        }
    };
}
