/*
 * Lists the user's record history, which MedicalRecordPresenter fetches into mDataHandler, and
 * offers buttons to add a record or open an image preview. The static flag Const.shallGetArchives
 * decides when onResume refetches. finish sets it true. It is cleared when a fetch starts, when
 * the create screen opens and when the preview opens, so returning from those screens keeps the
 * current list. A one-time guide overlay and an image overlay are closed by tapping them, or by
 * Back before Back closes the screen.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.RecordHistoryAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.ImageBean;
import com.zensavik.assistant.bean.RecordBean;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.MedicalRecordPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity will show the history records
 */

public class RecordHistoryActivity extends BSwipeBackActivity implements View.OnClickListener {

	ListView mListView;
	ProgressBar mProgressBar;
	View mAddRecordBn, mImgDisplayView, mGuideView, mDialogView;

	TextView mArrangedTxt;

	ViewPager mImgPager;
	/**
	 * The adapter holds this same list instance, so the handler refills it in place rather than
	 * replacing it, and notifyDataSetChanged then shows the new rows.
	 */
	List<RecordBean> mHistoryList = new ArrayList<>();
	RecordHistoryAdapter mAdapter;
	Resources mRes;

	DialogPlus mDialog;
	MedicalRecordPresenter mPresenter;

	GetDataHandler mDataHandler = new GetDataHandler() {

		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onSuccessList(List<Object> list) {
			// A null list is treated as a failed request and only shows the error toast; the rows
			// already shown stay as they were.
			if (list == null) {
				onFailure();
			} else {
				mHistoryList.clear();
				for (Object o : list) {
					mHistoryList.add((RecordBean) o);
				}
				// The adapter is built on the first successful response and reused after that.
				if (mAdapter == null) {
					mAdapter = new RecordHistoryAdapter(RecordHistoryActivity.this, mHistoryList);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mListView.setSelection(0);
				// The guide overlay appears at most once across launches: it needs at least one
				// row and the stored guide flag unset, and the flag is saved as soon as the guide
				// is shown.
				if (mAdapter.getCount() > 0 && !Tools.isRecordGuideShown()) {
					mGuideView.setVisibility(View.VISIBLE);
					Tools.saveRecordGuideShown(true);
				}
				// The add button starts INVISIBLE in onCreate and appears only after a list loads
				// successfully.
				mAddRecordBn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure() {
			Lg.toast(RecordHistoryActivity.this, "请求出错了，请稍后再试");
		}

		@Override
		public void onFinish() {
			// Hiding the spinner is delayed by 500 ms through the view's message queue rather than
			// done at once.
			mProgressBar.postDelayed(new Runnable() {
				public void run() {
					mProgressBar.setVisibility(View.GONE);
				}
			}, 500);

			Tools.callGC();
		}

		@Override
		public void onStart() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_history);
		mRes = getResources();
		// Nothing is fetched here; loading happens in onResume when the flag allows it.
		mPresenter = new MedicalRecordPresenter(this);
		setCommonTitle();
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mListView = (ListView) findViewById(R.id.record_listview);
		mAddRecordBn = findViewById(R.id.add_records_bn);
		mAddRecordBn.setVisibility(View.INVISIBLE);
		mAddRecordBn.setOnClickListener(this);
		initImgDisplayView();
		initGuideView();
		initDialogView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_layout:
			case R.id.title_left_bn:
				finish();
				break;

			case R.id.add_records_bn: {
				// Keeping the flag false stops onResume from reloading the list when the user
				// comes back from the create screen.
				Const.shallGetArchives = false;
				Intent i = new Intent(this, CreateRecordActivity.class);
				startActivity(i);
				break;
			}
			case R.id.guide_include:
				mGuideView.setVisibility(View.GONE);
				break;
			case R.id.pop_img_bg_layout:
				hideImgDisplayView();
				break;
			default:
				break;
		}

	}

	private void initDialogView() {
		// The dialog is built once with a transparent background and reused; showArrangedTxtDialog
		// only swaps its text.
		mDialogView = getLayoutInflater().inflate(R.layout.archives_arranged_layout, null);
		mDialog = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(mDialogView)).
				setGravity(Gravity.CENTER).setBackgroundColorResId(android.R.color.transparent).setCancelable(true).create();
		mArrangedTxt = (TextView) mDialogView.findViewById(R.id.arranged_Txt);
	}


	/**
	 * Depends on initDialogView having run in onCreate, because mArrangedTxt and mDialog are
	 * created there.
	 */
	public void showArrangedTxtDialog(String text) {
		mArrangedTxt.setText(text);
		mDialog.show();
	}


	private void initGuideView() {
		mGuideView = findViewById(R.id.guide_include);
		mGuideView.setVisibility(View.GONE);
		mGuideView.setOnClickListener(this);
	}

	private void initImgDisplayView() {
		mImgDisplayView = findViewById(R.id.display_image_include);
		mImgPager = (ViewPager) mImgDisplayView.findViewById(R.id.pop_pager);
		findViewById(R.id.pop_img_bg_layout).setOnClickListener(this);
		hideImgDisplayView();
	}


	private void setCommonTitle() {
		TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
		mCommonTitle.setText(mRes.getString(R.string.health_archives));
		Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);
		Button rightTitleBn = ((Button) findViewById(R.id.title_right_bn));
		rightTitleBn.setVisibility(View.GONE);
		mBackBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}


	/**
	 * Clears the refetch flag even for an empty list and then returns early on null or empty
	 * input; otherwise the images go to PreviewImageActivity as an Object array under the
	 * "imgList" key that it reads back.
	 */
	public void showImgDisplayView(List<ImageBean> list) {
		Const.shallGetArchives = false;
		if (list == null || list.size() < 1) {
			return;
		}
		Intent i = new Intent(this, PreviewImageActivity.class);
		i.putExtra("imgList", list.toArray());
		startActivity(i);
	}

	private void hideImgDisplayView() {
		mImgDisplayView.setVisibility(View.GONE);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes a visible overlay first, the guide before the image overlay, and returns
		// without calling super so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mGuideView.getVisibility() == View.VISIBLE) {
				mGuideView.setVisibility(View.GONE);
				return false;
			}
			if (mImgDisplayView.getVisibility() == View.VISIBLE) {
				hideImgDisplayView();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		Tools.callGC();
		super.finish();
		Tools.atyFinishAnim(this);

		// The list is cleared and the flag set true so that a later instance of this screen
		// fetches on its first onResume.
		if (mHistoryList != null)
			mHistoryList.clear();
		Const.shallGetArchives = true;
	}


	@Override
	protected void onResume() {
		Tools.callGC();
		super.onResume();
		// The flag is checked and cleared together, so each request to reload causes one fetch;
		// after the preview returns, for example, the flag is false and the list is kept.
		if (Const.shallGetArchives) {
			mPresenter.getRecord(mDataHandler);
			Const.shallGetArchives = false;
		}
	}
}
