/*
 * Shows the user's blood pressure history from BloodPPresenter in a list, or an empty-state view
 * when there is none. The request runs in onResume and only while the local list is empty. Once a
 * history has loaded it is not fetched again on later resumes, but an empty result is retried each
 * time the screen comes back. The empty-state button opens the measuring screen and closes this
 * one.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.BPRecordAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BPResult;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.BloodPPresenter;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class BloodRecordActivity extends BSwipeBackActivity {
	BloodPPresenter mPresenter;
	BPRecordAdapter mAdapter;
	View mNullView;
	ProgressBar mProgressBar;
	ListView mListView;
	List<BPResult> mResultList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_record);
		setTitle();
		mPresenter = new BloodPPresenter(this);
		mListView = (ListView) findViewById(R.id.bp_list);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mNullView = findViewById(R.id.null_include);
		// Stays hidden until a request reports no records.
		mNullView.setVisibility(View.GONE);
		
		findViewById(R.id.go2detect_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BloodRecordActivity.this, BloodPressureActivity.class);
				startActivity(intent);
				Tools.aty2anotherAnim(BloodRecordActivity.this);
				// Because this screen finishes here, backing out of the measuring screen does not
				// return to this list.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mResultList == null || mResultList.size() < 1) {
			mPresenter.getHistory(new GetDataHandler() {

				@Override
				public void onSuccess(Object obj) {

				}

				@Override
				public void onSuccessList(List<Object> objs) {
					if (objs != null && objs.size() >= 1) {
						// The list is cleared before refilling, and each load sets a fresh adapter
						// on the list view.
						mResultList.clear();
						mNullView.setVisibility(View.GONE);
						for (Object o : objs) {
							mResultList.add((BPResult) o);
						}
						mAdapter = new BPRecordAdapter(BloodRecordActivity.this, mResultList);
						mListView.setAdapter(mAdapter);
					} else {
						// A null or empty result shows the empty-state view, and the list stays
						// empty, so the next onResume requests again.
						mNullView.setVisibility(View.VISIBLE);
					}

				}
				
				@Override
				public void onFailure() {
				}
				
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
				public void onStart() {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void setTitle() {
		new TitleBuilder(this, R.id.include_new).setTitleText("测量记录").setLeftBnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);
	}
}
