package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.MyAvatarBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.httpHandler.GetDataHandler;

import org.json.JSONObject;

public class EditMyInfoPresenter extends BaseHttpPresenter {

	private String TAG = "EditMyInfoPresenter";

	private Context mContext;
	private GetDataHandler mEditAvatarHandler;
	private GetDataHandler mGetAvatarHandler;
	private GetDataHandler mInfoHandler;

	public EditMyInfoPresenter(Context context) {
		super();
		mContext = context;
	}

	public void editAvatar(JSONObject param, GetDataHandler handler) {
		mEditAvatarHandler = handler;
		super.postResponse2(mContext, "https://api.service.example/v0/User/avatar", param, 19);
	}

	public void getAvatar(GetDataHandler handler) {
		mGetAvatarHandler = handler;
		super.getResponse2(mContext, "https://api.service.example/v0/User/avatar/0", 20);
	}

	public void editInfo(JSONObject param, GetDataHandler handler) {
		mInfoHandler = handler;
		super.postResponse(mContext, "https://api.service.example/v0/User", param, 21);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		switch (httpType) {
		// 设置用户头像
		case 19:
			MyAvatarBean a = JSON.parseObject(jsonStr, MyAvatarBean.class);
			mEditAvatarHandler.onSuccess(a);
			break;

		// 获取用户头像
		case 20:
			mGetAvatarHandler.onSuccess(JSON.parseObject(jsonStr, MyAvatarBean.class));
			break;

		// 编辑个人信息
		case 21:
			BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
			mInfoHandler.onSuccess(bean);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStarted(int httpType) {
		super.onStarted(httpType);
		switch (httpType) {
		case 19:
			mEditAvatarHandler.onStart();
			break;

		case 20:
			mGetAvatarHandler.onStart();
			break;

		case 21:
			mInfoHandler.onStart();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFinished(int httpType) {
		super.onFinished(httpType);
		switch (httpType) {
		case 19:
			mEditAvatarHandler.onFinish();
			break;

		case 20:
			mGetAvatarHandler.onFinish();
			break;

		case 21:
			mInfoHandler.onFinish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailed(String str, int httpType) {
		super.onFailed(str, httpType);
		switch (httpType) {
		case 19:
			mEditAvatarHandler.onFailure();
			break;

		case 20:
			mGetAvatarHandler.onFailure();
			break;

		case 21:
			mInfoHandler.onFailure();
			break;

		default:
			break;
		}
	}
}
