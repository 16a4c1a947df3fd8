// Stand-in for Apache Cordova's CallbackContext (see CordovaActivity): only the members this app
// calls. The first result of a call goes back to the page's success or error callback; later ones
// are dropped, as in Cordova.
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebViewImpl webView;
    private boolean finished;

    CallbackContext(String callbackId, CordovaWebViewImpl webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success() {
        send(true, null);
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(true, message.toString());
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    private synchronized void send(boolean success, String json) {
        if (finished) {
            return;
        }
        finished = true;
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success
                + (json == null ? "" : "," + json) + ")");
    }
}
