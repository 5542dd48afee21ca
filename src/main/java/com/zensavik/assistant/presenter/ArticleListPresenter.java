/*
 * Fetches the article list by GET and delivers it to a GetDataHandler as a list of NewsBean
 * objects. getArticleList stores the handler before sending. The overridden lifecycle methods then
 * forward start, failure, success and finish to that handler. The handler is a single field, so if
 * a second request starts before the first ends, callbacks from both go to the newest handler.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticleListPresenter extends BaseHttpPresenter {

	private String TAG = "ArticleListPresenter";

	private Context mContext;
	private GetDataHandler mHandler;

	public ArticleListPresenter(Context context) {
		super();
		mContext = context;
	}

	public void getArticleList(JSONObject param, GetDataHandler handler) {

		mHandler = handler;
		super.getResponse(mContext, "https://api.service.example/v0/Article", param, HttpType.newsList);
	}

	@Override
	public void onStarted(int httpType) {
		super.onStarted(httpType);
		mHandler.onStart();
	}

	@Override
	public void onFailed(String str, int httpType) {
		super.onFailed(str, httpType);
		mHandler.onFailure();
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		// The response is a BasicBean2 envelope whose data field holds the JSON text of the
		// article array.
		BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
		super.onSuccessed(jsonStr, httpType);
		switch (httpType) {
		case HttpType.newsList: // 文章列表
			List<NewsBean> list = JSON.parseArray(bean.getData(), NewsBean.class);
			// Missing or unparsable data gives the handler null rather than an empty list, so
			// callers must check for null.
			if (list == null) {
				mHandler.onSuccessList(null);
			} else {
				// Copies into a List<Object> because onSuccessList takes that type.
				List<Object> objects = new ArrayList<Object>();
				for (NewsBean n : list) {
					objects.add(n);
				}
				mHandler.onSuccessList(objects);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFinished(int httpType) {
		super.onFinished(httpType);
		mHandler.onFinish();
	}
}
