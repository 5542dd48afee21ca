package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): the app's handle on Weibo.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();
}
