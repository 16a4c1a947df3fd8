// Stand-in for Apache Cordova's CordovaPlugin (see CordovaActivity): only the members this app's
// plugins use. CordovaWebViewImpl creates a plugin on the first call of its service, sets
// cordova, calls initialize, then execute for each call.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    /** Returns false for an action the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
