/*
 * Holds the fields of a WeChat payment request on top of the shared order info. The setters return
 * this, so an order can be built in one chained expression. getOrderType reports 1 for this order
 * kind.
 */
package com.dorvifen.pay.wxpay;

import com.dorvifen.pay.BaseOrderInfo;

/**
 * 微信支付订单，预支付id放在outTradeNo中
 */
public class WXOderInfo extends BaseOrderInfo {

    private String appId;
    private String partnerId;
    /**
     * Stored as packageValue because package is a Java keyword; the accessors still use the name
     * setPackage and getPackage.
     */
    private String packageValue;
    /**
     * The timestamp and nonce are kept as strings and passed through exactly as given.
     */
    private String timeStamp;
    private String nonceStr;
    private String sign;

    /**
     * Returning this allows chaining, as in new WXOderInfo().setAppId(a).setPartnerId(p).
     */
    public WXOderInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public WXOderInfo setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public WXOderInfo setPackage(String packageValue) {
        this.packageValue = packageValue;
        return this;
    }

    public WXOderInfo setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public WXOderInfo setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
        return this;
    }

    public WXOderInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public int getOrderType() {
        // Fixed at 1 for every order of this class.
        return 1;
    }
}
