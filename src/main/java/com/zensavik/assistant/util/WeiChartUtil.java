/*
 * Keeps one WeChat API and its context in static fields and shares a web page to a chat or to
 * Moments through them. createApi must run before registerApp and sendWebpage, which use the saved
 * API and context. thumbData builds the share thumbnail for this class and for WeiBoUtil,
 * preferring an article image already in the image loader's memory cache.
 */
package com.zensavik.assistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zensavik.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 微信：创建与微信通信的接口。
 */
public class WeiChartUtil {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Width and height in pixels of the square thumbnail.
     */
    private static final int THUMB_SIZE = 100;

    private static IWXAPI api;
    private static Context mContext;

    public static IWXAPI createApi(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        return api;
    }

    /**
     * 将应用注册到微信。
     */
    public static void registerApp() {
        // Throws NullPointerException if createApi has not run.
        api.registerApp(APP_ID);
    }

    /**
     * 分享网页到微信。
     *
     * @param isTimeline true：发送到朋友圈；false：发送到微信好友
     */
    public static void sendWebpage(String title, String url, String imageUrl, boolean isTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = title;
        msg.thumbData = thumbData(mContext, imageUrl);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A prefix plus the current milliseconds makes each request's transaction distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // true picks Moments, false a single chat.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享的缩略图：已加载过的文章图片，没有时用应用图标。
     */
    static byte[] thumbData(Context context, String imageUrl) {
        Bitmap bmp = null;
        // Only looks at the memory cache when an image URL was given and the loader is set up;
        // otherwise the icon is used.
        if (imageUrl != null && ImageLoader.getInstance().isInited()) {
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl,
                    ImageLoader.getInstance().getMemoryCache());
            if (!cached.isEmpty()) {
                // Takes the first cached bitmap found for that URL, whatever its size.
                bmp = cached.get(0);
            }
        }
        if (bmp == null) {
            // Falls back to the launcher icon, so a thumbnail is always produced.
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // Scaled to exactly 100 by 100 without keeping the aspect ratio, e.g. a 400 by 300 image
        // is squeezed to a square.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
