package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): a request to the Weibo app.
 */
public abstract class BaseRequest {
    public String transaction;
}
