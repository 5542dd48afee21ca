/*
 * Drives the sign-up steps: checking an account, sending and verifying a code, and setting the
 * first password. Each step is a JSON POST with its own HttpType tag and its own GetDataHandler
 * field. The overridden callbacks route results back by tag, so each handler must be set by its
 * request method before its tag's callbacks arrive. A ProgressHUD loader is shown while a request
 * runs, and handlers receive only onSuccess or onFailure, never onStart or onFinish.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.UserToken;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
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
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/isAccountValid", object, HttpType.checkAccount);
    }

    public void getVCode(JSONObject object, GetDataHandler mVCodeHandler) {
        this.mVCodeHandler = mVCodeHandler;
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/sendVericodeForSignUp", object, HttpType.sendVCode);
    }

    public void checkVCode(JSONObject object, GetDataHandler mVCodeCheckHandler) {
        this.mVCodeCheckHandler = mVCodeCheckHandler;
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/verify", object, HttpType.checkVCode);
    }

    public void setPswd(JSONObject object, GetDataHandler mPsswdHandler) {
        this.mPsswdHandler = mPsswdHandler;
        postResponse(mContext, "https://www.assistant-app.example/v0/Sso/initPasswd", object, HttpType.setPswd);
    }


    @Override
    public void onSuccessed(String result, int TAG) {
        super.onSuccessed(result, TAG);
        // Every response is first read as a BasicBean2, and the first three steps get it as is,
        // null included.
        BasicBean2 mBasicBean2 = JSON.parseObject(result, BasicBean2.class);
        switch (TAG) {

            case HttpType.checkAccount:
                mCheckAccount.onSuccess(mBasicBean2);
                break;

            case HttpType.sendVCode:
                mVCodeHandler.onSuccess(mBasicBean2);
                break;

            case HttpType.checkVCode:
                mVCodeCheckHandler.onSuccess(mBasicBean2);
                break;
            case HttpType.setPswd:
                // A null wrapper is turned into a failure through onFailed, which reaches
                // mPsswdHandler.onFailure via the setPswd case there.
                if (null == mBasicBean2) {
                    onFailed("", HttpType.setPswd);
                } else {
                    // The data field holds the token, and the wrapper's errcode and errmsg are
                    // copied onto it so the handler sees the server status along with the token.
                    UserToken mUserToken = JSON.parseObject(mBasicBean2.getData(), UserToken.class);
                    if (null != mUserToken) {
                        mUserToken.setErrcode(mBasicBean2.getErrcode());
                        mUserToken.setErrmsg(mBasicBean2.getErrmsg());
                        mPsswdHandler.onSuccess(mUserToken);
                    } else {
                        // With no token, the server message is toasted instead (the text "null" if
                        // there is none) and the loader is hidden, while the handler gets neither
                        // onSuccess nor onFailure.
                        Lg.toast(mContext, mBasicBean2.getErrmsg() + "");
                        onFinished(HttpType.setPswd);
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
        // The loader is shown for every tag and hidden again in onFinished.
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
        // Only the handler of the failing step is told, and unknown tags are ignored.
        switch (TAG) {
            case HttpType.checkAccount:
                mCheckAccount.onFailure();
                break;
            case HttpType.sendVCode:
                mVCodeHandler.onFailure();
                break;
            case HttpType.checkVCode:
                mVCodeCheckHandler.onFailure();
                break;
            case HttpType.setPswd:
                mPsswdHandler.onFailure();
                break;
            default:
                break;
        }
    }


}
