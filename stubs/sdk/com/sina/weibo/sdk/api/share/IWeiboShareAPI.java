package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): the app's handle on Weibo.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    /** Hands a response that Weibo sent back in this intent to the handler. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
