/*
 * Server response wrapper: a status code, a message and a typed payload.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 接口返回数据
 */
public class ResultData<T> {

    public static final int SUCCESS = 200;

    private int status;     // 200：成功
    private String message; // 失败时给用户看的提示
    private T data;

    public boolean isSuccess() {
        // Only status 200 counts as success; when status is missing, it stays 0 and this returns
        // false.
        return status == SUCCESS;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
