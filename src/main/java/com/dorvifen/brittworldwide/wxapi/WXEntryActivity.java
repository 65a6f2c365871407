/*
 * Receives WeChat SDK responses; onResp hands each response straight to the inherited callback
 * handling.
 */
package com.dorvifen.brittworldwide.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
    }
}
