/*
 * Runs the login screen with three routes to a server session: phone number and password, WeChat
 * authorisation, and Weibo single sign-on. Phone login checks the fields in signIn and posts them
 * through LogInPresenter. WeChat login is a chain of static handlers: the WeChat app returns a
 * code through mWXhandler, which leads to a token exchange, then a user-info request, then wxSign
 * posting to the server. Weibo login runs from SsoHandler through onActivityResult to
 * AuthListener, then mUserListener, then weiBoSign. Each success path stores the token and login
 * flag through Tools, and onResume closes the screen once Tools reports a login.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.UserToken;
import com.zensavik.assistant.bean.WXResqBean;
import com.zensavik.assistant.bean.WXUser;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.LogInPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.util.WBAccessTokenKeeper;
import com.zensavik.assistant.util.WeiBoUtil;
import com.zensavik.assistant.util.WeiChartUtil;
import com.zensavik.assistant.view.ProgressHUD;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONObject;

public class MyLoginActivity extends BSwipeBackActivity implements
		View.OnClickListener {
	EditText mPhoneEdit, mPwdEdit;
	/**
	 * KEY_User is passed as the second argument of the UsersAPI constructor in
	 * AuthListener.onComplete.
	 */
	String mAccount, mPsswd, KEY_User = "KEY_User";
	Button mSubmitBn;
	View mWeChatlogin, mQQlogin, mWeiBologin, mRetrievePsdTxt;
	/**
	 * Static so the static WeChat handlers can reach it; each onCreate replaces it, so the most
	 * recently created instance serves every callback, and it must be set before mWXhandler
	 * receives a message.
	 */
	static LogInPresenter mPresenter;
	static final int QQ = 2002;
	static final int WB = 3003;
	public static final int WX = 1001;
	Resources mRes;
	int currentBtn;

	// ************************************微信***************************************
	/* 微信发送请求到第三放，第三方app向微信发送请求实现接口，这个是第三方app自己的实现接口。 */
	private IWXAPI mWXapi;
	/* 接受到Handler 通知，微信通知 */
	static String mWXAccessToken;

	// ************************************微信结束***************************************

	// ************************************微博***************************************
	private IWeiboShareAPI mWeiboShareAPI;
	/** 微博 Web 授权类，提供登陆等功能 */
	private AuthInfo mWBAuthInfo;
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mWBSsoHandler;
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mWBAccessToken;
	/** 微博 API 接口类，提供：微博相关接口，如：用户信息、微博操作 等。 */
	UsersAPI mUsersAPI;

	// ************************************微博***************************************

	static GetDataHandler mThirdloginHandler2 = new GetDataHandler() {
		// Ends the WeChat chain; being static it has no activity to show a toast or progress on,
		// so on errcode "0" it only stores the token and login flag, and other codes are dropped
		// silently.
		@Override
		public void onSuccess(Object obj) {
			if (obj != null) {
				UserToken bean = (UserToken) obj;
				if ("0".equals(bean.getErrcode())) {
					Lg.p("MyLoginActivity   登录成功！");
					Const.Token = bean.getToken();
					Tools.saveLoginStatus(true);
					Tools.saveToken(bean.getToken());
				}
			}
		}

		public void onSuccessList(List<Object> bean) {
		};

		public void onFailure() {
		};

		;

		public void onFinish() {
		}

		;

		public void onStart() {
		};
	};
	/**
	 * Result of the Weibo login post: shows the progress HUD between onStart and onFinish and
	 * toasts success or failure depending on whether errcode is "0".
	 */
	GetDataHandler mThirdloginHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {

			if (obj != null) {
				UserToken bean = (UserToken) obj;
				if ("0".equals(bean.getErrcode())) {
					Lg.toast(MyLoginActivity.this, "登录成功！");
					Const.Token = bean.getToken();
					Tools.saveLoginStatus(true);
					Tools.saveToken(bean.getToken());
				} else {
					Lg.toast(MyLoginActivity.this, "登录失败，请重试");
				}
			}
		}

		public void onSuccessList(List<Object> bean) {
		};

		public void onFailure() {
		};

		public void onFinish() {
			ProgressHUD.hidden();
		};

		public void onStart() {
			ProgressHUD.showLoding(MyLoginActivity.this);
		};
	};
	/**
	 * Result of the phone login: on errcode "0" it also keeps uid, phone and nickname in Const and
	 * Tools, which the third-party handlers do not set.
	 */
	GetDataHandler mloginHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			if (obj != null) {
				UserToken bean = (UserToken) obj;
				if ("0".equals(bean.getErrcode())) {
					Lg.toast(MyLoginActivity.this, "登录成功！");
					Const.UID = bean.getUid();
					Const.Token = bean.getToken();

					Tools.saveLoginStatus(true);
					Tools.saveUserID(bean.getUid());
					Tools.saveToken(bean.getToken());
					Tools.saveUserMobile(bean.getPhone());
					Tools.saveUserName(bean.getNickname());

				}
			}
		};

		public void onSuccessList(List<Object> bean) {
		};

		public void onFailure() {
		};

		public void onFinish() {
			ProgressHUD.hidden();
		};

		public void onStart() {
			ProgressHUD.showLoding(MyLoginActivity.this);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mRes is read before setCommonTitle, which uses it, and mPresenter is set here before any
		// click or WeChat message can need it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_login);

		mRes = getResources();
		mPresenter = new LogInPresenter(this);
		setCommonTitle();

		LogUtil.sIsLogEnable = true;
		mWeiboShareAPI = WeiBoUtil.createWeiboAPI(this);
		// 创建授权认证信息 email,direct_messages_read,direct_messages_write,invitation_write
		mWBAuthInfo = new AuthInfo(
				this,
				"YOUR_WEIBO_APP_KEY",
				"www.app-site.example",
				"email,direct_messages_read,direct_messages_write,invitation_write");
		// 微博登录
		mWBSsoHandler = new SsoHandler(this, mWBAuthInfo);

		// mWXapi is only used after the isWXAppInstalled check in onClick.
		mWXapi = WeiChartUtil.createApi(this);

		mPhoneEdit = (EditText) findViewById(R.id.input_phone_edit);
		mPwdEdit = (EditText) findViewById(R.id.input_pswd_edit);
		mPwdEdit.setHint(mRes.getString(R.string.input_pswd_hint2));

		mRetrievePsdTxt = findViewById(R.id.pswd_retrieve_txt);

		mSubmitBn = (Button) findViewById(R.id.my_red_bn);
		mSubmitBn.setText(mRes.getString(R.string.login));

		mWeChatlogin = findViewById(R.id.wechat_layout);
		mQQlogin = findViewById(R.id.qq_layout);
		// The QQ entry is hidden, but its listener is still attached and only shows a toast.
		mQQlogin.setVisibility(View.GONE);
		mWeiBologin = findViewById(R.id.weibo_layout);
		mSubmitBn.setOnClickListener(this);
		mRetrievePsdTxt.setOnClickListener(this);

		mWeChatlogin.setOnClickListener(this);
		mQQlogin.setOnClickListener(this);
		mWeiBologin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_layout:
		case R.id.title_left_bn:
			finish();
			break;
		case R.id.title_right_bn:
			Intent i = new Intent(this, MyRegisterActivity.class);
			startActivity(i);
			Tools.aty2anotherAnim(this);
			// The register screen is started first, and this screen finishes 1500 ms later rather
			// than at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1500);

			break;
		case R.id.my_red_bn:
			signIn();

			break;
		case R.id.wechat_layout:
			// Without the WeChat app no request is sent; sendWXreq is only reached when the app is
			// installed.
			if (!mWXapi.isWXAppInstalled()) {
				Lg.toast(this, "您未安装微信");
			} else
				sendWXreq();
			break;
		case R.id.qq_layout:
			Lg.toast(this, "*qq ");
			break;
		case R.id.weibo_layout:

			// authorize returns its result through onActivityResult, which hands it on to the same
			// mWBSsoHandler.
			if (!mWeiboShareAPI.isWeiboAppInstalled()) {
				Lg.toast(this, "您未安装微博");
			} else
				mWBSsoHandler.authorize(new AuthListener());
			break;

		case R.id.pswd_retrieve_txt:
			Intent it = new Intent(this, MyPwdRetrieveActivity.class);
			startActivity(it);
			Tools.aty2anotherAnim(this);
			break;

		default:
			break;
		}
	}

	// 第三方app主动向微信发送请求，如登录、支付、分享 到微信
	private void sendWXreq() {
		/*
		 * 第三方app向微信发送请求， {templates:SendAuth.Req、PayReq、SendMessageToWx.Req }。 该类说明第三方发送到微信的请求参数。
		 */
		final SendAuth.Req req = new SendAuth.Req();
		/*
		 * 第三方app将req发送到微信 sdk帮助类,sdk接口类。主要是 app注册id 和回调api,
		 * 用来获取获取access_token，根据access_token 获取用户信息
		 */
		req.scope = "snsapi_userinfo";
		// The scope asks for user info, which mWXdataHandler later fetches; state is a fixed value
		// sent with the request.
		req.state = "none";// 一般是申请一串随机数 作为一个验证

		mWXapi.sendReq(req);// 当mWXapi.isWXAppInstalled() 微信安装成功可以发送请求
	}

	// 通过 Handler 获得 WX的code，去获取映射 access_token;根据access_token 获取信息
	public static Handler mWXhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages whose what is WX are handled; the code is read from the "wx_code" key
			// of the message data and appended to the token exchange URL as it is.
			if (msg.what == WX) {
				String code = msg.getData().getString("wx_code");
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
						+ code + "&grant_type=authorization_code";
				mPresenter.getWXtoken(url, mWXdataHandler);
			}
		};
	};
	// 获得反映，微信映射access_token(登录凭证) 数据
	static GetDataHandler mWXdataHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			if (obj != null) {
				WXResqBean wx = (WXResqBean) obj;

				// The token is kept in a static field because wxSign runs two callbacks later and
				// has no other way to reach it.
				mWXAccessToken = wx.getAccess_token();
				// 提取用户信息
				String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ wx.getAccess_token() + "&openid=" + wx.getOpenid();
				mPresenter.getWXuserInfo(url, mWXUserHandler);
			}
		};

		public void onSuccessList(List<Object> bean) {
		};

		public void onFailure() {
		};

		public void onFinish() {
		};

		public void onStart() {
		};
	};
	// 获得微信反应，微信返回的用户信息 数据
	static GetDataHandler mWXUserHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			if (obj != null) {
				WXUser u = (WXUser) obj;
				// mThirdloginHandler2 作为GetDataHandler接口 回调登录状态
				wxSign(u);
			}
		};

		public void onSuccessList(List<Object> bean) {
		};

		public void onFailure() {
		};

		public void onFinish() {
		};

		public void onStart() {
		};
	};

	// 当用Intent 启动的 Activity 结束时候，通知当前activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result is forwarded; the SSO handler receives the Weibo authorisation
		// result through this call.
		if (mWBSsoHandler != null) {
			/*
			 * SSO 授权回调 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
			 */
			mWBSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends the current Const.Token together with the WeChat identity so the server can link or
	 * create the account; if any put throws, loginWX is never called.
	 */
	private static void wxSign(WXUser user) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", Const.Token);
			obj.put("thirdPartyId", user.getOpenid());
			obj.put("thirdPartyName", "weixin");
			obj.put("thirdPartyAccessToken", mWXAccessToken);
			obj.put("nickname", user.getNickname());
			obj.put("avatarUrl",
					Matcher.quoteReplacement(user.getHeadimgurl()));
			obj.put("location", "");
			obj.put("province", user.getProvince());
			obj.put("city", user.getCity());
			obj.put("intro", "");
			obj.put("thirdPartyHomepage", "");
			// A WeChat sex of 2 maps to gender 0; every other value, including 1 or 0, maps to 1.
			obj.put("gender", user.getSex() == 2 ? 0 : 1);
			mPresenter.loginWX(obj, mThirdloginHandler2);
			Lg.p(obj.getString("avatarUrl"));
		} catch (Exception e) {
		}
	}

	private void weiBoSign(User user) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", Const.Token);
			obj.put("thirdPartyId", user.idstr);
			obj.put("thirdPartyName", "weibo");
			// mWBAccessToken is the token parsed in AuthListener.onComplete, which is always set
			// before mUserListener calls this method.
			obj.put("thirdPartyAccessToken", mWBAccessToken.getToken());
			obj.put("nickname", user.screen_name);
			obj.put("avatarUrl", user.profile_image_url);
			obj.put("location", user.location);
			obj.put("province", user.province);
			obj.put("city", user.city);
			obj.put("intro", user.description);
			obj.put("thirdPartyHomepage", user.profile_url);
			// Only a Weibo gender of "f" gives 0; "m", any other value or null gives 1.
			if ("f".equals(user.gender)) {
				obj.put("gender", 0);
			} else
				obj.put("gender", 1);
			mPresenter.loginWeiBo(obj, mThirdloginHandler);
		} catch (Exception e) {
		}
	}

	private void signIn() {
		mAccount = mPhoneEdit.getText().toString();
		mPsswd = mPwdEdit.getText().toString();
		// The checks run in order and stop at the first failure, so an invalid phone number is
		// reported even when the password is also empty.
		if (!StrUtil.isMobile(mAccount)) {
			Lg.toast(this, "手机号格式不正确");
		} else if (!(StrUtil.isNotNull(mPsswd))) {
			Lg.toast(this, "请输入密码");
		} else if ((mPsswd.trim().length() < 6)
				|| mPsswd.trim().length() > 20) {
			// Length is measured after trimming, so "  abc12 " counts as 5 characters and is
			// rejected.
			Lg.toast(this, "请输入6-20位数字或字母");
		} else {
			JSONObject obj = new JSONObject();
			try {
				obj.put("account", mAccount);
				// The password is sent as typed, untrimmed, although its length was checked on the
				// trimmed text.
				obj.put("passwd", mPsswd);
				mPresenter.login(obj, mloginHandler);
			} catch (Exception e) {
			}
		}
	}

	// 微博登录授权
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 解析从服务器那边得到的认证信息：token,uid,access_token，然后封装到即时 mWBAccessToken。
			mWBAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A session is valid only if the parsed bundle carried a usable token; otherwise the
			// bundle may carry an error code, which is shown below.
			if (mWBAccessToken.isSessionValid()) {
				mUsersAPI = new UsersAPI(MyLoginActivity.this, KEY_User,
						mWBAccessToken);
				long uid = Long.parseLong(mWBAccessToken.getUid());
				// The user lookup is asynchronous and its answer arrives in mUserListener, which
				// then performs the server login.
				mUsersAPI.show(uid, mUserListener);

				// The token is saved before the user lookup finishes, so it is kept even if the
				// later login fails.
				WBAccessTokenKeeper.writeAccessToken(MyLoginActivity.this,
						mWBAccessToken);

				Toast.makeText(MyLoginActivity.this,
						R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();

			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = MyLoginActivity.this
						.getString(R.string.weibosdk_demo_toast_auth_failed);
				// The code is appended only when present, for example the message followed by
				// "Obtained the code: 21338".
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(MyLoginActivity.this, message,
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onCancel() {
			Toast.makeText(MyLoginActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(MyLoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();

		}
	}

	RequestListener mUserListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response is ignored without any message; only a non-empty response that
			// fails to parse shows a toast.
			if (!TextUtils.isEmpty(response)) {
				Lg.p("user", response);
				User user = User.parse(response);
				if (user == null) {
					Lg.toast(MyLoginActivity.this, "微博用户信息获取失败，请稍后尝试");
				} else
					weiBoSign(user);

			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	};

	private void setCommonTitle() {
		// Both title buttons and the left layout send their clicks to onClick, where the right
		// button opens registration.
		TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
		mCommonTitle.setText(mRes.getString(R.string.login));

		Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);

		Button mSubmitBtn = (Button) findViewById(R.id.title_right_bn);
		mSubmitBtn.setText(mRes.getString(R.string.quick_register));
		mSubmitBtn.setVisibility(View.VISIBLE);

		mBackBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This closes the screen when the user comes back after a login was saved, for example on
		// returning from the WeChat or Weibo app.
		if (Tools.isLogin())
			finish();
	}

	@Override
	public void finish() {
		// The keyboard is hidden before the activity closes, and the exit animation is applied
		// after super.finish.
		Tools.closeSoftInput(this);
		super.finish();
		Tools.atyFinishAnim(this);
	}
}
