/*
 * Screen for changing the password: it checks the old, new and confirmation fields, posts the
 * change through ModifyPwdPresenter, and closes when the server replies with errcode "0".
 * mDataHandler shows the progress indicator during the request and toasts either the server's
 * message or a network failure.
 */
package com.zensavik.assistant.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.ModifyPwdPresenter;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.ProgressHUD;

import java.util.List;

import org.json.JSONObject;

public class MyPwdModifyActivity extends BSwipeBackActivity implements  View.OnClickListener {
	EditText mOldEdit, mNewEdit, mConfirmEdit;
	Button mSubmitBn;
	String oldPwd, newPwd, confPwd;
	Resources mRes;
	ModifyPwdPresenter mPresenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pwd_modify);
		mRes=getResources();
		mPresenter=new ModifyPwdPresenter(this);
		setCommonTitle();
		
		mSubmitBn=(Button) findViewById(R.id.my_red_bn);
		mSubmitBn.setText(mRes.getString(R.string.complete));
		mSubmitBn.setOnClickListener(this);
		mOldEdit=(EditText) findViewById(R.id.input_oldPwd_edit);
		mNewEdit=(EditText) findViewById(R.id.input_newPwd_edit);
		mConfirmEdit=(EditText) findViewById(R.id.input_confirm_edit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_layout:
		case R.id.title_left_bn:
			this.finish();
			break;
		case R.id.my_red_bn:
			submit();
			break;

		default:
			break;
		}
	}
	/**
	 * Checks run in order and stop at the first failure; the old password is only checked for
	 * being non-empty.
	 */
	private void submit(){
		oldPwd=mOldEdit.getText().toString();
		newPwd=mNewEdit.getText().toString();
		confPwd=mConfirmEdit.getText().toString();
		if(TextUtils.isEmpty(oldPwd)){
			Lg.toast(this, "请输入旧密码");
		}else if(TextUtils.isEmpty(newPwd)){
			Lg.toast(this, "输入新密码");
		}else if( (newPwd.trim().length() <6 ) || newPwd.trim().length() >20){
			Lg.toast(this, "请输入6-20位数字或字母");
		}else if(TextUtils.isEmpty(confPwd)){
			Lg.toast(this, "请再输入一次新密码");
		}else if(!confPwd.equals(newPwd)){
			Lg.toast(this, " 两次输入的新密码不一致，请重新输入 ");
		}
		else{
			JSONObject param=new JSONObject();
			try {
				param.put("oldPassword", oldPwd);
				// The new password is sent trimmed, while the old password is sent as typed.
				param.put("newPassword", newPwd.trim());
				mPresenter.postPwd(param, mDataHandler);
			} catch (Exception e) {
			}
		}
	}
	GetDataHandler mDataHandler=new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			// A null result goes to the same "网络请求失败" toast as a request failure.
			if(obj==null)onFailure();
			else{
				BasicBean2 bean=(BasicBean2) obj;
				if("0".equals(bean.getErrcode())){
					Lg.toast(MyPwdModifyActivity.this, "修改成功");
					finish();
				}else{
					// For a nonzero errcode the server's errmsg is shown with a leading space.
					Lg.toast(MyPwdModifyActivity.this, " "+bean.getErrmsg());
				}
			}
		};
		public void onSuccessList(List<Object> bean) {};
		public void onFailure() {
			Lg.toast(MyPwdModifyActivity.this, "网络请求失败");
		};
		public void onFinish() {
			ProgressHUD.hidden();;
		};
		public void onStart() {
			ProgressHUD.showLoding(MyPwdModifyActivity.this);
		};
	};
	
	private void setCommonTitle(){
		 TextView mCommonTitle=(TextView) findViewById(R.id.title_center_txt);
		 mCommonTitle.setText(mRes.getString(R.string.passWd_Modify));
		 Button mBackBtn=(Button) findViewById(R.id.title_left_bn);
		 mBackBtn.setVisibility(View.VISIBLE);
		 Button mSubmitBtn=(Button) findViewById(R.id.title_right_bn);
		 // The right title button is hidden because this screen submits through its own button.
		 mSubmitBtn.setVisibility(View.GONE);
		 
		 mBackBtn.setOnClickListener(this);
		 findViewById(R.id.title_left_layout).setOnClickListener(this);
	}
	@Override
	public void finish() {
		Tools.closeSoftInput(this);
		super.finish();
		Tools.atyFinishAnim(this);
	}
}
