/*
 * Fetches one doctor's details by GET, using the id as the last path segment, and passes the
 * parsed DoctorDetail to the stored handler. Start, failure and finish callbacks go to the same
 * handler.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.DoctorDetail;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;

public class DoctorInfoPresenter extends BaseHttpPresenter {

	private String TAG = "DoctorInfoPresenter";

	private Context mContext;
	private GetDataHandler mHandler;

	public DoctorInfoPresenter(Context context) {
		super();
		mContext = context;
	}

	public void getInfo(String docId, GetDataHandler handler) {
		mHandler = handler;
		// The id is joined into the path unencoded; a null id yields the segment "null" through
		// string concatenation.
		super.getResponse2(mContext, "https://api.service.example/v0/Doctor/" + docId, 0);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
		switch (httpType) {
		case 0:
			// The error code is not checked, so the handler may receive null when the data field
			// is absent.
			DoctorDetail doc = JSON.parseObject(bean.getData(), DoctorDetail.class);
			mHandler.onSuccess(doc);
			break;
		}
	}

	@Override
	public void onStarted(int httpType) {
		super.onStarted(httpType);
		mHandler.onStart();
	}

	@Override
	public void onFinished(int httpType) {
		super.onFinished(httpType);
		mHandler.onFinish();
	}

	@Override
	public void onFailed(String str, int httpType) {
		super.onFailed(str, httpType);
		mHandler.onFailure();
	}

}
