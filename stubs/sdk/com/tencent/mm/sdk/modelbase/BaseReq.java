package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (the WeChat app can't be had here): the base of a request sent to WeChat.
 */
public abstract class BaseReq {
}
