/*
 * Shows a car's configuration in a WebView from a local HTML page. The first BASE_CAR_INFO event
 * received through EventBus sets a page-finished hook and loads model_configure.html from the HTML
 * cache directory. If that file is missing, a loading dialog is shown and the HTML bundle is
 * unzipped on a background thread; message 53 on handler then dismisses the dialog and retries the
 * load once. When the page finishes, its getModelConfigure JavaScript function is called with the
 * car's quoted fields and the server URL.
 */
package com.fenronor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenronor.activity.R;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.ProgressWebChromeClient;
import com.fenronor.data.CarBaseInfo;
import com.fenronor.data.DataLoader;
import com.fenronor.event.BusEvent;
import com.fenronor.util.AppManager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.HtmlCacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.MessageFormat;

public class CarConfigureFragment extends BaseFragment2 {

    protected WebView webView;
    protected ProgressBar progressBar;
    protected String currentUrl;
    CarBaseInfo carInfo;
    private String lineId;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch(msg.what) {
                case 53:
                    loadingDialog.dismiss();
                    loadConfigPage(currentUrl, true);
                    break;
            }
        }
    };
    /**
     * Set after the first car-info event is handled, so later events do not reload the page.
     */
    private boolean configLoaded = false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_configure, container, false);
    }

    @Override
    public void initView() {
        // initView runs on every onCreateView, so the guard stops a second registration of the
        // same subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        lineId = getArguments().getString("LineID");
        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));

        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes the WebView skip its own cache when loading content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void loadData() {

    }

    protected void loadConfigPage(final String fileName, boolean dealed) {
        String filepath = AppManager.getHtmlDir().getAbsolutePath() + File.separator + fileName;
        if (!new File(filepath).exists()) {
            // dealed is true on the retry from message 53, so a file still missing after the unzip
            // does not start another unzip.
            if(!dealed) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HtmlCacheUtils.unzipHtmlAsync(getActivity(), handler);
                    }
                }).start();
            }
        } else {
            // Before this line currentUrl holds the bare file name, which the message 53 retry
            // passes back in; after it, it holds the full file URL.
            currentUrl = "file:///" + filepath;
            webView.loadUrl(CarloanUtils.appendWapFlag(currentUrl));
        }
    }

    @Subscribe
    public void onEvent(BusEvent.BusEventType event) {
        if(event == BusEvent.BusEventType.BASE_CAR_INFO && !configLoaded) {
            carInfo = (CarBaseInfo) event.getPayload();
            if(carInfo != null) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Runs after each page load and passes the car's model, mileage,
                        // registration date, city and server URL, each quoted, as string
                        // arguments.
                        view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1}, {2}, {3}, {4})",
                                CarloanUtils.quote(carInfo.getModel_id()), CarloanUtils.quote(carInfo.getMile_age()), CarloanUtils.quote(carInfo.getRegister_date()),
                                CarloanUtils.quote(carInfo.getCity_name()), CarloanUtils.quote(DataLoader.getServerURL()) ));
                    }
                });
                currentUrl = "model_configure.html";
                loadConfigPage(currentUrl, false);
                configLoaded = true;
            }
        }
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detaches the WebView from its parent before destroy().
            if(webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Drops any pending message 53, so a late unzip result does not call loadConfigPage after
        // webView has been set to null.
        handler.removeMessages(53);
        EventBus.getDefault().unregister(this);
    }
}
