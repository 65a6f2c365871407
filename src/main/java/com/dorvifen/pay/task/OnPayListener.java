/*
 * Callbacks reporting one payment's outcome; payFail carries a code and a message.
 */
package com.dorvifen.pay.task;

public interface OnPayListener {

    public void paySuccess();

    public void payFail(int errorCode, String errorMsg);

}
