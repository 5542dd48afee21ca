/*
 * Plays a video whose id comes from the "vuid" intent extra, using a VODPlayCenter player view
 * added inside the layout_player container and bound to the download center. The lifecycle
 * callbacks drive the player. onPause pauses it and marks the activity as having gone to the
 * background, and onStop stops it. onResume resumes or restarts playback only after such a pause,
 * and onDestroy releases the player. A missing or empty id finishes the activity before any player
 * exists, so each callback checks for a null player.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BActivity;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.skin.vod.VODPlayCenter;

public class VODActivity extends BActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod);
		vuid = getIntent().getStringExtra("vuid");
		if (TextUtils.isEmpty(vuid)) {
			finish();
		} else {


			mPlayerLayoutView = (RelativeLayout) findViewById(R.id.layout_player);
			mPlayerView = new VODPlayCenter(this, true);
			mPlayerLayoutView.addView(mPlayerView.getPlayerView());
			mPlayerView.bindDownload(DownloadCenter.getInstances(this));
			mPlayerView.playVideo("YOUR_CLIENT_ID", vuid, "", "", "",true);
			setCommonTitle();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate, isBackgroud is still false, so playback started in
		// onCreate is not requested twice.
		if (mPlayerView == null || !isBackgroud) {
			return;
		}
		int currentState = mPlayerView.getCurrentPlayState();
		// 3: paused state
		if (currentState == 3) {
			mPlayerView.resumeVideo();
		} else {
			mPlayerView.playVideo("YOUR_CLIENT_ID", vuid, "", "", "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mPlayerView == null) {
			return;
		}
		mPlayerView.pauseVideo();
		isBackgroud = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPlayerView == null) {
			return;
		}
		mPlayerView.stopVideo();
	}

	@Override
	protected void onDestroy() {
		if (mPlayerView != null) {
			mPlayerView.destroyVideo();
			// The view is removed from the container and the reference nulled, so later callbacks
			// see no player.
			mPlayerLayoutView.removeAllViews();
			mPlayerView = null;
		}
		super.onDestroy();
		isBackgroud = false;
		LogUtils.clearLog();
	}


	@Override
	public void finish() {
		super.finish();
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

	private void setCommonTitle() {
		Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}


	private boolean isBackgroud = false;

	private VODPlayCenter mPlayerView;
	private RelativeLayout mPlayerLayoutView;
	String vuid = null;
}
