// Stand-in for Zhuge analytics (not served on Maven Central): only the members this app calls.
// Analytics is a service not rebuilt: nothing is recorded or sent; events are logged at debug level.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ZhugeSDK {
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void flush(Context context) {
    }

    public void track(Context context, String event, JSONObject properties) {
        Log.d("ZhugeSDK", "track " + event + " " + properties);
    }
}
