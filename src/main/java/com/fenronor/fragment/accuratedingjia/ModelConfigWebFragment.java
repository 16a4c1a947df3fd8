/*
 * Shows a vehicle model's configuration by loading a local HTML page into a WebView. Once that
 * page finishes loading, it calls the page's getModelConfigure script with values taken from the
 * MakePriceInfo argument. If the HTML file is not yet in the app's html directory, a
 * ConfigLoadThread asks HtmlCacheUtils to unpack it. The handler then receives message 53 and
 * loads the page without checking for the file again. onDestroy tears down and nulls the web view,
 * and the handler's null check makes any late message return early.
 */
package com.fenronor.fragment.accuratedingjia;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fenronor.activity.R;
import com.fenronor.data.DataLoader;
import com.fenronor.data.MakePriceInfo;
import com.fenronor.fragment.BaseFragment;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

public class ModelConfigWebFragment extends BaseFragment {
    protected WebView webView;
    /**
     * The no-argument Handler runs on the looper of the thread that creates the fragment, so
     * messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the work once the host activity is gone or finishing, or the web view is
            // destroyed, so no dialog or web view is touched during teardown.
            if (getActivity() == null || getActivity().isFinishing() || webView == null) {
                return;
            }
            switch (msg.what) {
                // the html package has been unpacked
                case 53:
                    loadingDialog.dismiss();
                    // Passing true skips the file-existence check. url still holds the bare file
                    // name here, because the missing-file branch of loadPage leaves it unchanged.
                    loadPage(url, true);
                    break;
            }
        }
    };
    protected DataLoader appDataLoader;
    protected String url;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);
        WebSettings websettings = webView.getSettings();
        // Caching is turned off, so each load reads the page again rather than reusing a stored
        // copy.
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websettings.setJavaScriptEnabled(true);
        websettings.setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        appDataLoader = DataLoader.getInstance(getContext().getApplicationContext());
        // Expects a serializable MakePriceInfo under "info" in the arguments. A null info, or one
        // without a valid log id, only dismisses the loading dialog.
        MakePriceInfo info = (MakePriceInfo) getArguments().getSerializable("info");
        loadModelConfigure(info);

        // When "flag" is true, the web view fills its parent with zero margins.
        if (getArguments() != null && getArguments().getBoolean("flag")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            webView.setLayoutParams(lp);
        }

        return rootView;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    public void loadModelConfigure(final MakePriceInfo info) {
        if (info != null && CarloanUtils.isValidText(info.getLog_id())) {
            final String year = info.getReg_year();
            String month = info.getReg_month();
            // Pads a one-character month, so "3" becomes "03" while "11" is kept as it is.
            if (month.length() < 2) {
                month = "0" + month;
            }
            final String regDate = year + "-" + month;
            String date = info.getMake_date();
            // A blank make date goes through validOrEmpty. Any other make date is parsed and
            // formatted again as year-month.
            if (CarloanUtils.isBlank(date)) {
                date = CarloanUtils.validOrEmpty(info.getMake_date());
            } else {
                date = CarloanUtils.formatWithPattern(CarloanUtils.parseDate(date), "yyyy-MM");
            }
            final String makeDate = date;
            // The client is set before the first load. Every finished page, including the one
            // loaded after unpacking, calls getModelConfigure again with seven quoted values
            // joined by MessageFormat; the server address is the last of them.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    //加载完成的时候
                    view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1}, {2}, {3}, {4}, {5}, {6})",
                            CarloanUtils.quote(info.getModelInfo().getId()),
                            CarloanUtils.quote(info.getMile()),
                            CarloanUtils.quote(regDate),
                            CarloanUtils.quote(makeDate),
                            CarloanUtils.quote(info.getCity_name()),
                            CarloanUtils.quote(CarloanUtils.validOrEmpty(info.getColor())),
                            CarloanUtils.quote(DataLoader.CURRENT_SERVER)));
                }
            });
            url = "model_configure_accurate.html";
            loadPage(url, false);
        } else {
            loadingDialog.dismiss();
        }
    }

    private void loadPage(String fileName, boolean flag) {
        String filePath = AppManager.getHtmlDir().getAbsolutePath()
                + File.separator + fileName;
        File htmlFile = new File(filePath);
        // With flag true, the file is loaded even when it does not exist yet, since the caller has
        // just been told it was unpacked.
        if (htmlFile.exists() || flag) {
            url = "file:///" + filePath;
            webView.loadUrl(url);

        } else {
            // The thread is created and started once per fragment instance. Its run hands the
            // handler to HtmlCacheUtils, which later reports back through that handler.
            if (loadThread == null) {
                loadThread = new ConfigLoadThread(this);
                loadThread.start();
            }
            // If the thread has already finished, the loading dialog is shown and run() is called
            // directly on the current thread to ask for the unpack again.
            if (!loadThread.isAlive()) {
                loadingDialog.show();
                loadThread.run();
            }
        }
    }

    ConfigLoadThread loadThread;

    static class ConfigLoadThread extends Thread {
        /**
         * A weak reference, so the thread does not keep the fragment alive.
         */
        WeakReference<ModelConfigWebFragment> activityRef;

        public ConfigLoadThread(ModelConfigWebFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            ModelConfigWebFragment activity = activityRef.get();
            if (activity != null) {
                HtmlCacheUtils.unzipHtmlAsync(activity.getActivity(), activity.handler);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its parent before it is destroyed, then nulled so the
        // handler's check returns early.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Drops a pending unpack-done message, so it does not reach the fragment after teardown.
        handler.removeMessages(53);
        // A thread that is still running is interrupted and released.
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
            loadThread = null;
        }

    }
}
