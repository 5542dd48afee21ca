package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): a web page to share.
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
