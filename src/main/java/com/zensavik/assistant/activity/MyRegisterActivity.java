/*
 * Registers a new account in two server steps. signIn checks phone, code and password on the
 * device, then asks the presenter to check only the code; when mVCodeCheckHandler gets errcode "0"
 * it sends the password and code through setPswd. When mPsswdHandler gets errcode "0" it saves the
 * returned uid, token and phone, marks the user as logged in, and posts a delayed Jump message.
 * mHandler then opens MyInfo1Activity and closes this screen. The check handler reads mPsswd and
 * mVCode captured by signIn, so the two steps share those fields and have to run in that order.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.UserToken;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.RegisterPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;

import java.util.List;

import org.json.JSONObject;

public class MyRegisterActivity extends BSwipeBackActivity implements OnClickListener {

    Resources mRes;
    Button mSubmitBn, mVerifyBn;
    /**
     * signIn fills these from the inputs; mPsswd and mVCode are read again later by
     * mVCodeCheckHandler when the check response arrives.
     */
    String mVCode, mAccount, mPsswd, mInviteCode;
    EditText mPhoneEdit, mVerifyEdit, mPwdEdit, mInviteEdit;
    View mProtocolTxt;
    RegisterPresenter mPresenter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_register);
        mRes = getResources();
        // setCommonTitle reads from mRes, so it has to run after mRes is set.
        setCommonTitle();
        mPwdEdit = (EditText) findViewById(R.id.input_pswd_edit);
        mPwdEdit.setHint(mRes.getString(R.string.set_pswd_hint));
        mSubmitBn = (Button) findViewById(R.id.my_red_bn);
        mSubmitBn.setText(mRes.getString(R.string.register));
        mProtocolTxt = findViewById(R.id.use_Protocol_txt);
        mSubmitBn.setOnClickListener(this);
        mProtocolTxt.setOnClickListener(this);
        // initView looks up input_pswd_edit again, which returns the same view already stored in
        // mPwdEdit.
        initView();
        mPresenter = new RegisterPresenter(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the usage agreement in WebViewActivity, passing the page address and title as
            // the "url" and "title" extras.
            case R.id.use_Protocol_txt:
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("url", "http://www.app-host.example/web/license.html");
                i.putExtra("title", getString(R.string.use_protocol));
                startActivity(i);
                break;
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;
            case R.id.my_red_bn:
                signIn();
                break;
            case R.id.my_red_width_bn:
                getVCode();
                break;

        }
    }

    /**
     * Checks run in order and only the first failing one shows a toast. When all pass, only the
     * code is sent for checking; the password waits for that answer.
     */
    private void signIn() {
        mAccount = mPhoneEdit.getText().toString();
        mVCode = mVerifyEdit.getText().toString();
        mPsswd = mPwdEdit.getText().toString();
        mInviteCode = mInviteEdit.getText().toString();
        if (!StrUtil.isMobile(mAccount)) {
            Lg.toast(this, "账号格式不正确");
        } else if (!StrUtil.isNotNull(mVCode)) {
            Lg.toast(this, "请输入验证码");
        } else if (!StrUtil.isNotNull(mPsswd)) {
            Lg.toast(this, "请输入密码");
        } else if (mPsswd.trim().length() < 6 || mPsswd.trim().length() > 20) {
            Lg.toast(this, "请输入6-20位数字或字母");
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("vericode", mVCode);
            } catch (Exception e) {

            }
            mPresenter.checkVCode(obj, mVCodeCheckHandler);
        }
    }

    /**
     * Needs only a valid phone format; the request carries just the account.
     */
    private void getVCode() {
        mAccount = mPhoneEdit.getText().toString();
        if (!StrUtil.isMobile(mAccount)) {
            Lg.toast(this, "账号格式不正确");
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("account", mAccount);
            } catch (Exception e) {

            }
            mPresenter.getVCode(obj, mVCodeHandler);

        }
    }

    /**
     * Only reports whether the code was sent; it changes no state.
     */
    GetDataHandler mVCodeHandler = new GetDataHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {
            if (obj == null) {
                onFailure();
            } else {
                BasicBean2 bean = (BasicBean2) obj;
                if ("0".equals(bean.getErrcode())) {
                    Lg.toast(MyRegisterActivity.this, "信息已发送，请注意查收");
                } else {
                    Lg.toast(MyRegisterActivity.this, "" + bean.getErrmsg());
                }
            }
        }

        @Override
        public void onSuccessList(List<Object> obj) {

        }

        @Override
        public void onFailure() {
            Lg.toast(MyRegisterActivity.this, "网络出状况了，请稍后再次尝试");
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Final step of registration: on errcode "0" it stores the session and schedules the move to
     * the next screen.
     */
    GetDataHandler mPsswdHandler = new GetDataHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {
            UserToken bean = (UserToken) obj;
            if ("0".equals(bean.getErrcode())) {
                Lg.toast(MyRegisterActivity.this, "注册成功");
                Tools.saveLoginStatus(true);
                saveUserInfo(bean);
                // The next screen opens 500 ms later through mHandler; if finish runs first, it
                // removes this pending message.
                mHandler.sendEmptyMessageDelayed(Jump, 500);
            } else {
                Lg.toast(MyRegisterActivity.this, "" + bean.getErrmsg());
            }
        }

        @Override
        public void onSuccessList(List<Object> obj) {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Sets the in-memory Const.UID and Const.Token, then saves the same values to storage.
     */
    private void saveUserInfo(UserToken bean) {
        Const.UID = bean.getUid();
        Const.Token = bean.getToken();
        // TextUtils.isEmpty is true for both null and "", so when the server returns no uid, for
        // example "", the phone number is saved as the user ID.
        if (!TextUtils.isEmpty(Const.UID)) {
            Tools.saveUserID(bean.getUid());
        } else {
            Tools.saveUserID(bean.getPhone());
        }
        Tools.saveToken(bean.getToken());
        Tools.saveUserMobile(bean.getPhone());
    }

    /**
     * First-step result: a successful code check triggers the setPswd request, which carries only
     * passwd and vericode.
     */
    GetDataHandler mVCodeCheckHandler = new GetDataHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {
            BasicBean2 bean = (BasicBean2) obj;
            if ("0".equals(bean.getErrcode())) {
                JSONObject param = new JSONObject();
                try {
                    param.put("passwd", mPsswd);
                    param.put("vericode", mVCode);
                    mPresenter.setPswd(param, mPsswdHandler);
                } catch (Exception e) {

                }
            } else {
                // Any errcode other than "0" shows a fixed wrong-code message instead of the
                // server's errmsg.
                Lg.toast(MyRegisterActivity.this, "验证码不正确");
            }
        }

        @Override
        public void onSuccessList(List<Object> obj) {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Message code for mHandler; the value only has to match in sendEmptyMessageDelayed,
     * handleMessage and removeMessages.
     */
    private static final int Jump = 456;

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, so
     * handleMessage runs on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Jump:
                    // Opens MyInfo1Activity and then closes registration.
                    Intent intent = new Intent(MyRegisterActivity.this, MyInfo1Activity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Finds the input fields and connects the code-request button to onClick.
     */
    private void initView() {
        mVerifyBn = (Button) findViewById(R.id.my_red_width_bn);
        mPhoneEdit = (EditText) findViewById(R.id.input_phone_edit);
        mVerifyEdit = (EditText) findViewById(R.id.input_verifyCode_edit);
        mPwdEdit = (EditText) findViewById(R.id.input_pswd_edit);
        mInviteEdit = (EditText) findViewById(R.id.input_invite_edit);
        mVerifyBn.setOnClickListener(this);
    }

    /**
     * Sets the title, shows the back button, hides the right button and routes both back tap areas
     * to onClick.
     */
    private void setCommonTitle() {
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.register));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn), mRightBtn = (Button) findViewById(R.id.title_right_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(this);
        findViewById((R.id.title_left_layout)).setOnClickListener(this);
    }

    /**
     * Removing Jump first stops the delayed jump to MyInfo1Activity if the user leaves within the
     * 500 ms wait.
     */
    public void finish() {
        mHandler.removeMessages(Jump);
        Tools.closeSoftInput(this);
        super.finish();
        Tools.atyFinishAnim(this);
    }
}
