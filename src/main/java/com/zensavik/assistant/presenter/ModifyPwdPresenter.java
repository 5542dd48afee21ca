/*
 * Posts a password reset and reports the outcome to the caller's GetDataHandler through an
 * anonymous IHttpResp built for each call. Unlike the type-switching presenters, it keeps no
 * handler in a field. Each request captures its own final handler, so overlapping calls never
 * redirect one another's callbacks.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.http.IHttpResp;
import com.zensavik.assistant.http.MyBasePresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;

import org.json.JSONObject;

public class ModifyPwdPresenter extends MyBasePresenter{
    private String TAG ="ModifyPwdPresenter";
    private Context mContext;

    public ModifyPwdPresenter(Context context){
        mContext = context;
    }

    public void postPwd(JSONObject params, final GetDataHandler handler){
        String url = "https://api.service.example/v0/Sso/resetPassword";
        postResponse(mContext,url,params,new IHttpResp() {
            @Override
            public void onStarted() {
                handler.onStart();
            }

            @Override
            public void onSuccessed(String jsonStr) {
                // The parsed envelope goes to the handler unchecked, so the handler must inspect
                // errcode to tell success from rejection.
                BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
                handler.onSuccess(bean);
            }

            @Override
            public void onFailed(String jsonStr) {
                handler.onFailure();
            }

            @Override
            public void onFinished() {
                handler.onFinish();
            }
        });
    }
}
