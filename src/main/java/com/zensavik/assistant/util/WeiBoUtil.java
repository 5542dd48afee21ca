/*
 * Keeps one Weibo share API and the context it was made with in static fields, and shares a web
 * page through them. createWeiboAPI must run first, with an Activity, because sendWebpage uses
 * both saved values and casts the context to Activity. The thumbnail comes from
 * WeiChartUtil.thumbData, the same image logic the WeChat share uses.
 */
package com.zensavik.assistant.util;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博：创建与微博通信的接口。
 */
public class WeiBoUtil {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * Shared by every caller; a second createWeiboAPI call replaces both this and mContext.
     */
    private static IWeiboShareAPI mWeiboShareAPI;
    private static Context mContext;

    public static IWeiboShareAPI createWeiboAPI(Context context) {
        mContext = context;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
        return mWeiboShareAPI;
    }

    /**
     * 分享网页到微博，使用 createWeiboAPI 保存的接口。
     */
    public static void sendWebpage(String title, String url, String imageUrl) {
        WebpageObject webpage = new WebpageObject();
        // The current time in milliseconds serves as the page's identity and, below, as the
        // request's transaction.
        webpage.identify = String.valueOf(System.currentTimeMillis());
        webpage.title = title;
        // The title is used for the description and default text as well, since no separate text
        // is passed in.
        webpage.description = title;
        webpage.actionUrl = url;
        webpage.defaultText = title;
        // Uses the saved context, so this needs createWeiboAPI to have run.
        webpage.thumbData = WeiChartUtil.thumbData(mContext, imageUrl);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = webpage;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // Throws ClassCastException if createWeiboAPI was given a context that is not an Activity.
        mWeiboShareAPI.sendRequest((Activity) mContext, request);
    }
}
