/*
 * Exposed to pages as baseJavascript by BaseWebViewActivity.initWebView, letting scripts close the
 * activity, show toasts, send analytics events, read app info, change the title, open a new web
 * view and set up the call button. These methods run on a WebView background thread, so title and
 * call-button changes are posted to the UI thread as tasks.
 */
package com.fenronor.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fenronor.application.Car300Application;
import com.fenronor.util.CarloanUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {
    /**
     * Package-private so ChangeTitleTask and MakingCallTask can reach the activity.
     */
    Activity activity;

    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    public void toast(String hint) {
        Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void youMeng(String key) {
        MobclickAgent.onEvent(Car300Application.getInstance().getApplicationContext(), key);
    }

    /**
     * 这个是针对诸葛事件的，供诸葛事件使用
     */
    @JavascriptInterface
    public void zhugeTrack(String event, String prop) {
        // prop must be a JSON object string; any parse or tracking exception is swallowed, so the
        // script call returns normally.
        try {
            com.zhuge.analysis.stat.ZhugeSDK.getInstance().track(Car300Application.getInstance().getApplicationContext(), event, new JSONObject(prop));
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public String getAppInfo(String key) {
        // Unknown keys return an empty string; a null key throws in the string switch.
        switch (key) {
            case "APP_TYPE":
                return "android_carloan";
            case "APP_VERSION":
                return CarloanUtils.getVersionName(activity);
            case "API_VERSION":
                return "2.6.7";
        }
        return "";
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        activity.runOnUiThread(ChangeTitleTask.create(this, title));
    }

    @JavascriptInterface
    public void openNew(String url) {
        // The url extra is passed unchanged to SimpleWebViewActivity.
        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void makingCall(String json) {
        Log.d("WebViewActivity", "makingCall json is: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String telephone = jsonObject.optString("number");
            String event = jsonObject.optString("event");
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");
            // Missing fields arrive as empty strings from optString; invalid JSON is only logged
            // and nothing is posted.
            activity.runOnUiThread(MakingCallTask.create(this, telephone, event, key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
