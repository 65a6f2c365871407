/*
 * Copies three entries of the raw result map into fields when constructed; a key that is absent
 * leaves its field null.
 */
package com.dorvifen.pay.alipay;

import java.util.Map;

/**
 * 支付宝payV2的返回结果
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // The map is read only once, so later changes to it are not seen.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
