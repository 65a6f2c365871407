// Stand-in for the WeChat open SDK (not served). Billing stand-in: every pay request is answered
// unpaid (errCode -2, user cancelled), delivered as WeChat does by starting the app's
// <package>.wxapi.WXPayEntryActivity with the answer in the Intent; handleIntent reads it back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {
    private static final String ERR_CODE = "_wxapi_errcode";
    private static final String ERR_STR = "_wxapi_errstr";
    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(PayReq req) {
        context.startActivity(new Intent()
                .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ERR_CODE, -2)
                .putExtra(ERR_STR, "用户取消"));
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, -1);
        resp.errStr = intent.getStringExtra(ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
