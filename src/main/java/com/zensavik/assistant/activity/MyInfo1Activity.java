/*
 * First step of profile setup: the user picks a gender and an age, then moves on to
 * MyInfo2Activity. Gender taps flip isMan and swap the selected and unselected backgrounds of the
 * two select buttons. Age comes from either an inline NumberPicker panel or a DialogPlus dialog,
 * both limited to 0–100 and starting at 25, and each one writes mAge and mAgeTxt. "Next" saves
 * gender and age through Tools before going on, while "skip" goes on without saving; the back key
 * closes the inline age panel if it is open.
 */
package com.zensavik.assistant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.Tools;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 第一步：输入性别和年龄
 * 
 *
 */
@SuppressLint("InflateParams")
public class MyInfo1Activity extends BSwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Defaults of male and 25 are what saveInfo stores if the user presses next without choosing.
	 */
	boolean isMan = true;
	Button mSelectMan;
	Button mSelectWoman;
	Resources mRes;
	/**年龄控件*/
	NumberPicker mAgePicker;
	DialogPlus mDialogAge;
	NumberPicker mDialogAgeNumber;
	int mAge = 25;
//	输入的年纪
	TextView mAgeTxt;
	View mAgeView;
	View mDialogAgeView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info1);
		mRes = getResources();
		setCommon();
		setGender();
		setAge();
		initAgeDialog();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.age_layout:
			mDialogAge.show();
			break;
		case R.id.age_cancel_bn_dialog:
			mDialogAge.dismiss();
			break;
		case R.id.age_ok_bn_dialog:
			// The dialog's OK shows the bare number, while the inline panel's OK appends "岁"; both
			// update mAge.
			mAgeTxt.setText("" + mDialogAgeNumber.getValue());
			mAge = mDialogAgeNumber.getValue();
			mDialogAge.dismiss();
			// 年龄输入
			break;
		// Tapping the dimmed background or cancel hides the inline panel without changing mAge.
		case R.id.pop_background_layout:
		case R.id.age_cancel_bn:
			hideAgeView();
			break;
		case R.id.age_ok_bn:
			mAge = mAgePicker.getValue();
			mAgeTxt.setText(mAge + "岁");
			hideAgeView();
			break;
		// 男女选择btn的点击事件
		case R.id.man_btn:
		case R.id.man_img:
		case R.id.man_select:
			mSelectMan.setBackgroundResource(R.mipmap.selected);
			mSelectWoman.setBackgroundResource(R.mipmap.unselected);
			isMan = true;
			break;
		case R.id.woman_btn:
		case R.id.woman_img:
		case R.id.woman_select:
			mSelectWoman.setBackgroundResource(R.mipmap.selected);
			mSelectMan.setBackgroundResource(R.mipmap.unselected);
			isMan = false;
			break;
		// 跳过
		case R.id.myinfo_right_btn:
			step2();
			break;
		// 下一步
		case R.id.my_white_bn:
			// 保存用户信息
			saveInfo();
			// Saving happens before step2 because step2 finishes this activity.
			step2();
			break;
		}
	}

	// 跳转到第二步
	private void step2() {
		Intent it = new Intent(MyInfo1Activity.this, MyInfo2Activity.class);
		startActivity(it);
		Tools.aty2anotherAnim(this);
		// Finishing after starting step 2 removes this step from the back stack, so back from step
		// 2 doesn't return here.
		finish();
	}

	// 保存用户信息
	private void saveInfo() {
		Tools.saveUserGender(isMan);
		Tools.saveUserAge(mAge);
	}

	// 初始化年纪选择
	private void initAgeDialog() {
		mDialogAgeView = getLayoutInflater().inflate(R.layout.age_dialog_layout,
				null);
		mDialogAge = DialogPlus.newDialog(MyInfo1Activity.this)
				.setContentHolder(new ViewHolder(mDialogAgeView))
				.setCancelable(true).create();
		mDialogAgeNumber = (NumberPicker) mDialogAgeView
				.findViewById(R.id.numberPicker_dialog);
		iniNumberPicker(mDialogAgeNumber);
		mDialogAgeView.findViewById(R.id.age_ok_bn_dialog).setOnClickListener(
				this);
		mDialogAgeView.findViewById(R.id.age_cancel_bn_dialog)
				.setOnClickListener(this);
	}

	private void setAge() {
		mAgeView = findViewById(R.id.include_age);
		mAgePicker = (NumberPicker) findViewById(R.id.numberPicker);
		mAgeTxt = (TextView) findViewById(R.id.age_txt);
		// The inline panel starts hidden.
		hideAgeView();
		iniNumberPicker(mAgePicker);
		// 年龄选择遮罩
		findViewById(R.id.pop_background_layout).setOnClickListener(this);
		// pop_layout has no case in onClick, so taps on the panel itself do nothing, yet being
		// clickable they don't fall through to the background that closes it.
		findViewById(R.id.pop_layout).setOnClickListener(this);
		findViewById(R.id.age_ok_bn).setOnClickListener(this);
		findViewById(R.id.age_cancel_bn).setOnClickListener(this);
		findViewById(R.id.age_layout).setOnClickListener(this);
	}

	private void hideAgeView() {
		mAgeView.setVisibility(View.GONE);
	}
	
//	ui初始化年纪的滚轮
	private void iniNumberPicker(NumberPicker p) {
		// Range 0–100 with a start value of 25, matching the mAge default; both pickers share this
		// setup.
		p.setMaxValue(100);
		p.setMinValue(0);
		p.setFocusable(true);
//		 动态必须加上
		p.setFocusableInTouchMode(true);
		p.setValue(25);
	}

	private void setGender() {
		mSelectMan = (Button) findViewById(R.id.man_select);
		mSelectWoman = (Button) findViewById(R.id.woman_select);
		mSelectMan.setOnClickListener(this);
		mSelectWoman.setOnClickListener(this);
		findViewById(R.id.man_btn).setOnClickListener(this);
		findViewById(R.id.woman_btn).setOnClickListener(this);
		findViewById(R.id.man_img).setOnClickListener(this);
		findViewById(R.id.woman_img).setOnClickListener(this);
	}
	private void setCommon() {
//		 标题设置
		TextView mCommonTitle;
		Button mSubmitBtn;
		Button mJumpBtn;
//		 标题
		mCommonTitle = (TextView) findViewById(R.id.myinfo_title);
		mCommonTitle.setText(mRes.getString(R.string.complete_info_1));
//		 说明
		TextView mCommonMsg;
		mCommonMsg = (TextView) findViewById(R.id.myinfo_title_msg);
		mCommonMsg.setText(mRes.getString(R.string.choice_gender));
//		 右边跳过
		mJumpBtn = (Button) findViewById(R.id.myinfo_right_btn);
		mJumpBtn.setBackgroundResource(R.mipmap.round_peach);
//		 下一步
		mSubmitBtn = (Button) findViewById(R.id.my_white_bn);
		mSubmitBtn.setText(mRes.getString(R.string.next));
		mJumpBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果返回键按下
		if (keyCode == KeyEvent.KEYCODE_BACK && mAgeView.getVisibility()==View.VISIBLE) {
			// 隐藏年纪
			hideAgeView();
			// super.onKeyDown is skipped, so this back press only closes the panel and leaves the
			// activity open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onStop() {
		super.onStop();
		// Calls Tools.callGC each time the activity stops.
		Tools.callGC();
	}
	
}
