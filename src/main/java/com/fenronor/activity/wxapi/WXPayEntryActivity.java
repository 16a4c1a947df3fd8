package com.fenronor.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fenronor.pay.PayHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat returns here after a payment: the answer goes to the pay screens as the in-app broadcast
 * WX_PAY_RESULT_ACTION with WeChat's errCode as int "result"; they then ask the server whether the
 * order is paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate only; onNewIntent uses it without a null check.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = PayHelper.registerWxApi(this);
        api.handleIntent(getIntent(), this);
        // Finished at once so this screen is never left on the back stack; the result travels only
        // by the broadcast.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery rather than the intent that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are dropped without a broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("WX_PAY_RESULT_ACTION").putExtra("result", resp.errCode));
        }
    }
}
