/*
 * Runs sign-in requests plus two WX lookups, one for a token and one for user info. Password,
 * WeiBo and WX sign-in all post under HttpType.login and share mHandler, so starting one replaces
 * the handler of any other still pending. The WX lookups have their own handlers and types. Every
 * request shows a ProgressHUD in onStarted and hides it in onFinished. Start, finish and failure
 * reach mHandler only for the non-WX types.
 */
package com.zensavik.assistant.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.UserToken;
import com.zensavik.assistant.bean.WXResqBean;
import com.zensavik.assistant.bean.WXUser;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.view.ProgressHUD;

import org.json.JSONObject;

public class LogInPresenter extends BaseHttpPresenter{
    private String TAG = "LogInPresenter";
    private Context mContext;

    private GetDataHandler mHandler;
    private GetDataHandler mWXhandler;
    private GetDataHandler mWXUserHandler;

    public LogInPresenter(Context context){
        mContext = context;
    }

    /**
     * The caller builds the URL in full. The response is parsed straight into WXResqBean, without
     * the BasicBean2 envelope that sign-in uses.
     */
    public void getWXtoken(String url,GetDataHandler handler){
        mWXhandler = handler;
        getResponse2(mContext,url,HttpType.wxToken);
    }

    public void getWXuserInfo(String url,GetDataHandler handler){
        mWXUserHandler = handler;
        getResponse2(mContext,url,HttpType.wxUser);
    }

    public void login(JSONObject param,GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/Sso/signIn";
        postResponse2(mContext,url,param,HttpType.login);
    }

    public void loginWeiBo(JSONObject param,GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/SsoThirdParty";
        postResponse2(mContext,url,param,HttpType.login);
    }

    public void loginWX(JSONObject param,GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/SsoThirdParty";
        postResponse2(mContext,url,param,HttpType.login);
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        switch (httpType){
            case HttpType.login:
                // A null UserToken means the data field held nothing usable. In that case errmsg
                // goes to Lg.toast and the handler gets onFailure.
                BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
                UserToken user = JSON.parseObject(bean.getData(),UserToken.class);
                Lg.p("loginAty    "+jsonStr);
                if (user == null){
                    Lg.toast(mContext,""+bean.getErrmsg());
                    mHandler.onFailure();
                }else {
                    // The envelope's errcode and errmsg are copied onto the token, so the handler
                    // can tell a rejected sign-in from an accepted one. Only errcode "0" finishes
                    // the screen, and that cast requires mContext to be an Activity or it throws.
                    user.setErrcode(bean.getErrcode());
                    user.setErrmsg(bean.getErrmsg());
                    mHandler.onSuccess(user);
                    if ("0".equals(bean.getErrcode())) {
                        ((Activity) mContext).finish();
                    }
                }
                break;
            case HttpType.wxToken:

                mWXhandler.onSuccess(JSON.parseObject(jsonStr,WXResqBean.class));
                break;
            case HttpType.wxUser:
                mWXUserHandler.onSuccess(JSON.parseObject(jsonStr,WXUser.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        ProgressHUD.showLoding(mContext);
        // The WX lookups skip mHandler because they were issued with mWXhandler or mWXUserHandler,
        // and mHandler may not have been set.
        if (HttpType.wxToken ==  httpType || HttpType.wxUser == httpType){

        }else {
            mHandler.onStart();
        }

    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        ProgressHUD.hidden();
        if (HttpType.wxToken ==  httpType || HttpType.wxUser == httpType){

        }else {
            mHandler.onFinish();
        }
    }

    @Override
    public void onFailed(String str, int httpType) {
        super.onFailed(str, httpType);
        // The toast shows for every failed type, WX lookups included. Only the sign-in type
        // notifies mHandler.
        Lg.toast(mContext,"网络出错了");
        if (HttpType.wxToken ==  httpType || HttpType.wxUser == httpType){

        }else {
            mHandler.onFailure();
        }
    }
}
