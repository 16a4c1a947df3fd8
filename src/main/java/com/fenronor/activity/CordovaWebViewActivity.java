/*
 * Hosts a Cordova web view that loads the URL passed in the intent under a fixed title, with a
 * back button and a network-error view that can reload the page. onCreate sets the layout and then
 * calls init, which in CordovaActivity builds the view through makeWebView and createViews, so
 * webView and webViewEngine are set before the clients and listeners are attached. A load error
 * for the main URL shows a bad-network hint. Its reload button marks history for clearing, and
 * onMessage does the clearing once the next real page finishes. Page start and end are reported to
 * MobclickAgent under the URL.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronor.component.NetHintView;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaWebViewActivity extends CordovaActivity {
    private String url;
    /**
     * Set by the reload button and cleared once a non-blank page finishes loading, so history is
     * wiped once per reload.
     */
    private boolean clearHistoryPending;
    private NetHintView netHintView;
    private SystemWebViewEngine webViewEngine;
    private SystemWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
        setContentView(R.layout.cordova_wv);
        // Must follow setContentView, because makeWebView looks up the SystemWebView inside this
        // layout.
        super.init();

        setTitleText("福利详情");

        // Overrides the title callback so the page's own title does not replace the fixed one.
        webView.setWebChromeClient(new SystemWebChromeClient(webViewEngine) {
            @Override
            public void onReceivedTitle(WebView view,String title){
                setTitleText("福利详情");
            }
        });

        // Downloads are not handled in the app: the URL is handed to an external ACTION_VIEW
        // activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ToastHelper.showToast(CordovaWebViewActivity.this, "请使用浏览器下载");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.icon1);
        backButton.setImageResource(R.drawable.left_arrow);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        netHintView = (NetHintView) findViewById(R.id.net_hint);
        netHintView.setBadReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netHintView.showLoading();
                clearHistoryPending = true;

                // Loading about:blank first clears the error page before the real URL loads again;
                // the pending flag keeps that blank entry out of the back history.
                loadUrl("about:blank");
                loadUrl(url);
            }
        });

        url = getIntent().getStringExtra("url");

        if (!CarloanUtils.isValidText(url)) {
            ToastHelper toastHelper = new ToastHelper(this);
            toastHelper.setMessage("URL为空");
            toastHelper.show();
            finish();
        }

        loadUrl(url);
    }

    @Override
    protected CordovaWebView makeWebView() {
        // Uses the SystemWebView already in the layout instead of letting Cordova create one.
        webView = (SystemWebView) findViewById(R.id.cdvwv);
        webViewEngine = new SystemWebViewEngine(webView);
        return new CordovaWebViewImpl(webViewEngine);
    }

    @Override
    protected void createViews() {
        // Replaces the default view setup and only gives the web view touch focus.
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        super.onReceivedError(errorCode, description, failingUrl);
        // The hint is hidden first and shown again only when the failing URL is the page's main
        // URL, so errors from other resources do not show it.
        netHintView.setVisibility(View.GONE);

        if (failingUrl.equals(url))
            netHintView.showBadNetwork();
    }

    @Override
    public Object onMessage(String id, Object data) {
        super.onMessage(id, data);

        switch (id) {
            case "onPageFinished":
                String url = (String) data;

                // Skips the about:blank load from a reload, so history is cleared only after the
                // real page finishes and there is nothing left to go back to.
                if (clearHistoryPending && !url.equals("about:blank")) {
                    clearHistoryPending = false;
                    appView.clearHistory();
                }

                netHintView.setVisibility(View.GONE);
        }

        return null;
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its parent and destroyed before the superclass teardown.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }

            webView.destroy();
            webView = null;
            cordovaInterface = null;
        }

        // Any exception from the superclass teardown is printed, so the activity is still removed
        // from AppManager.
        try {
            super.onDestroy();
        } catch (Exception e){
            e.printStackTrace();
        }
        AppManager.removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(url);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(url);
        MobclickAgent.onResume(this);
    }

    public void setTitleText(String title) {
        TextView titleView = (TextView) findViewById(com.xhe.toasty.R.id.title);
        titleView.setText(title);
    }

    public View getActionIcon() {
        return findViewById(R.id.icon2);
    }
}
