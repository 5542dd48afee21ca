package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (the Weibo app can't be had here): receives what Weibo answers.
 */
public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
