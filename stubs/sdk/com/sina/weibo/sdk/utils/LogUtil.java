package com.sina.weibo.sdk.utils;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): its log switch.
 */
public class LogUtil {
    public static boolean sIsLogEnable = false;
}
