/*
 * Shows the user's collected articles in a waterfall list with pull-to-refresh, and lets the user
 * switch into an edit mode to cancel a collection. onCreate sets up the title and views, then
 * calls onRefresh after 200 ms; onRefresh turns on the spinner and asks the presenter for the
 * list, and the result arrives in mGetCollectHandler. The first response replaces mResults and the
 * adapter, while later responses are appended, and an empty or failed later response sets
 * isNoMore_. Cancelling sends the aid and title of one position, and mCancleCollectHandler removes
 * that position from mResults only when the server returns errcode "0".
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.NewsCollectAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.bean.NewsList;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.NewsDetailPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.ProgressHUD;
import com.zensavik.assistant.waterfall.MultiColumnListView;
import com.zensavik.assistant.waterfall.PLA_AbsListView;
import com.zensavik.assistant.waterfall.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏-文章
 *
 */
public class MyCollectionActivity extends BSwipeBackActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		PLA_AdapterView.OnItemClickListener, PLA_AbsListView.OnScrollListener {
	/**是否在编辑(即显示删除按钮)*/
	boolean isEdit = false;
	/**文章列表*/
	List<NewsBean> mResults;
	/**文章 适配器 和 控件*/
	NewsCollectAdapter mAdapter;
//	 资源
	Resources mRes;
	/**编辑按钮*/
	Button mEditBn;
	/**接口加载处理类*/
	NewsDetailPresenter mPresenter;
	/**刷新布局和 waterfalllist 控件*/
	MultiColumnListView mWaterFallList;
	SwipeRefreshLayout mSwipeLayout;
	/**
	 * True until the first list response is handled, and reset by onRefresh; it decides whether a
	 * response replaces mResults and the adapter or is appended.
	 */
	boolean isFirstLoading = true;
	/**
	 * Set when the load-more footer is shown and cleared in mGetCollectHandler.onFinish, so a
	 * second load-more can't start while one is pending.
	 */
	boolean isLoading;
	NewsList tempNews;
	View mFooter;
	/**
	 * Index just past the last visible row, from the latest onScroll; compared against the total
	 * row count to detect the list end.
	 */
	int mLastItem;
	/**
	 * Set when a later page comes back null, empty or failed; onRefresh clears it.
	 */
	boolean isNoMore_ = false;
	/**页号*/
	int currentPage = 0;
	/**删除列表的项的位置*/
	int mDelPosition = -1;
	View mNullView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		mRes = getResources();
		mPresenter = new NewsDetailPresenter(this);
		setCommonTitle();
		initView();
		// The first load goes through the same onRefresh path as a user swipe, so the refresh
		// spinner is shown for it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onRefresh();
			}
		}, 200);
	}

	public void onClick(View v) {
		switch (v.getId()) {
//		 标题返回按钮
		case R.id.title_left_layout:
		case R.id.title_left_bn:
			finish();
			break;
			case R.id.title_right_bn:
				judgeEditStatus();
				break;
		}
	}

	/**
	 * 取消收藏
	 * */
	public void cancleCollect(int pos) {
		// Out-of-range positions send no request; mResults must already have been filled by a list
		// response.
		if (pos >= 0 && pos < mResults.size()) {
			mDelPosition = pos;
			mPresenter.cancleCollect(getParamId_title(pos),
					mCancleCollectHandler);
		}
	}
	/**获取article id,title*/
	public JSONObject getParamId_title(int pos) {
		JSONObject param = new JSONObject();
		try {
			param.put("aid", mResults.get(pos).getAid());
			// Spaces in the title become "%20" and newlines are dropped, e.g. "My title\n" becomes
			// "My%20title". If a put throws, the exception is dropped and the object is returned
			// with whatever fields were already set.
			param.put("title", mResults.get(pos).getTitle().replaceAll(" ", "%20").replaceAll("\n", ""));
		} catch (Exception e) {
		}
		return param;
	}
//	 判断当前编辑状态
	private void judgeEditStatus() {
		if (isEdit) {
			isEdit = false;
			mEditBn.setText(mRes.getString(R.string.edit));
		} else {
			isEdit = true;
			mEditBn.setText(mRes.getString(R.string.complete));
		}
		// The adapter is rebuilt on every toggle over the same mResults list, carrying the new
		// isEdit flag, so every item view is redrawn for the new mode.
		mAdapter = new NewsCollectAdapter(this, mResults);
		mAdapter.isEdit = isEdit;
		mWaterFallList.setAdapter(mAdapter);
	}

	private void initView() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.collect_swipe_refresh);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.main_color,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light);
		mWaterFallList = (MultiColumnListView) findViewById(R.id.collect_waterfall_list);
		// loading more footer
		mFooter = LayoutInflater.from(this).inflate(R.layout.loadmore_footer,
				null);
		mWaterFallList.addFooterView(mFooter);
		mFooter.setVisibility(View.INVISIBLE);
		mWaterFallList.setSmoothScrollbarEnabled(true);
		mWaterFallList.setOnScrollListener(this);
		mWaterFallList.setOnItemClickListener(this);
		mNullView = findViewById(R.id.null_include);
		mNullView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.no_record_txt)).setText("你还没有收藏哦~ \n " + "收藏越多我们越懂你 ！");
		findViewById(R.id.go2detect_btn).setVisibility(View.GONE);
	}

//	 设置标题
	private void setCommonTitle() {
		// 标题
		TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
		mCommonTitle.setText(mRes.getString(R.string.myCollection));
		Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);
		mEditBn = (Button) findViewById(R.id.title_right_bn);
		mEditBn.setVisibility(View.VISIBLE);
		mEditBn.setText(mRes.getString(R.string.edit));
		mEditBn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);
	}

	public void onRefresh() {
		isFirstLoading = true;
		isNoMore_ = false;
		// Turning the spinner on first makes the check below pass when this is called from
		// onCreate rather than from a swipe; the request only goes out while refreshing.
		if (!mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(true);
		}
		if (mSwipeLayout.isRefreshing()) {
			mPresenter.getCollectList(mGetCollectHandler);
		}
	}

	GetDataHandler mGetCollectHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {

		}

		@Override
		public void onSuccessList(List<Object> results) {
//			 返回数据不为空
			if (results != null) {
//				 第一次加载,设置Adapter
				if (isFirstLoading) {
					// A first response builds a new list, so a refresh discards items appended
					// from earlier pages.
					mResults = new ArrayList<NewsBean>();
					getNewsList(mResults, results);
					mAdapter = new NewsCollectAdapter(MyCollectionActivity.this, mResults);
					mWaterFallList.setAdapter(mAdapter);
					isFirstLoading = false;
//					非第一次加载
				} else {
//					返回数据小于1,不再拉取
					if (results.size() < 1) {
						isNoMore_ = true;
					} else {
						isNoMore_ = false;
						List<NewsBean> temp = new ArrayList<NewsBean>();
						mAdapter.addItems(getNewsList(temp, results));
						Lg.p("add---------  " + temp.size());
					}
				}
//				为空,不再拉取
			} else {
				if (!isFirstLoading) {
					isNoMore_ = true;
				}
			}
//			 根据是否有数据显示编辑按钮或空视图
			if (mResults != null && mResults.size() >= 1) {
				mEditBn.setVisibility(View.VISIBLE);
				mNullView.setVisibility(View.GONE);
			} else {
				mEditBn.setVisibility(View.INVISIBLE);
				mNullView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure() {
			// A failed first load leaves isNoMore_ unchanged; a failed later load stops further
			// paging.
			if (!isFirstLoading) {
				isNoMore_ = true;
			}
		}

		@Override
		public void onFinish() {
			isLoading = false;
			// Clears the loading flag and the footer, and turns the spinner off 500 ms later if it
			// is still showing.
			if (mFooter.getVisibility() == View.VISIBLE) {
				mFooter.setVisibility(View.INVISIBLE);
			}
			if (mSwipeLayout.isRefreshing()) {
				mSwipeLayout.postDelayed(new Runnable() {
					public void run() {
						mSwipeLayout.setRefreshing(false);
					}
				}, 500);
			}
		}

		@Override
		public void onStart() {

		}

	};

	private List<NewsBean> getNewsList(List<NewsBean> result,
			List<Object> tempList) {
		// Each raw element is cast to NewsBean, so any other type throws ClassCastException; the
		// list that was passed in is returned so the call can feed addItems directly.
		for (Object o : tempList) {
			result.add((NewsBean) o);
		}
		return result;
	}

//	 取消收藏回调
	GetDataHandler mCancleCollectHandler = new GetDataHandler() {
		@Override
		public void onSuccess(Object obj) {
			BasicBean2 mRes = (BasicBean2) obj;
//			 成功
			if ("0".equals(mRes.getErrcode())) {
//				 删除该项，刷新列表
				if (mDelPosition >= 0 && mDelPosition < mResults.size()) {
					mResults.remove(mDelPosition);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void onSuccessList(List<Object> results) {

		}

		@Override
		public void onFailure() {
		}

		@Override
		public void onFinish() {
			// Hides the HUD shown in onStart and sets the edit button from the items that remain;
			// the empty view is not updated here.
			ProgressHUD.hidden();
			if (mResults!=null && mResults.size()>=1) {
				mEditBn.setVisibility(View.VISIBLE);
			} else {
				mEditBn.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onStart() {
			ProgressHUD.showLoding(MyCollectionActivity.this);
		}

	};

	/**滚动状态改变 是否还有更多*/
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
//		 查看列表是否已经加载完了所有数据了
		if (!isFirstLoading && !isLoading && tempNews != null
				&& isNoMore_ == false) {
//			 得到ListView的适配器,用于计算底部视图
			if (mLastItem == mAdapter.getCount()
					+ mWaterFallList.getHeaderViewsCount()
					+ mWaterFallList.getFooterViewsCount()) {
				// Bumps the page, shows the footer and sets isLoading, which
				// mGetCollectHandler.onFinish clears.
				currentPage++;
				mFooter.setVisibility(View.VISIBLE);
				isLoading = true;
			}
		}
	}

	/**可见第一项+可见项总数=项总数*/
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible 6 with 5 visible gives 11.
		mLastItem = firstVisibleItem + visibleItemCount;
	}

	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// Taps in edit mode don't open the detail page; the position is used directly as an index
		// into mResults, and getArt_id is sent rather than the aid used for cancelling.
		if (!isEdit) {
			Intent it = new Intent(MyCollectionActivity.this,
					ArticleDetailActivity.class);
			it.putExtra(Const.ArticleID, mResults.get(position).getArt_id());
			startActivity(it);
			Tools.aty2anotherAnim(this);
		}
	}

//	 页面消失
	public void finish() {
		// Closes the soft keyboard before finishing; the exit animation is applied after
		// super.finish.
		Tools.closeSoftInput(this);
		super.finish();
		Tools.atyFinishAnim(this);
	}

}
