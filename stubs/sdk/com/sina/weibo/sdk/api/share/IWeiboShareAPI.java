package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): the app's handle on Weibo.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    /** Sends a request to Weibo, which answers back to the activity. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** Hands a response that Weibo sent back in this intent to the handler. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
