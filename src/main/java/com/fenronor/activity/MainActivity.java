/*
 * Full-screen splash screen that shows either an advertisement or a city cover image, then hands
 * over to NewHomeActivity. onCreate wires the views and the channel logo, registers for city
 * events and starts a two-step signed ad request; if that fails or returns nothing, a cover is
 * fetched on a background thread instead. onPostResume either opens the guide on the first start
 * after an upgrade or schedules a five-second Timer that navigates home. A successful image load,
 * reported through MainHandler, replaces that Timer with a visible skip countdown. Taps on the
 * image are handled in onTouch, and navigate lets only the first caller start the home screen.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.net.SignedApiClient;
import com.fenronor.application.BaseApplication;
import com.fenronor.data.ADRequestDateTimeResultBean;
import com.fenronor.data.CityInfo;
import com.fenronor.data.CoverInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.GetADResultBean;
import com.fenronor.data.JsonObjectInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SystemScreenBean;
import com.fenronor.http.HttpRequest;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DeviceInfoUtils;
import com.fenronor.util.HtmlCacheUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ImageLoader.ImageOptions;
import com.fenronor.util.ImageLoader.ImageLoadListener;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述  欢迎界面
 *
 */
public class MainActivity extends Activity implements View.OnTouchListener {
    
    /**
     * Views from main_activity; adImageView shows the ad or cover, and skipView stays hidden until
     * an image has loaded.
     */
    private ImageView adImageView;
    private View skipView;
    private TextView skipTextView;
    private TextView bottomTextView;
    private TextView adTipsView;

    /**
     * A MainHandler; it receives message 1 (cover ready) and 2 (ad ready) and is also passed to
     * the HTML cache loaders.
     */
    private Handler handler;
    /**
     * Set only when the cover link is opened, so the pending five-second TimerTask does not also
     * navigate home.
     */
    private boolean adClicked = false;
    /**
     * Non-null until the first successful image load, which cancels it and sets it to null;
     * onPostResume and onActivityResult test it for null to tell whether an image is already
     * showing.
     */
    private Timer timer = new Timer();
    /**
     * Five-second countdown with one-second ticks, started only after an image is shown; it drives
     * the skip label and navigates on finish.
     */
    private SkipCountDownTimer skipTimer = new SkipCountDownTimer(5000, 1000);
    /**
     * picUrl comes from the cover or the ad, coverLink and coverTitle from the cover (the ad also
     * sets the title), and adDateTime from the time request, reused by sendMonitor.
     */
    private String picUrl;
    private String coverLink;
    private String adDateTime;
    private String coverTitle;

    /** 标记当前用户已跳转到首页的状态 */
    public boolean navigated = false;
    /**
     * Replaced by the parsed ad response; handleAdClick checks it again before reading the first
     * ad.
     */
    private GetADResultBean adResult = new GetADResultBean();
    /**
     * First entry of the ad list; it is only set when the response had at least one ad, and
     * sendMonitor and the ad click path depend on that.
     */
    private GetADResultBean.ADBean adBean;
    /**
     * Default city id, replaced by onUserEvent; loadCover sends it as a string, for example "11".
     */
    int cityId = 11;
    /**
     * True only after a non-empty ad response, and it decides whether a tap follows the ad or the
     * cover branch.
     */
    private boolean hasAd = false;
    /**
     * Empty until initUserAgent reads the WebView user agent; it stays empty if that fails.
     */
    private String userAgent = "";

    /**
     * Touch coordinates in view pixels; onTouch sets the down and click pairs from the same
     * ACTION_DOWN point, and they fill placeholders in the ad click URLs.
     */
    private int downX = 0;
    private int downY = 0;
    private int clickX = 0;
    private int clickY = 0;

    DataLoader dataLoader = null;
    /**
     * Request code for the guide screen opened after an upgrade.
     */
    private static final int REQUEST_GUIDE = 1;
    /**
     * True while the guide activity is open; the image-load callbacks then skip starting the
     * countdown, and onActivityResult starts it instead.
     */
    private boolean inGuide = false;

    /**
     * The handler is built first because initHtmlCache and the loaders started here report to it.
     * Full-screen flags are set before setContentView so the layout is inflated without a status
     * bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        handler = new MainHandler(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Data.init();
        AppManager.init((BaseApplication) getApplication());
        //自己统计页面使用时间
        MobclickAgent.openActivityDurationTrack(false);
        this.dataLoader = DataLoader.getInstance(this);
        AppManager.addActivity(this);

        // 底部版权信息
        bottomTextView = ((TextView) this.findViewById(R.id.tv_bottom));
        // Fills the placeholder in the company string with the current year.
        bottomTextView.setText(MessageFormat.format(
                getResources().getString(R.string.company), CarloanUtils.currentYear()));
        adTipsView = (TextView) this.findViewById(R.id.ad_tips);
        adImageView = (ImageView) this.findViewById(R.id.iv_activity);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override
            public void onClick(View v) {
            }

        });

        skipView = this.findViewById(R.id.skip);
        skipTextView = (TextView) this.findViewById(R.id.tv_skip);
        // Skipping cancels the countdown and goes home with no ad extras; the navigated flag keeps
        // a later timer callback from navigating again.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MainActivity", "timer canceled by skip text view");
                skipTimer.cancel();
                navigate("", "");
            }
        });
        initHtmlCache();
        // 专区逻辑
        RelativeLayout channelRelativeLayout = (RelativeLayout) this
                .findViewById(R.id.rl_channel);
        ImageView channelImageView = (ImageView) this
                .findViewById(R.id.iv_channel);


        // Each channel id listed here shrinks the app logo, shows the channel bar and sets a
        // matching logo with wrap-content width and a fixed height (24 dp, or 32 dp for one
        // group); any other id leaves the bar hidden.
        switch (CarloanUtils.getChannelId(this)) {
            case "baidu":
            case "market91":
            case "hiapk":
                adjustLogoSize();
                channelRelativeLayout.setVisibility(View.VISIBLE);
                channelImageView.setImageResource(R.drawable.baidu_logo);
                ViewGroup.LayoutParams baiduParams = channelImageView.getLayoutParams();
                baiduParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                baiduParams.height = ViewHelper.dpToPx(this, 24.0F);
                channelImageView.setLayoutParams(baiduParams);
                break;
            case "taobao":
            case "uc":
                adjustLogoSize();
                channelRelativeLayout.setVisibility(View.VISIBLE);
                channelImageView.setImageResource(R.drawable.pp_taobao_uc);
                ViewGroup.LayoutParams taobaoParams = channelImageView.getLayoutParams();
                taobaoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                taobaoParams.height = ViewHelper.dpToPx(this, 24.0F);
                channelImageView.setLayoutParams(taobaoParams);
                break;
            case "wandoujia":
            case "pp":
                adjustLogoSize();
                channelRelativeLayout.setVisibility(View.VISIBLE);
                channelImageView.setImageResource(R.drawable.pp_activity);
                ViewGroup.LayoutParams ppParams = channelImageView.getLayoutParams();
                ppParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ppParams.height = ViewHelper.dpToPx(this, 32.0F);
                channelImageView.setLayoutParams(ppParams);
                break;
            case "market360":
                adjustLogoSize();
                channelRelativeLayout.setVisibility(View.VISIBLE);
                channelImageView.setImageResource(R.drawable.channel_360);
                ViewGroup.LayoutParams market360Params = channelImageView.getLayoutParams();
                market360Params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                market360Params.height = ViewHelper.dpToPx(this, 24.0F);
                channelImageView.setLayoutParams(market360Params);
                break;
            case "huawei":
                adjustLogoSize();
                channelRelativeLayout.setVisibility(View.VISIBLE);
                channelImageView.setImageResource(R.drawable.huawei);
                ViewGroup.LayoutParams huaweiParams = channelImageView.getLayoutParams();
                huaweiParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                huaweiParams.height = ViewHelper.dpToPx(this, 24.0F);
                channelImageView.setLayoutParams(huaweiParams);
                break;
            case "jinli":
                adjustLogoSize();
                channelRelativeLayout.setVisibility(View.VISIBLE);
                channelImageView.setImageResource(R.drawable.jinli);
                ViewGroup.LayoutParams jinliParams = channelImageView.getLayoutParams();
                jinliParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                jinliParams.height = ViewHelper.dpToPx(this, 24.0F);
                channelImageView.setLayoutParams(jinliParams);
                break;
            case "sogou":
                adjustLogoSize();
                channelRelativeLayout.setVisibility(View.VISIBLE);
                channelImageView.setImageResource(R.drawable.chanel_sogou);
                ViewGroup.LayoutParams sogouParams = channelImageView.getLayoutParams();
                sogouParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                sogouParams.height = ViewHelper.dpToPx(this, 24.0F);
                channelImageView.setLayoutParams(sogouParams);
                break;
            default:
                break;
        }

        // 注册event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dataLoader.setBaiduLocation(getApplicationContext());
        // For this one channel id no ad request is made, and loadCover is reached only through
        // requestAd, so no image loads and the five-second Timer alone leads home.
        if (!"vivo".equals(CarloanUtils.getChannelId(this))) {
            requestAd();
        }
        fetchOnlineParams();
    }

    /**
     * If the HTML directory already holds files, DataLoader.getHTMLs runs on the thread pool;
     * otherwise the bundled HTML is unzipped asynchronously. listFiles returns null when the path
     * is not a readable directory, so that is treated like an empty cache.
     */
    private void initHtmlCache() {
        boolean finished = false;
        File siteHome = AppManager.getHtmlDir();
        if (siteHome.exists()) {
            if (null != siteHome.listFiles() && siteHome.listFiles().length != 0) {
                finished = true;
            }
        }
        if (finished) {
            ThreadPoolUtils.execute(new HtmlLoadTask());
        } else {
            HtmlCacheUtils.unzipHtmlAsync(MainActivity.this, handler);
        }
    }

    /**
     * Runnable that lets the thread pool refresh the cached HTML, reporting through the activity's
     * handler.
     */
    class HtmlLoadTask implements Runnable {

        @Override
        public void run() {
            dataLoader.getHTMLs(handler);
        }
    }

    /**
     * 从服务端获取在线参数
     */
    private void fetchOnlineParams() {
        // Reads consumerHotline from the online parameters and stores it with DataLoader.setTel
        // only when it is valid text; only the success callback is overridden here.
        HttpRequest.with(this).url(DataLoader.getOpenURL() + "api/app/online_params")
                .enqueue(new HttpRequest.ResponseCallback<JsonObjectInfo<JsonObject>>() {
                    @Override
                    public void onSuccess(JsonObjectInfo<JsonObject> result) {
                        String tel = result.getData().get("consumerHotline").getAsString();
                        if (CarloanUtils.isValidText(tel)) {
                            DataLoader.setTel(tel);
                        }
                    }
                });

    }

    /**
     * Gives the app logo wrap-content width and a 24 dp height so it fits next to a channel logo.
     */
    private void adjustLogoSize() {
        ImageView imv = (ImageView) this.findViewById(R.id.iv_logo);
        android.view.ViewGroup.LayoutParams para = imv.getLayoutParams();
        para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        para.height = ViewHelper.dpToPx(this, 24.0F);
        imv.setLayoutParams(para);
    }

    /**
     * Runs after every resume, and timer is non-null here until an image has loaded. On the first
     * start after an upgrade it cleans up, migrates and opens the guide; otherwise it schedules
     * the five-second navigation.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (timer != null) {
            boolean isUpgraded = AppManager.hasNewVersion();
            if (isUpgraded) {
                /* 版本升级后，删除旧的安装包. */
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Deletion runs on its own thread so file I/O stays off the main thread;
                        // listFiles returns null when the folder is missing, which the check below
                        // handles.
                        File dir = new File(Environment.getExternalStorageDirectory() + "/download");
                        File[] removeFiles = dir.listFiles(new FilenameFilter() {

                            @Override
                            public boolean accept(File dir, String filename) {
                                // String.matches needs the whole name to fit: "carloan_2.apk"
                                // matches, while "old_carloan.apk" does not.
                                return filename.matches("carloan.*apk");
                            }
                        });
                        if (removeFiles != null) {
                            for (File file : removeFiles)
                                file.delete();
                        }
                    }
                }).start();
                // Read before saveCurrentVersion is called below, so the database upgrade receives
                // the previously recorded version.
                int lastVersionCode = AppManager.getLastVersionCode();
                /*
                 * 新版本启动时：升级数据库，上报设备信息，记录当前版本号
                 */
                dataLoader.onUpgradeDb(lastVersionCode, 0);
                // 上报设备信息
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Device logging is a blocking DataLoader call, so it runs on a separate
                        // thread.
                        dataLoader.logDevice();
                    }
                }).start();
                AppManager.saveCurrentVersion();
                // The first start of a new version shows the guide; finishing it opens the home screen.
                inGuide = true;
                startActivityForResult(new Intent(this, IndexActivity.class), REQUEST_GUIDE);
            } else {
                goHome();
            }
        }
    }

    /**
     * A RESULT_OK from the guide goes straight home. Any other result starts the countdown only if
     * the image already loaded while the guide was open (timer null), because the load callback
     * skipped starting it then; if the image has not loaded yet, that callback starts it later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inGuide = false;
        if (requestCode == REQUEST_GUIDE && resultCode == RESULT_OK) {
            navigate("", "");
        } else if (requestCode == REQUEST_GUIDE && timer == null) {
            skipTimer.start();
        }
    }

    /**
     * Home is reached through the delayed task, so an image can still appear and replace it.
     */
    private void goHome() {
        scheduleNavigation();
    }

    /**
     * Delivered on the main thread; the city name is mapped to an id that later cover requests
     * use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CityInfo info) {
        cityId = Data.getCityID(info.getCityName());
    }

    /**
     * getCover blocks, so it runs on a new thread. On success the fields are stored and message 1
     * carries the CoverInfo to the main thread; on failure nothing is sent and the Timer still
     * navigates after five seconds.
     */
    private void loadCover() {
        Thread loadCoverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult coverResult = dataLoader.getCover(cityId + "");
                if (coverResult.isSuccess()) {
                    CoverInfo coverInfo = (CoverInfo) coverResult.getData();
                    picUrl = coverInfo.getPicUrl();
                    coverLink = coverInfo.getUrl();
                    coverTitle = coverInfo.getTitle();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = coverInfo;
                    handler.sendMessage(msg);
                }
            }
        });
        loadCoverThread.start();

    }

    /**
     * 5秒后未点击则跳转首页
     */
    public void scheduleNavigation() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!adClicked) {
                    navigate("", "");
                }
            }
        };
        Log.d("MainActivity", "timer scheduled in goPageNavi.");
        timer.schedule(task, 5 * 1000);
    }

    /**
     * Callable from any thread because the work is posted to the main looper, and the navigated
     * check there means the first caller wins. A non-empty "fragment" extra from the launching
     * intent is passed on, adUri goes in as newADSwitchUri and flag as "flag" ("uri" for a deep
     * link, "web" for a landing page); empty strings add neither.
     */
    private void navigate(final String adUri, final String flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (!navigated) {
                    navigated = true;
                    Intent intent = new Intent(MainActivity.this, NewHomeActivity.class);
                    String fragmentName = getIntent().getStringExtra("fragment");
                    if (fragmentName != null && !"".equals(fragmentName)) {
                        intent.putExtra("fragment", fragmentName);
                    }
                    if (null != adUri && !CarloanUtils.isBlank(adUri)) {
                        intent.putExtra("newADSwitchUri", adUri);
                    }
                    if (CarloanUtils.isValidText(flag)) {
                        intent.putExtra("flag", flag);
                    }
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                }
            }
        });
    }

    /**
     * Umeng session tracking is paired in onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Both timers are cancelled so no callback navigates after destruction; EventBus is
     * unregistered to stop city events reaching this instance.
     */
    @Override
    protected void onDestroy() {
        AppManager.removeActivity(this);
        if (timer != null) {
            timer.cancel();
        }
        skipTimer.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The monitor call runs on a new thread; the catch only covers starting that thread.
     */
    public void reportMonitor(final String url) {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    dataLoader.callAdMonitor(url);
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Tries eth1 first, then wlan0. Each byte is written as two uppercase hex digits followed by a
     * colon, and the last colon is removed: bytes 0x0A, 0xAB give "0A:AB:" and then "0A:AB". A
     * missing interface, a null hardware address or a SocketException all return the same fixed
     * fallback string.
     */
    public static String getMacAddress() {
        String strMacAddr = null;
        try {
            // 获取网卡的mac地址
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }
            if (nif == null) {
                strMacAddr = "02:00:00:00:00:02";
            } else {
                byte[] macAddr = nif.getHardwareAddress();
                if (macAddr == null) {
                    return "02:00:00:00:00:02";
                }
                StringBuffer sb = new StringBuffer();
                for (byte b : macAddr) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                strMacAddr = sb.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
            strMacAddr = "02:00:00:00:00:02";
        }
        return strMacAddr;
    }

    /**
     * The user agent is read first because both ad requests send it. The chain first posts to the
     * time endpoint; flatMap parses that reply and, when its code equals APP_ID, stores the date
     * and builds the ad request with screen size, scaled ad height, analytics fields, user agent
     * and MAC address. If the code differs or parsing throws, null is returned instead of a
     * request. Work runs on the io scheduler and results come back on the main thread, because
     * they touch views.
     */
    private void requestAd() {
        initUserAgent();
        SignedApiClient.getInstance(userAgent);
        SignedApiClient.postSigned(SignedApiClient.SIGN_TYPE_THREE, "/api/advertise/time",
                new HashMap<String, String>()).flatMap(new rx.functions.Func1<JsonObject, rx.Observable<JsonObject>>() {

            @Override
            public rx.Observable<JsonObject> call(JsonObject result) {
                rx.Observable<JsonObject> monitorObject = null;
                try {
                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<ADRequestDateTimeResultBean>() {
                    }.getType();
                    ADRequestDateTimeResultBean res = gson.fromJson(result.toString(), type);
                    if (res.getCode().equalsIgnoreCase(SignedApiClient.APP_ID)) {
                        adDateTime = res.getData().getDate();
                        HashMap<String, String> params = (CarloanUtils
                                .buildAnalyticsParams(MainActivity.this));
                        SystemScreenBean screenInfo = getScreenInfo();
                        params.put("density", screenInfo.getDensityDpi());
                        params.put("dvw", screenInfo.getScreenWidth());
                        params.put("dvh", screenInfo.getScreenHeight());
                        params.put("adw", screenInfo.getScreenWidth());
                        // Ad height is the screen height passed through
                        // DeviceInfoUtils.scaleValue, while ad width is the full screen width.
                        params.put("adh", DeviceInfoUtils.scaleValue(MainActivity.this, screenInfo.getScreenHeight()));
                        params.putAll(CarloanUtils
                                .buildAnalyticsParams(MainActivity.this));
                        params.put("datetime", adDateTime);
                        params.put("ua", userAgent);
                        params.put("mac", getMacAddress());
                        SignedApiClient.getInstance(userAgent);
                        monitorObject = SignedApiClient.postSigned(
                                SignedApiClient.SIGN_TYPE_ONE, "/api/advertise", params);
                    }
                } catch (Exception e) {
                }
                return monitorObject;

            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            // On any failure in the chain the image still gets the touch listener and a cover is
            // loaded instead.
            @Override
            public void onError(Throwable e) {
                adImageView.setOnTouchListener(MainActivity.this);
                loadCover();
            }

            @Override
            public void onNext(JsonObject response) {
                handleResponse(response);
            }

            // An ad counts only when the code equals APP_ID and the list is non-empty; the first
            // ad is used. The image is made non-clickable until the ad picture loads, and message
            // 2 hands display to the handler. In every other case the touch listener is still set
            // and the cover is loaded.
            public void handleResponse(JsonObject response) {
                String responseString = response.toString();

                Gson gson = new Gson();
                Type type = new com.google.gson.reflect.TypeToken<GetADResultBean>() {
                }.getType();
                adResult = gson.fromJson(responseString, type);
                if (adResult != null && adResult.getCode().equalsIgnoreCase(SignedApiClient.APP_ID)
                        && adResult.getData() != null && adResult.getData().size() > 0) {
                    adImageView.setOnTouchListener(MainActivity.this);
                    adImageView.setClickable(false);
                    adBean = adResult.getData().get(0);
                    picUrl = adBean.getImage();
                    hasAd = true;
                    coverTitle = adBean.getTitle();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    adImageView.setOnTouchListener(MainActivity.this);
                    loadCover();
                }
            }
        });

    }

    /**
     * Sends a signed GET to the given URL on the io scheduler; the response body is not used and
     * errors are dropped. Both impression and click URLs go through here.
     */
    private void sendClickUrl(final String ad_click_Url) {
        SignedApiClient.getInstance(userAgent);
        SignedApiClient.getSigned(SignedApiClient.SIGN_TYPE_TWO, ad_click_Url,
                new HashMap<String, String>()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JsonObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JsonObject response) {
                        Gson gson = new Gson();
                    }
                });
    }

    /**
     * Integer division floors the remaining time: 2999 ms left shows "跳过(2s)". onFinish writes 0
     * and goes home.
     */
    private class SkipCountDownTimer extends CountDownTimer {
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            MainActivity.this.skipTextView.setText("跳过(0s)");
            navigate("", "");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MainActivity.this.skipTextView.setText("跳过(" + (millisUntilFinished / 1000) + "s)");
        }
    }

    /**
     * Posts one monitoring record for the current ad (content id, link type, URL and the date from
     * the time request). It reads adBean, so it is only called on the ad path, where adBean has
     * been set.
     */
    private void sendMonitor(String link_type, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_name", SignedApiClient.SIGN_KEY);
        params.put("space_id", SignedApiClient.APP_NAME);
        params.put("os", "1");
        params.put("content_id", adBean.getContent_id());
        params.put("link_type", link_type);
        params.put("url", url);
        params.put("datetime", adDateTime);
        SignedApiClient.getInstance(userAgent);
        SignedApiClient
                .postSigned(SignedApiClient.SIGN_TYPE_TWO, "/api/advertise/monitor", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JsonObject response) {

                    }
                });
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed activity
     * alive; messages are dropped once the activity is gone or finishing.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
            case 1:
                final CoverInfo cover = (CoverInfo) msg.obj;
                // 加载图片
                ImageOptions coverOptions = new ImageOptions.Builder()
                        .showImageOnLoading(R.drawable.intro_default)
                        .setStubResId(R.drawable.intro_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(true).build();
                // On load success, if home has not been opened yet, the skip button appears. Only
                // the first success finds timer non-null: it cancels the pending five-second
                // navigation, nulls the Timer, starts the countdown unless the guide is open, and
                // reports the cover's monitor URL when present. A failed load leaves the
                // placeholder image and the Timer running.
                ImageLoader.display(activity.picUrl, activity.adImageView, coverOptions,
                        new ImageLoadListener() {

                            @Override
                            public void onLoadFailed() {
                            }

                            @Override
                            public void onLoadSuccess() {
                                Log.d("MainActivity", "timer canceled by load image complete.");
                                if (!activity.navigated) {
                                    activity.skipView.setVisibility(View.VISIBLE);
                                    if (activity.timer != null) {
                                        activity.timer.cancel();
                                        activity.timer.purge();
                                        activity.timer = null;
                                        if (!activity.inGuide) {
                                            activity.skipTimer.start();
                                        }
                                        if (cover != null && !CarloanUtils.isBlank(cover.getAd_monitor_url())) {
                                            activity.reportMonitor(cover.getAd_monitor_url());
                                        }
                                    }
                                }
                            }
                        });

                break;
            case 2:
                // 加载图片
                ImageOptions adOptions = new ImageOptions.Builder()
                        .showImageOnLoading(R.drawable.intro_default)
                        .setStubResId(R.drawable.intro_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(true).build();
                ImageLoader.display(activity.picUrl, activity.adImageView, adOptions,
                        new ImageLoadListener() {

                            @Override
                            public void onLoadFailed() {
                            }

                            @Override
                            public void onLoadSuccess() {
                                Log.d("MainActivity", "timer canceled by load image complete.");
                                if (!activity.navigated) {
                                    // The ad becomes clickable only once its picture is visible.
                                    activity.adImageView.setClickable(true);
                                    activity.skipView.setVisibility(View.VISIBLE);
                                    if (activity.timer != null) {
                                        activity.timer.cancel();
                                        activity.timer.purge();
                                        activity.timer = null;
                                        if (!activity.inGuide) {
                                            activity.skipTimer.start();
                                        }
                                        // A non-blank source label is shown as "label|广告".
                                        String label = activity.adBean.getAd_source_mark();
                                        if (!CarloanUtils.isBlank(label)) {
                                            activity.adTipsView.setText(label + "|广告");
                                            activity.adTipsView.setVisibility(View.VISIBLE);
                                        }
                                        // 查看是否有曝光监测地址，如果有，上报
                                        ArrayList<String> impr_url_list = activity.adBean.getImpr_Url_List();
                                        if (impr_url_list != null) {
                                            for (int i = 0; i < impr_url_list.size(); i++) {
                                                String impr_url = impr_url_list.get(i);
                                                activity.sendClickUrl(impr_url);
                                                if (i == 0) {
                                                    activity.sendMonitor(SignedApiClient.TYPE_ONE, impr_url);
                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        });
                break;

            default:
                break;
            }
        }
    }

    /**
     * Values are returned as strings from the default display's metrics; width and height are in
     * pixels.
     */
    public SystemScreenBean getScreenInfo() {
        SystemScreenBean result = new SystemScreenBean();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        result.setDensityDpi(dm.densityDpi + "");
        result.setDensity(density + "");
        result.setScreenWidth(dm.widthPixels + "");
        result.setScreenHeight(dm.heightPixels + "");
        return result;
    }

    /**
     * Acts on ACTION_DOWN, so pressing the image counts as a tap. Returning false leaves the event
     * unconsumed for the view's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) event.getX();
            downY = (int) event.getY();
            clickX = downX;
            clickY = downY;
            handleAdClick();
            break;
        }
        return false;
    }

    /**
     * An ad tap fills each click URL with the touch coordinates and sends it; the last filled URL
     * then goes to sendMonitor, or an empty string if the list is null or empty. The first ad's
     * deep link is used when some activity can open it, otherwise its landing URL, both through
     * navigate. A cover tap opens the cover link in SimpleWebViewActivity and finishes this
     * screen, setting adClicked so the Timer task does not also navigate. Any exception is
     * swallowed, and the tap is then ignored.
     */
    private void handleAdClick() {
        try {
            MobclickAgent.onEvent(this, "ad_splash_tap_all");
            if (hasAd) {
                MobclickAgent.onEvent(this, "ad_splash_tap_xunfei");
                ArrayList<String> click_url_list = adBean.getClick_Url_List();
                // 先补全点击url，再发送点击统计

                String use_ad_click_Url = "";
                if (click_url_list != null) {
                    for (int i = 0; i < click_url_list.size(); i++) {
                        String ad_click_Url = click_url_list.get(i);
                        use_ad_click_Url = adBean.getFormatClickUrl(downX + "", downY + "", clickX
                                + "", clickY + "", ad_click_Url);
                        sendClickUrl(use_ad_click_Url);
                    }
                }
                // 最后发送一条点击监测
                sendMonitor(SignedApiClient.TYPE_TWO, use_ad_click_Url);
                if (adResult != null && adResult.getCode().equalsIgnoreCase(SignedApiClient.APP_ID)
                        && adResult.getData() != null && adResult.getData().size() > 0) {
                    adBean = adResult.getData().get(0);
                    if (adBean.getDeep_link() != null && !CarloanUtils.isBlank(adBean.getDeep_link())) {
                        // 判断客户端是否支持deep_link,若支持，根据deep_link跳转
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(adBean.getDeep_link()));
                        if (canResolveIntent(getApplicationContext(), intent)) {
                            navigate(adBean.getDeep_link(), "uri");
                            return;
                        }
                        // 若不支持，直接用landing_url打开
                    }
                    navigate(adBean.getLanding_url(), "web");

                }
            } else {
                MobclickAgent.onEvent(this, "ad_splash_click_all");
                MobclickAgent.onEvent(this, "ad_splash_click_normal");
                if (CarloanUtils.isValidText(coverLink)) {
                    adClicked = true;
                    Intent intent = new Intent(this, SimpleWebViewActivity.class);
                    intent.putExtra("url", coverLink);
                    intent.putExtra("title", coverTitle);
                    intent.putExtra("come", "main");
                    skipTimer.cancel();
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * True when at least one activity matches the intent; an exception from the package manager
     * yields false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent,
                    0);
            if (null != resolveInfo && !resolveInfo.isEmpty()) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * A throwaway WebView on the application context reports the default user agent; WebView must
     * be created on the main thread, which requestAd's call from onCreate satisfies. On failure
     * userAgent keeps its previous value.
     */
    public void initUserAgent() {
        try {
            WebView w = new WebView(this.getApplication());
            w.layout(0, 0, 0, 0);
            userAgent = w.getSettings().getUserAgentString();
        } catch (Exception e) {

        }
    }

}
