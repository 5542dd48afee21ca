package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.DoctorBean;
import com.zensavik.assistant.bean.InquiryRespond;
import com.zensavik.assistant.http.BaseHttpPresenter;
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
    public void getRespondList(String url,int httpType,GetDataHandler handler){
        mHandler = handler;
        getResponse(mContext,url,httpType);
    }

    public void getRespondList(GetDataHandler handler){
        mHandler = handler;
        String url = "https://api.service.example/v0/InquiryScroll";
        getResponse2(mContext,url,3);
    }

    public void getDoctorList(String url,int httpType,GetDataHandler handler){
        mDocHandler = handler;
        getResponse(mContext,url,httpType);
    }

    public void getDoctorList(GetDataHandler handler){
        mDocHandler = handler;
        String url = "https://api.service.example/v0/Doctor";
        getResponse2(mContext,url,4);
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
        switch (httpType){
            case 3:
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
            case 4:
                try{
                    List<DoctorBean> doctors = JSON.parseArray(bean.getData(),DoctorBean.class);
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
            case 3:
                mHandler.onStart();
                break;
            case 4:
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
            case 3:
                mHandler.onFailure();
                break;
            case 4:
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
            case 3:
                mHandler.onFinish();
                break;
            case 4:
                mDocHandler.onFinish();
                break;
            default:
                break;
        }
    }
}
