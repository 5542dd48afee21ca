/*
 * Loads the invitation customer list and one customer's footprint through a single shared handler.
 * getCustomers tags its GET with 0, and getFootPrint tags its GET with the constant footprint
 * after appending the id to the path. onSuccessed uses that tag to parse the data field into
 * Customer items or a Footprint. Both calls write mListHandler, so the most recent call owns all
 * later callbacks.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.Customer;
import com.zensavik.assistant.bean.Footprint;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

public class ManageCustomerPresenter extends BaseHttpPresenter {
    private String TAG = "ManageCustomerPresenter";
    private Context mContext;

    private GetDataHandler mListHandler;
    /**
     * As a constant variable it can serve as a case label. It must differ from 0, the list
     * request's type.
     */
    private final int footprint = 555;

    public ManageCustomerPresenter(Context context){
        mContext = context;
    }

    public void getCustomers(GetDataHandler handler){
        mListHandler = handler;
        String url = "https://api.service.example/v0/BigData/signUpInvitation";
        getResponse2(mContext,url,0);
    }

    public void getFootPrint(String id,GetDataHandler handler){
        mListHandler = handler;
        String url = "https://api.service.example/v0/BigData/signUpInvitation/"+id;
        getResponse2(mContext,url,footprint);
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
        // A nonzero errcode only raises a toast. Parsing still goes ahead, so the handler can
        // receive data alongside an error.
        if (!"0".equals(bean.getErrcode())) {
            Lg.toast(mContext, "" + bean.getErrmsg());
        }
        switch (httpType){
            case 0:
                // A null list is reported as onFailure rather than as an empty result.
                List<Customer> list = JSON.parseArray(bean.getData(),Customer.class);
                if (list == null){
                    mListHandler.onFailure();
                }else {
                    List<Object> objs = new ArrayList<>();
                    for (Customer c : list) {
                        objs.add(c);
                    }
                    mListHandler.onSuccessList(objs);
                }
                break;
            case footprint:
                Footprint f = JSON.parseObject(bean.getData(),Footprint.class);
                if (f == null){
                    mListHandler.onFailure();
                }else {
                    // The errcode and errmsg are copied onto the Footprint so the handler sees the
                    // server status together with the data.
                    f.setErrcode(bean.getErrcode());
                    f.setErrmsg(bean.getErrmsg());
                    mListHandler.onSuccess(f);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        mListHandler.onStart();
    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        mListHandler.onFinish();
    }

    @Override
    public void onFailed(String str, int httpType) {
        super.onFailed(str, httpType);
        mListHandler.onFailure();
    }
}
