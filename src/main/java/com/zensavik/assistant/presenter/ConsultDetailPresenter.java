/*
 * Loads a conversation's messages by GET (type 0) and sends a new message by POST (type 11) to the
 * Talk endpoint. Separate handler fields let a load and a send run at the same time: every
 * lifecycle method switches on the request type to pick the matching handler. Both responses are
 * converted into UserTalkBean lists through getObjList.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.UserTalkBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultDetailPresenter extends BaseHttpPresenter {

	private String TAG = "ConsultDetailPresenter";

	private Context mContext;
	private GetDataHandler mHandler;
	/**
	 * Receives only the callbacks for type 11 requests started by sendMsg.
	 */
	private GetDataHandler mSendHandler;

	public ConsultDetailPresenter(Context context) {
		super();
		mContext = context;
	}

	public void getTalkList(JSONObject param, GetDataHandler handler) {

		mHandler = handler;
		super.getResponse(mContext, "https://api.service.example/v0/Talk", param, 0);
	}

	public void sendMsg(JSONObject param, GetDataHandler handler) {
		mSendHandler = handler;
		// The literal 11 must match case 11 in every callback switch, or the send handler is never
		// called.
		super.postResponse2(mContext, "https://api.service.example/v0/Talk", param, 11);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
		Lg.p(TAG, "" + bean.getData());
		switch (httpType) {

		case 0: // 获取消息列表
			mHandler.onSuccessList(getObjList(bean));
			break;

		case 11: // 发送消息
			// The send response is also treated as a message list, so the sender receives the
			// server's returned messages.
			mSendHandler.onSuccessList(getObjList(bean));
			break;

		default:
			break;
		}
		// Here the error toast comes after dispatch, so the handler runs before the user sees the
		// message.
		if (!"0".equals(bean.getErrcode())) {
			Lg.toast(mContext, "" + bean.getErrmsg());
		}
	}

	/**
	 * Returns null when the data field is missing or does not parse as an array, otherwise the
	 * parsed messages in order.
	 */
	private List<Object> getObjList(BasicBean2 bean) {
		List<UserTalkBean> list = JSON.parseArray(bean.getData(), UserTalkBean.class);
		if (list == null) {
			return null;
		} else {
			List<Object> objects = new ArrayList<Object>();
			for (UserTalkBean b : list) {
				objects.add(b);
			}
			return objects;
		}
	}

	@Override
	public void onStarted(int httpType) {
		super.onStarted(httpType);
		// Unknown request types are ignored, so no handler is called for them.
		switch (httpType) {
		case 0:
			mHandler.onStart();
			break;

		case 11:
			mSendHandler.onStart();
			break;

		default:
			break;
		}

	}

	@Override
	public void onFinished(int httpType) {
		super.onFinished(httpType);
		switch (httpType) {
		case 0:
			mHandler.onFinish();
			break;

		case 11:
			mSendHandler.onFinish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailed(String str, int httpType) {
		super.onFailed(str, httpType);
		switch (httpType) {
		case 0:
			mHandler.onFailure();
			break;

		case 11:
			mSendHandler.onFailure();
			break;

		default:
			break;
		}
	}
}
