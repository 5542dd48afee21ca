package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): an error from Weibo.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
