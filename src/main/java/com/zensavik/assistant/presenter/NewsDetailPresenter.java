/*
 * Drives an article screen: loading the article and the favorites list, collect, praise and their
 * cancel calls, comment praise, and reading and adding comments. Each request method stores the
 * caller's GetDataHandler in its own field and sends the request tagged with an HttpType. The four
 * overridden callbacks switch on that tag to route start, success, failure and finish to the
 * matching field. Types not listed in a switch reach no handler.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.bean.NewsComm;
import com.zensavik.assistant.bean.NewsDetail;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailPresenter extends BaseHttpPresenter {

    private String TAG="NewsDetailPresenter";
    private Context mContext;
    /**
     * There is one handler per request kind, each written only by its request method, so different
     * kinds can be pending together. praiseComm and cancelPraiseComm are the exception: both write
     * mCommPariseHandler, so the later call's handler receives both requests' callbacks.
     */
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

    /**
     * The caller supplies the type, and only HttpType.newsDetail routes callbacks to mNewsHandler.
     */
    public void getNewsDetail(String url,int httpType,GetDataHandler handler){
        mNewsHandler = handler;
        getResponse(mContext,url,httpType);
    }

    /**
     * Shares mNewsHandler with getNewsDetail, so whichever of the two ran last receives the
     * article callbacks.
     */
    public void getArticle(String url,GetDataHandler handler){
        mNewsHandler = handler;
        getResponse2(mContext,url,HttpType.newsDetail);
    }

    /**
     * Fetches the favorites list with a GET tagged HttpType.getCollect, and onSuccessed parses it
     * into NewsBean items.
     */
    public void getCollectList(GetDataHandler handler){
        mGetCollectHandler = handler;
        String url = "https://api.service.example/v0/User/favorites";
        getResponse2(mContext,url,HttpType.getCollect);
    }

    /**
     * Uses the same path as getCollectList but posts under HttpType.artCollect, so its results go
     * to mCollectHandler.
     */
    public void collect(JSONObject param,GetDataHandler handler){
        mCollectHandler = handler;
        String url = "https://api.service.example/v0/User/favorites";
        postResponse(mContext,url,param,HttpType.artCollect);
    }

    public void cancleCollect(JSONObject param,GetDataHandler handler)
    {
        mCancleCollectHandler = handler;
        String url = "https://api.service.example/v0/User/delFavorites";
        postResponse(mContext,url,param,HttpType.artCancleCollect);
    }

    /**
     * Like its cancel counterpart, it has its own handler field, so a praise and a cancel can be
     * pending together.
     */
    public void praise(JSONObject param,GetDataHandler handler){
        mPraiseHandler = handler;
        String url = "https://api.service.example/v0/Article/favorite";
        postResponse(mContext,url,param,HttpType.artPraise);
    }

    public void canclePraise(JSONObject param,GetDataHandler handler){
        mCancelPraiseHandler = handler;
        String url = "https://api.service.example/v0/Article/cancelFavorite";
        postResponse(mContext,url,param,HttpType.artCancelPraise);
    }

    public void praiseComm(JSONObject param, GetDataHandler handler){
        mCommPariseHandler = handler;
        String url = "https://api.service.example/v0/Article/commentFavorite";
        postResponse(mContext,url,param,HttpType.artPraiseComm);
    }

    public void cancelPraiseComm(JSONObject param,GetDataHandler handler){
        mCommPariseHandler = handler;
        String url = "https://api.service.example/v0/Article/cancelCommentFavorite";
        postResponse(mContext,url,param,HttpType.artCancelPraiseComm);
    }

    /**
     * getComments and addComments post to the same path. Only the HttpType tag decides whether the
     * response is read as a comment list or as one new comment.
     */
    public void getComments(JSONObject param,GetDataHandler handler){
        mComHandler = handler;
        String url = "https://api.service.example/v0/Article/comment";
        postResponse(mContext,url,param,HttpType.artComms);
    }

    public void addComments(JSONObject param,GetDataHandler handler){
        mAddComHandler = handler;
        String url = "https://api.service.example/v0/Article/comment";
        postResponse(mContext,url,param,HttpType.artAddComm);
    }

    @Override
    public void onStarted(int httpType) {
        super.onStarted(httpType);
        switch (httpType){
            case HttpType.newsDetail:
                mNewsHandler.onStart();
                break;
            case HttpType.getCollect:
                mGetCollectHandler.onStart();
                break;
            case HttpType.artCollect:
                mCollectHandler.onStart();
                break;
            case HttpType.artCancleCollect:
                mCancleCollectHandler.onStart();
                break;
            case HttpType.artComms:
                mComHandler.onStart();
                break;
            case HttpType.artAddComm:
                mAddComHandler.onStart();
                break;
            case HttpType.artPraise:
                mPraiseHandler.onStart();
                break;
            case HttpType.artCancelPraise:
                mCancelPraiseHandler.onStart();
                break;
            // Both comment-praise types fall through to one handler call, matching the field they
            // share.
            case HttpType.artPraiseComm:
            case HttpType.artCancelPraiseComm:
                mCommPariseHandler.onStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessed(String jsonStr, int httpType) {
        super.onSuccessed(jsonStr, httpType);
        // Every successful response is first parsed as the BasicBean2 envelope, and each case then
        // reads its payload from getData.
        BasicBean2 bean = JSON.parseObject(jsonStr,BasicBean2.class);
        switch (httpType){
            case HttpType.newsDetail:
                // The handler gets whatever parseObject produced, even when errcode is not "0".
                // The toast for that case comes after the handler call.
                NewsDetail detail = JSON.parseObject(bean.getData(),NewsDetail.class);
                mNewsHandler.onSuccess(detail);
                if (!"0".equals(bean.getErrcode())){
                    Lg.toast(mContext,""+bean.getErrmsg());
                }
                break;
            case HttpType.getCollect:
                List<NewsBean> list = JSON.parseArray(bean.getData(),NewsBean.class);
                List<Object> objs = new ArrayList<Object>();
                // A null list becomes an empty list for the handler, never a failure.
                if (list == null){
                    mGetCollectHandler.onSuccessList(objs);
                }else {
                    // The items are copied because, in Java generics, a List<NewsBean> is not a
                    // List<Object>.
                    for (NewsBean news:list){
                        objs.add(news);
                    }
                    mGetCollectHandler.onSuccessList(objs);
                }
                break;
            // The collect and praise responses hand the raw envelope to their handlers, which must
            // read errcode themselves.
            case HttpType.artCollect:
                mCollectHandler.onSuccess(bean);
                break;
            case HttpType.artCancleCollect:
                mCancleCollectHandler.onSuccess(bean);
                break;
            case HttpType.artPraise:
                mPraiseHandler.onSuccess(bean);
                break;
            case HttpType.artCancelPraise:
                mCancelPraiseHandler.onSuccess(bean);
                break;
            case HttpType.artPraiseComm:
            case HttpType.artCancelPraiseComm:
                mCommPariseHandler.onSuccess(bean);
                break;
            case HttpType.artComms:
                List<NewsComm> commList = JSON.parseArray(bean.getData(),NewsComm.class);
                List<Object> objects = new ArrayList<Object>();
                // Comment list parsing follows the same rule: when no list is parsed, the handler
                // gets an empty list.
                if (commList == null){
                    mComHandler.onSuccessList(objects);
                }else {
                    for (NewsComm comm:commList){
                        objects.add(comm);
                    }
                    mComHandler.onSuccessList(objects);
                }
                break;
            case HttpType.artAddComm:
                // If comm is null, the handler receives null with no status copied; otherwise
                // errcode and errmsg travel with the comment. The toast for a nonzero errcode
                // follows the handler call.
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
        // Each failure reaches only the handler for its own type, so a failed praise leaves a
        // pending comment load untouched.
        switch (httpType){
            case HttpType.newsDetail:
                mNewsHandler.onFailure();
                break;
            case HttpType.getCollect:
                mGetCollectHandler.onFailure();
                break;
            case HttpType.artCollect:
                mCollectHandler.onFailure();
                break;
            case HttpType.artCancleCollect:
                mCancleCollectHandler.onFailure();
                break;
            case HttpType.artPraise:
                mPraiseHandler.onFailure();
                break;
            case HttpType.artCancelPraise:
                mCancelPraiseHandler.onFailure();
                break;
            case HttpType.artComms:
                mComHandler.onFailure();
                break;
            case HttpType.artAddComm:
                mAddComHandler.onFailure();
                break;
            case HttpType.artPraiseComm:
            case HttpType.artCancelPraiseComm:
                mCommPariseHandler.onFailure();
                break;
        }
    }

    @Override
    public void onFinished(int httpType) {
        super.onFinished(httpType);
        // The cases mirror onStarted one for one, which keeps start and finish paired on the same
        // handler for each type.
        switch (httpType){
            case HttpType.newsDetail:
                mNewsHandler.onFinish();
                break;
            case HttpType.getCollect:
                mGetCollectHandler.onFinish();
                break;
            case HttpType.artCollect:
                mCollectHandler.onFinish();
                break;
            case HttpType.artCancleCollect:
                mCancleCollectHandler.onFinish();
                break;
            case HttpType.artComms:
                mComHandler.onFinish();
                break;
            case HttpType.artAddComm:
                mAddComHandler.onFinish();
                break;
            case HttpType.artPraise:
                mPraiseHandler.onFinish();
                break;
            case HttpType.artCancelPraise:
                mCancelPraiseHandler.onFinish();
                break;
            case HttpType.artPraiseComm:
            case HttpType.artCancelPraiseComm:
                mCommPariseHandler.onFinish();
                break;
        }

    }

}
