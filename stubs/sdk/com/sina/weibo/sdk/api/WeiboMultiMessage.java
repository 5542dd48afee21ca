package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): the message of a Weibo share.
 */
public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
