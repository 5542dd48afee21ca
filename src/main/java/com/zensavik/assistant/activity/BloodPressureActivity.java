/*
 * Lets the user enter sex, age, systolic and diastolic pressure and heart rate, sends them through
 * BloodPPresenter and shows the returned assessment in a popup. Age, pressure and rate are all
 * edited in one shared DialogPlus number picker. A click stores which value is being edited in
 * index and sets the picker's range and starting value, and the dialog's OK button writes the
 * picked number back through switchIndex. Two buttons toggle sex and restyle each other. onCreate
 * must build the views, dialog and popup before any click, because the handlers use them.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BPResult;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.BloodPPresenter;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.PopupWindowView;
import com.zensavik.assistant.view.ProgressHUD;
import com.zensavik.assistant.view.TitleBuilder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.json.JSONObject;

public class BloodPressureActivity extends BSwipeBackActivity implements
		OnClickListener {
	/**
	 * WOMAN and MAN are the sex codes sent in the request and compared with the result's sex. AGE
	 * to RATE are values of index and name the field the picker dialog is editing.
	 */
	private final static int WOMAN = 0;
	private final static int MAN = 1;
	private final static int AGE = 1;
	private final static int HIGH = 2;
	private final static int LOW = 3;
	private final static int RATE = 4;
	Resources mRes;
	/**
	 * Starts at AGE. Only switchIndex reads it, when OK is pressed, so it must be set before the
	 * dialog is shown.
	 */
	int index = 1;
	int mSex = MAN;
	int mAge = Tools.getUserAge();
	int mHigh = 80;
	int mLow = 70;
	int mRate = 60;
	BloodPPresenter mPresenter;
	Result mR;
	PopupWindowView mPop;
	Button mManBn, mWomanBn;
	TextView mAgeTxt, mHighTxt, mLowTxt, mRateTxt, mWomanTxt, mManTxt,
			mPickerTitleTxt;
	DialogPlus mDialog;
	NumberPicker mDialogNumber;
	View mDialogView;

	/**
	 * The order matters: initViews calls chooseMan or chooseWoman, which read mRes, and the dialog
	 * and popup fields must exist before onClick or the post handler use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure);
		mRes = getResources();
		mPresenter = new BloodPPresenter(this);
		setTitle();
		initViews();
		initDialog();
		initPop();
	}

	@Override
	public void onClick(View v) {
		// Each field click follows the same steps: set index, set up the shared picker for that
		// field, retitle it, then show the dialog. For example, tapping the high-pressure text
		// sets index to HIGH (2) and opens a 50 to 250 picker that starts at mHigh, 80 by default.
		switch (v.getId()) {
		case R.id.age_layout:
			index = AGE;
			initAgeNumberPicker();
			mPickerTitleTxt.setText("年龄");
			mDialog.show();
			break;
		case R.id.man_btn:
			chooseMan();
			break;
		case R.id.woman_btn:
			chooseWoman();
			break;
		case R.id.blood_high_txt:
			index = HIGH;
			initHeighNumberPicker();
			mPickerTitleTxt.setText("高压 (收缩压) / mmHg");
			mDialog.show();
			break;
		case R.id.blood_low_txt:
			index = LOW;
			initLowNumberPicker();
			mPickerTitleTxt.setText("低压 (舒张压) / mmHg");
			mDialog.show();
			break;
		case R.id.heart_rate_txt:
			index = RATE;
			initRateNumberPicker();
			mPickerTitleTxt.setText("心率");
			mDialog.show();
			break;
		// OK copies the picker value into the field named by index before closing. Cancel closes
		// without changing any value.
		case R.id.age_ok_bn_dialog:
			switchIndex();
			mDialog.dismiss();
			break;
		case R.id.age_cancel_bn_dialog:
			mDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the five current values built by getParam. mPostHandler drives the loading indicator
	 * and the result popup.
	 */
	public void calculateBloodPressure(View v) {
		mPresenter.postBPR(getParam(), mPostHandler);
	}

	public void go2sphygmomanometerAty(View v) {
		Intent i = new Intent(this, SphygmomanometerActivity.class);
		startActivity(i);
		Tools.aty2anotherAnim(this);
	}

	/**
	 * onStart and onFinish bracket the request with the progress HUD. A null success result leaves
	 * the popup closed, and onFailure is empty.
	 */
	GetDataHandler mPostHandler = new GetDataHandler() {

		@Override
		public void onFinish() {
			ProgressHUD.hidden();
		}

		@Override
		public void onSuccess(Object obj) {
			if (obj != null) {
				BPResult r = (BPResult) obj;
				mPop.showPopupWindow();
				setData(r);
			}
		}

		@Override
		public void onSuccessList(List<Object> objs) {
		}

		@Override
		public void onFailure() {
		}

		@Override
		public void onStart() {
			ProgressHUD.showLoding(BloodPressureActivity.this);
		}
	};

	/**
	 * Sex is sent as 0 or 1. With the defaults and man selected, the body holds sex 1, the age
	 * from Tools.getUserAge(), SBP 80, DBP 70 and BPM 60.
	 */
	private JSONObject getParam() {
		JSONObject o = new JSONObject();
		try {
			o.put("sex", mSex);
			o.put("age", mAge);
			o.put("SBP", mHigh);
			o.put("DBP", mLow);
			o.put("BPM", mRate);
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * Each branch updates both the visible text and the field, so the next request sends what the
	 * screen shows. An index outside AGE to RATE changes nothing.
	 */
	private void switchIndex() {
		switch (index) {
		case AGE:
			mAgeTxt.setText("" + mDialogNumber.getValue());
			mAge = mDialogNumber.getValue();
			break;
		case HIGH:
			mHighTxt.setText("" + mDialogNumber.getValue());
			mHigh = mDialogNumber.getValue();
			break;
		case LOW:
			mLowTxt.setText("" + mDialogNumber.getValue());
			mLow = mDialogNumber.getValue();
			break;
		case RATE:
			mRateTxt.setText("" + mDialogNumber.getValue());
			mRate = mDialogNumber.getValue();
			break;

		default:
			break;
		}
	}

	private void initViews() {
		findViewById(R.id.age_layout).setOnClickListener(this);
		mAgeTxt = (TextView) findViewById(R.id.age_txt);
		mHighTxt = (TextView) findViewById(R.id.blood_high_txt);
		mLowTxt = (TextView) findViewById(R.id.blood_low_txt);
		mRateTxt = (TextView) findViewById(R.id.heart_rate_txt);
		mHighTxt.setOnClickListener(this);
		mLowTxt.setOnClickListener(this);
		mRateTxt.setOnClickListener(this);

		mManBn = (Button) findViewById(R.id.man_btn);
		mWomanBn = (Button) findViewById(R.id.woman_btn);
		mManTxt = (TextView) findViewById(R.id.man_txt);
		mWomanTxt = (TextView) findViewById(R.id.woman_txt);
		mManBn.setOnClickListener(this);
		mWomanBn.setOnClickListener(this);

		// The saved gender picks the first selection, and true selects man.
		mAgeTxt.setText("" + mAge);
		if (Tools.getUserGender()) {
			chooseMan();
		} else {
			chooseWoman();
		}
	}

	/**
	 * Each call restyles both buttons and both labels, so only one sex appears selected. mSex is
	 * the value getParam sends.
	 */
	private void chooseWoman() {
		mSex = WOMAN;
		mManBn.setBackgroundResource(R.mipmap.gxy_men);
		mWomanBn.setBackgroundResource(R.mipmap.gxy_women_press);
		mWomanTxt.setTextColor(mRes.getColor(R.color.text_blue_d));
		mManTxt.setTextColor(mRes.getColor(R.color.channel_text_normal));
	}

	private void chooseMan() {
		mSex = MAN;
		mManBn.setBackgroundResource(R.mipmap.gxy_men_press);
		mWomanBn.setBackgroundResource(R.mipmap.gxy_women);
		mManTxt.setTextColor(mRes.getColor(R.color.text_blue_d));
		mWomanTxt.setTextColor(mRes.getColor(R.color.channel_text_normal));
	}

	/**
	 * One dialog and one picker are built here and reused for every field, and the OK and cancel
	 * buttons route back to onClick. Because the dialog is cancelable it can also close without
	 * OK, which keeps the old value.
	 */
	private void initDialog() {
		mDialogView = getLayoutInflater().inflate(R.layout.age_dialog_layout,
				null);
		mDialog = DialogPlus.newDialog(this)
				.setContentHolder(new ViewHolder(mDialogView)).setCancelable(true)
				.create();
		mDialogNumber = (NumberPicker) mDialogView
				.findViewById(R.id.numberPicker_dialog);
		mPickerTitleTxt = (TextView) mDialogView.findViewById(R.id.picker_title);

		mDialogView.findViewById(R.id.age_ok_bn_dialog).setOnClickListener(this);
		mDialogView.findViewById(R.id.age_cancel_bn_dialog).setOnClickListener(
				this);
	}

	/**
	 * Builds the result popup once and keeps its text views in mR, so setData can fill them for
	 * each result.
	 */
	private void initPop() {
		View popview = LayoutInflater.from(this).inflate(
				R.layout.bloodpressure_result_layout, null);
		mPop = new PopupWindowView(LayoutInflater.from(this).inflate(
				R.layout.activity_blood_pressure, null), popview);
		OnClickListener hideListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPop.dismissPopupWindow();
			}
		};
		// Tapping the grey backdrop or the dismiss button closes the popup.
		popview.findViewById(R.id.grey_background_layout).setOnClickListener(
				hideListener);
		popview.findViewById(R.id.grey_dismiss_button).setOnClickListener(
				hideListener);
		// Setting a listener, even a null one, makes the card clickable, so taps on the card
		// itself are consumed rather than passed on.
		popview.findViewById(R.id.result_layout).setOnClickListener(null);

		mR = new Result();
		mR.high = (TextView) popview.findViewById(R.id.blood_high_txt2);
		mR.bloodResult = (TextView) popview.findViewById(R.id.blood_result_txt2);
		mR.low = (TextView) popview.findViewById(R.id.blood_low_txt2);
		mR.rate = (TextView) popview.findViewById(R.id.heart_rate_txt2);
		mR.deltaPressure = (TextView) popview.findViewById(R.id.blood_gap_txt2);
		mR.rateResult = (TextView) popview.findViewById(R.id.rate_result_txt2);
		mR.suggestion = (TextView) popview.findViewById(R.id.tips_txt);
		mR.img = (ImageView) popview.findViewById(R.id.imageView5);
	}

	/**
	 * Each picker setup sets its range before the starting value: age 0 to 100, high 50 to 250,
	 * low and rate 0 to 150.
	 */
	private void initAgeNumberPicker() {
		mDialogNumber.setMaxValue(100);
		mDialogNumber.setMinValue(0);
		mDialogNumber.setFocusable(true);
		mDialogNumber.setFocusableInTouchMode(true);
		mDialogNumber.setValue(mAge);
	}

	private void initHeighNumberPicker() {
		mDialogNumber.setMaxValue(250);
		mDialogNumber.setMinValue(50);
		mDialogNumber.setFocusable(true);
		mDialogNumber.setFocusableInTouchMode(true);
		mDialogNumber.setValue(mHigh);
	}

	private void initLowNumberPicker() {
		mDialogNumber.setMaxValue(150);
		mDialogNumber.setMinValue(0);
		mDialogNumber.setFocusable(true);
		mDialogNumber.setFocusableInTouchMode(true);
		mDialogNumber.setValue(mLow);
	}

	private void initRateNumberPicker() {
		mDialogNumber.setMaxValue(150);
		mDialogNumber.setMinValue(0);
		mDialogNumber.setFocusable(true);
		mDialogNumber.setFocusableInTouchMode(true);
		mDialogNumber.setValue(mRate);
	}

	/**
	 * The left button closes this screen, and the right image opens the measurement history.
	 */
	private void setTitle() {
		new TitleBuilder(this, R.id.include_new).setTitleText("高血压自测")
				.setLeftBnListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setRightImgListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(BloodPressureActivity.this,
								BloodRecordActivity.class);
						startActivity(i);
						Tools.aty2anotherAnim(BloodPressureActivity.this);
					}
				});
	}

	/**
	 * Plays the exit animation after every finish, including the one from the title back button.
	 */
	@Override
	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);
	}

	/**
	 * Labels come from the server's strings. A heart rate of "rapid" or "slow" gives the fast or
	 * slow label, and anything else, null included, gives the normal one. Blood pressure maps
	 * "hypertension" and "hypotension" the same way and treats anything else as normal.
	 */
	private void setData(BPResult r) {
		mR.high.setText("收缩压  " + r.getSBP());
		mR.low.setText("舒张压  " + r.getDBP());
		mR.rate.setText("心率  " + r.getBPM());
		mR.deltaPressure.setText("脉压差  " + r.getBPDiff());
		mR.suggestion.setText("" + r.getSuggestion());

		if ("rapid".equals(r.getHeartRate())) {
			mR.rateResult.setText("心率过快");
		} else if ("slow".equals(r.getHeartRate())) {
			mR.rateResult.setText("心率过慢");
		} else {
			mR.rateResult.setText("心率正常");
		}

		if ("hypertension".equals(r.getBP())) {
			mR.bloodResult.setText("高血压");
			// The image follows the sex in the result, not mSex. Any value other than WOMAN (0)
			// picks the male picture.
			if (r.getSex() == WOMAN) {
				mR.img.setImageResource(R.mipmap.f_high_pressure);
			} else {
				mR.img.setImageResource(R.mipmap.m_high_pressure);
			}
		} else if ("hypotension".equals(r.getBP())) {
			mR.bloodResult.setText("低血压");
			if (r.getSex() == WOMAN) {
				mR.img.setImageResource(R.mipmap.f_low_pressure);
			} else {
				mR.img.setImageResource(R.mipmap.m_low_pressure);
			}

		} else {
			mR.bloodResult.setText("血压正常");
			if (r.getSex() == WOMAN) {
				mR.img.setImageResource(R.mipmap.f_normal_pressure);
			} else {
				mR.img.setImageResource(R.mipmap.m_normal_pressure);
			}

		}
	}

	// Views of the result popup
	private static class Result {
		TextView high;
		TextView bloodResult;
		TextView low;
		TextView rateResult;
		TextView deltaPressure;
		TextView rate;
		TextView suggestion;
		ImageView img;
	}
}
