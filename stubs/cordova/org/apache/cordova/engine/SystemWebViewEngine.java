// Stand-in for Apache Cordova's engine.SystemWebViewEngine (see org.apache.cordova.CordovaActivity):
// holds the SystemWebView that CordovaWebViewImpl drives.
package org.apache.cordova.engine;

import android.webkit.WebView;

import org.apache.cordova.CordovaWebViewEngine;

public class SystemWebViewEngine implements CordovaWebViewEngine {
    private final SystemWebView webView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @Override
    public WebView getView() {
        return webView;
    }
}
