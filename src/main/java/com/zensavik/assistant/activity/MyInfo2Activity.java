/*
 * Second step of profile setup: the user picks a height from a NumberPicker (45–230, starting at
 * 170), next to a figure image chosen from the stored gender. "Next" saves the picker value
 * through Tools and opens MyInfo3Activity, while "skip" opens it without saving.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.Tools;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 第二步：选择身高
 * 
 */
public class MyInfo2Activity extends BSwipeBackActivity implements
		View.OnClickListener {
	// 身高控件
	NumberPicker mHeightPicker;
	TextView mHeightTxt;
	// 资源
	Resources mRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info2);
		mRes = getResources();
		setCommon();
		setHeight();
		// 根据性别显示imageview
		ImageView im = (ImageView) findViewById(R.id.man_stand_img);
		// Reads the gender stored through Tools, which step 1 saves on "next"; true selects the
		// men's image.
		if (Tools.getUserGender()) {
			im.setImageResource(R.mipmap.height_men);
		} else {
			im.setImageResource(R.mipmap.height_women);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 如果是跳过
		case R.id.myinfo_right_btn:
			step3();
			break;
		// 如果是下一步
		case R.id.my_white_bn:
			// Saves the picker's current value, not the label text, which only changes when the
			// value changes.
			Tools.saveUserHeight(mHeightPicker.getValue());
			step3();
			break;
		}
	}

	// 跳转到第三步
	private void step3() {
		Intent it = new Intent(MyInfo2Activity.this, MyInfo3Activity.class);
		startActivity(it);
		Tools.aty2anotherAnim(this);
		// Finishing keeps this step off the back stack once step 3 opens.
		finish();
	}

	private void setHeight() {
		mHeightPicker = (NumberPicker) findViewById(R.id.numberPicker);
		mHeightTxt = (TextView) findViewById(R.id.my_height_txt);
		iniNumberPicker();
	}

	private void iniNumberPicker() {
		// Range 45–230 starting at 170; mHeightTxt is not set here, only when the value changes.
		mHeightPicker.setMaxValue(230);
		mHeightPicker.setMinValue(45);
		mHeightPicker.setFocusable(true);
		// 动态必须加上
		mHeightPicker.setFocusableInTouchMode(true);
		mHeightPicker.setValue(170);
		// 值得变化监听
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Shows the bare number with no unit.
				mHeightTxt.setText("" + newVal);
			}
		};
		mHeightPicker.setOnValueChangedListener(listener);
	}

	private void setCommon() {
		// 标题设置
		TextView mCommonTitle;
		TextView mCommonMsg;
		Button mSubmitBtn;
		Button mJumpBtn;
		// 标题
		mCommonTitle = (TextView) findViewById(R.id.myinfo_title);
		mCommonTitle.setText(mRes.getString(R.string.complete_info_2));
		// 描述
		mCommonMsg = (TextView) findViewById(R.id.myinfo_title_msg);
		mCommonMsg.setText(mRes.getString(R.string.choice_height));
		// 右边跳过
		mJumpBtn = (Button) findViewById(R.id.myinfo_right_btn);
		mJumpBtn.setBackgroundResource(R.mipmap.round_blue);
		// 按钮
		mSubmitBtn = (Button) findViewById(R.id.my_white_bn);
		mSubmitBtn.setText(mRes.getString(R.string.next));
		mSubmitBtn.setTextColor(mRes.getColor(R.color.text_blue));
		mJumpBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);
	}

	protected void onStop() {
		super.onStop();
		// Calls Tools.callGC each time the activity stops.
		Tools.callGC();
	}

}
