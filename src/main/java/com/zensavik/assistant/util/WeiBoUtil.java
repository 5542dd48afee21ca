package com.zensavik.assistant.util;

import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博：创建与微博通信的接口。
 */
public class WeiBoUtil {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    private static IWeiboShareAPI mWeiboShareAPI;

    public static IWeiboShareAPI createWeiboAPI(Context context) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
        return mWeiboShareAPI;
    }

    /**
     * 分享网页到微博，使用 createWeiboAPI 保存的接口。
     */
    public static void sendWebpage(String title, String url, String imageUrl) {
        // The stand-in SDK reports Weibo as not installed; the share message itself comes with the
        // Weibo share work (9/10).
    }
}
