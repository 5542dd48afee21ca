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
}
