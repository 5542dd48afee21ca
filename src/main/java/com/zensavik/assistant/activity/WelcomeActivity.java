/*
 * Startup screen: it stores screen metrics in Const, requests the home banner list and caches it
 * with Hawk under "HomeBanner". On first launch it shows an intro pager, and on other launches a
 * splash image that moves on to MainActivity. On later launches the move happens 1.5 seconds after
 * the banner request finishes, or is scheduled at once when there is no network. On first launch
 * the user presses the button that appears on page index 2, which calls go2MainAty and saves the
 * first-launch flag as false.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.WelcomePagerAdapter;
import com.zensavik.assistant.basic.BActivity;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.HomePresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BActivity implements ViewPager.OnPageChangeListener {

	ViewPager mViewPager;
	View welcomeImg, go2mainBn;
	HomePresenter mPresenter;

	GetDataHandler mBannerHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onSuccessList(List<Object> objs) {
			// A null or empty banner list leaves the cached banners unchanged.
			if (objs == null || objs.size() < 1) {
				onFailure();
			} else {
				List<HomeScroll> mImgList = new ArrayList<>();
				for (Object obj : objs) {
					mImgList.add((HomeScroll) obj);
				}
				Hawk.put("HomeBanner", mImgList);
				Lg.p("welcome  HomeBanner," + mImgList.size());
			}
		}

		@Override
		public void onFailure() {
		}

		@Override
		public void onFinish() {
			// First launch never moves on by itself; the intro pager and its button take over.
			if (!Tools.isFirstIn()) {
				welcomeImg.postDelayed(new Runnable() {
					@Override
					public void run() {
						go2MainAty(null);
					}
				}, 1500);
			}
		}

		@Override
		public void onStart() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initScreenSize();
		mViewPager = (ViewPager) findViewById(R.id.welcome_pager);
		welcomeImg = findViewById(R.id.welcome_img);
		go2mainBn = findViewById(R.id.go2Main_bn);
		go2mainBn.setVisibility(View.INVISIBLE);
		mPresenter = new HomePresenter(this);
		if (Tools.isNetworkConnected(this)) {
			mPresenter.getBanner(mBannerHandler);
		} else if (!Tools.isFirstIn()) {
			mBannerHandler.onFinish();
		}
		if (Tools.isFirstIn()) {
			welcomeImg.setVisibility(View.GONE);
			WelcomePagerAdapter adapter = new WelcomePagerAdapter(this);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(this);
		} else {
			welcomeImg.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
		}

		//umeng analytics
		MobclickAgent.setDebugMode(true);//init the UMENG
		AnalyticsConfig.enableEncrypt(true);//init the UMENG 加密
		MobclickAgent.updateOnlineConfig(this);

	}

	/**
	 * Takes a View so a layout click can call it, while the timer passes null. The first-launch
	 * flag is saved as false only here.
	 */
	public void go2MainAty(View v) {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		Tools.aty2anotherAnim(this);
		if (Tools.isFirstIn()) {
			Tools.saveFirstInStatus(false);
		}
		finish();
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The enter button is visible only on page index 2 and is hidden again if the user swipes
		// away from it.
		if (position == 2) {
			go2mainBn.setVisibility(View.VISIBLE);
		} else {
			go2mainBn.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	private void initScreenSize() {
		//保存用户的屏幕尺寸 存好方便以后获取
		DisplayMetrics dm = new DisplayMetrics();
		//不包括虚拟按键的高度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Const.ScreenDensity = dm.density;
		// Dividing by density gives dp; for example, 1920 px at density 3.0 stores 640, and the
		// cast drops any fraction.
		Const.ScreenHEIGHT = (int) (dm.heightPixels / dm.density);
		Const.ScreenWIDTH = (int) (dm.widthPixels / dm.density);
		Const.ScreenHEIGHTpx = dm.heightPixels;
		Const.ScreenWIDTHpx = dm.widthPixels;

		// The window is not laid out yet in onCreate, so the height comes from the system's
		// dimension, in pixels.
		int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		Const.StatusBarHEIGHT = getResources().getDimensionPixelSize(statusBarId);// 状态栏高度


		Lg.p("DisplayMetrics  " + dm.density, dm);
		Lg.p("guid", Const.GUID);


	}
}
