/*
 * Reads the medical record list and posts new records to the same endpoint, with a separate
 * handler for each. getRecord issues a GET tagged 0, and insertRecord issues a POST tagged
 * HttpType.insertRecord. Every callback switches on that tag to reach mHandler or mInsertHandler.
 * A nonzero errcode in a successful response is passed to Lg.toast before the per-type handling
 * runs.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.RecordBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MedicalRecordPresenter extends BaseHttpPresenter {
    private String TAG = "MedicalRecordPresenter";
    private Context mContext;
    private GetDataHandler mHandler;
    private GetDataHandler mInsertHandler;

    public MedicalRecordPresenter(Context context){
        mContext = context;
    }

    /**
     * The insert handler is kept apart from mHandler, so a list fetch and an insert can be in
     * flight together.
     */
    public void insertRecord(JSONObject param,GetDataHandler handler){
        mInsertHandler = handler;
        String url = "https://api.service.example/v0/MedicalRecord";
        postResponse2(mContext,url,param,HttpType.insertRecord);
    }
    public void getRecord(GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/MedicalRecord";
        getResponse2(mContext,url,0);
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
        if (!"0".equals(bean.getErrcode())){
            Lg.toast(mContext,""+bean.getErrmsg());
        }
        // Case 0 sits beside HttpType.insertRecord in every switch here, so the code compiles only
        // while that constant is not 0.
        switch (httpType){
            case 0:
                // An exception from parsing, or from onSuccessList itself, is caught and reported
                // as onFailure on mHandler.
                try{
                    List<RecordBean> list = JSON.parseArray(bean.getData(),RecordBean.class);
                    List<Object> objs = new ArrayList<Object>();
                    // A null list is delivered as an empty list rather than as a failure.
                    if (list == null){
                        mHandler.onSuccessList(objs);
                    }else {
                        for (RecordBean b : list){
                            objs.add(b);
                        }
                        mHandler.onSuccessList(objs);
                    }
                }catch (Exception e){
                    mHandler.onFailure();
                    Lg.p(TAG,e + ".......");
                }
                break;
            case HttpType.insertRecord:
                try{
                    // The handler receives the whole envelope, so it must read errcode itself to
                    // learn whether the insert was accepted.
                    mInsertHandler.onSuccess(bean);
                }catch (Exception e){
                    mInsertHandler.onFailure();
                    Lg.p(TAG,e + ".......");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        // Types other than 0 and insertRecord reach no handler.
        switch (httpType){
            case 0:
                mHandler.onStart();
                break;
            case HttpType.insertRecord:
                mInsertHandler.onStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(String str, int httpType) {
        super.onFailed(str, httpType);
        switch (httpType){
            case 0:
                mHandler.onFailure();
                break;
            case HttpType.insertRecord:
                mInsertHandler.onFailure();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        switch (httpType){
            case 0:
                mHandler.onFinish();
                break;
            case HttpType.insertRecord:
                mInsertHandler.onFinish();
                break;
            default:
                break;
        }
    }
}
