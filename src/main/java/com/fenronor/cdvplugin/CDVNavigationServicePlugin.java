/*
 * Lets Cordova JavaScript open a URL in a new CordovaWebViewActivity through the "forward" action.
 * The URL comes from the first argument and is passed in the "url" extra; every other action
 * returns false.
 */
package com.fenronor.cdvplugin;

import android.app.Activity;
import android.content.Intent;

import com.fenronor.activity.CordovaWebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * 与app原生组件交互的插件类，处理页面跳转服务，支持的action：
 * </p>
 * forward：在新页面中打开指定url
 */
public class CDVNavigationServicePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext)
            throws JSONException {

        // A missing argument gives "", which is still forwarded as the URL.
        final String url = data.optString(0);
        final Activity activity = cordova.getActivity();
        boolean validAction = true;

        switch (action) {
            case "forward":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, CordovaWebViewActivity.class);
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                        // Success means only that startActivity was called on the UI thread, not
                        // that the new page has loaded.
                        callbackContext.success();
                    }
                });
                break;
            default:
                validAction = false;
        }

        return validAction;
    }
}
