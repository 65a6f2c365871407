/*
 * Holds the fields of a WeChat unified-order result and turns them into the WXOderInfo object used
 * to start payment. There are no setters, so the values come only from outside the class's own
 * code.
 */
package com.dorvifen.brittworldwide.entity;

import com.dorvifen.pay.wxpay.WXOderInfo;

/**
 * 微信统一下单结果
 */
public class WXResultVO {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Copies each field across one to one, with two changes of slot: packageValue goes into the
     * package slot and prepayId into the outTradeNo slot. The setters chain.
     */
    public WXOderInfo buildOrderInfo() {
        WXOderInfo orderInfo = new WXOderInfo();
        orderInfo.setAppId(appId).setPartnerId(partnerId).setPackage(packageValue)
                .setTimeStamp(timeStamp).setNonceStr(nonceStr).setSign(sign).setOutTradeNo(prepayId);
        return orderInfo;
    }
}
