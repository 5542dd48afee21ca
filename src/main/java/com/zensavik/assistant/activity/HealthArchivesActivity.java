/*
 * Starts creating a health record from a photo. A button reveals an overlay menu that offers the
 * photo album or the camera, both handled by PhotoUtil. When the chosen activity returns OK, the
 * resulting file path and the raw result intent are forwarded to CreateRecordActivity. The overlay
 * is hidden by its backdrop, its cancel button, any activity result, or the back key while it is
 * showing.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.PhotoUtil;
import com.zensavik.assistant.util.Tools;

public class HealthArchivesActivity extends BSwipeBackActivity implements View.OnClickListener{
	Resources mRes;
	PhotoUtil mPhotoUtil;
	
	View mPhotoMenu;
	View mPhotoBg;
	View mPhotoCancel;
	View mPhotoAlbumBn;
	View mPhotoCammara;
	
	Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_archives);
		mRes = getResources();
		mPhotoUtil = new PhotoUtil(this);
		mHandler = new Handler();
		setCommonTitle();
		// initPhotoMenu must run before any click or key event, since onClick, onActivityResult
		// and onKeyDown all use mPhotoMenu.
		initPhotoMenu();
		findViewById(R.id.pick_photo_bn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pick_photo_bn:
			mPhotoMenu.setVisibility(View.VISIBLE);
			break;
		case R.id.title_left_layout:
		case R.id.title_left_bn:
			finish();
			break;
		case R.id.grey_background_layout:
		case R.id.cancel_photos_bn:
			hidePhotoMenu();
			break;
		case R.id.pick_photo_album_bn:
			Tools.callGC();
			// 从相册中去获取
			mPhotoUtil.pickFromAlbum();
			break;

		case R.id.take_photos_bn:
			Tools.callGC();
			//从相机获取
			mPhotoUtil.doPickPhotoAction2();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The menu is hidden on every return, including a cancelled pick, so it does not stay over
		// the screen afterwards.
		hidePhotoMenu();
		if (resultCode == RESULT_OK) {// 当回传码OK时
			// PhotoUtil resolves the result into currFilePath, which is sent as the path extra
			// together with the whole result intent under the key Intent.
			String currFilePath =   mPhotoUtil.onActivityResult2(requestCode, data);
			Intent i = new Intent(this,CreateRecordActivity.class);
			i.putExtra("Intent", data);
			i.putExtra("path", currFilePath);
			startActivity(i);
		}
	}
	
	private void initPhotoMenu(){
		
		mPhotoMenu = findViewById(R.id.pick_up_photo_include);
		// Kept hidden until pick_photo_bn is pressed.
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
	
	/**
	 * Shared by the backdrop, the cancel button, every activity result and the back key.
	 */
	private void hidePhotoMenu(){
		mPhotoMenu.setVisibility(View.GONE);
	}	
	
	/**
	 * 设置主要导航栏
	 */
	private void setCommonTitle(){
		TextView mCommonTitle = (TextView)findViewById(R.id.title_center_txt);
		mCommonTitle.setText(mRes.getString(R.string.create_files));
		
		Button mBackBtn = (Button)findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);
		
		Button mRightBtn = (Button)findViewById(R.id.title_right_bn);
		mRightBtn.setVisibility(View.GONE);
		
		mBackBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}

	@Override
	public void finish() {
		Tools.callGC();
		super.finish();
		Tools.atyFinishAnim(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tools.callGC();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    Tools.callGC();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back with the menu open only closes the menu: the base key handling is skipped, so the
		// activity stays open.
		if(keyCode==(KeyEvent.KEYCODE_BACK)&&mPhotoMenu.getVisibility() == View.VISIBLE){
			hidePhotoMenu();
			result = false;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
