/*
 * Shows a feedback form with a contact field and a message field. submitMsg checks both, then
 * sends the trimmed contact and message through FeedbackPresenter.feedback together with
 * mFeedbackHandler. When the response has errcode "0", the handler thanks the user and clears only
 * the message field, so the contact text stays for the next submission.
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
import com.zensavik.assistant.presenter.FeedbackPresenter;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;

import java.util.List;

import org.json.JSONObject;

public class MySuggestionActivity extends BSwipeBackActivity implements OnClickListener {

    Resources mRes;
    Button mSubmitBn;
    String mAccount, mMsg;
    EditText mPhoneEdit, mMsgEdit;
    /**
     * Created in onCreate before any click can reach submitMsg.
     */
    FeedbackPresenter mPresenter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_suggestion);
        mRes = getResources();
        setCommonTitle();
        mPresenter = new FeedbackPresenter(this);
        mPhoneEdit = (EditText) findViewById(R.id.my_contact_info);
        mMsgEdit = (EditText) findViewById(R.id.my_suggestion_msg);
        mSubmitBn = (Button) findViewById(R.id.my_red_bn);
        mSubmitBn.setText(mRes.getString(R.string.submit));
        mSubmitBn.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;
            case R.id.my_red_bn:
                submitMsg();
                break;

        }
    }

    /**
     * Contact is required only when Tools.isLogin() is false. A logged-out user with an empty
     * contact gets a toast; a logged-in user with an empty contact sends an empty "contact".
     */
    private void submitMsg() {
        mAccount = mPhoneEdit.getText().toString();
        mMsg = mMsgEdit.getText().toString();
        if (!StrUtil.isNotNull(mAccount) && !Tools.isLogin()) {
            Lg.toast(this, "请输入您的联系方式");
        } else if (!StrUtil.isNotNull(mMsg)) {
            Lg.toast(this, "请输入您的宝贵建议");
        } else {
            JSONObject obj = new JSONObject();
            try {
                // Both values are trimmed before sending, so a contact of " 138 " is sent as
                // "138".
                obj.put("contact", mAccount.trim());
                obj.put("feedback", mMsg.trim());
                mPresenter.feedback(obj, mFeedbackHandler);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Handles the feedback response; any errcode other than "0" shows a generic retry message
     * instead of the server's text.
     */
    GetDataHandler mFeedbackHandler = new GetDataHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {
            BasicBean2 bean = (BasicBean2) obj;
            if ("0".equals(bean.getErrcode())) {
                Lg.toast(MySuggestionActivity.this, "产品经理已收到您的建议，感谢您的反馈!");
                // Only the message is cleared; the contact field keeps its text.
                mMsgEdit.setText("");
            } else {
                Lg.toast(MySuggestionActivity.this, "网络开小差了，请稍后尝试!");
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
     * Sets the title, shows the back button, hides the right button and routes both back tap areas
     * to onClick.
     */
    private void setCommonTitle() {
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.feedback));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn), mRightBtn = (Button) findViewById(R.id.title_right_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(this);
        findViewById((R.id.title_left_layout)).setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard before closing and applies the exit animation after super.finish.
     */
    public void finish() {
        Tools.closeSoftInput(this);
        super.finish();
        Tools.atyFinishAnim(this);
    }
}
