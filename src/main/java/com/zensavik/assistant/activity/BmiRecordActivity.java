/*
 * Shows the user's BMI records from DetectPresenter in a list, or an empty-state view when none
 * come back. onCreate hides the list and the empty view, shows the spinner and makes a single
 * request. mBmiHandler then reveals either the list or the empty view. The title bar is set up by
 * hand here, and both its back button and its back area finish the screen, which plays the exit
 * animation.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.BmiRecordAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BmiRecord;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.DetectPresenter;
import com.zensavik.assistant.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class BmiRecordActivity extends BSwipeBackActivity implements OnClickListener {
	ListView mBmiListView;
	View mNullView;
	ProgressBar mProgressBar;
	Resources mRes;
	DetectPresenter mPresenter;
	List<BmiRecord> mBmiList = new ArrayList<>();
	BmiRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi_record);
		mRes = getResources();
		mPresenter = new DetectPresenter(this);
		setCommonTitle();
		mBmiListView = (ListView) findViewById(R.id.bmi_list);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mNullView = findViewById(R.id.null_include);
		findViewById(R.id.go2detect_btn).setOnClickListener(this);

		// Both views start hidden, and onSuccessList later makes one of them visible.
		mBmiListView.setVisibility(View.GONE);
		mNullView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mPresenter.getBMIRecord(mBmiHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_layout:
			finish();
			break;
		case R.id.title_left_bn:
			finish();
			break;
		// Opens the BMI measurement screen and closes this one, so returning here later builds a
		// new list through onCreate.
		case R.id.go2detect_btn:
			Intent intent = new Intent(this, DetectBMIActivity.class);
			startActivity(intent);
			Tools.aty2anotherAnim(this);
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * Sets the title from a string resource, shows the back button, hides the right button and
	 * routes both back controls to onClick.
	 */
	private void setCommonTitle() {
		TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
		mCommonTitle.setText(mRes.getString(R.string.detect_record));
		Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);
		Button mRightBn = (Button) findViewById(R.id.title_right_bn);
		mRightBn.setVisibility(View.GONE);
		mBackBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);

	}

	GetDataHandler mBmiHandler = new GetDataHandler() {

		@Override
		public void onFinish() {
			// The spinner stays for 500 ms after the request ends and then hides.
			mProgressBar.postDelayed(new Runnable() {

				@Override
				public void run() {
					mProgressBar.setVisibility(View.GONE);
				}
			}, 500);
		}

		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onSuccessList(List<Object> objs) {
			// Records are appended to mBmiList without clearing it, and the request is made only
			// in onCreate. A null or empty result leaves the list hidden and shows the empty view
			// instead.
			if (objs != null && objs.size() >= 1) {
				for (Object o : objs) {
					mBmiList.add((BmiRecord) o);
				}
				mAdapter = new BmiRecordAdapter(BmiRecordActivity.this, mBmiList);
				mBmiListView.setAdapter(mAdapter);
				mBmiListView.setVisibility(View.VISIBLE);
			} else {
				mNullView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure() {
		}

		@Override
		public void onStart() {
		}
	};
}
