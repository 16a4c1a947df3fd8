// Stand-in for Apache Cordova's CordovaWebViewEngine (see CordovaActivity): the web view it holds.
package org.apache.cordova;

import android.webkit.WebView;

public interface CordovaWebViewEngine {
    WebView getView();
}
