/*
 * Fetches the home-screen scroll list from a fixed endpoint and hands it to one GetDataHandler.
 * getBanner stores the handler and issues a GET tagged with type 0. The overridden callbacks
 * forward start, finish and failure to that handler, and onSuccessed parses the data field into
 * HomeScroll items. getBanner must run before any callback arrives, because every callback
 * dereferences mHandler.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BaseHttpPresenter{
    private String TAG="HomePresenter";
    private Context mContext;
    private GetDataHandler mHandler;

    public HomePresenter(Context context){
        mContext = context;
    }

    public void getBanner(GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/Promotion/homeScroll";
        getResponse2(mContext,url,0);
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
        switch (httpType){
            case 0:
                // When the data field yields no list, the code goes through onFailed, so the
                // handler gets onFailure instead of an empty list.
                List<HomeScroll> ads = JSON.parseArray(bean.getData(),HomeScroll.class);
                if (ads == null){
                    onFailed(jsonStr,httpType);
                    break;
                }
                // The items are copied one by one because, in Java generics, a List<HomeScroll> is
                // not a List<Object>.
                List<Object> objects = new ArrayList<>();
                for (HomeScroll home:ads){
                    objects.add(home);
                }
                mHandler.onSuccessList(objects);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        mHandler.onStart();
    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        mHandler.onFinish();
    }

    @Override
    public void onFailed(String str, int httpType) {
        super.onFailed(str, httpType);
        mHandler.onFailure();
    }
}
