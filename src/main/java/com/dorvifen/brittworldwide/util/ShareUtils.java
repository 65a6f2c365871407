/*
 * Opens the share library's share panel for one SourceVO and shows a toast on success or on
 * failure. The host activity must pass its onActivityResult through onActivityResult here, which
 * hands it to UMShareAPI, so the library can finish the share and call the listener.
 */
package com.dorvifen.brittworldwide.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorvifen.brittworldwide.application.BWWApplication;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {

    /**
     * Platforms offered in the share panel, in this order.
     */
    private static final SHARE_MEDIA[] DISPLAY_LIST = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};

    public static void share(Activity activity, SourceVO sourceVO) {
        // Toasts go through the application context. A cancelled share shows nothing.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(BWWApplication.getInstance(),"分享成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(BWWApplication.getInstance(),"分享失败，请重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };

        // Text, title and image come from sourceVO. The target URL is a fixed string, so every
        // share points to the same page.
        new ShareAction(activity)
                .setDisplayList(DISPLAY_LIST)
                .withText(sourceVO.getRemark())
                .withTitle(sourceVO.getTitle())
                .withTargetUrl("http://www.baidu.com")
                .withMedia(new UMImage(activity, sourceVO.getPic()))
                .setListenerList(umShareListener)
        .open();
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data){
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }


}
