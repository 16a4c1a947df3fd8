/*
 * Opens the page named by the "url" extra in a general-purpose WebView screen whose back handling
 * follows the web history. Pages can block back navigation, open further copies of this screen,
 * open car detail screens and take a camera photo for a file input. Pending file-chooser callbacks
 * are held in fields until onActivityResult answers them. Links marked target=blank replace this
 * screen with a new one, and a special back scheme closes the sell-car pages through
 * FINISH_SELL_CAR. When the needLogin extra is set, every page start injects the user's phone,
 * device id and activity id as window globals.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.NewHomeActivity;
import com.fenronor.activity.R;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.MessageFormat;

/**
 * 简单的H5页面，默认可以后退
 */
public class SimpleWebViewActivity extends BaseWebViewActivity {
    /**
     * Target file of the camera shot; takePhoto sets it, and onActivityResult checks it before
     * handing it to the page.
     */
    Uri imageUri;
    /**
     * Set only by the page through simpleBridge; when true, back closes the screen instead of
     * walking the web history.
     */
    private boolean canNotBack;
    /**
     * Pending chooser callbacks: the single-Uri one comes from openFileChooser and the array one
     * from onShowFileChooser. Each is answered once and then set back to null.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    private ImageButton closeButton;
    /**
     * Recorded only when the extra has text; onDestroy compares it with "notify".
     */
    private String fromNotify;

    private View headerView;

    /**
     * Title passed by the caller; when it has text, it wins over the page's own title.
     */
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        closeButton = (ImageButton) findViewById(R.id.cha);
        closeButton.setImageResource(R.drawable.nav_close);
        closeButton.setOnClickListener(this);
        // Must be assigned before the setTitleText call below, because the override shows or hides
        // this view.
        headerView = findViewById(R.id.header_rl);

        Intent intent = getIntent();
        currentUrl = intent.getStringExtra("url");
        if (CarloanUtils.isValidText(intent.getStringExtra("fromNotify"))) {
            fromNotify = intent.getStringExtra("fromNotify");
        }
        pageTitle = intent.getStringExtra("title");
        setTitleText(pageTitle);
        initWebView();
        CarDetailJsInterface carDetailJs = new CarDetailJsInterface();
        webView.addJavascriptInterface(new CanNotBackJsInterface(), "simpleBridge");
        webView.addJavascriptInterface(new CarBaikeJsInterface(), "carBaike");
        webView.addJavascriptInterface(carDetailJs, "JSInterface");
        webView.addJavascriptInterface(carDetailJs, "carDetailJS");
        webView.addJavascriptInterface(new CarReportJsBridge(this), "hisReportJavascript");
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A caller-supplied title is kept. Otherwise the page title is used, unless it is
                // blank or about:blank, in which case a generic fallback is shown.
                if (!CarloanUtils.isValidText(pageTitle)) {
                    if (CarloanUtils.isValidText(title) && !title.contains("about:blank")) {
                        setTitleText(title);
                    } else {
                        setTitleText("详情");
                    }
                }
                super.onReceivedTitle(view, title);
            }

            // Both chooser hooks only store the callback and open the camera; the answer comes
            // later in onActivityResult.
            @Override
            @Keep
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                fileCallbackArray = valueCallback;
                takePhoto();
                // Returning true tells the WebView that this client will answer the callback.
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to an external app through ACTION_VIEW. If no app handles
                // the URL, startActivity throws and only a message is shown.
                showMessage("请使用浏览器下载");
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (Exception e) {
                    showMessage("未找到系统浏览器下载");
                }
            }
        });

        // Without a URL, nothing is loaded and no page client is set; only a network hint appears.
        if (!CarloanUtils.isValidText(currentUrl)) {
            showMessage("网络开小差了，请检查网络！");
        } else {
            webView.setWebViewClient(new BaseWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The base client gets the first chance. Only URLs it does not consume are
                    // checked here, and returning false lets the WebView load them itself.
                    if (!super.shouldOverrideUrlLoading(view, url)) {
                        if (url.contains("target=blank")) {
                            // The new screen replaces this one because finish follows immediately,
                            // so back does not return here.
                            Intent newPageIntent = new Intent(SimpleWebViewActivity.this, SimpleWebViewActivity.class);
                            newPageIntent.putExtra("url", url);
                            startActivity(newPageIntent);
                            finish();
                        } else if (url.equals("che300://open/native/back_previous_page")) {
                            // Posting first lets subscribed pages such as SellCarSuccessActivity
                            // and ReceiveCouponActivity finish; this screen follows 500 ms later.
                            EventBus.getDefault().post(BusEvent.BusEventType.FINISH_SELL_CAR);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            return false;
                        }
                    }
                    return true;
                }


                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Intent intent = getIntent();
                    // Runs on every page start, not only the first, so the globals are set again
                    // after each navigation.
                    if (intent.getBooleanExtra("needLogin", false)) {
                        String id = intent.getStringExtra("id");
                        // In MessageFormat a quoted '{' yields a literal brace and '' yields a
                        // single quote, so username abc gives
                        // javascript:(function(){window.tel='abc';})(). The value is escaped first
                        // so it cannot end the quoted string.
                        view.loadUrl(MessageFormat.format("javascript:(function()'{'window.tel=''{0}'';'}')();", escapeJsString(getMyApp().getUsername())));
                        view.loadUrl(MessageFormat.format("javascript:(function()'{'window.device_id=''{0}'';'}')();", escapeJsString(CarloanUtils.getDeviceInfoByType(2, SimpleWebViewActivity.this))));
                        view.loadUrl(MessageFormat.format("javascript:(function()'{'window.activity_id=''{0}'';'}')();", escapeJsString(id)));
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookieStr = cookieManager.getCookie(url);
                    // Logs only whether a cookie exists for the URL, never its value.
                    Log.i("WebView_cookie", "onPageFinished: " + (cookieStr != null ? "cookie set" : "no cookie"));
                }
            });
            // After stripping, http addresses load as given, without the wap flag the other web
            // screens add; other values are local page names whose query string is dropped.
            currentUrl = CarloanUtils.stripWebvPrefix(currentUrl);
            if (currentUrl.startsWith("http")) {
                webView.loadUrl(currentUrl);
            } else {
                if (currentUrl.contains("?")) {
                    currentUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
                }
                loadHtml(currentUrl, false);
            }

        }
    }

    // 转义后再拼入JS的单引号字符串
    private static String escapeJsString(Object value) {
        // A null value passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added; e.g. O'Neil becomes O\'Neil and a\b becomes a\\b.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 标题为空时隐藏标题栏
     *
     * @param titleText
     */
    @Override
    public void setTitleText(String titleText) {
        // A blank title hides the header and skips the base setter, so the previous title text
        // stays in place.
        if (CarloanUtils.isBlank(titleText)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            super.setTitleText(titleText);
        }
    }

    /**
     * 调用相机拍照，照片交给网页的文件选择
     */
    private void takePhoto() {
        // Without mounted external storage, only a toast is shown and no camera is started.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "手机存储不可用", Toast.LENGTH_SHORT).show();
        } else {
            // 调用相机的意图
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/cha300/temp/";
            // Timestamped names keep shots from separate calls apart; a file of the same name is
            // deleted first.
            String img_path = path + System.currentTimeMillis() + ".jpg";// 以时间戳命名
            File imageFile = new File(img_path);
            File parentFile = imageFile.getParentFile();

            if (!parentFile.exists()) // 文件夹不存在，就创建一个
                parentFile.mkdirs();
            if (imageFile.exists()) // 文件已经存在，则删除
                imageFile.delete();
            // 将路径转换成URI
            imageUri = Uri.fromFile(imageFile);
            // Request code 100 is the code onActivityResult checks before handing imageUri to the
            // page.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 启动Activity
            startActivityForResult(intent, 100);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only while a chooser callback is pending. A cancelled shot, a missing imageUri or
        // an absent output file is answered with null through getAnalyticsPageName, so the page
        // receives no file.
        if (fileCallback != null || fileCallbackArray != null) {
            if (resultCode != RESULT_OK) {
                getAnalyticsPageName();
            } else {
                if (requestCode == 100) {
                    if (imageUri == null) {
                        getAnalyticsPageName();
                    } else if (!new File(imageUri.getPath()).exists()) {
                        getAnalyticsPageName();
                    } else {
                        // Each callback is answered once and cleared, so a later result cannot
                        // reach it again.
                        if (fileCallbackArray != null) {
                            fileCallbackArray.onReceiveValue(new Uri[]{imageUri});
                            fileCallbackArray = null;
                        }

                        if (fileCallback != null) {
                            fileCallback.onReceiveValue(imageUri);
                            fileCallback = null;
                        }
                    }
                }

            }
        }
    }

    /**
     * Answers every pending chooser callback with null and clears it.
     */
    private void getAnalyticsPageName() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // icon1 goes through onBackPressed so the web-history and canNotBack rules apply,
            // while cha always finishes the screen.
            case R.id.icon1:
                onBackPressed();
                break;
            case R.id.cha:
                closeActivity();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen was opened from a notification, the home screen is started as this
        // screen goes away.
        if ("notify".equals(fromNotify)) {
            Intent intent = new Intent(this, NewHomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (canNotBack) {
            closeActivity();
        } else {
            if (webView.canGoBack()) {
                // Stepping back through the web history shows the close button so the user can
                // still leave in one tap.
                closeButton.setVisibility(View.VISIBLE);
                webView.goBack();
            } else {
                closeActivity();
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public String getTitleText() {
        // Falls back to the current URL when the caller gave no title.
        return CarloanUtils.isValidText(pageTitle) ? pageTitle : currentUrl;
    }

    //禁用后退键
    class CanNotBackJsInterface {
        @JavascriptInterface
        public void setCanNotBack(String parameter) {
            // Parsed with parseBooleanSafe; the flag keeps its value until the page sets it again.
            canNotBack = CarloanUtils.parseBooleanSafe(parameter);
        }
    }

    class CarBaikeJsInterface {
        @JavascriptInterface
        public void carBaikeJmp(String parameter) {
            // Each carBaike jump opens a new screen on top and keeps this one open.
            Intent intent = new Intent(SimpleWebViewActivity.this, SimpleWebViewActivity.class);
            intent.putExtra("url", parameter);
            startActivity(intent);
        }
    }

    /**
     * Registered under both JSInterface and carDetailJS, so pages that use either name reach the
     * same object.
     */
    class CarDetailJsInterface {
        @JavascriptInterface
        public void jump(String parameter) {
            Intent intent = new Intent(SimpleWebViewActivity.this, SimpleWebViewActivity.class);
            intent.putExtra("url", parameter);
            startActivity(intent);
        }

        @JavascriptInterface
        public void seeCarDetail(String model) {
            // Tracks the entry first, then passes the page's value as the "id" extra.
            CarLoanEventTracker.getInstance().trackCarDetailSourceEntry("商家店铺页");
            Intent intent = new Intent(SimpleWebViewActivity.this, CarBasicInfoActivity.class);
            intent.putExtra("id", model);
            startActivity(intent);
        }
    }

}
