/*
 * Chooses the payment task from the order type: 1 builds a WXOrderTask, 2 an AliOrderTask. Any
 * other value throws IllegalArgumentException before anything is sent.
 */
package com.dorvifen.pay.task;

import android.content.Context;

import com.dorvifen.pay.BaseOrderInfo;

public final class PayTaskHelper {

    public void pay(Context context, BaseOrderInfo orderInfo, OnPayListener onPayListener) {
        // A new task is created for every call, so no task state carries over between payments.
        OrderTask orderTask = null;
        switch (orderInfo.getOrderType()) {
            case 1:
                orderTask = new WXOrderTask(context);
                break;
            case 2:
                orderTask = new AliOrderTask(context);
                break;
            default:
                throw new IllegalArgumentException("暂时不支持该支付方式");
        }
        orderTask.pay(orderInfo, onPayListener);
    }

}
