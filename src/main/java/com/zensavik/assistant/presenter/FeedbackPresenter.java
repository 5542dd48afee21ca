/*
 * Submits user feedback by POST and passes the parsed BasicBean2 envelope to the handler, which
 * judges success from its error code. A loading indicator is shown when the request starts and
 * hidden when it finishes.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.view.ProgressHUD;

import org.json.JSONObject;

public class FeedbackPresenter extends BaseHttpPresenter {

	private String TAG = "FeedbackPresenter";

	private Context mContext;
	private GetDataHandler mHandler;

	public FeedbackPresenter(Context context) {
		super();
		mContext = context;
	}

	public void feedback(JSONObject param, GetDataHandler handler) {
		mHandler = handler;
		super.postResponse(mContext, "https://api.service.example/v0/User/feedback", param, 0);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
		switch (httpType) {
		case 0:
			mHandler.onSuccess(bean);
			break;
		}
	}

	@Override
	public void onStarted(int httpType) {
		super.onStarted(httpType);
		mHandler.onStart();
		// Shown after the handler's onStart, and hidden only in onFinished.
		ProgressHUD.showLoding(mContext);
	}

	@Override
	public void onFinished(int httpType) {
		super.onFinished(httpType);
		mHandler.onFinish();
		ProgressHUD.hidden();
	}

	@Override
	public void onFailed(String str, int httpType) {
		super.onFailed(str, httpType);
		// Does not hide the loading indicator itself, so hiding it depends on onFinished running
		// after a failure.
		mHandler.onFailure();
	}
}
