/*
 * Shows one consultation's message thread and lets the user add text or photo messages to it. On
 * start it restores the cached list and time offset for the inquiry ID, then polls the presenter
 * every ten seconds for messages newer than the last one held. Sending a message cancels the
 * pending poll, and sendMsgHandler.onFinish schedules it again. Replies from polling and sending
 * are appended to the same mTalklist and shown through one adapter. finish writes the list and
 * offset back to the cache under the inquiry ID.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.ConsultDetailAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.ImageBean;
import com.zensavik.assistant.bean.UserTalkBean;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.ConsultDetailPresenter;
import com.zensavik.assistant.util.CacheUtil;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.PhotoUtil;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultDetailActivity extends BSwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Single message code for the polling loop; removeMessages(LoopWhat) cancels whichever poll is
	 * pending.
	 */
	static final int LoopWhat = 123;
	static final long LoopTime = 10000;//轮询10秒
	/**
	 * These are sent as the "isImg" field. getTalkParam attaches the image file only for IsImg.
	 */
	static final  String IsImg = "1";
	static final  String NotImg = "0";

	Resources mRes;

	String mDoctorID;
	/**
	 * Content of the next message: URL-encoded text for text sends, an empty string for image
	 * sends.
	 */
	String mQuesStr;
	String mTalktoGuid;
	String mInquiryID;
	String mDoctorUid;

	/**
	 * Set in onActivityResult only when a usable path exists; getTalkParam reads it for image
	 * sends.
	 */
	File 		 imgFile;
	ListView     mListView;
	EditText	 mEditText;
	ProgressBar  mProgressBar;
	LoopHandler  mLoopHandler;
	View         mPhotoBn;

	ViewPager mImgPager;
	View mImgDisplayView;

	/**
	 * Timestamp of the newest known message, sent with every poll and send. It starts from the
	 * cached value, or 0 when none is cached, and setTimeOffset moves it to the last list item.
	 */
	long    mTimeOffset = 0;

	PhotoUtil mPhotoUtil;

	View mPhotoMenu;
	View mPhotoBg;
	View mPhotoCancel;
	View mPhotoAlbumBn;
	View mPhotoCammara;


	ConsultDetailPresenter mPresenter;

	ConsultDetailAdapter mAdapter;
	/**
	 * Shared by both response handlers and saved to the cache in finish.
	 */
	List<UserTalkBean>mTalklist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_detail);

		mDoctorID  = getIntent().getStringExtra(Const.DoctorID);
		mInquiryID = getIntent().getStringExtra(Const.InquiryID);
		mTalktoGuid= getIntent().getStringExtra(Const.TalkToGuid);
		mDoctorUid = getIntent().getStringExtra(Const.DoctorUid);

		mRes = getResources();

		mPresenter = new ConsultDetailPresenter(this);

		mPhotoUtil = new PhotoUtil(this);

		setCommonTitle();


		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mListView  = (ListView) findViewById(R.id.consult_list);
		mEditText = (EditText)findViewById(R.id.consult_edit_text);

		mPhotoBn  = findViewById(R.id.consult_photo_bn);
		mPhotoBn.setOnClickListener(this);

		/***  加载选择获取图片的menu  */
		initPhotoMenu();


		editListener();

		// Hawk returns null when nothing is cached for this inquiry. The adapter is built here
		// only for a non-empty cached list; otherwise the first successful response builds it.
		mTalklist = Hawk.get(mInquiryID);

		mTimeOffset = CacheUtil.getLong(mInquiryID,0);//读取缓存中的时间

		if(mTalklist ==null){
			mTalklist = new ArrayList<UserTalkBean>();
		}else if(mTalklist.size() >0){
			setDetailAdapter();
		}

		mLoopHandler = new LoopHandler();
		// The first poll runs at once; LoopHandler keeps rescheduling it after that.
		mLoopHandler.sendEmptyMessage(LoopWhat);


		mListView.setOnItemClickListener(this);

		initImgDisplayView();
		Lg.p("list*talk  doctorId"+mDoctorID+" ,mDoctorUid  "+mDoctorUid);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_layout:
		case R.id.title_left_bn:
			finish();
			break;

		case R.id.consult_photo_bn://点击发图片
			mPhotoMenu.setVisibility(View.VISIBLE);
			Tools.closeSoftInput(this);
			break;

		case R.id.grey_background_layout://点击灰色背景
		case R.id.cancel_photos_bn:
			hidePhotoMenu();
			break;

		case R.id.pop_img_bg_layout://点击灰色背景
			hideImgDisplayView();
			break;

		case R.id.pick_photo_album_bn:
			Tools.callGC();
			mPhotoUtil.pickFromAlbum();

			break;
		case R.id.take_photos_bn:
			Tools.callGC();
			mPhotoUtil.doPickPhotoAction2();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Tools.closeSoftInput(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		hidePhotoMenu();

		if(resultCode ==RESULT_OK){
			String currFilePath;

			// The photo helper resolves a file path. If that path is empty or cannot be decoded,
			// the small bitmap in the "data" extra is used and written to a file by getFile.
			currFilePath = mPhotoUtil.onActivityResult(requestCode, data);
			Bitmap mBitmap = null;
			String path = null;

			//本地小图
			if(StrUtil.isNotNull(currFilePath)){
				mBitmap = BitmapFactory.decodeFile(currFilePath);
				if(mBitmap!=null){
					path = currFilePath;
				}
			}

			//返回大图
			if(mBitmap==null){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mBitmap = (Bitmap) bundle.get("data"); // get bitmap
					if(mBitmap!=null){
						path = mPhotoUtil.getFile(mBitmap);
					}
				} else {
					Lg.toast(this, "未在存储卡中找到这个文件 ");
				}
			}

			if(mBitmap!=null){
				// Polling is paused while the send is in flight; sendMsgHandler.onFinish restarts
				// it.
				mLoopHandler.removeMessages(LoopWhat);

				// Image messages carry no text; the file in imgFile is the payload.
				mQuesStr ="";
				if(path !=null){
					imgFile = new File(path);
				}

				mPresenter.sendMsg(getTalkParam(IsImg),sendMsgHandler);

				Tools.callGC();
				// The bitmap only confirms the picture is readable, so it is released once the
				// send has been queued.
				mBitmap.recycle();
			}
		}

	}

	GetDataHandler sendMsgHandler = new GetDataHandler(){

		@Override
		public void onSuccess(Object obj) {

		}

		@Override
		public void onSuccessList(List<Object> objs) {

			// Returned messages are appended and the list scrolls to the last row. The edit box is
			// cleared only when at least one message came back.
			if(objs!=null && objs.size()>=1){

				for (Object obj : objs) {
					mTalklist.add((UserTalkBean)obj);
				}

				if(mAdapter!=null){

					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mAdapter.getCount()-1);

				}else{
					setDetailAdapter();
				}

				//清空ed
				mEditText.setText("");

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
			// This runs on success or failure, so a failed send does not stop polling; a closed
			// screen stays stopped.
			if (!isFinishing()) {
				mLoopHandler.sendEmptyMessageDelayed(LoopWhat, LoopTime);
			}
		}

	};


	/******************  adapter  ********************/


	GetDataHandler talkListHandler = new GetDataHandler(){

		@Override
		public void onSuccess(Object obj) {

		}

		@Override
		public void onSuccessList(List<Object> objs) {

			// Polling results are handled like send results, except that the edit box is left
			// alone.
			if(objs!=null && objs.size()>=1){

				for (Object obj : objs) {
					mTalklist.add((UserTalkBean)obj);
				}

				if(mAdapter!=null){

					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mAdapter.getCount()-1);

				}else{
					setDetailAdapter();
				}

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
			// Runs after every poll, whether it succeeds or fails, so the spinner is gone after
			// the first response.
			mProgressBar.setVisibility(View.GONE);
		}

	};

	private void setDetailAdapter(){
		mAdapter  = new ConsultDetailAdapter(this, mTalklist);
		mListView.setAdapter(mAdapter);

		// Only longer threads jump to the end. For example, with 5 messages row 4 is selected;
		// with 3 or fewer the list stays at the top.
		if(mTalklist.size()>3){
			mListView.setSelection(mTalklist.size()-1);
		}
	}


	/**********  display photo  ************/
	private void initImgDisplayView(){
		mImgDisplayView = findViewById(R.id.display_image_include);
		mImgPager = (ViewPager)mImgDisplayView.findViewById(R.id.pop_pager);

		findViewById(R.id.pop_img_bg_layout).setOnClickListener(this);

		hideImgDisplayView();
	}

	private void hideImgDisplayView(){
		mImgDisplayView.setVisibility(View.GONE);
	}

	/**
	 * Opens the preview screen with the images as an array. A null or empty list does nothing.
	 */
	public void showImgDisplayView(List<ImageBean> list){
		if(list!=null && list.size()>=1){
			Intent i = new Intent(this, PreviewImageActivity.class);
			i.putExtra("imgList",list.toArray());
			startActivity(i);
		}
	}


	/**********  photo  ************/
	private void initPhotoMenu(){
		mPhotoMenu = findViewById(R.id.pick_up_photo_include);
		mPhotoMenu.setVisibility(View.GONE);
		mPhotoBg = findViewById(R.id.grey_background_layout);
		mPhotoCancel = findViewById(R.id.cancel_photos_bn);
		mPhotoAlbumBn = findViewById(R.id.pick_photo_album_bn);
		mPhotoCammara = findViewById(R.id.take_photos_bn);

		mPhotoBg.setOnClickListener(this);
		mPhotoCancel.setOnClickListener(this);
		mPhotoAlbumBn.setOnClickListener(this);
		mPhotoCammara.setOnClickListener(this);
	}

	private void hidePhotoMenu(){
		mPhotoMenu.setVisibility(View.GONE);
	}


	private void setCommonTitle() {
		TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
		mCommonTitle.setText(mRes.getString(R.string.consult_detail));

		Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);

		Button mRightBn = (Button) findViewById(R.id.title_right_bn);
		mRightBn.setVisibility(View.GONE);

		mBackBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}

	private void editListener() {

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Any of these editor actions, or the Enter key, counts as send. It returns true
				// even for empty text, so the key is consumed.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					String msg = mEditText.getText().toString();

					if(StrUtil.isNotNull(msg)){

						try {
							// Encoding runs before polling is paused, so if it throws, nothing is
							// sent and polling continues. For example, "a b" becomes "a+b".
							mQuesStr = URLEncoder.encode(msg, "utf-8"); // 转码
							mLoopHandler.removeMessages(LoopWhat);
							mPresenter.sendMsg(getTalkParam(NotImg),sendMsgHandler);
						} catch (Exception e) {
						}

					}

					return true;
				}

				return false;
			}

		});

	}


	/**
	 * Uses the current mTimeOffset; handle() refreshes it just before building this.
	 */
	private JSONObject getTalkListParam() {

		JSONObject param = new JSONObject();
		try {
			param.put("inquiryId", mInquiryID);
			param.put("timeOffset", mTimeOffset);
		} catch (Exception e) {
		}
		return param;
	}

	private JSONObject getTalkParam(String _isImg) {

		JSONObject param = new JSONObject();
		try {

			param.put("isImg", _isImg);//1：是图片 0：不是图片
			param.put("content", mQuesStr);

			param.put("myName",Tools.getUserName());
			param.put("talkToGuid", mTalktoGuid);
			param.put("inquiryId", mInquiryID);
			param.put("talkToUid", mDoctorUid);
			param.put("talkToDoctorId", mDoctorID);
			// Refreshed first so the send reports the timestamp of the newest message in the list.
			setTimeOffset();
			param.put("timeOffset", mTimeOffset);


			if(_isImg.equals(IsImg)){
				// The file object goes under this key only for image messages.
				param.put("imgFiles[0]", imgFile);
			}
		} catch (Exception e) {
		}

		return param;
	}



	class LoopHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case LoopWhat:

				// The next poll is scheduled ten seconds later whether or not this request has
				// answered.
				handle();

				runDelay(LoopTime);
				break;
			}

		}


		public void runDelay( long delayMillis){
			// Clearing first keeps at most one poll pending, even if sendMsgHandler.onFinish has
			// already posted one.
			removeMessages(LoopWhat);
			sendMessageDelayed(Message.obtain(this, LoopWhat), delayMillis);
		}

	}


	//更新offset
	private void setTimeOffset(){
		if(mTalklist!=null && mTalklist.size()>0){
			// With an empty list the offset keeps its cached value or 0.
			mTimeOffset = mTalklist.get(mTalklist.size()-1).getTimeLong();

		}

		Lg.p("talk", "mTimeOffset : " + mTimeOffset);

	}


	@Override
	public void finish() {

		// Only a non-empty thread is written, so an empty list leaves any earlier cache entry as
		// it was.
		if(mTalklist!=null && mTalklist.size()>0){
			Hawk.put(mInquiryID, mTalklist);//缓存数据
			CacheUtil.saveLong(mInquiryID, mTimeOffset);//缓存时间值
		}
		Tools.callGC();

		// Stops the loop; sendMsgHandler.onFinish checks isFinishing so a late send response does
		// not restart it.
		mLoopHandler.removeMessages(LoopWhat);
		super.finish();
		Tools.closeSoftInput(this);
		Tools.atyFinishAnim(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first closes an open photo menu or image overlay and keeps the screen open;
			// otherwise the base class handles it.
			if(mPhotoMenu.getVisibility()==View.VISIBLE){

				hidePhotoMenu();
				return false;
			}

			if(mImgDisplayView.getVisibility()==View.VISIBLE){

				hideImgDisplayView();
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/******************  轮询  ********************/

	private void handle(){
		setTimeOffset();
		mPresenter.getTalkList(getTalkListParam(),talkListHandler);
	}

}
