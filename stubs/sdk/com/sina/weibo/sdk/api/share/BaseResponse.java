package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): Weibo's answer to a share.
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
