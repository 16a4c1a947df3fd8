// Stand-in for WeChat's old SDK com.tencent.mm.sdk (not served on Maven Central): only the members this app calls.
// Receives what WeChat sends back to the app's entry activities.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
