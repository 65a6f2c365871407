/*
 * Sends a WeChat pay request built from a WXOderInfo. The result does not come back through pay.
 * Instead, the static notifyPayResult delivers it to the listener stored in curOnPayListener.
 * Because that field is static and cleared after delivery, each listener gets at most one result.
 * A second pay before a result replaces the pending listener.
 */
package com.dorvifen.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.dorvifen.pay.BaseOrderInfo;
import com.dorvifen.pay.config.WXConfig;
import com.dorvifen.pay.wxpay.WXOderInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class WXOrderTask implements OrderTask {
    /**
     * Listener of the pending WeChat payment, shared across all instances.
     */
    private static OnPayListener curOnPayListener;
    private IWXAPI iwxapi;

    /**
     * errorCode 0 calls paySuccess; any other code calls payFail. With no pending listener, the
     * call does nothing.
     */
    public static void notifyPayResult(int errorCode, String errorMsg) {
        if (curOnPayListener != null) {
            if (errorCode == 0) {
                curOnPayListener.paySuccess();
            } else {
                curOnPayListener.payFail(errorCode, errorMsg);
            }
            curOnPayListener = null;
        }
    }

    WXOrderTask(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, null);
        // The app id is registered at construction, before pay can send a request.
        iwxapi.registerApp(WXConfig.APP_ID);
    }

    /*
     * 由WXOderInfo构建PayReq并发送给微信，结果通过notifyPayResult回调
     */
    @Override
    public void pay(BaseOrderInfo orderInfo, OnPayListener onPayListener) {
        // The type check comes before the cast, so a wrong order type throws
        // IllegalArgumentException instead of ClassCastException.
        if (orderInfo.getOrderType() != 1) {
            throw new IllegalArgumentException("微信支付请传入WXOderInfo对象");
        }

        // The listener is stored before sendReq, so a result that arrives afterwards finds it.
        curOnPayListener = onPayListener;
        WXOderInfo wxOderInfo = (WXOderInfo)orderInfo;
        PayReq request = new PayReq();
        request.appId = wxOderInfo.getAppId();
        request.partnerId = wxOderInfo.getPartnerId();
        // The order's outTradeNo is sent as the prepay id.
        request.prepayId = wxOderInfo.getOutTradeNo();
        request.packageValue = wxOderInfo.getPackage();
        request.timeStamp = wxOderInfo.getTimeStamp();
        request.nonceStr = wxOderInfo.getNonceStr();
        request.sign = wxOderInfo.getSign();

        iwxapi.sendReq(request);
    }

    /**
     * 把参数PayReq以TreeMap的形式排序一下即可
     */
    private Map<String, String> createMapFormPayReq(PayReq payReq) {
        // Keys end up in ascending String order: appid, noncestr, package, partnerid, prepayid,
        // timestamp.
        Map<String, String> paramsMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        addMap(paramsMap, "appid", payReq.appId);
        addMap(paramsMap, "partnerid", payReq.partnerId);
        addMap(paramsMap, "prepayid", payReq.prepayId);
        addMap(paramsMap, "package", payReq.packageValue);
        addMap(paramsMap, "noncestr", payReq.nonceStr);
        addMap(paramsMap, "timestamp", payReq.timeStamp);
        return paramsMap;
    }

    private void addMap(Map<String, String> paramsMap, String key, String value) {
        // Null or empty values are left out of the map.
        if (!TextUtils.isEmpty(value)) {
            paramsMap.put(key, value);
        }
    }

}
