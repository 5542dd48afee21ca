/*
 * Loads two independent lists, inquiry responses and doctors, and keeps a separate GetDataHandler
 * field for each. Every request method stores its handler and starts a GET tagged with a type. The
 * overridden callbacks switch on that type to reach mHandler for HttpType.respondList or
 * mDocHandler for HttpType.doctorList. Because the two routes use different fields, both lists can
 * be requested side by side, while a repeat request on one route replaces that route's handler.
 * Any other type reaches neither handler.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.DoctorBean;
import com.zensavik.assistant.bean.InquiryRespond;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

public class InquiryPresenter extends BaseHttpPresenter {
    private String TAG="InquiryPresenter";
    private Context mContext;
    GetDataHandler mHandler;
    GetDataHandler mDocHandler;

    public InquiryPresenter(Context context){
        mContext = context;
    }
    /**
     * The caller picks the type, and callbacks reach mHandler only when it equals
     * HttpType.respondList. Any other value leaves the handler with no start, result or failure
     * calls.
     */
    public void getRespondList(String url,int httpType,GetDataHandler handler){
        mHandler = handler;
        getResponse(mContext,url,httpType);
    }

    public void getRespondList(GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/InquiryScroll";
        getResponse2(mContext,url,HttpType.respondList);
    }

    /**
     * The same rule applies here: only HttpType.doctorList routes callbacks to mDocHandler.
     */
    public void getDoctorList(String url,int httpType,GetDataHandler handler){
        mDocHandler = handler;
        getResponse(mContext,url,httpType);
    }

    public void getDoctorList(GetDataHandler handler){
        mDocHandler = handler;
        String url = "https://api.service.example/v0/Doctor";
        getResponse2(mContext,url,HttpType.doctorList);
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
        switch (httpType){
            case HttpType.respondList:
                // If the data parses to no list, respondList.size() throws and the catch turns
                // that into onFailure. The try also wraps onSuccessList, so an exception thrown by
                // the handler itself also ends in onFailure on the same handler.
                try{
                    List<InquiryRespond> respondList = JSON.parseArray(bean.getData(),InquiryRespond.class);
                    Lg.p(TAG," Successed " + respondList.size());
                    List<Object> objs = new ArrayList<>();
                    for (InquiryRespond respond:respondList){
                        objs.add(respond);
                    }
                    mHandler.onSuccessList(objs);
                }catch (Exception e){
                    mHandler.onFailure();
                    Lg.p(TAG,e + ".......");
                }
                break;
            case HttpType.doctorList:
                try{
                    List<DoctorBean> doctors = JSON.parseArray(bean.getData(),DoctorBean.class);
                    // A null list makes addAll throw inside onSuccessDoctors. That exception lands
                    // in this catch, which reports onFailure to mDocHandler.
                    onSuccessDoctors(doctors);
                }catch (Exception e){
                    mDocHandler.onFailure();
                    Lg.p(TAG,e + ".......");
                }
                break;
            default:
                break;
        }
    }

    private void onSuccessDoctors(List<DoctorBean> doctors) {
        List<Object> objs = new ArrayList<>();
        objs.addAll(doctors);
        mDocHandler.onSuccessList(objs);
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        switch (httpType){
            case HttpType.respondList:
                mHandler.onStart();
                break;
            case HttpType.doctorList:
                mDocHandler.onStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(String str, int httpType) {
        super.onFailed(str, httpType);
        switch (httpType){
            case HttpType.respondList:
                mHandler.onFailure();
                break;
            case HttpType.doctorList:
                mDocHandler.onFailure();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        switch (httpType){
            case HttpType.respondList:
                mHandler.onFinish();
                break;
            case HttpType.doctorList:
                mDocHandler.onFinish();
                break;
            default:
                break;
        }
    }
}
