/*
 * Loads blood pressure history by GET (request type 0) and submits a new reading by POST
 * (HttpType.postBPR), both to the same endpoint. Both calls share one handler field, so the
 * handler from the latest call receives every callback. In onSuccessed the envelope is parsed, a
 * non-zero error code is shown as a toast, and the data is then converted by request type.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BPResult;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BloodPPresenter extends BaseHttpPresenter {

	private String TAG = "BloodPPresenter";

	private Context mContext;
	private GetDataHandler mHandler;

	public BloodPPresenter(Context context) {
		super();
		mContext = context;
	}

	public void getHistory(GetDataHandler handler) {
		mHandler = handler;
		// Type 0 is a literal here and must match case 0 in onSuccessed.
		super.getResponse2(mContext, "https://api.service.example/v0/Hypertension", 0);
	}

	public void postBPR(JSONObject param, GetDataHandler handler) {
		mHandler = handler;
		super.postResponse(mContext, "https://api.service.example/v0/Hypertension", param, HttpType.postBPR);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
		// A server error code only shows a toast; processing continues, so the handler still gets
		// a success callback with whatever data is present.
		if (!"0".equals(bean.getErrcode())) {
			Lg.toast(mContext, "" + bean.getErrmsg());
		}
		switch (httpType) {
		case 0: // 血压历史记录
			List<BPResult> list = JSON.parseArray(bean.getData(), BPResult.class);
			// Null data reaches the handler as a null list rather than an empty one.
			if (list == null) {
				mHandler.onSuccessList(null);
			} else {
				List<Object> objects = new ArrayList<Object>();
				for (BPResult b : list) {
					objects.add(b);
				}
				mHandler.onSuccessList(objects);
			}
			break;

		case HttpType.postBPR: // 提交血压数据
			// For a submitted reading the data field is parsed as a single BPResult and passed to
			// onSuccess.
			mHandler.onSuccess(JSON.parseObject(bean.getData(), BPResult.class));
			break;

		default:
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
