/*
 * Runs an Alipay payment. pay calls PayTask.payV2 on a new worker thread, then posts the result
 * map to the main looper. PostResultRunnable checks the status there, so the listener is always
 * called on the main thread.
 */
package com.dorvifen.pay.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorvifen.pay.BaseOrderInfo;
import com.dorvifen.pay.PayError;
import com.dorvifen.pay.alipay.PayResult;

import java.util.Map;

public class AliOrderTask implements OrderTask {
    private PayTask payTask;
    private Handler mHandler;

    AliOrderTask(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        payTask = new PayTask((Activity)context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void pay(BaseOrderInfo orderInfo, final OnPayListener onPayListener) {
        final String strOrderInfo = orderInfo.getOrderBody();
        // Each pay call starts its own thread; nothing limits concurrent payments.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                Map<String, String> result = payTask.payV2(strOrderInfo, true);
                mHandler.post(new PostResultRunnable(result, onPayListener));
            }
        };
        payThread.start();
    }

    private static class PostResultRunnable implements Runnable {
        private OnPayListener onPayListener;
        private Map<String, String> result;

        public PostResultRunnable(Map<String, String> result, OnPayListener onPayListener) {
            this.onPayListener = onPayListener;
            this.result = result;
        }

        @Override
        public void run() {
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            // Only resultStatus "9000" counts as success. Every other status, including a missing
            // one, reports PayError.PAY_ERROR's code and message.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                // A null listener is allowed; the result is then dropped.
                if (onPayListener != null) {
                    onPayListener.paySuccess();
                }
            } else {
                if (onPayListener != null) {
                    onPayListener.payFail(PayError.PAY_ERROR.getErrorCode(), PayError.PAY_ERROR.getErrorMsg());
                }
            }
        }
    }
}
