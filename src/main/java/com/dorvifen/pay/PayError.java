/*
 * Lists payment error kinds, each pairing a numeric code with a user-facing message. It holds one
 * constant, a failure with code -1.
 */
package com.dorvifen.pay;

/**
 * 支付错误
 */
public enum PayError {

    PAY_ERROR(-1, "支付失败");

    private int errorCode;
    private String errorMsg;

    PayError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
