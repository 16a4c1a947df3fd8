// Stand-in for WeChat's old SDK com.tencent.mm.sdk (not served on Maven Central): only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** The API level of the installed WeChat; 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    /** Hands the request to WeChat; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started the app's entry activity and hands it to handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
