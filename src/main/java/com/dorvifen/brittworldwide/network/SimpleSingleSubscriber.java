/*
 * Handles an Rx Single result from an API call. When the ResultData reports success, the value
 * goes to onResult. When it reports failure, its message is shown in a toast. A transport error
 * shows a generic network toast instead. finish runs last on every path, so a caller can close a
 * dialog there.
 */
package com.dorvifen.brittworldwide.network;

import android.content.Context;
import android.widget.Toast;

import com.dorvifen.brittworldwide.entity.ResultData;

import rx.SingleSubscriber;

/**
 * 接口请求回调：成功时交给onResult，失败时提示，之后都调用finish
 *
 * @param <T> ResultData<...>
 */
public abstract class SimpleSingleSubscriber<T> extends SingleSubscriber<T> {

    private Context context;

    public SimpleSingleSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onResult(T value);

    @Override
    public void onSuccess(T value) {
        // T must be a ResultData; any other type fails this cast with a ClassCastException.
        ResultData result = (ResultData) value;
        if (result.isSuccess()) {
            onResult(value);
        } else {
            toastError(result);
        }
        // finish runs after onResult, so an override of finish sees any state that onResult has
        // set.
        finish();
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
        Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        finish();
    }

    protected void toastError(ResultData<T> result) {
        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求结束（成功或失败）后调用，可用于关闭对话框
     */
    public void finish() {
    }
}
