package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): what a Weibo post shares.
 */
public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
