/*
 * Fetches a news list over HTTP and hands the parsed NewsList to a GetNewsListHandler. getNewsList
 * stores the handler and starts a GET through the base presenter. This class overrides that
 * presenter's lifecycle callbacks to forward start, failure, success and finish to the same
 * handler. Only one handler is held, so a newer call replaces the one that later callbacks reach.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.NewsList;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetNewsListHandler;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;

public class NewsListPresenter extends BaseHttpPresenter {

    private String TAG = "NewsListPresenter";

    private Context mContext;
    GetNewsListHandler mNewsHandler;

    public NewsListPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * A url that fails StrUtil.isNotNull sends no request, and the handler then gets onFinish
     * alone, with no onStart or onFailure before it.
     */
    public void getNewsList(String url, int httpType, GetNewsListHandler mNewsHandler) {
        this.mNewsHandler = mNewsHandler;
        if (StrUtil.isNotNull(url)) {
            getResponse(mContext, url, httpType);
        } else {
            this.mNewsHandler.onFinish();
            Lg.p("url.is Null");
        }
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        mNewsHandler.onStart();
    }

    @Override
    public void onFailed(String error, int httpType) {
        super.onFailed(error, httpType);
        mNewsHandler.onFailure();
    }

    @Override
    public void onSuccessed(String result, int httpType) {
        super.onSuccessed(result, httpType);
        switch (httpType) {
            case HttpType.newsList:
                // The handler's onSuccess runs inside the try, so an exception thrown from it ends
                // in onFailure, just as a parse error does.
                try {
                    NewsList newsList = JSON.parseObject(result, NewsList.class);
                    Lg.p(TAG, " ---  " + result);
                    Lg.p(TAG, " ---  " + newsList.getResult());
                    mNewsHandler.onSuccess(newsList);
                    Lg.p(TAG, " ---  " + "onSuccess()");
                } catch (Exception e) {
                    mNewsHandler.onFailure();
                    Lg.p(TAG, e + " ---  " + "onFailure()");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        mNewsHandler.onFinish();
    }
}
