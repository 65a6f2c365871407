// Stand-in for the WeChat open SDK (not served): a pay request sent with IWXAPI.sendReq.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String timeStamp;
    public String nonceStr;
    public String sign;
}
