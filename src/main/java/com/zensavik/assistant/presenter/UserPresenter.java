/*
 * Loads the current user, signs out and checks the app version, each as a GET with its own tag and
 * its own GetDataHandler field. The user request uses the literal tag 0. Since a switch cannot
 * hold two equal case labels, HttpType.logout and HttpType.version are both nonzero, which keeps
 * the routing apart. Each overridden callback picks the handler by tag, so a callback reaches the
 * handler stored by the latest call of that kind.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.User;
import com.zensavik.assistant.bean.VersionBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

public class UserPresenter extends BaseHttpPresenter {

    private String TAG = "UserPresenter";
    private Context mContext;
    private GetDataHandler mHandler;
    private GetDataHandler mlogoutHandler;
    private GetDataHandler mVersionHandler;

    public UserPresenter(Context context) {
        this.mContext = context;
    }

    public void getUserInfo(GetDataHandler mHandler) {
        this.mHandler = mHandler;
        // Tag 0 marks this request in every callback below.
        getResponse2(mContext, "https://www.assistant-app.example/v0/User/0", 0);
    }

    public void logout(GetDataHandler mHandler) {
        this.mlogoutHandler = mHandler;
        getResponse2(mContext, "https://www.assistant-app.example/v0/Sso/signOut", HttpType.logout);
    }

    public void checkVersion(GetDataHandler mHandler) {
        this.mVersionHandler = mHandler;
        getResponse2(mContext, "https://api.assistant-app.example/v0/App/version", HttpType.version);
    }

    @Override
    public void onSuccessed(String result, int TAG) {
        super.onSuccessed(result, TAG);
        // The wrapper is parsed once, and logout gets it unchanged, while the user and version
        // cases parse its data field into their own type.
        BasicBean2 mBasicBean2 = JSON.parseObject(result, BasicBean2.class);
        switch (TAG) {
            case HttpType.logout:
                mlogoutHandler.onSuccess(mBasicBean2);
                break;
            case 0:
                // The status from the wrapper is copied onto the User, and if data yields no User
                // the server message is toasted and the handler still gets null.
                User mUser = JSON.parseObject(mBasicBean2.getData(), User.class);
                if (null != mUser) {
                    mUser.setErrcode(mBasicBean2.getErrcode());
                    mUser.setErrmsg(mBasicBean2.getErrmsg());
                } else {
                    Lg.toast(mContext, " " + mBasicBean2.getErrmsg());
                }
                mHandler.onSuccess(mUser);
                break;
            case HttpType.version:
                // Unlike the user case, a missing VersionBean raises no toast, and the handler
                // just receives null.
                VersionBean mVersionBean = JSON.parseObject(mBasicBean2.getData(), VersionBean.class);
                if (null != mVersionBean) {
                    mVersionBean.setErrcode(mBasicBean2.getErrcode());
                    mVersionBean.setErrmsg(mBasicBean2.getErrmsg());
                }
                mVersionHandler.onSuccess(mVersionBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(int TAG) {
        super.onStarted(TAG);
        // Start, finish and failure are routed the same way as success, to the handler stored for
        // that tag, and any other tag is ignored.
        switch (TAG) {
            case HttpType.logout:
                mlogoutHandler.onStart();
                break;
            case 0:
                mHandler.onStart();
                break;
            case HttpType.version:
                mVersionHandler.onStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinished(int TAG) {
        super.onFinished(TAG);
        switch (TAG) {
            case HttpType.logout:
                mlogoutHandler.onFinish();
                break;
            case 0:
                mHandler.onFinish();
                break;
            case HttpType.version:
                mVersionHandler.onFinish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(String error, int TAG) {
        super.onFailed(error, TAG);
        switch (TAG) {
            case HttpType.logout:
                mlogoutHandler.onFailure();
                break;
            case 0:
                mHandler.onFailure();
                break;
            case HttpType.version:
                mVersionHandler.onFailure();
                break;

            default:
                break;
        }
    }

}
