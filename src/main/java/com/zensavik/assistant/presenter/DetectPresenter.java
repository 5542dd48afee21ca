/*
 * Computes BMI by POSTing the given params (HttpType.bmi) and loads BMI history by GET
 * (HttpType.bmiRecord), both against the same endpoint. One handler field serves both calls, so
 * the handler from the latest call receives every callback. Results are unwrapped from the
 * BasicBean2 envelope according to request type.
 */
package com.zensavik.assistant.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.BmiRecord;
import com.zensavik.assistant.bean.DetectBMI;
import com.zensavik.assistant.http.BaseHttpPresenter;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.util.Lg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetectPresenter extends BaseHttpPresenter {

	private String TAG = "DetectPresenter";

	private Context mContext;
	private GetDataHandler mBMIHandler;

	public DetectPresenter(Context context) {
		super();
		mContext = context;
	}

	public void getBMI(JSONObject param, GetDataHandler handler) {
		mBMIHandler = handler;
		super.postResponse(mContext, "https://api.service.example/v0/Examination/BMI", param, HttpType.bmi);
	}

	public void getBMIRecord(GetDataHandler handler) {
		mBMIHandler = handler;
		super.getResponse2(mContext, "https://api.service.example/v0/Examination/BMI", HttpType.bmiRecord);
	}

	@Override
	public void onSuccessed(String jsonStr, int httpType) {
		super.onSuccessed(jsonStr, httpType);
		BasicBean2 bean = JSON.parseObject(jsonStr, BasicBean2.class);
		switch (httpType) {

		case HttpType.bmi:
			// The data field is parsed as a single DetectBMI, and the envelope's error code and
			// message are then copied into it so the caller can check the server status. A null
			// result is passed on unchanged.
			DetectBMI bmi = JSON.parseObject(bean.getData(), DetectBMI.class);
			if (bmi != null) {
				bmi.setErrcode(bean.getErrcode());
				bmi.setErrmsg(bean.getErrmsg());
			}
			mBMIHandler.onSuccess(bmi);
			break;

		case HttpType.bmiRecord: // BMI历史纪录
			List<BmiRecord> list = JSON.parseArray(bean.getData(), BmiRecord.class);
			// Unlike the other presenters, null history data calls onFailure from inside the
			// success path and shows the server message, instead of delivering a null list.
			if (list != null) {
				List<Object> objects = new ArrayList<Object>();
				for (BmiRecord b : list) {
					objects.add(b);
				}
				mBMIHandler.onSuccessList(objects);
			} else {
				mBMIHandler.onFailure();
				Lg.toast(mContext, "" + bean.getErrmsg());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onStarted(int httpType) {
		super.onStarted(httpType);
		mBMIHandler.onStart();
	}

	@Override
	public void onFinished(int httpType) {
		super.onFinished(httpType);
		mBMIHandler.onFinish();
	}

	@Override
	public void onFailed(String str, int httpType) {
		super.onFailed(str, httpType);
		mBMIHandler.onFailure();
	}
}
