// Stand-in for the Umeng share SDK (not served). A share is delivered at once to the chosen
// platform (open() takes the first of the display list when none is set), recorded in SHARED,
// and the listeners are told onResult.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** Every share delivered, oldest first (for tests). */
    public static final List<ShareAction> SHARED = new ArrayList<>();

    public SHARE_MEDIA platform;
    public String title;
    public String text;
    public String targetUrl;
    public UMImage image;
    private SHARE_MEDIA[] displayList;
    private UMShareListener[] listeners = {};

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    public void open() {
        if (platform == null) {
            platform = displayList[0];
        }
        share();
    }

    public void share() {
        SHARED.add(this);
        for (UMShareListener listener : listeners) {
            listener.onResult(platform);
        }
    }
}
