/*
 * Shows a calculator page from local HTML files in a WebView, with no page header. initViews sets
 * up the WebView and its two JavaScript bridges, then tries to load index_calculator.html from the
 * app's HTML directory. If that file is missing, a background thread unzips the HTML bundle and
 * passes the handler along. When the handler gets message 53, it hides the hint view and loads the
 * page again. onDestroy detaches and destroys the WebView and drops pending 53 messages, so a late
 * message does nothing.
 */
package com.fenronor.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenronor.activity.R;
import com.fenronor.activity.webview.WebJsBridge;
import com.fenronor.component.NetHintView;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;

import java.io.File;

public class CalculatorFragment extends BaseFragment {
    private NetHintView netHintView;
    private String pageUrl;
    private Handler handler = new Handler() {
        public void handleMessage(final Message message) {
            switch (message.what) {
                // The reload passes hasCache true, so a file that is still missing does not start
                // a second unzip.
                case 53:
                    // 本地资源已准备好，显示页面
                    if (webView == null) {
                        break;
                    }
                    netHintView.setVisibility(View.GONE);
                    loadPage(pageUrl, true);
                    break;
            }
        }
    };
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup parent,
                                     final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_webview, parent, false);
    }

    @Override
    public void initViews() {
        netHintView = (NetHintView) rootView.findViewById(R.id.net_hint);
        netHintView.setBadReloadClick(this);

        rootView.findViewById(R.id.header_rl).setVisibility(View.GONE);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));

        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }

        // 设置app js接口
        webView.addJavascriptInterface(new WebJsBridge(getActivity()), "baseJavascript");
        webView.addJavascriptInterface(new CalculatorJsInterface(), "calculatorJS");

        pageUrl = "index_calculator.html";
        loadPage(pageUrl, false);
    }

    /**
     * 加载本地html资源
     */
    protected void loadPage(final String url, final boolean hasCache) {
        String pageUrl = AppManager.getHtmlDir().getAbsolutePath() + File.separator + url;
        File pageFile = new File(pageUrl);
        if (pageFile.exists()) {
            this.pageUrl = "file:///" + pageUrl;
            webView.loadUrl(CarloanUtils.appendWapFlag(this.pageUrl));
        } else {
            // 如果本地资源不存在，则在后台线程中重新准备
            if (!hasCache) {
                netHintView.showLoadingMessage("");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HtmlCacheUtils.unzipHtmlAsync(getActivity(), handler);
                    }
                }).start();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // 先从父控件中移除自身
            final ViewParent viewParent = webView.getParent();
            // The WebView is removed from its parent before destroy() so the view tree no longer
            // holds it.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(webView);
            }

            // 清理webview内部变量
            webView.destroy();
            webView = null;
        }
        handler.removeMessages(53);
    }

    @Override
    public boolean isCacheEnabled() {
        // Each call also runs the page's setCurrScreen function before reporting that caching is
        // on.
        webView.loadUrl("javascript:setCurrScreen()");
        return true;
    }

    /**
     * js桥接口
     */
    class CalculatorJsInterface {
        /**
         * Called from page JavaScript. It passes the flag to setRootBarVisible on the activity
         * returned by getNewHomeActivity.
         */
        @JavascriptInterface
        public void tabState(boolean show) {
            getNewHomeActivity().setRootBarVisible(show);
        }
    }
}
