// Stand-in for the WeChat open SDK (not served): an answer from WeChat; errCode 0 means paid.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
