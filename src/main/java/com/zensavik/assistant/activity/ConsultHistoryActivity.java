/*
 * Shows the logged-in user's consultation history and opens a conversation when a row is tapped.
 * The list is fetched through the presenter in onCreate and again in every onResume, so a
 * logged-in user triggers two requests on first start. A user who is not logged in is sent to the
 * login screen, and the fetch in onResume runs once they come back logged in. Each non-empty
 * response replaces mHistoryList, which the adapter displays by reference.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.ConsultHistoryAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.HistoryBean;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.ConsultHistoryPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class ConsultHistoryActivity extends BSwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	Resources mRes;

	ListView mListView;
	ProgressBar mProgressBar;
	ConsultHistoryAdapter mAdapter;
	View mNullView;

	ConsultHistoryPresenter mPresenter;

	/**
	 * Created up front so the handler can clear, fill and size-check it before any data arrives.
	 */
	List<HistoryBean>mHistoryList = new ArrayList<HistoryBean>();

	HistoryBean mTopBean = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_history);

		mRes = getResources();

		setCommonTitle();

		mListView  = (ListView) findViewById(R.id.consult_history_listView);
		// Hidden until the first non-empty response; setLvAdapter makes it visible.
		mListView.setVisibility(View.INVISIBLE);

		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);

		mPresenter = new ConsultHistoryPresenter(this);

		mNullView = findViewById(R.id.null_include);

		// The empty-state view stays hidden until a response with no items arrives while nothing
		// is loaded.
		mNullView.setVisibility(View.GONE);
		((TextView)findViewById(R.id.no_record_txt)).setText("你还没有问诊历史哦~ ");
		findViewById(R.id.go2detect_btn).setVisibility(View.GONE);

		if(Tools.isLogin()){

			mPresenter.getHistory(mHistoryHandler);

		}else{

			Intent itt = new Intent(this, MyLoginActivity.class);
			startActivity(itt);
			Tools.aty2anotherAnim(this);

		}

		mListView.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Tools.isLogin()){

			mPresenter.getHistory(mHistoryHandler);

		}

	}
	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_layout:
		case R.id.title_left_bn:
			finish();
			break;


		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent it = new Intent(this,ConsultDetailActivity.class);
		// The position indexes mHistoryList directly because the adapter shows that same list.
		it.putExtra(Const.DoctorID, mHistoryList.get(position).getDoctorId());
		it.putExtra(Const.InquiryID, mHistoryList.get(position).getInquiryId());
		it.putExtra(Const.TalkToGuid, mHistoryList.get(position).getTalkToGuid());
		it.putExtra(Const.DoctorUid, mHistoryList.get(position).getDoctorUid());
		startActivity(it);
		Tools.aty2anotherAnim(this);

		Lg.p("pos  "+position+",  DoctorID  "+mHistoryList.get(position).getDoctorId()
				+",  DoctorUid  "+mHistoryList.get(position).getDoctorUid());
	}


	GetDataHandler mHistoryHandler = new GetDataHandler(){

		@Override
		public void onSuccess(Object obj) {

		}

		@Override
		public void onSuccessList(List<Object> objs) {

			if(objs!=null && objs.size()>=1){

				// Cleared before refilling so repeated fetches from onResume replace the rows
				// instead of duplicating them.
				mHistoryList.clear();
				for (Object obj : objs) {
					mHistoryList.add((HistoryBean)obj);
				}

				setLvAdapter();

			} else if(mHistoryList==null || mHistoryList.size() < 1){

				mNullView.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onFailure() {


		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

			// If the spinner is still showing, it is hidden one second later; a successful load
			// has already hidden it in setLvAdapter.
			if(mProgressBar.getVisibility()==View.VISIBLE){
				mProgressBar.postDelayed(new Runnable() {

					@Override
					public void run() {
						mProgressBar.setVisibility(View.GONE);
					}
				}, 1000);
			}

		}

	};

	private void setLvAdapter(){

		mListView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);

		// The adapter is created once around mHistoryList; later loads only notify it of the
		// changed contents.
		if(mAdapter == null){
			mAdapter = new ConsultHistoryAdapter(this, mHistoryList);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}

	}


	private void setCommonTitle() {
		TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
		mCommonTitle.setText(mRes.getString(R.string.consult_history));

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


}
