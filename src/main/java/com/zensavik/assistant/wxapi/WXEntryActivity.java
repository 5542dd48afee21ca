/*
 * Receives WeChat SDK callbacks through handleIntent, both on creation and whenever a new intent
 * arrives. A successful login response, a SendAuth.Resp with ERR_OK, passes its code to the login
 * screen's static handler as the WX message under the key wx_code. Every response closes this
 * activity afterwards, and requests are ignored.
 */
package com.zensavik.assistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.util.WeiChartUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：微信登录、分享结束后回到这里。登录得到的 code 交给登录页去换 access_token。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mWXapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWXapi = WeiChartUtil.createApi(this);
		mWXapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest callback intent.
		setIntent(intent);
		mWXapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The static handler on MyLoginActivity must be non-null when a login response
			// arrives.
			Message msg = MyLoginActivity.mWXhandler.obtainMessage(MyLoginActivity.WX);
			Bundle data = new Bundle();
			data.putString("wx_code", ((SendAuth.Resp) resp).code);
			msg.setData(data);
			msg.sendToTarget();
		}
		// Runs for errors, cancels and shares too, so this activity never stays open after a
		// response.
		finish();
	}
}
