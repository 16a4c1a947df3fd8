// Stand-in for WeChat's old SDK com.tencent.mm.sdk (not served on Maven Central): only the members this app calls.
// Billing stand-in: WeChat answers every payment as cancelled by the user, so nothing is ever paid. A
// payment request comes back, as WeChat's does, to the app's <package>.wxapi.WXPayEntryActivity,
// whose handleIntent hands it a PayResp with errCode -2 (cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** The API level the stand-in reports: the first that supports payment. */
    static final int PAY_SUPPORTED_SDK_INT = 570425345;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // Fixed, so payment always looks supported, unlike WeChat's SDK, which reports the
                // installed WeChat's level.
                return PAY_SUPPORTED_SDK_INT;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Requests other than payment are never sent here.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent back = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL)
                        .putExtra("_wxapi_baseresp_errstr", "用户取消")
                        .putExtra("_wxapi_payresp_prepayid", ((PayReq) req).prepayId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(back);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
