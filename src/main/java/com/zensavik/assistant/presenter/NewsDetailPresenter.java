package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.bean.NewsComm;
import com.zensavik.assistant.bean.NewsDetail;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailPresenter extends BaseHttpPresenter {

    private String TAG="NewsDetailPresenter";
    private Context mContext;
    GetDataHandler mNewsHandler;
    GetDataHandler mGetCollectHandler;
    GetDataHandler mCollectHandler;
    GetDataHandler mCancleCollectHandler;
    GetDataHandler mPraiseHandler;
    GetDataHandler mCancelPraiseHandler;
    GetDataHandler mCommPariseHandler;
    GetDataHandler mAddComHandler;
    GetDataHandler mComHandler;


    public NewsDetailPresenter(Context context){
        mContext = context;
    }

    public void getNewsDetail(String url,int httpType,GetDataHandler handler){
        mNewsHandler = handler;
        getResponse(mContext,url,httpType);
    }

    public void getArticle(String url,GetDataHandler handler){
        mNewsHandler = handler;
        getResponse2(mContext,url,2);
    }

    public void getCollectList(GetDataHandler handler){
        mGetCollectHandler = handler;
        String url = "https://api.service.example/v0/User/favorites";
        getResponse2(mContext,url,22);
    }

    public void collect(JSONObject param,GetDataHandler handler){
        mCollectHandler = handler;
        String url = "https://api.service.example/v0/User/favorites";
        postResponse(mContext,url,param,11);
    }

    public void cancleCollect(JSONObject param,GetDataHandler handler)
    {
        mCancleCollectHandler = handler;
        String url = "https://api.service.example/v0/User/delFavorites";
        postResponse(mContext,url,param,12);
    }

    public void praise(JSONObject param,GetDataHandler handler){
        mPraiseHandler = handler;
        String url = "https://api.service.example/v0/Article/favorite";
        postResponse(mContext,url,param,13);
    }

    public void canclePraise(JSONObject param,GetDataHandler handler){
        mCancelPraiseHandler = handler;
        String url = "https://api.service.example/v0/Article/cancelFavorite";
        postResponse(mContext,url,param,14);
    }

    public void praiseComm(JSONObject param, GetDataHandler handler){
        mCommPariseHandler = handler;
        String url = "https://api.service.example/v0/Article/commentFavorite";
        postResponse(mContext,url,param,15);
    }

    public void cancelPraiseComm(JSONObject param,GetDataHandler handler){
        mCommPariseHandler = handler;
        String url = "https://api.service.example/v0/Article/cancelCommentFavorite";
        postResponse(mContext,url,param,16);
    }

    public void getComments(JSONObject param,GetDataHandler handler){
        mComHandler = handler;
        String url = "https://api.service.example/v0/Article/comment";
        postResponse(mContext,url,param,10);
    }

    public void addComments(JSONObject param,GetDataHandler handler){
        mAddComHandler = handler;
        String url = "https://api.service.example/v0/Article/comment";
        postResponse(mContext,url,param,17);
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        switch (httpType){
            case 2:
                mNewsHandler.onStart();
                break;
            case 22:
                mGetCollectHandler.onStart();
                break;
            case 11:
                mCollectHandler.onStart();
                break;
            case 12:
                mCancleCollectHandler.onStart();
                break;
            case 10:
                mComHandler.onStart();
                break;
            case 17:
                mAddComHandler.onStart();
                break;
            case 13:
                mPraiseHandler.onStart();
                break;
            case 14:
                mCancelPraiseHandler.onStart();
                break;
            case 15:
            case 16:
                mCommPariseHandler.onStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
        switch (httpType){
            case 2:
                NewsDetail detail = JSON.parseObject(bean.getData(),NewsDetail.class);
                mNewsHandler.onSuccess(detail);
                if (!"0".equals(bean.getErrcode())){
                    Lg.toast(mContext,""+bean.getErrmsg());
                }
                break;
            case 22:
                List<NewsBean> list = JSON.parseArray(bean.getData(),NewsBean.class);
                List<Object> objs = new ArrayList<Object>();
                if (list == null){
                    mGetCollectHandler.onSuccessList(objs);
                }else {
                    for (NewsBean news:list){
                        objs.add(news);
                    }
                    mGetCollectHandler.onSuccessList(objs);
                }
                break;
            case 11:
                mCollectHandler.onSuccess(bean);
                break;
            case 12:
                mCancleCollectHandler.onSuccess(bean);
                break;
            case 13:
                mPraiseHandler.onSuccess(bean);
                break;
            case 14:
                mCancelPraiseHandler.onSuccess(bean);
                break;
            case 15:
            case 16:
                mCommPariseHandler.onSuccess(bean);
                break;
            case 10:
                List<NewsComm> commList = JSON.parseArray(bean.getData(),NewsComm.class);
                List<Object> objects = new ArrayList<Object>();
                if (commList == null){
                    mComHandler.onSuccessList(objects);
                }else {
                    for (NewsComm comm:commList){
                        objects.add(comm);
                    }
                    mComHandler.onSuccessList(objects);
                }
                break;
            case 17:
                NewsComm comm = JSON.parseObject(bean.getData(),NewsComm.class);
                if (comm != null) {
                    comm.setErrcode(bean.getErrcode());
                    comm.setErrmsg(bean.getErrmsg());
                }
                mAddComHandler.onSuccess(comm);
                if (!"0".equals(bean.getErrcode())){
                    Lg.toast(mContext,""+bean.getErrmsg());
                }
                break;
        }
    }

    @Override
    public void onFailed(String str, int httpType) {
        super.onFailed(str, httpType);
        switch (httpType){
            case 2:
                mNewsHandler.onFailure();
                break;
            case 22:
                mGetCollectHandler.onFailure();
                break;
            case 11:
                mCollectHandler.onFailure();
                break;
            case 12:
                mCancleCollectHandler.onFailure();
                break;
            case 13:
                mPraiseHandler.onFailure();
                break;
            case 14:
                mCancelPraiseHandler.onFailure();
                break;
            case 10:
                mComHandler.onFailure();
                break;
            case 17:
                mAddComHandler.onFailure();
                break;
            case 15:
            case 16:
                mCommPariseHandler.onFailure();
                break;
        }
    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        switch (httpType){
            case 2:
                mNewsHandler.onFinish();
                break;
            case 22:
                mGetCollectHandler.onFinish();
                break;
            case 11:
                mCollectHandler.onFinish();
                break;
            case 12:
                mCancleCollectHandler.onFinish();
                break;
            case 10:
                mComHandler.onFinish();
                break;
            case 17:
                mAddComHandler.onFinish();
                break;
            case 13:
                mPraiseHandler.onFinish();
                break;
            case 14:
                mCancelPraiseHandler.onFinish();
                break;
            case 15:
            case 16:
                mCommPariseHandler.onFinish();
                break;
        }

    }

}
