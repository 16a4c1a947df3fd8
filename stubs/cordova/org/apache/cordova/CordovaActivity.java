// Stand-in for Apache Cordova's CordovaActivity (Cordova 6/7 are not served; the served 10.1.1
// extends androidx AppCompatActivity, whose resources clash with the support library's in aapt and
// whose layouts share names with it, so they can't be in one app): only the members this app calls.
// An AppCompatActivity of the support library, like the real one of androidx, that shows a WebView,
// loads URLs into it and routes the page's plugin calls (see CordovaWebViewImpl).
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaActivity extends AppCompatActivity {
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    protected CordovaWebView appView;
    protected CordovaInterface cordovaInterface;
    private CordovaPlugin activityResultPlugin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaInterface = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return CordovaActivity.this;
            }

            @Override
            public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
                activityResultPlugin = plugin;
                CordovaActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public ExecutorService getThreadPool() {
                return threadPool;
            }

            @Override
            public Object onMessage(String id, Object data) {
                return CordovaActivity.this.onMessage(id, data);
            }
        };
    }

    protected void init() {
        appView = makeWebView();
        createViews();
        ((CordovaWebViewImpl) appView).init(cordovaInterface);
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(new SystemWebViewEngine(new SystemWebView(this)));
    }

    protected void createViews() {
        setContentView(appView.getView());
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    /** Called for a load error of the page; the app shows its own view for it. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    /** Messages from the web view: "onPageFinished" (the URL) and "onReceivedError". */
    public Object onMessage(String id, Object data) {
        // Only a load error is acted on. The base onReceivedError does nothing here, whereas
        // Cordova's loads the errorUrl preference or shows an error dialog.
        if ("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin plugin = activityResultPlugin;
        activityResultPlugin = null;
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
