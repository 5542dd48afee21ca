/*
 * Fetches the user's inquiry history by GET and delivers it as a list of HistoryBean objects. The
 * single handler stored by getHistory receives the start, failure, success and finish callbacks. A
 * server error code shows a toast but does not stop delivery of the data.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.HistoryBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

public class ConsultHistoryPresenter extends BaseHttpPresenter {

	private String TAG = "ConsultHistoryPresenter";

	private Context mContext;
	private GetDataHandler mHandler;

	public ConsultHistoryPresenter(Context context) {
		super();
		mContext = context;
	}

	public void getHistory(GetDataHandler handler) {
		mHandler = handler;
		super.getResponse2(mContext, "https://api.service.example/v0/Inquiry/listMyInquiry", 0);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
		// The toast is only informational, and the list below is still delivered.
		if (!"0".equals(bean.getErrcode())) {
			Lg.toast(mContext, "" + bean.getErrmsg());
		}
		// Only type 0 is handled, and any other type produces no success callback.
		switch (httpType) {
		case 0:
			List<HistoryBean> list = JSON.parseArray(bean.getData(), HistoryBean.class);
			// Null data is passed on as a null list rather than an empty one.
			if (list == null) {
				mHandler.onSuccessList(null);
			} else {
				List<Object> objects = new ArrayList<Object>();
				for (HistoryBean b : list) {
					objects.add(b);
				}
				mHandler.onSuccessList(objects);
			}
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
