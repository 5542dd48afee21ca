/*
 * Posts an online inquiry as JSON and returns the parsed InquiryBackBean to a GetDataHandler.
 * submit stores the handler and tags the request 0. The overridden callbacks pass start, finish
 * and failure to that handler, but pass success only for tag 0.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.InquiryBackBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;

import org.json.JSONObject;

public class OnlineConsultPresenter extends BaseHttpPresenter {

    private String TAG = "OnlineConsultPresenter";
    private Context mContext;
    private GetDataHandler mHandler;

    public OnlineConsultPresenter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public void submit(JSONObject object, GetDataHandler handler) {
        this.mHandler = handler;
        postResponse2(mContext, "https://www.assistant-app.example/v0/Inquiry", object, 0);
    }

    @Override
    public void onSuccessed(String result, int TAG) {
        super.onSuccessed(result, TAG);
        // The body is parsed before the tag is checked, so it is parsed even for tags other than
        // 0, and that result is then dropped.
        InquiryBackBean backBean = JSON.parseObject(result, InquiryBackBean.class);
        switch (TAG) {
            case 0:
                mHandler.onSuccess(backBean);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStarted(int TAG) {
        super.onStarted(TAG);
        mHandler.onStart();
    }

    @Override
    public void onFinished(int TAG) {
        super.onFinished(TAG);
        mHandler.onFinish();
    }

    @Override
    public void onFailed(String error, int TAG) {
        super.onFailed(error, TAG);
        mHandler.onFailure();
    }

}
