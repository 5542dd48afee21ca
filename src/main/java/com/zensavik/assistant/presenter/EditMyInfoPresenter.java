/*
 * Handles three profile requests: uploading an avatar (POST, HttpType.editAvatar), reading the
 * avatar (GET, HttpType.getAvatar) and editing profile fields (POST, HttpType.editMyInfo). Each
 * request type has its own handler field. Every lifecycle method switches on the type, so the
 * requests can overlap without their callbacks mixing.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.MyAvatarBean;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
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
		super.postResponse2(mContext, "https://api.service.example/v0/User/avatar", param, HttpType.editAvatar);
	}

	public void getAvatar(GetDataHandler handler) {
		mGetAvatarHandler = handler;
		// The path ends in a fixed "/0"; no user id is passed.
		super.getResponse2(mContext, "https://api.service.example/v0/User/avatar/0", HttpType.getAvatar);
	}

	public void editInfo(JSONObject param, GetDataHandler handler) {
		mInfoHandler = handler;
		super.postResponse(mContext, "https://api.service.example/v0/User", param, HttpType.editMyInfo);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		switch (httpType) {
		// 设置用户头像
		case HttpType.editAvatar:
			// Both avatar responses are parsed whole as MyAvatarBean rather than unwrapped from
			// the envelope's data field.
			mEditAvatarHandler.onSuccess(JSON.parseObject(jsonStr, MyAvatarBean.class));
			break;

		// 获取用户头像
		case HttpType.getAvatar:
			mGetAvatarHandler.onSuccess(JSON.parseObject(jsonStr, MyAvatarBean.class));
			break;

		// 编辑个人信息
		case HttpType.editMyInfo:
			// For a profile edit the envelope itself is handed over, so the caller reads the error
			// code and message to learn the outcome.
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
		// A type with no case gets no handler call, so each new request type needs a case in all
		// four switches.
		switch (httpType) {
		case HttpType.editAvatar:
			mEditAvatarHandler.onStart();
			break;

		case HttpType.getAvatar:
			mGetAvatarHandler.onStart();
			break;

		case HttpType.editMyInfo:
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
		case HttpType.editAvatar:
			mEditAvatarHandler.onFinish();
			break;

		case HttpType.getAvatar:
			mGetAvatarHandler.onFinish();
			break;

		case HttpType.editMyInfo:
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
		case HttpType.editAvatar:
			mEditAvatarHandler.onFailure();
			break;

		case HttpType.getAvatar:
			mGetAvatarHandler.onFailure();
			break;

		case HttpType.editMyInfo:
			mInfoHandler.onFailure();
			break;

		default:
			break;
		}
	}
}
