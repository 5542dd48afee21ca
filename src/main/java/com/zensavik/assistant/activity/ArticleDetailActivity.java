/*
 * Shows one article with its HTML body, optional video, header data and a paged comment list, and
 * lets the user comment, like, favourite and share it. onCreate builds the views, then getData
 * asks NewsDetailPresenter for the article; its callback fills the header, WebView, video player
 * and first comment batch, and a delayed UiHandler message reveals the list. Scrolling to the last
 * row calls loadComments, whose results arrive in mCommHandler and are appended to mComments, the
 * same list the adapter shows. The GetDataHandler fields receive presenter results for favourites,
 * likes and new comments, and the share, favourite and like buttons do nothing until mArtdetail
 * has been loaded.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensavik.assistant.BuildConfig;
import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.NewsCommAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.NewsComm;
import com.zensavik.assistant.bean.NewsDetail;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.NewsDetailPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.util.WeiBoUtil;
import com.zensavik.assistant.util.WeiChartUtil;
import com.zensavik.assistant.view.PopupWindowView;
import com.zensavik.assistant.view.ProgressHUD;
import com.zensavik.assistant.view.TalkingBox;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.skin.vod.VODPlayCenter;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity implements the click, send-message, scroll and share-response callbacks itself, so
 * this one instance is registered as the listener for the buttons, the comment box, the list and
 * the share API.
 */
public class ArticleDetailActivity extends BSwipeBackActivity implements View.OnClickListener,TalkingBox.ISendMsgListener, AbsListView.OnScrollListener,IWeiboHandler.Response {

	/**
	 * Taken from the intent extra, then replaced by the id the server returns; it is sent as "aid"
	 * in every comment, favourite and like request.
	 */
	String mArticleID;
	/**
	 * Null until the article request succeeds; the click handlers check it, so share, favourite
	 * and like are inert until then.
	 */
	NewsDetail mArtdetail;

	private RelativeLayout mPlayerLayoutView;
	private VODPlayCenter mPlayerView;

	// 分享部分
	View mShareView;
	PopupWindowView mSharePop;

	// popupView 部分
	View mCommentView;
	TalkingBox mTalkingBox;
	PopupWindowView mCommentPop;

	LayoutInflater mInflater;

	// webview
	WebView mWebView;
	ProgressBar mProgressBar;
	View mloadingImg;
	AnimationDrawable mLoadingAnim;

	// comments listview
	ListView mListView;
	View mHeadView;
	View mNoMoreTxt;
	View mFooter;
	View mFooterProgress;
	NewsCommAdapter mAdapter;
	List<NewsComm> mComments;
	/**
	 * Set once the server has no further comment pages; it stops onScrollStateChanged from
	 * requesting more.
	 */
	boolean isNoMore_ = false;
	/**
	 * True while a comment page request is running, so repeated scroll events cannot start a
	 * second request.
	 */
	boolean isLoading;
	/**
	 * Position just past the last visible row, written by onScroll and compared in
	 * onScrollStateChanged.
	 */
	int mLastItem;
	/**
	 * Page index for loadComments; it is incremented before each request, so the first
	 * scroll-triggered request asks for page 1.
	 */
	int currentPage = 0;


	// article head
	TextView  mArticleTittle;
	TextView mArticleTime;
	TextView mArticleSource;
	TextView mArticleCommCount;

	// 沙发布局
	View mSofaView;


	// 小按钮
	SmallIcon mBtns;

	NewsDetailPresenter mPresenter;


	/**
	 * Holds the buttons looked up in initSmallIcons; back, share2, collect and review come from
	 * the activity layout, while share and thumb live in the list header view.
	 */
	private static class SmallIcon {
		public View addComment;
		// 顶部
		public View back;
		public View backLayouy;
		public ImageView collect;

		public TextView review;
		public View share2;

		// 底部
		public View share;
		public View thumb;
	}

	// 文章的评论有多少条
	int mTotalCommCount;

	UiHandler mHandler;

	/**
	 * 刚刚退到后台的标记
	 */
	private boolean isBackgroud = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_article_detail);

		// Falls back to "1" when StrUtil.isNotNull rejects the extra, so the request URL always
		// carries an id.
		mArticleID = getIntent().getStringExtra(Const.ArticleID);
		if(!StrUtil.isNotNull(mArticleID)){
			mArticleID = "1";
		}
		mInflater = LayoutInflater.from(this);

		// In debug builds, disk and network access on the main thread is logged, and leaked SQLite
		// or closeable objects end the process because of penaltyDeath.
		if (BuildConfig.DEBUG) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			        .detectDiskReads()
			        .detectDiskWrites()
			        .detectNetwork()
			        .penaltyLog()
			        .build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			        .detectLeakedSqlLiteObjects()
			        .detectLeakedClosableObjects()
			        .penaltyLog()
			        .penaltyDeath()
			        .build());
		}

		// Title, WebView, video and sofa view live in this header so they scroll together with the
		// comments below them.
		mHeadView = mInflater.inflate(R.layout.news_content_header, null);

		// 获取视图
		mWebView = (WebView)mHeadView.findViewById(R.id.detail_webView);
		mSofaView = mHeadView.findViewById(R.id.sofa_layout);
		mListView = (ListView)findViewById(R.id.detail_listview);
		// 先添加一个头布局
		mListView.addHeaderView(mHeadView);
		// Kept invisible until UiHandler receives message 2, which is sent 500 ms after the
		// article loads.
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnScrollListener(this);//本Activity实现了OnScrollListener接口

		// footer 部分

		mFooter = LayoutInflater.from(this).inflate(R.layout.loadmore_footer, null);
		mFooter.setBackgroundColor(getResources().getColor(R.color.white));
		mNoMoreTxt = mFooter.findViewById(R.id.text_noMore);
		mFooterProgress = mFooter.findViewById(R.id.progress_bar);
		mListView.addFooterView(mFooter);
		// The footer stays hidden until a scroll-triggered load, and is removed from the list once
		// no more pages exist.
		mFooter.setVisibility(View.GONE);


		mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.GONE);
		mloadingImg = findViewById(R.id.loading_img);
		// The loading animation runs until the article request finishes, then stops 500 ms later
		// in getData's onFinish.
		mLoadingAnim = (AnimationDrawable) mloadingImg.getBackground();
		mLoadingAnim.setOneShot(false);
		mLoadingAnim.start();

		mArticleTittle = (TextView) mHeadView.findViewById(R.id.detail_news_tittle);
		mArticleTime = (TextView) mHeadView.findViewById(R.id.detail_news_time);
		mArticleSource = (TextView)mHeadView.findViewById(R.id.detail_news_source);
		mArticleCommCount = (TextView)mHeadView.findViewById(R.id.detail_comment_count);

		// 评论弹框
		mCommentView = findViewById(R.id.include_comment);
		// The comment input starts hidden; showCommentEdit and hideCommentEdit toggle it, and the
		// back key also hides it.
		mCommentView.setVisibility(View.GONE);
		mTalkingBox = (TalkingBox) findViewById(R.id.pop_talkBox);
		mTalkingBox.addSendMsgListener(this);
		findViewById(R.id.talk_background_layout).setOnClickListener(this);
		findViewById(R.id.talk_layout).setOnClickListener(this);

		// 小按钮
		initSmallIcons();
		initSmallIconsListener();

		// 分享弹框
		initShare();

		mHandler = new UiHandler();
		mPresenter = new NewsDetailPresenter(this);

		// 视频
		mPlayerLayoutView = (RelativeLayout)mHeadView.findViewById(R.id.layout_player);
		// 更改视频布局尺寸
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)mPlayerLayoutView.getLayoutParams();
		// The player gets the screen width minus 30 dp at a 16:10 aspect; e.g. 1080 px at density
		// 3 gives width 1080 − 90 = 990 and height 990 × 10 / 16 = 618 after integer division.
		p.width = Const.ScreenWIDTHpx - (int)(30 * Const.ScreenDensity);
		p.height = p.width * 10 / 16;
		mPlayerLayoutView.setLayoutParams(p);

		// Requested only after mHandler and mPresenter exist, since the success callback uses
		// both.
		getData();


		// 第三方分享
		mWXapi = WeiChartUtil.createApi(this);
		WeiChartUtil.registerApp();

		mWeiboShareAPI =  WeiBoUtil.createWeiboAPI(this);
		// When the activity is recreated, a share response carried by the launching intent is
		// handled here; responses reaching a running instance arrive through onNewIntent.
		if(savedInstanceState != null){
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onClick(View v) {
		// Buttons in the activity, the list header and the share popup all report here and are
		// told apart by view id.
		switch(v.getId()){
		case R.id.news_detail_review:
			// 点击评论数量，跳到评论列表
			if(mComments!= null && mComments.size() > 0){
				// Position 0 is the header view, so 1 is the first comment row.
				mListView.setSelection(1);
			}

			break;

		case R.id.news_detail_share:
		// The header share button and the popup's group entry both send with isTimeline true;
		// weichart_friend sends the same page with false.
		case R.id.weichart_group:
			// 调用微信方法
			// * @param isTimeline <ul>
			// * <li> true：发送到朋友圈</li>
			// * <li> false：发送到微信好友</li>
			if(mArtdetail != null){
				// Sharing stops with a toast when the target app is not installed, before any
				// share call is made.
				if(!mWXapi.isWXAppInstalled()){
					Lg.toast(this, "您没有安装微信");
					return;
				}
				Lg.p("分享到朋友圈  微信");
				WeiChartUtil.sendWebpage(mArtdetail.getTitle(), "http://www.clinic-news.example/web/article/"+mArtdetail.getAid() , mArtdetail.getImgurl(), true);
			}
			break;
		case R.id.weichart_friend:
			// 调用微信方法
			// * @param isTimeline <ul>
			// * <li> true：发送到朋友圈</li>
			// * <li> false：发送到微信好友</li>
			if(mArtdetail != null){
				if(!mWXapi.isWXAppInstalled()){
					Lg.toast(this, "您没有安装微信");
					return;
				}
				Lg.p("分享给朋友  微信");
				WeiChartUtil.sendWebpage(mArtdetail.getTitle(), "http://www.clinic-news.example/web/article/"+mArtdetail.getAid() , mArtdetail.getImgurl(), false);
			}
			break;

		case R.id.weibo:
			// 调用微博方法
			if(mArtdetail != null){
				// Shares the same title, article link and image as the other share paths, but
				// without an installed-app check.
				WeiBoUtil.sendWebpage(mArtdetail.getTitle(), "http://www.clinic-news.example/web/article/"+mArtdetail.getAid() , mArtdetail.getImgurl());
			}
			break;
		case R.id.news_detail_addComment:
			// Without a login the user is sent to MyLoginActivity and the comment box stays
			// closed.
			if (! Tools.isLogin()) {
				go2login();
				return;
			}
			showCommentEdit();
			break;
		case R.id.detail_back_layout:
		case R.id.detail_back_bn:
			finish();
			break;
		case R.id.news_detail_collect:
			// 收藏，如果未收藏 则点击之后收藏， 如果收藏了 则点击之后取消收藏
			if(mArtdetail != null){
				// Chooses the request from the flag loaded with the article; the flag and icon
				// change only in mCollectHandler or mCancleCollectHandler after an errcode of "0".
				if(mArtdetail.getIsInMyFavorites() == Const.InMyFavorites){
					cancleCollect();
				}else {
					collectArt();
				}
			}
			break;
		case R.id.talk_background_layout:
			// 隐藏底部的DIALOG 并且关闭键盘
			hideCommentEdit();
			break;
		case R.id.share_background_layout:
		case R.id.cancel_button:
			// 取消分享
			mSharePop.dismissPopupWindow();
			break;
		case R.id.news_detail_share2:
			mSharePop.showPopupWindow();
			break;
		case R.id.news_detail_thumb:
			if(mArtdetail != null){
				// Unlike favourites, the flag and icon flip right away; mPraiseHandler and
				// mCanclePraiseHandler leave the local state unchanged whatever the server
				// returns.
				if(mArtdetail.getIsFavorite() == Const.IsPraised){
					cancelPraise();
					mArtdetail.setIsFavorite(Const.NotPraised);
					mBtns.thumb.setBackgroundResource(R.mipmap.thumbs_up);
				}else{
					praiseArt();
					mArtdetail.setIsFavorite(Const.IsPraised);
					mBtns.thumb.setBackgroundResource(R.mipmap.thumbs_up_press);
				}
			}
			break;

		}
	}

	/**
	 * Opens the login screen with the transition animation from Tools; nothing here reopens the
	 * comment box afterwards.
	 */
	private void go2login() {
		Intent itt = new Intent(this, MyLoginActivity.class);
		startActivity(itt);
		Tools.aty2anotherAnim(this);
	}

	/*
	 *  第三方分享
	 */
	IWXAPI mWXapi = null;
	IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super means a back press that closes the comment box
		// does not also leave the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// back 键 ，隐藏评论框
			if(mCommentView.getVisibility() == View.VISIBLE){
				hideCommentEdit();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示评论框
	 */
	private void showCommentEdit() {
		mCommentView.setVisibility(View.VISIBLE);
		// Focus is requested before the keyboard is shown so typed input lands in the comment
		// field.
		mTalkingBox.editText.requestFocus();
		mTalkingBox.editText.setFocusable(true);
		mTalkingBox.editText.setFocusableInTouchMode(true);
		Tools.showSoftInput(ArticleDetailActivity.this, mTalkingBox.editText);
	}

	/**
	 * 隐藏评论框
	 */
	private void hideCommentEdit() {
		mCommentView.setVisibility(View.GONE);
		// Clearing the text discards any unsent draft each time the box closes.
		mTalkingBox.editText.setText("");
		Tools.closeSoftInput(ArticleDetailActivity.this);
	}


	/**
	 *
	 * 点击分享
	 */
	private void initShare() {
		mShareView = mInflater.inflate(R.layout.article_share_layout, null);
		// The popup is given a freshly inflated copy of the activity layout rather than the view
		// already on screen.
		mSharePop = new PopupWindowView(
				mInflater.inflate(R.layout.activity_article_detail, null),
				mShareView);
		mShareView.findViewById(R.id.share_background_layout).setOnClickListener(this);
		mShareView.findViewById(R.id.share_layout).setOnClickListener(this);
		mShareView.findViewById(R.id.cancel_button).setOnClickListener(this);
		mShareView.findViewById(R.id.weichart_friend).setOnClickListener(this);
		mShareView.findViewById(R.id.weichart_group).setOnClickListener(this);
		mShareView.findViewById(R.id.weibo).setOnClickListener(this);
	}

	private void initSmallIcons() {
		mBtns = new SmallIcon();
		// 添加评论
		mBtns.addComment = findViewById(R.id.news_detail_addComment);

		// 头部
		mBtns.back = findViewById(R.id.detail_back_bn);
		mBtns.backLayouy = findViewById(R.id.detail_back_layout);
		mBtns.collect = (ImageView) findViewById(R.id.news_detail_collect);
		mBtns.review = (TextView) findViewById(R.id.news_detail_review);
		mBtns.share2 = findViewById(R.id.news_detail_share2);

		// 底部
		mBtns.share = mHeadView.findViewById(R.id.news_detail_share);
		mBtns.thumb = mHeadView.findViewById(R.id.news_detail_thumb);

		// Stays hidden until one second after the article loads, when getData's success callback
		// makes it visible.
		mBtns.addComment.setVisibility(View.INVISIBLE);
	}

	private void initSmallIconsListener() {
		mBtns.back.setOnClickListener(this);
		mBtns.backLayouy.setOnClickListener(this);

		mBtns.addComment.setOnClickListener(this);

		mBtns.share2.setOnClickListener(this);
		mBtns.share.setOnClickListener(this);
		mBtns.review.setOnClickListener(this);
		mBtns.collect.setOnClickListener(this);
		mBtns.thumb.setOnClickListener(this);
	}

	private void getData() {
		// 加载文章
		mPresenter.getArticle("https://www.clinic-news.example/v0/Article/" + mArticleID, new GetDataHandler() {
			@Override
			public void onSuccessList(List<Object> datas) {
			}
			@Override
			public void onSuccess(Object obj) {
				if(obj != null){
					// The server id replaces the intent id, so later requests use it even when the
					// "1" fallback was taken.
					NewsDetail detai = (NewsDetail) obj;
					mArticleID = detai.getArt_id();
					mArtdetail = detai;
					setWebView(detai.getContent());
					setArticleTittle(detai);
					setVideo(detai);

					// A null list leaves mComments and the adapter unset; an empty list shows the
					// sofa view instead.
					if (detai.getCommentList() != null) {
						mComments = detai.getCommentList();
						setCommentsListView(mComments);
						if(detai.getCommentList().size() < 1){
							mSofaView.setVisibility(View.VISIBLE);
						}else{
							mSofaView.setVisibility(View.GONE);
						}
					}
					mHandler.sendEmptyMessageDelayed(2, 500);
					// Fewer than 20 comments is treated as the only page, so paging stops; e.g. 12
					// comments set isNoMore_, show the no-more text and remove the footer, while 0
					// comments remove the footer without showing that text.
					if(detai.getCommentList() == null || detai.getCommentList().size()<20 ){
						isNoMore_ = true;
						if(detai.getCommentList() != null && detai.getCommentList().size() > 0){
							mNoMoreTxt.setVisibility(View.VISIBLE);
							mFooterProgress.setVisibility(View.GONE);
						}

						mListView.removeFooterView(mFooter);
					}
					// 延迟一秒之后显示评论按钮
					mBtns.addComment.postDelayed(new Runnable() {
						@Override
						public void run() {
							mBtns.addComment.setVisibility(View.VISIBLE);
						}
					}, 1000);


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
				// The loading image is hidden from onFinish rather than onSuccess, so hiding it
				// does not depend on a successful result.
				mloadingImg.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLoadingAnim.stop();
						mloadingImg.setVisibility(View.GONE);
					}
				}, 500);
			}
		});
	}


	/**
	 * 设置视频
	 * @param detai
	 */
	private void setVideo(final NewsDetail detai) {
			// Only video articles with a non-empty video id get a player; any other article hides
			// the player area.
			if(detai.getType() == Const.News_VEDIO && !TextUtils.isEmpty(detai.getVideoUnique())){
				// Clears earlier children so a repeated call does not stack players or fullscreen
				// buttons.
				mPlayerLayoutView.removeAllViewsInLayout();
				mPlayerLayoutView.setVisibility(View.VISIBLE);
				mPlayerView = new VODPlayCenter(this, true);
				mPlayerLayoutView.addView(mPlayerView.getPlayerView());
				mPlayerView.bindDownload(DownloadCenter.getInstances(this));
				mPlayerView.playVideo("LECLOUD_USER_ID",detai.getVideoUnique(),"","","", true);
				// 全屏按钮
				ImageView full = new ImageView(this);
				full.setImageResource(R.drawable.pip_full_nor);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				full.setLayoutParams(p);
				full.setAlpha(0.7f);
				full.setPadding(0, 0, 12, 10);
				mPlayerLayoutView.addView(full);

				full.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						go2VODAty();
					}

				});

		}else{
			mPlayerLayoutView.setVisibility(View.GONE);
		}


	}

	private void go2VODAty() {
		// Opens VODActivity only once setVideo has created a player, passing the article's video
		// id as "vuid".
		if(mPlayerView != null){
			Intent i = new Intent(this, VODActivity.class);
			i.putExtra("vuid", mArtdetail.getVideoUnique());
			startActivity(i);
		}
	}

	/**
	 * 加载评论,
	 */
	private void loadComments(int page) {
		try {
			// The request body carries the page index and article id; a JSON error is logged and
			// no request is sent.
			JSONObject obj = new JSONObject();
			obj.put("page", page);
			obj.put("aid", mArticleID);

			mPresenter.getComments(obj, mCommHandler);

		} catch (Exception e) {
			Lg.p("article - getComments", e);
		}
	}

	/**
	 * 收藏
	 */
	private void collectArt() {
		mPresenter.collect(getParamId_title(),mCollectHandler);
	}
	/**
	 * 取消收藏
	 */
	private void cancleCollect() {
		mPresenter.cancleCollect(getParamId_title(),mCancleCollectHandler);
	}

	/**
	 *点赞
	 */
	private void praiseArt() {
		mPresenter.praise(getParamId_title(),mPraiseHandler);
	}
	/**
	 * 取消点赞
	 */
	private void cancelPraise() {
		mPresenter.canclePraise(getParamId_title(),mCanclePraiseHandler);
	}

	/**
	 * 评论点赞
	 * @param param
	 */
	public void praiseComm(JSONObject param) {
		// Both comment-like calls report to mPraiseCommHandler, whose callbacks are all empty.
		mPresenter.praiseComm(param, mPraiseCommHandler);
	}
	/**
	 * 取消评论点赞
	 * @param param
	 */
	public void cancelPraiseComm(JSONObject param) {
		mPresenter.cancelPraiseComm(param, mPraiseCommHandler);
	}

	/**
	 * 获取参数  的id 和title
	 * @return
	 */
	public  JSONObject getParamId_title(){
		// Builds the body used by favourite and like requests: spaces in the title become %20 and
		// newlines are dropped, e.g. "New\nstudy results" becomes "Newstudy%20results". If
		// building fails, the object is returned with whatever was put before the failure.
		JSONObject param = new JSONObject();
		try {
			param.put("aid", mArticleID);
			param.put("title", mArtdetail.getTitle().replaceAll(" ", "%20").replaceAll("\n", ""));
		} catch (Exception e) {
		}
		return param;
	}

	/**
	 * 设置文章标题
	 * @param detai
	 */
	private void setArticleTittle(NewsDetail detai) {
		mArticleTittle.setText(detai.getTitle());
		// Scaled by 1000 as a long so the formatter receives milliseconds; e.g. 1,500,000,000
		// becomes 1,500,000,000,000.
		mArticleTime.setText(StrUtil.dateFormatMMSS(detai.getAdd_time() * 1000L));
		if(StrUtil.isNotNull(detai.getSource())){
			mArticleSource.setText("来源：" + detai.getSource());
		}else{
			mArticleSource.setText("");
		}
		// A missing or zero count shows the no-comment text and resets the total to 0; otherwise
		// the parsed number is kept and shown.
		if(!StrUtil.isNotNull(detai.getComments()) || Integer.parseInt(detai.getComments()) == 0){
			mArticleCommCount.setText("暂无评论");
			mTotalCommCount = 0;
		}else{
			mTotalCommCount = Integer.parseInt(detai.getComments());
			mArticleCommCount.setText("共" + mTotalCommCount +"条评论");
		}
		mBtns.review.setText("" + mTotalCommCount);

		if (detai.getIsInMyFavorites() == Const.InMyFavorites) {
			mBtns.collect.setImageResource(R.mipmap.icon_collect_press);
		}else{
			mBtns.collect.setImageResource(R.mipmap.icon_collect);
		}
		if (detai.getIsFavorite() == Const.IsPraised) {
			mBtns.thumb.setBackgroundResource(R.mipmap.thumbs_up_press);
		}else{
			// The unliked state uses the news_thumb_btn drawable here, while the click handler
			// switches to the thumbs_up mipmap.
			mBtns.thumb.setBackgroundResource(R.drawable.news_thumb_btn);
		}
	}

	private void setWebView(final String wholeUrl) {
		String html = Const.DetailHtmlHead + wholeUrl + Const.DetailHtmlFoot;
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);

		// 启用JS
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 使JS有效

		// 加载进度
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// 网页中的链接继续在webview中打开
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return  true;
			}

		});
	}

	/**
	 * 设置评论列表
	 * @param comments
	 */
	private void setCommentsListView(List<NewsComm> comments){
		// The adapter wraps the same list object held in mComments, so later adds followed by
		// notifyDataSetChanged appear without a new adapter.
		mAdapter = new NewsCommAdapter(this, comments);
		mListView.setAdapter(mAdapter);
	}

	/*************************************************************************
	 *
	 * 											一些回调
	 *
	 *************************************************************************/

	@Override
	protected void onPause() {
		super.onPause();

		// Playback pauses when leaving the screen; the share popup is also dismissed so it is not
		// still open on return.
		if (mPlayerView != null) {
			mPlayerView.pauseVideo();
			isBackgroud = true;
		}
		mSharePop.dismissPopupWindow();
	}

	@Override
	protected void onDestroy() {
		// The player is destroyed and its views removed before super.onDestroy; mPlayerView is
		// nulled so go2VODAty and onPause treat the player as gone.
		if (mPlayerView != null ) {
			mPlayerView.destroyVideo();
		}
		mPlayerLayoutView.removeAllViews();
		mPlayerView = null;

		super.onDestroy();
		isBackgroud = false;
		LogUtils.clearLog();
	}

	@Override
	public void finish() {
		// Every exit through finish, including the default back handling and the back buttons,
		// also starts MainActivity; clearing mComments empties the adapter's list as well.
		super.finish();
		Tools.atyFinishAnim(this);
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		if(mComments != null){
			mComments.clear();
		}
	}

	/*************************************************************************
	 *
	 * 						评论框回调
	 *
	 *************************************************************************/
	@Override
	public void sendMsg(final String msg) {
		try {
			JSONObject param = new JSONObject();
			param.put("aid", mArticleID);
			// The comment text is URL-encoded as UTF-8 before sending; an encoding or JSON error
			// drops the message without feedback.
			param.put("content", URLEncoder.encode(msg,"utf-8"));
			mPresenter.addComments(param, mAddCommHandler);
		} catch (Exception e) {
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads when the last visible position equals adapter rows plus headers plus footers, i.e.
		// the bottom row is on screen; e.g. 20 comments, one header and one footer give 22, so
		// firstVisibleItem 15 with 7 visible rows requests page currentPage + 1.
		if (!isLoading && !isNoMore_
				&& mLastItem == (mAdapter.getCount()
				+ mListView.getHeaderViewsCount() + mListView
				.getFooterViewsCount())) {
			// 加载下一页
			currentPage ++;
			isLoading = true;
			mFooter.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mNoMoreTxt.setVisibility(View.INVISIBLE);
			loadComments(currentPage);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Recorded on every scroll so onScrollStateChanged can compare it with the total row
		// count.
		this.mLastItem = firstVisibleItem + visibleItemCount;
	}

	/*************************************************************************
	 *
	 *
	 * 											HANDLER
	 *
	 *
	 *************************************************************************/

	private class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 2 is the only one handled; it reveals the comment list after the article
			// arrives.
			case 2:
				mListView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	}

	/*************************************************************************
	 *
	 * 									请求回调
	 *
	 *************************************************************************/


	GetDataHandler mCommHandler = new GetDataHandler() {

		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onSuccessList(List<Object> objs) {
			// A null or empty page ends paging; otherwise items are appended in order to mComments
			// and the adapter is created or refreshed.
			if(objs != null && objs.size() >=1 ){
				if(mComments == null){
					mComments = new ArrayList<NewsComm>();
				}
				for (Object obj : objs) {
					mComments.add((NewsComm)obj);
				}
				if(mAdapter == null){
					mAdapter = new NewsCommAdapter(ArticleDetailActivity.this, mComments);
					mListView.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				if(mComments.size() < 1){
					mSofaView.setVisibility(View.VISIBLE);
				}else{
					mSofaView.setVisibility(View.GONE);
				}
			}else {
				isNoMore_ = true;
			}
		}

		@Override
		public void onFailure() {

		}

		@Override
		public void onStart() {
			// Set again when the request starts, on top of the flag set in onScrollStateChanged.
			isLoading = true;
		}

		@Override
		public void onFinish() {
			// Clears the loading flag and footer spinner; the no-more text replaces the footer
			// only when the list holds at least one comment.
			isLoading = false;
			if (mFooterProgress.getVisibility() == View.VISIBLE) {
				mFooterProgress.setVisibility(View.GONE);
			}
			if (isNoMore_ && mComments!= null && mComments.size()>0) {
				mNoMoreTxt.setVisibility(View.VISIBLE);
				mListView.removeFooterView(mFooter);
			}else{
				mNoMoreTxt.setVisibility(View.GONE);
			}
		}
	};

	GetDataHandler mCancleCollectHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			// Only errcode "0" changes the flag and icon, so a refused request leaves the
			// favourite shown as before.
			if("0".equals(((BasicBean2)obj).getErrcode())){
				mArtdetail.setIsInMyFavorites(Const.NotInMyFavorites);
				mBtns.collect.setImageResource(R.mipmap.icon_collect);
			}
		}

		@Override
		public void onSuccessList(List<Object> datas) {

		}

		@Override
		public void onFailure() {

		}

		@Override
		public void onStart() {
			// A progress overlay covers the request and is hidden again in onFinish.
			ProgressHUD.showLoding(ArticleDetailActivity.this);
		}

		@Override
		public void onFinish() {
			ProgressHUD.hidden();
		}
	};
	GetDataHandler mCollectHandler = new GetDataHandler() {

		@Override
		public void onSuccess(Object obj) {
			if("0".equals(((BasicBean2)obj).getErrcode())){
				mArtdetail.setIsInMyFavorites(Const.InMyFavorites);
				mBtns.collect.setImageResource(R.mipmap.icon_collect_press);
			}
		}

		@Override
		public void onSuccessList(List<Object> datas) {

		}

		@Override
		public void onFailure() {

		}

		@Override
		public void onStart() {
			ProgressHUD.showLoding(ArticleDetailActivity.this);
		}

		@Override
		public void onFinish() {
			ProgressHUD.hidden();
		}
	};
	GetDataHandler mCanclePraiseHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			if("0".equals(((BasicBean2)obj).getErrcode())){
			}
		}

		@Override
		public void onSuccessList(List<Object> datas) {

		}

		@Override
		public void onFailure() {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}
	};
	GetDataHandler mPraiseHandler = new GetDataHandler() {

		@Override
		public void onSuccess(Object obj) {
			if("0".equals(((BasicBean2)obj).getErrcode())){
			}
		}

		@Override
		public void onSuccessList(List<Object> datas) {

		}

		@Override
		public void onFailure() {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}
	};
	GetDataHandler mPraiseCommHandler = new GetDataHandler() {

		@Override
		public void onSuccess(Object obj) {
		}

		@Override
		public void onSuccessList(List<Object> datas) {

		}

		@Override
		public void onFailure() {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * Posting counts as successful only with errcode "0": the box closes, the new comment goes to
	 * the top of the list, the view jumps to it and both count labels are incremented, e.g. a
	 * total of 5 becomes 6. Any other errcode shows an error toast and keeps the box open with its
	 * text.
	 */
	GetDataHandler mAddCommHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			if(obj != null){
				NewsComm comment = (NewsComm) obj;
				if("0".equals(comment.getErrcode())){
					hideCommentEdit();
					if(mComments != null){
						mComments.add(0, comment);
						mAdapter.notifyDataSetChanged();
					}else{
						// Creates both the list and the adapter when the article arrived without a
						// comment list.
						mComments = new ArrayList<NewsComm>();
						mComments.add(comment);
						mAdapter = new NewsCommAdapter(ArticleDetailActivity.this, mComments);
						mListView.setAdapter(mAdapter);
					}
					// Position 1 is the new comment, directly below the header.
					mListView.setSelection(1);
					mSofaView.setVisibility(View.GONE);
					mTotalCommCount ++;
					Lg.toast(ArticleDetailActivity.this, "评论成功");
					mArticleCommCount.setText("共" + mTotalCommCount +"条评论");
					mBtns.review.setText(""+mTotalCommCount);
				}else{
					Lg.toast(ArticleDetailActivity.this, "网络开小差，稍后再试");
				}
			}
		}

		@Override
		public void onSuccessList(List<Object> datas) {
		}
		@Override
		public void onFailure() {
		}

		@Override
		public void onStart() {
			ProgressHUD.showLoding(ArticleDetailActivity.this);
		}
		@Override
		public void onFinish() {
			ProgressHUD.hidden();
		}
	};


	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than the three handled here show no message.
		switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				Toast.makeText(this,
						getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
		}
	}
}
