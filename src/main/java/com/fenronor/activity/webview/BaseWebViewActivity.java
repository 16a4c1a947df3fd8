/*
 * Base activity for pages read from the app's unpacked HTML directory. A subclass must call
 * setContentView first, which wires the title buttons and the network hint view, then initWebView,
 * then loadHtml. loadHtml loads the file when it exists; otherwise it starts a background unzip
 * and passes uiHandler along, and a message 53 reaching the handler retries with flt true.
 * BaseWebViewClient defines a script bridge object at each page start; a page's share settings
 * then reach ShareSettingInterface, which posts message 1 so the title-bar share button appears on
 * the UI thread.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.fenronor.activity.BaseActivity;
import com.fenronor.activity.GetCityActivity;
import com.fenronor.activity.NewHomeActivity;
import com.fenronor.activity.R;
import com.fenronor.component.NetHintView;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;
import com.example.umengsocial.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewActivity extends BaseActivity {
    /**
     * Set by initWebView and nulled in onDestroy; uiHandler checks it, so messages arriving late
     * do nothing.
     */
    protected WebView webView;

    /**
     * Title-bar icon2 starts invisible. It is shown for a share URL (message 1) or a phone number
     * (showCallButton). A click shares when a share URL is set, and otherwise dials.
     */
    private ImageButton callButton;
    protected ProgressBar progressBar;

    /*** 网络错误相关 ***/
    private NetHintView netHintView;
    // 重新加载后，页面加载完成时清除历史
    private boolean reloading;

    /**
     * These default to empty and are overwritten on every checkSharable call, because optString
     * yields "" for a missing key. A page that registers without a url therefore clears an earlier
     * share target.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareImgUrl = "";
    private String shareText = "";
    private String phoneNumber;
    protected String currentUrl;
    private String callEvent;
    private String callKey;
    private String callValue;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Work posted from script callbacks, which run on a WebView background thread,
     * therefore touches views here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after finishing, or after onDestroy has nulled the web
            // view.
            if (isFinishing() || webView == null)
                return;
            switch (msg.what) {
                case 1:
                    callButton.setVisibility(View.VISIBLE);
                    break;
                case 53:
                    netHintView.setVisibility(View.GONE);
                    // With flt true a still-missing file makes loadHtml do nothing instead of
                    // starting another unzip, so the retry cannot loop.
                    loadHtml(currentUrl, true);
                    break;
            }
        }
    };

    /**
     * Every subclass layout gets the back-arrow and share title bar, the title button listeners
     * and the reload listener here. The layout must contain views with ids icon1, icon2 and
     * net_hint.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setTitleWithLeftIcon("", R.drawable.left_arrow, R.drawable.share_h);
        initTitleButtons();
        netHintView = (NetHintView) findViewById(R.id.net_hint);
        netHintView.setBadReloadClick(this);
    }

    protected void loadHtml(final String relative, boolean flt) {
        String absolute = AppManager.getHtmlDir().getAbsolutePath() + File.separator + relative;

        File file = new File(absolute);
        if (!file.exists()) {
            if (!flt) {
                netHintView.showLoadingMessage("");
                // The unzip runs on a new thread so file work stays off the main thread; uiHandler
                // goes with it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HtmlCacheUtils.unzipHtmlAsync(BaseWebViewActivity.this, uiHandler);
                    }
                }).start();
            }
        } else {
            // currentUrl keeps the URL before the wap flag is appended; reload and error matching
            // use this plain form.
            currentUrl = "file:///" + absolute;
            webView.loadUrl(CarloanUtils.appendWapFlag(currentUrl));
        }
    }

    private void initTitleButtons() {
        ((ImageButton) findViewById(R.id.icon1)).setOnClickListener(this);
        callButton = (ImageButton) findViewById(R.id.icon2);
        callButton.setVisibility(View.INVISIBLE);
        callButton.setOnClickListener(this);
    }

    /**
     * Must run after setContentView. Caching is disabled, and JavaScript plus DOM storage are
     * enabled. Scripts get two objects: shareSetting (share info) and baseJavascript
     * (WebJsBridge). No WebViewClient is installed here.
     */
    protected void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new ShareSettingInterface(), "shareSetting");
        webView.addJavascriptInterface(new WebJsBridge(this), "baseJavascript");
        // setMixedContentMode exists only from API 21; compatibility mode lets secure pages load
        // some plain-HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.icon2:
                // A share URL containing "coupon" is tracked as a coupon share before the share
                // branch below runs.
                if (CarloanUtils.isValidText(shareUrl)&&shareUrl.contains("coupon")) {
                    CarLoanEventTracker.getInstance().trackCouponShare("感恩回馈大礼包");
                }
                // Share takes priority: dialing happens only when the share URL is blank and a
                // phone number is set.
                if (CarloanUtils.isBlank(shareUrl) && !CarloanUtils.isBlank(phoneNumber)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                }else {
                    ShareUtil.showShareWindow(this, shareUrl, shareTitle, shareImgUrl, shareText);
                }
                break;
            case R.id.reload:
                netHintView.setVisibility(View.GONE);
                // about:blank replaces the error page first. The reloading flag makes
                // onPageFinished clear history once the real page finishes, so back does not
                // return to the blank or error page.
                reloading = true;
                webView.loadUrl("about:blank");
                webView.loadUrl(currentUrl);
                break;
        }
    }

    /**
     * Reached on the UI thread through MakingCallTask. An invalid number only hides the button;
     * the stored number and event fields are left as they were.
     */
    public void showCallButton(String number, String event, String key, String value) {
        if (CarloanUtils.isValidText(number)) {
            callButton.setImageResource(R.drawable.my_icon_call);
            callButton.setVisibility(View.VISIBLE);
            phoneNumber = number;
            callEvent = event;
            callKey = key;
            callValue = value;
        } else {
            callButton.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean hasShareUrl() {
        return CarloanUtils.isValidText(shareUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Start and end use a name computed at each call, so a title or URL change between resume
        // and pause reports different names.
        MobclickAgent.onPageEnd(getAnalyticsPageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getAnalyticsPageName());
        MobclickAgent.onResume(this);
    }

    /**
     * Uses the title text, except that URLs containing the series review path report a fixed page
     * name.
     */
    private String getAnalyticsPageName() {
        String title = getTitleText();

        if (currentUrl != null && currentUrl.contains("lib/util/series/koubei"))
            title = "车系口碑";

        return title;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is detached from its parent before destroy, then nulled so the handler
            // guard drops later messages.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        // Pending retry messages are removed; a queued message 1 is instead stopped by the null
        // check.
        uiHandler.removeMessages(53);

        super.onDestroy();
    }

    /**
     * Scripts reach this as window.shareSetting, normally through the injected bridge's
     * shareSettingRegister, which passes JSON.stringify of its argument.
     */
    private class ShareSettingInterface {
        @JavascriptInterface
        public void checkSharable(String share) {
            Log.d("WebViewActivity", "share json is: " + share);
            try {
                JSONObject jsonObject = new JSONObject(share);
                shareUrl = jsonObject.optString("url");
                shareTitle = jsonObject.optString("title");
                shareImgUrl = jsonObject.optString("imgUrl");
                shareText = jsonObject.optString("shareText");
                if(hasShareUrl()) {
                    uiHandler.obtainMessage(1).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initWebView does not install this client; a subclass must pass it to setWebViewClient for
     * these hooks to run.
     */
    protected class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app handled the URL. Only the three custom
            // cases are consumed; everything else loads normally.
            boolean returnValue = true;
            if (url.equals("che300://changeLocation")) {
                Intent intent = new Intent();
                intent.setClass(BaseWebViewActivity.this, GetCityActivity.class);
                // Request code 6000 is the code CityWebViewActivity.onActivityResult treats as a
                // chosen city.
                startActivityForResult(intent, 6000);
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.equals("che300://open/native/homepage")) {
                Intent it = new Intent(BaseWebViewActivity.this, NewHomeActivity.class);
                startActivity(it);
            } else {
                returnValue = false;
            }
            return returnValue;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("WebViewActivity", "register js bridge");
            // Redefined at every page start, so each newly loaded page has the object for its
            // scripts.
            view.loadUrl("javascript:var " +
                    "Che300JSBridge={" +
                    "shareSettingRegister:function(a){" +
                    "window.shareSetting.checkSharable(JSON.stringify(a))}" +
                    "};");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The about:blank load from the reload click also finishes; skipping it keeps the flag
            // set until the real page is done.
            if (reloading && !url.equals("about:blank")) {
                view.clearHistory();
                reloading = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            failingUrl = failingUrl.replaceFirst(":\\d{1,5}", "");
            String cmp = currentUrl.replaceFirst(":\\d{1,5}", "");

            if (failingUrl.contains(cmp)) {
                netHintView.showBadNetwork();
            }
        }
    }
}
