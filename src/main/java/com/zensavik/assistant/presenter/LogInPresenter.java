package com.zensavik.assistant.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.UserToken;
import com.zensavik.assistant.bean.WXResqBean;
import com.zensavik.assistant.bean.WXUser;
import com.zensavik.assistant.http.BaseHttpPresenter;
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

    public void getWXtoken(String url,GetDataHandler handler){
        mWXhandler = handler;
        getResponse2(mContext,url,26);
    }

    public void getWXuserInfo(String url,GetDataHandler handler){
        mWXUserHandler = handler;
        getResponse2(mContext,url,27);
    }

    public void login(JSONObject param,GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/Sso/signIn";
        postResponse2(mContext,url,param,9);
    }

    public void loginWeiBo(JSONObject param,GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/SsoThirdParty";
        postResponse2(mContext,url,param,9);
    }

    public void loginWX(JSONObject param,GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/SsoThirdParty";
        postResponse2(mContext,url,param,9);
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        switch (httpType){
            case 9:
                BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
                UserToken user = JSON.parseObject(bean.getData(),UserToken.class);
                Lg.p("loginAty    "+jsonStr);
                if (user == null){
                    Lg.toast(mContext,""+bean.getErrmsg());
                    mHandler.onFailure();
                }else {
                    user.setErrcode(bean.getErrcode());
                    user.setErrmsg(bean.getErrmsg());
                    mHandler.onSuccess(user);
                    if ("0".equals(bean.getErrcode())) {
                        ((Activity) mContext).finish();
                    }
                }
                break;
            case 26:

                WXResqBean wx = JSON.parseObject(jsonStr,WXResqBean.class);
                mWXhandler.onSuccess(wx);
                break;
            case 27:
                WXUser u = JSON.parseObject(jsonStr,WXUser.class);
                mWXUserHandler.onSuccess(u);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        ProgressHUD.showLoding(mContext);
        if (26 ==  httpType || 27 == httpType){

        }else {
            mHandler.onStart();
        }

    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        ProgressHUD.hidden();
        if (26 ==  httpType || 27 == httpType){

        }else {
            mHandler.onFinish();
        }
    }

    @Override
    public void onFailed(String str, int httpType) {
        super.onFailed(str, httpType);
        Lg.toast(mContext,"网络出错了");
        if (26 ==  httpType || 27 == httpType){

        }else {
            mHandler.onFailure();
        }
    }
}
