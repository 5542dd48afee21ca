/*
 * Runs the password-reset screen: it collects a phone number, a verification code and a new
 * password, checks them on the device, and sends them through RegisterPresenter. onClick routes
 * the wide red button to getVCode, which requests a code, and the main red button to submit, which
 * sends the reset. Each request carries its own GetDataHandler, and both handlers treat an errcode
 * of "0" in the returned BasicBean2 as success. After a successful reset the phone number is
 * stored as both user ID and mobile, the login status is set to true, and the screen closes
 * through the overridden finish.
 */
package com.zensavik.assistant.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.RegisterPresenter;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;

import java.util.List;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class MyPwdRetrieveActivity extends BSwipeBackActivity implements OnClickListener {

    Resources mRes;
    Button mSubmitBn, mVerifyBn;
    EditText mPhoneEdit, mVerifyEdit, mPwdEdit;
    /**
     * Refilled from the inputs on every click; saveUserInfo reads mAccount when the reset response
     * arrives, so it uses whatever the latest click captured.
     */
    String mVCode, mAccount, mPsswd;
    RegisterPresenter mPresenter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_retrieve);
        // mRes has to be set before setCommonTitle runs, because that method reads the title
        // string from it.
        mRes = getResources();
        mPresenter = new RegisterPresenter(this);
        setCommonTitle();
        mPwdEdit = (EditText) findViewById(R.id.input_pswd_edit);
        mPwdEdit.setHint(mRes.getString(R.string.reset_pswd_hint));
        // The layout's wide red button requests the code and the plain red button submits; onClick
        // tells them apart by these ids.
        mVerifyBn = (Button) findViewById(R.id.my_red_width_bn);
        mVerifyBn.setOnClickListener(this);
        mPhoneEdit = (EditText) findViewById(R.id.input_phone_edit);
        mVerifyEdit = (EditText) findViewById(R.id.input_verifyCode_edit);
        mSubmitBn = (Button) findViewById(R.id.my_red_bn);
        mSubmitBn.setText(mRes.getString(R.string.complete));
        mSubmitBn.setOnClickListener(this);
    }

    /**
     * The back button and the layout around it both end in finish, so either tap area closes the
     * screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;
            case R.id.my_red_bn:
                submit();
                break;
            case R.id.my_red_width_bn:
                getVCode();
                break;

        }
    }

    /**
     * Checks run in order and only the first failing one shows a toast; nothing is sent unless the
     * phone format, a non-empty code and a password length of 6 to 20 all pass.
     */
    private void submit() {
        mAccount = mPhoneEdit.getText().toString();
        mVCode = mVerifyEdit.getText().toString();
        mPsswd = mPwdEdit.getText().toString();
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
                obj.put("account", mAccount);
                obj.put("vericode", mVCode);
                // Account and code go out as typed, but the password is sent trimmed, matching the
                // length check above.
                obj.put("passwd", mPsswd.trim());
                mPresenter.setPswd(obj, mPsswdHandler);
            } catch (Exception e) {

            }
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
     * Receives the reset result; on success it changes stored login state before closing the
     * screen.
     */
    GetDataHandler mPsswdHandler = new GetDataHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {
            // A null result is reported with the same network-trouble toast as onFailure.
            if (obj == null) {
                onFailure();
            } else {
                BasicBean2 bean = (BasicBean2) obj;
                if ("0".equals(bean.getErrcode())) {
                    Lg.toast(MyPwdRetrieveActivity.this, "修改成功");
                    Tools.saveLoginStatus(true);
                    saveUserInfo();
                    finish();
                } else {
                    // Concatenating with "" turns a null errmsg into the text "null" instead of
                    // passing null to the toast.
                    Lg.toast(MyPwdRetrieveActivity.this, "" + bean.getErrmsg());
                }
            }
        }

        @Override
        public void onSuccessList(List<Object> obj) {

        }

        @Override
        public void onFailure() {
            Lg.toast(MyPwdRetrieveActivity.this, "网络出状况了，请稍后再次尝试");
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Stores the phone number as both the user ID and the mobile number.
     */
    private void saveUserInfo() {
        Tools.saveUserID(mAccount);
        Tools.saveUserMobile(mAccount);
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
                    Lg.toast(MyPwdRetrieveActivity.this, "信息已发送，请注意查收");
                } else {
                    Lg.toast(MyPwdRetrieveActivity.this, "" + bean.getErrmsg());
                }
            }
        }

        @Override
        public void onSuccessList(List<Object> obj) {

        }

        @Override
        public void onFailure() {
            Lg.toast(MyPwdRetrieveActivity.this, "网络出状况了，请稍后再次尝试");
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Sets the title text, shows the back button, hides the right button and routes both back tap
     * areas to onClick.
     */
    private void setCommonTitle() {
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.passWd_find));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn), mRightBtn = (Button) findViewById(R.id.title_right_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(this);
        findViewById((R.id.title_left_layout)).setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard before closing and applies the exit animation after super.finish;
     * back taps and a successful reset both close through here.
     */
    public void finish() {
        Tools.closeSoftInput(this);
        super.finish();
        Tools.atyFinishAnim(this);
    }
}
