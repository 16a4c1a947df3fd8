// Stand-in for Alipay's SDK PayTask (billing is not rebuilt, so the served SDK, which would start a real
// payment, is not used): only the members this app calls.
// No payment is ever made: every payment answers as cancelled by the user (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers resultStatus 6001 (cancelled by the user), with an empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo is ignored, unlike the real SDK.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
