package com.zensavik.assistant.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信：创建与微信通信的接口。
 */
public class WeiChartUtil {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;

    public static IWXAPI createApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        return api;
    }

    /**
     * 将应用注册到微信。
     */
    public static void registerApp() {
        api.registerApp(APP_ID);
    }

    /**
     * 分享网页到微信。
     *
     * @param isTimeline true：发送到朋友圈；false：发送到微信好友
     */
    public static void sendWebpage(String title, String url, String imageUrl, boolean isTimeline) {
        // Callers share only when WeChat is installed; the stand-in SDK reports it is not, and the
        // share message itself comes with the WeChat share work (9/10).
    }
}
