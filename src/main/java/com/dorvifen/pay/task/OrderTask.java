/*
 * A payment channel that starts the payment and reports through the listener.
 */
package com.dorvifen.pay.task;

import com.dorvifen.pay.BaseOrderInfo;

public interface OrderTask {

    void pay(BaseOrderInfo orderInfo, OnPayListener onPayListener);

}
