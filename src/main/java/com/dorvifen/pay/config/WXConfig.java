/*
 * WeChat settings; WXOrderTask's constructor registers APP_ID before any payment request is sent.
 */
package com.dorvifen.pay.config;

public interface WXConfig {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    /**
     *  微信商户平台设置的key值
     */
    public static final String KEY = "YOUR_WX_API_KEY";

}
