package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (the WeChat app can't be had here): a web page to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
