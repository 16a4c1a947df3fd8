// Stand-in for Apache Cordova's CordovaWebViewImpl (see CordovaActivity): the container's bridge.
// It loads the plugins named by the <feature> entries of res/xml/config.xml, as Cordova does
// (<feature name="Service"><param name="android-package" value="pkg.PluginClass"/></feature>).
// After each page loads it gives the page cordova.exec(success, error, service, action, args) and
// fires "deviceready"; a call reaches the plugin's execute on the web view's bridge thread, as in
// Cordova, and its CallbackContext answers into the page through evaluateJavascript.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {
    private static final String BRIDGE_JS = "(function(){"
            + "if (window.cordova && window.cordova.callbackFromNative) return;"
            + "var callbacks = {}, nextId = 0;"
            + "window.cordova = {"
            + "exec: function(success, error, service, action, args) {"
            + "var id = service + (nextId++);"
            + "callbacks[id] = {success: success, error: error};"
            + "_cordovaBridge.exec(service, action, id, JSON.stringify(args || []));"
            + "},"
            + "callbackFromNative: function(id, ok, message) {"
            + "var cb = callbacks[id]; delete callbacks[id];"
            + "var f = cb && (ok ? cb.success : cb.error);"
            + "if (f) f(message);"
            + "}};"
            + "var e = document.createEvent('Events'); e.initEvent('deviceready', false, false);"
            + "document.dispatchEvent(e);"
            + "})();";

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private CordovaInterface cordova;

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        webView = engine.getView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void init(CordovaInterface cordova) {
        this.cordova = cordova;
        readConfig();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "_cordovaBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(BRIDGE_JS, null);
                CordovaWebViewImpl.this.cordova.onMessage("onPageFinished", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                JSONObject data = new JSONObject();
                try {
                    data.put("errorCode", errorCode);
                    data.put("description", description);
                    data.put("url", failingUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CordovaWebViewImpl.this.cordova.onMessage("onReceivedError", data);
            }
        });
    }

    /**
     * Only each feature's android-package param is read. An onload param is ignored, so unlike
     * Cordova no plugin is created before its service's first call, and no preferences are read.
     */
    private void readConfig() {
        int id = webView.getResources().getIdentifier("config", "xml", webView.getContext().getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = webView.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName())
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginClasses.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    private synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginClasses.get(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
                return null;
            }
            plugin.cordova = cordova;
            plugin.initialize(cordova, this);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** The page's cordova.exec, through the JavaScript interface "_cordovaBridge". */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String args) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.error("Class not found");
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(args), callbackContext)) {
                callbackContext.error("Invalid action");
            }
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }

    void sendJavascript(final String js) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }
}
