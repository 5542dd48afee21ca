package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (the WeChat app can't be had here): the base of an answer from WeChat.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
