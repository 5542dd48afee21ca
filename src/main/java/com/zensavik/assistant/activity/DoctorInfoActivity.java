/*
 * Shows one doctor's profile and lets the user start a consultation with that doctor. onCreate
 * reads the doctor id, uid and talk-to guid from the launching intent, builds the avatar display
 * options, and asks DoctorInfoPresenter for the details, passing mInfoHandler as the callback.
 * Until that callback runs, the content scroll view stays hidden behind a progress bar. onFinish
 * removes the bar, and onSuccess fills the views through setData and reveals the content. The ask
 * button forwards the same three intent values to the consultation screen, or sends the user to
 * login first.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.DoctorDetail;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.DoctorInfoPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DoctorInfoActivity extends BSwipeBackActivity implements View.OnClickListener{
	
	//提问bn
	Button mAskDoctorbn;
	
	//头像
	ImageView mHeadimg;
	
	//职务
	TextView mTitle;
	
	//医院
	TextView mHospital;
	
	//问诊次数
	TextView mInquiryTimes;
	
	//姓名
	TextView mName;
	
	//专业证书号
	TextView mDoctorNumber;
	
	//专业证书照片
	ImageView mCertificateImg;
	//专业证书照片layout
	LinearLayout mCertificateImgLayout;
	
	//擅长
	TextView mSkill;
	
	//经验
	TextView mExperience;
	
	Resources mRes;
	/**
	 * Avatar options built in onCreate: memory and disk caching, with the doctor_portrait
	 * placeholder while loading, on failure and for an empty URI.
	 */
	DisplayImageOptions mOptions;
	
	ProgressBar mProgressBar;
	ScrollView mScrollView;
	
	/**
	 * These defaults are always replaced in onCreate by the intent extras Const.DoctorID and
	 * Const.TalkToGuid.
	 */
	String mID="1";
	String mDoctorUid;
	String mTalktoGuid ="1";
	
	DoctorInfoPresenter mPresenter;
	/**
	 * Set by mInfoHandler.onSuccess; setData and setCertificateImgLayout read it, so they run only
	 * after a non-null result arrives.
	 */
	DoctorDetail mDoctor;		//doctor info

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_info);
		mRes = getResources();
		setCommonTitle();
		mAskDoctorbn = (Button)findViewById(R.id.doctor_iAsk_btn);
		mAskDoctorbn.setOnClickListener(this);
		// initView runs before the request so the loading state (spinner shown, content gone) is
		// in place and every view the handler touches is already bound.
		initView();
		mID = getIntent().getStringExtra(Const.DoctorID);
		mDoctorUid =  getIntent().getStringExtra(Const.DoctorUid);
		mTalktoGuid = getIntent().getStringExtra(Const.TalkToGuid);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.mipmap.doctor_portrait).showImageOnFail(R.mipmap.doctor_portrait)
				.showImageForEmptyUri(R.mipmap.doctor_portrait)
				.displayer(new FadeInBitmapDisplayer(1000))
				.displayer( new RoundedBitmapDisplayer(180)).build();
		mPresenter = new DoctorInfoPresenter(this);
		
		// Starts the detail load; its results come back through mInfoHandler.
		mPresenter.getInfo(mID, mInfoHandler);
	}
	
	private void setCommonTitle() {
		//后退按钮
		Button backBn = (Button) findViewById(R.id.title_left_bn);
		backBn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.doctor_iAsk_btn:
			// Without a login the user is sent to MyLoginActivity, and this screen stays open
			// beneath it; nothing is forwarded to the consultation screen.
			if(!Tools.isLogin()){
				Intent itt = new Intent(this,MyLoginActivity.class);
				startActivity(itt);
				Tools.aty2anotherAnim(this);
			}else{
				// The consultation screen receives the same three keys this activity was started
				// with.
				Intent it= new Intent(this,OnlineConsultingActivity.class);
				it.putExtra(Const.DoctorID, mID);
				it.putExtra(Const.DoctorUid, mDoctorUid);
				it.putExtra(Const.TalkToGuid, mTalktoGuid);
				startActivity(it);
				Tools.aty2anotherAnim(this);
			}
			break;
		// Both the back button and the layout around it close the screen.
		case R.id.title_left_layout:
		case R.id.title_left_bn:
			finish();
			break;
		}
	}
	
	private void initView(){
		mHeadimg =(ImageView)findViewById(R.id.inquiry_doctor_head);
		mCertificateImg =(ImageView)findViewById(R.id.doctor_certificate_photo);
		mCertificateImgLayout =(LinearLayout)findViewById(R.id.doctor_certificate_photoLayout);
		mName = (TextView)findViewById(R.id.inquiry_doctor_name);
		mHospital =(TextView)findViewById(R.id.inquiry_doctor_work_unit);
		mTitle =(TextView)findViewById(R.id.inquiry_doctor_tittle);
		mInquiryTimes =(TextView)findViewById(R.id.inquired_count_txt);
		mDoctorNumber = (TextView)findViewById(R.id.doctor_certificate_number);
		mSkill = (TextView)findViewById(R.id.doctor_skill_desc);
		mExperience = (TextView)findViewById(R.id.doctor_experience_desc);
		mProgressBar  = (ProgressBar)findViewById(R.id.progressBar);
		mScrollView = (ScrollView)findViewById(R.id.doc_scrollView);
		mScrollView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Bridges the presenter's result to the UI. Only onSuccess and onFinish act; list results,
	 * failure and start are ignored, so on failure the content stays hidden and only the spinner
	 * is removed.
	 */
	GetDataHandler mInfoHandler = new GetDataHandler(){

		@Override
		public void onSuccess(Object o) {
			if(o!=null){
				mDoctor = (DoctorDetail)o;
				setData();
				mScrollView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccessList(List<Object> list) {
			
		}

		@Override
		public void onFailure() {
			
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			mProgressBar.setVisibility(View.GONE);
		}
		
	};

	private void setData() {
		// Appending "" turns each value into a String, so any value, numeric or not, reaches
		// setText as text.
		mName.setText(mDoctor.getName()+"");
		mTitle.setText(mDoctor.getTitle()+"");
		mHospital.setText(mDoctor.getHospital()+"");
		mInquiryTimes.setText(mDoctor.getInquiryTimes()+"");
		mDoctorNumber.setText("执业医师号 "+ mDoctor.getDoctorNumber());
		mExperience.setText(mDoctor.getExperience()+"");
		mSkill.setText(mDoctor.getIntro()+"");
		ImageLoader.getInstance().displayImage(mDoctor.getAvatar(), mHeadimg, mOptions);
		setCertificateImgLayout();
	}
	//医生证件照集合
	private void setCertificateImgLayout() {
		// Runs only when the doctor has at least one certificate image URL.
		if(mDoctor.getCertificationImgs()!=null&&mDoctor.getCertificationImgs().size()>=1){
			// Row height is 80 scaled by Const.ScreenDensity, e.g. 160 pixels at a density of 2.0;
			// the width wraps the loaded image.
			int height = (int)(80*Const.ScreenDensity);
			// Each URL gets its own ImageView appended to the layout; existing children are not
			// removed, so a second call would add another set.
			for(String url:mDoctor.getCertificationImgs()){
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
				p.leftMargin =5;
				// Loaded without mOptions, so the avatar placeholder and rounding settings do not
				// apply to certificate images.
				ImageLoader.getInstance().displayImage(url, iv);
				iv.setLayoutParams(p);
				mCertificateImgLayout.addView(iv);
			}
		}
	}

	/**
	 * The exit transition from Tools.atyFinishAnim is applied right after the base finish, for
	 * back-key and title-bar exits alike.
	 */
	@Override
	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);
	}


}
