// Stand-in for Apache Cordova's engine.SystemWebChromeClient (see org.apache.cordova.CordovaActivity):
// the WebChromeClient the app subclasses; Cordova's dialogs and file chooser are not used.
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
    }
}
