package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.UserToken;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.view.ProgressHUD;

import org.json.JSONObject;

public class RegisterPresenter extends BaseHttpPresenter {

    private String TAG = "RegisterPresenter";

    private Context mContext;
    private GetDataHandler mCheckAccount;
    private GetDataHandler mVCodeHandler;
    private GetDataHandler mVCodeCheckHandler;
    private GetDataHandler mPsswdHandler;


    public RegisterPresenter(Context context) {
        this.mContext = context;
    }

    public void checkAccount(JSONObject object, GetDataHandler mCheckAccount) {
        this.mCheckAccount = mCheckAccount;
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/isAccountValid", object, 5);
    }

    public void getVCode(JSONObject object, GetDataHandler mVCodeHandler) {
        this.mVCodeHandler = mVCodeHandler;
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/sendVericodeForSignUp", object, 6);
    }

    public void checkVCode(JSONObject object, GetDataHandler mVCodeCheckHandler) {
        this.mVCodeCheckHandler = mVCodeCheckHandler;
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/verify", object, 7);
    }

    public void setPswd(JSONObject object, GetDataHandler mPsswdHandler) {
        this.mPsswdHandler = mPsswdHandler;
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/initPasswd", object, 8);
    }


    @Override
    public void onSuccessed(String result, int TAG) {
        super.onSuccessed(result, TAG);
        BasicBean2 mBasicBean2 = JSON.parseObject(result, BasicBean2.class);
        switch (TAG) {

            case 5:
                mCheckAccount.onSuccess(mBasicBean2);
                break;

            case 6:
                mVCodeHandler.onSuccess(mBasicBean2);
                break;

            case 7:
                mVCodeCheckHandler.onSuccess(mBasicBean2);
                break;
            case 8:
                if (null == mBasicBean2) {
                    onFailed("", 8);
                } else {
                    UserToken mUserToken = JSON.parseObject(mBasicBean2.getData(), UserToken.class);
                    if (null != mUserToken) {
                        mUserToken.setErrcode(mBasicBean2.getErrcode());
                        mUserToken.setErrmsg(mBasicBean2.getErrmsg());
                        mPsswdHandler.onSuccess(mUserToken);
                    } else {
                        Lg.toast(mContext, mBasicBean2.getErrmsg() + "");
                        onFinished(8);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(int TAG) {
        super.onStarted(TAG);
        ProgressHUD.showLoding(mContext);
    }

    @Override
    public void onFinished(int TAG) {
        super.onFinished(TAG);
        ProgressHUD.hidden();
    }

    @Override
    public void onFailed(String error, int TAG) {
        super.onFailed(error, TAG);
        switch (TAG) {
            case 5:
                mCheckAccount.onFailure();
                break;
            case 6:
                mVCodeHandler.onFailure();
                break;
            case 7:
                mVCodeCheckHandler.onFailure();
                break;
            case 8:
                mPsswdHandler.onFailure();
                break;
            default:
                break;
        }
    }


}
