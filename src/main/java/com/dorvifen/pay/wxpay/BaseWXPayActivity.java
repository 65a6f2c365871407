/*
 * Receives the WeChat SDK's callback intent, hands the response code and message to WXOrderTask,
 * and closes without showing anything.
 */
package com.dorvifen.pay.wxpay;

import android.app.Activity;
import android.os.Bundle;

import com.dorvifen.pay.config.WXConfig;
import com.dorvifen.pay.task.WXOrderTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 接收微信支付结果，交给WXOrderTask后关闭
 */
public class BaseWXPayActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish follows right after dispatching, so the screen never stays on display.
        WXAPIFactory.createWXAPI(this, WXConfig.APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The SDK's errCode and errStr are passed on unchanged, and WXOrderTask interprets them.
        WXOrderTask.notifyPayResult(resp.errCode, resp.errStr);
    }
}
