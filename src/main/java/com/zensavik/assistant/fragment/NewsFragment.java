/*
 * Shows news articles in a pull-to-refresh, multi-column list that loads more pages as the user
 * scrolls. When it first becomes visible, it shows the NewsBean rows cached in the local database,
 * then starts a refresh that requests page 0 through ArticleListPresenter. Every response arrives
 * in mArticleHandler. A first-page result replaces the adapter and rewrites the cache, and a later
 * page is appended. Refresh, scrolling and the handler share the flags isFirstLoading, isLoading
 * and isNoMore_ and the counter currentPage, and these decide which branch runs. Tapping an item
 * opens ArticleDetailActivity with that article's id.
 */
package com.zensavik.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.adapter.NewsWaterAdapter;
import com.zensavik.assistant.basic.BFragment;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.database.DBplayer;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.ArticleListPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.waterfall.MultiColumnListView;
import com.zensavik.assistant.waterfall.PLA_AbsListView;
import com.zensavik.assistant.waterfall.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Use the {@link NewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewsFragment extends BFragment implements SwipeRefreshLayout.OnRefreshListener,
        PLA_AbsListView.OnScrollListener, PLA_AdapterView.OnItemClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Set in onCreate and used only to read the title string.
     */
    Resources mRes;

    Activity mAty;

    TextView mCommonTitle;

    SwipeRefreshLayout mSwipeLayout;

    MultiColumnListView mWaterFallList;
    NewsWaterAdapter mAdapter;
    /**
     * Backs the adapter. getHistory and each first-page result replace it, and onItemClick indexes
     * into it.
     */
    List<NewsBean> mResults;
    /**
     * Caches only the latest first page of news, which getHistory reads back.
     */
    DBplayer<NewsBean> mDB;

    /**
     * Footer row added to the list. It counts in getFooterViewsCount, which the load-more check
     * uses.
     */
    View mFooter;
    View mNoMoreTxt;
    View mFooterProgress;

    ArticleListPresenter mPresenter;

    /**
     * True until a first-page result arrives, and onRefresh sets it back. While it is true,
     * scrolling never requests more pages and a result takes the replace branch.
     */
    boolean isFirstLoading = true;
    /**
     * Set by the handler's onStart and by the scroll trigger, and cleared in onFinish, so only one
     * page request runs at a time.
     */
    boolean isLoading;
    /**
     * Set when a later page comes back empty, null or failed. It stops further paging until
     * onRefresh clears it.
     */
    boolean isNoMore_ = false;

    /**
     * Position just past the last visible row, written by onScroll and compared in
     * onScrollStateChanged.
     */
    int mLastItem;
    /**
     * Set to 0 by onRefresh and increased before each load-more request, so the first scroll load
     * asks for page 1.
     */
    int currentPage = 0;

    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewsFragment.
     */
    public static NewsFragment newInstance(String param1, String param2) {
        // Arguments go into the Bundle so the framework can restore them when it recreates the
        // fragment.
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Activity and Resources are captured here because onViewCreated and the handler use them.
        mAty = getActivity();
        mRes = getResources();

        // The DB helper is bound to the NewsBean type, so queryAll and insertList work on news
        // rows.
        mDB = new DBplayer<>(mAty, NewsBean.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCommonTitle = (TextView) view.findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.online_news));
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_swipe_refresh);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_light);

        mPresenter = new ArticleListPresenter(mAty);

        mWaterFallList = (MultiColumnListView) view.findViewById(R.id.news_waterfall_list);

        // Inflated with no parent and then added as a list footer. It stays visible, and only its
        // spinner and no-more text change.
        mFooter = LayoutInflater.from(mAty).inflate(R.layout.loadmore_footer, null);
        mNoMoreTxt = mFooter.findViewById(R.id.text_noMore);
        mFooterProgress = mFooter.findViewById(R.id.progress_bar);

        mWaterFallList.addFooterView(mFooter);
        mFooter.setVisibility(View.VISIBLE);
        // The spinner stays hidden until the scroll trigger requests a later page.
        mFooterProgress.setVisibility(View.INVISIBLE);

        mWaterFallList.setSmoothScrollbarEnabled(true);
        mWaterFallList.setOnScrollListener(this);

        mWaterFallList.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when the fragment is visible to the user. The cached list appears at once,
        // and onRefresh runs on the main thread 200 ms later, after that adapter is in place.
        if (getUserVisibleHint()) {
            getHistory();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 200);
        }
    }

    /**
     * Receives the lifecycle of every article request that loadData sends. onStart and onFinish
     * wrap each success or failure.
     */
    GetDataHandler mArticleHandler = new GetDataHandler() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onSuccessList(List<Object> list) {
            if (list != null) {
                // First page: a new list and adapter replace whatever getHistory showed. The cache
                // is cleared before insertList, so it ends up holding exactly this page.
                if (isFirstLoading) {
                    mResults = new ArrayList<>();
                    getNewsList(mResults, list);
                    mAdapter = new NewsWaterAdapter(mAty, mResults);
                    mWaterFallList.setAdapter(mAdapter);
                    isFirstLoading = false;

                    mDB.deleteAll();
                    mDB.insertList(mResults);
                } else {
                    // On a later page, an empty list means the server has no more articles.
                    if (list.size() < 1) {
                        isNoMore_ = true;
                    } else {
                        isNoMore_ = false;
                        List<NewsBean> mDatas = new ArrayList<>();
                        // getNewsList fills mDatas and returns that same list, so the logged size
                        // is the number of items added.
                        mAdapter.addItems(getNewsList(mDatas, list));
                        Lg.p("add---------  " + mDatas.size());
                    }
                }
            } else {
                // A null list on a later page also ends paging. A null list on the first page
                // leaves the cached adapter showing.
                if (!isFirstLoading) {
                    isNoMore_ = true;
                }
            }
            if (isNoMore_) {
                mNoMoreTxt.setVisibility(View.VISIBLE);
            } else {
                mNoMoreTxt.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure() {
            // A failure on the first page leaves isNoMore_ unchanged but still shows the no-more
            // text. Paging stays blocked anyway, because isFirstLoading remains true.
            if (!isFirstLoading) {
                isNoMore_ = true;
            }
            mNoMoreTxt.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Clearing isLoading here allows the next scroll trigger. The refresh indicator stops
            // 500 ms after the request finishes.
            isLoading = false;
            if (mFooterProgress.getVisibility() == View.VISIBLE) {
                mFooterProgress.setVisibility(View.INVISIBLE);
            }

            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                }, 500);
            }
        }

        @Override
        public void onStart() {
            isLoading = true;
            mFooter.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Sends the page number as the "page" key of a JSON object. An exception from put or from the
     * presenter call is only logged.
     */
    private void loadData(int page) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
            mPresenter.getArticleList(obj, mArticleHandler);
        } catch (Exception e) {
            Lg.p("article", e);
        }
    }

    /**
     * Casts each element to NewsBean and adds it to mDatas, then returns mDatas itself. An element
     * of another type throws ClassCastException.
     */
    private List<NewsBean> getNewsList(List<NewsBean> mDatas, List<Object> list) {
        for (Object mData : list) {
            mDatas.add((NewsBean) mData);
        }
        return mDatas;
    }

    /**
     * 从缓存中提取数据
     */
    private void getHistory() {
        // Shows whatever queryAll returns before any network result arrives.
        mResults = mDB.queryAll();
        mAdapter = new NewsWaterAdapter(mAty, mResults);
        mWaterFallList.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // Resets paging so that the next result takes the first-page branch and scrolling can load
        // again.
        currentPage = 0;
        isFirstLoading = true;
        isNoMore_ = false;
        if (!mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(true);
        }
        // Page 0 is requested only while the indicator is on, after it has been switched on just
        // above if needed.
        if (mSwipeLayout.isRefreshing()) {
            loadData(0);
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past mResults.size(), such as the footer row, open nothing.
        if (position < mResults.size()) {
            Intent it = new Intent(mAty, ArticleDetailActivity.class);
            it.putExtra(Const.ArticleID, mResults.get(position).getArt_id());
            startActivity(it);
            Tools.aty2anotherAnim(mAty);
        }
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // Runs only when the scroll state changes, and only when no request is in flight, the
        // first page has arrived and more pages may exist.
        if (!isFirstLoading && !isLoading && !isNoMore_) {
            // Example: with 20 items, 0 headers and 1 footer, the total is 21. When
            // firstVisibleItem plus visibleItemCount equals 21, the footer is on screen and page
            // currentPage+1 is requested.
            if (mLastItem == mAdapter.getCount() + mWaterFallList.getHeaderViewsCount() + mWaterFallList.getFooterViewsCount()) {
                //加载更多功能的代码
                currentPage++;
                mFooter.setVisibility(View.VISIBLE);
                mFooterProgress.setVisibility(View.VISIBLE);
                isLoading = true;
                loadData(currentPage);

                Lg.p("page", "currentPage  " + currentPage + ". totalItemCount " + mAdapter.getCount());
            }
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for onScrollStateChanged, which does the end-of-list test.
        mLastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tools.callGC();
    }
}
