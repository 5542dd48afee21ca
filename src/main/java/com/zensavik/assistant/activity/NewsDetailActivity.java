/*
 * Shows one news article whose ID arrives in the launching intent. The ID goes to
 * NewsDetailPresenter, and its callback fills the header text views, loads the article body into a
 * CustomWebView between Const's HTML head and foot, and binds the comments to NewsCommAdapter. The
 * scroll view starts invisible. It is revealed only after the WebView reports full progress,
 * through a delayed message to UiHandler, so it appears already laid out and at the top. Clicks on
 * the small icon views all pass through one onClick, and the back icons finish the activity with
 * the shared exit animation.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.NewsCommAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.NewsComm;
import com.zensavik.assistant.bean.NewsDetail;
import com.zensavik.assistant.http.HttpType;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.NewsDetailPresenter;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.CustomWebView;
import com.zensavik.assistant.view.InScrollListView;

import java.util.List;

/**
 * Swipe-back activity that is also the click listener for its own toolbar icons.
 */
public class NewsDetailActivity extends BSwipeBackActivity implements View.OnClickListener {
    ProgressBar mProgressBar;
    CustomWebView mWebView;
    String mArticleID;
    TextView mArticleTittle;
    TextView mArticleTime;
    TextView mArticleSource;
    NewsCommAdapter mAdapter;
    LinearLayout mCommLayout;
    InScrollListView mListView;
    TextView mArticleCommCount;
    ScrollView mScrollView;
    NewsDetailPresenter mPresenter;
    UiHandler mHandler;
    /**
     * Comment list taken from the loaded detail; finish clears it.
     */
    List<NewsComm> mComments;
    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mArticleID = getIntent().getStringExtra(Const.ArticleID);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (CustomWebView) findViewById(R.id.detail_webView);
        mScrollView = (ScrollView) findViewById(R.id.detail_Scrollview);
        // Kept hidden until the WebView finishes rendering; UiHandler message 2 makes it visible.
        mScrollView.setVisibility(View.INVISIBLE);
        mArticleTittle = (TextView) findViewById(R.id.detail_news_tittle);
        mArticleTime = (TextView) findViewById(R.id.detail_news_time);
        mArticleSource = (TextView) findViewById(R.id.detail_news_source);
        mArticleCommCount = (TextView) findViewById(R.id.detail_comment_count);
        mCommLayout = (LinearLayout) findViewById(R.id.news_comment_layout);
        mListView = (InScrollListView) findViewById(R.id.detail_listview);
        mPresenter = new NewsDetailPresenter(this);
        mHandler = new UiHandler();
        mInflater = LayoutInflater.from(this);
        // Icons must be looked up before listeners are attached, because initSmallIconsListener
        // dereferences the mBtns fields; getData runs last so every view the callback touches is
        // already bound.
        initSmallIcons();
        initSmallIconsListener();
        getData();
    }

    private void initSmallIcons() {
        mBtns = new SmallIcon();
        mBtns.addComment = findViewById(R.id.news_detail_addComment);
        mBtns.back = findViewById(R.id.detail_back_bn);
        mBtns.backLayouy = findViewById(R.id.detail_back_layout);
        mBtns.collect = findViewById(R.id.news_detail_collect);
        mBtns.review = findViewById(R.id.news_detail_review);
        mBtns.share = findViewById(R.id.news_detail_share);
        mBtns.share2 = findViewById(R.id.news_detail_share2);
        mBtns.thumb = findViewById(R.id.news_detail_thumb);
    }

    private void initSmallIconsListener() {
        mBtns.back.setOnClickListener(this);
        mBtns.backLayouy.setOnClickListener(this);
        mBtns.addComment.setOnClickListener(this);
        mBtns.share2.setOnClickListener(this);
        mBtns.share.setOnClickListener(this);
    }

    private void getData() {
        // The request URL is the detail endpoint with the article ID appended; a null ID is
        // appended as the text null by Java string concatenation.
        mPresenter.getNewsDetail("https://api.newsapp.example/article/detail/" + mArticleID, HttpType.newsDetail, new GetDataHandler() {
            @Override
            public void onSuccess(Object obj) {
                // A null result skips all rendering, so setWebView never runs and the scroll view
                // is never revealed.
                if (obj != null) {
                    NewsDetail detail = (NewsDetail) obj;
                    setWebView(detail.getContent());
                    setArticleTittle(detail);
                    // Comments are bound only when the count field is non-null, while the list
                    // itself comes from getCommentList.
                    if (detail.getComments() != null) {
                        mComments = detail.getCommentList();
                        setCommentsListView(mComments);
                    }
                }
            }

            @Override
            public void onSuccessList(List<Object> objs) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish() {
                // Hiding is delayed 500 ms, so the bar stays up briefly after the request ends.
                mProgressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 500);
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void setArticleTittle(NewsDetail detail) {
        mArticleTittle.setText(detail.getTitle());
        // add_time is treated as seconds and scaled to milliseconds, e.g. 90 becomes 90000; the
        // 1000L literal makes the product a long so it cannot overflow int.
        mArticleTime.setText(StrUtil.dateFormatMMSS(detail.getAdd_time() * 1000L));

        // The source label is cleared when the source is missing, so no bare prefix is left on
        // screen.
        if (StrUtil.isNotNull(detail.getSource())) {
            mArticleSource.setText("来源：" + detail.getSource());
        } else {
            mArticleSource.setText("");
        }

        // A null count shows the no-comments text; otherwise the count is embedded in the
        // total-comments label.
        if (detail.getComments() == null) {
            mArticleCommCount.setText("暂无评论");
        } else {
            mArticleCommCount.setText("共" + detail.getComments() + "条评论");
        }
    }

    private void setCommentsListView(List<NewsComm> comments) {
        mAdapter = new NewsCommAdapter(this, comments);
        mListView.setAdapter(mAdapter);
    }

    private void setWebView(String html) {
        // The body HTML is wrapped between Const.DetailHtmlHead and Const.DetailHtmlFoot and
        // loaded with a null base URL and utf-8 encoding.
        mWebView.loadDataWithBaseURL(null, Const.DetailHtmlHead
                + html + Const.DetailHtmlFoot, "text/html", "utf-8", null);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Lg.p("WebView-------------","" + newProgress);
                // Progress passes 99 only when loading is complete, so message 2 is sent 200 ms
                // later to reveal the page; it is sent again each time 100 is reported.
                if(newProgress > 99){
                    mHandler.sendEmptyMessageDelayed(2, 200);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link clicks load inside this same WebView; returning true tells WebView the
                // navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied right after super.finish, then the comment views and the
        // comment list are released.
        Tools.atyFinishAnim(NewsDetailActivity.this);
        if (mCommLayout != null) {
            mCommLayout.removeAllViewsInLayout();
        }
        if (mComments != null) {
            mComments.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // The collect, review and thumb icons get no listener, so only these ids reach this
        // switch.
        switch (v.getId()) {
            case R.id.news_detail_addComment:
                Lg.toast(NewsDetailActivity.this, "评论");
                break;
            case R.id.news_detail_share:
            case R.id.news_detail_share2:
                Lg.toast(NewsDetailActivity.this, "share");
                break;
            case R.id.detail_back_layout:
            case R.id.detail_back_bn:
                finish();
                break;
        }
    }

    /**
     * Holder for the toolbar icon views that initSmallIcons fills in.
     */
    private static class SmallIcon {
        public View collect;
        public View thumb;
        public View review;
        public View addComment;
        public View share;
        public View share2;
        public View back;
        public View backLayouy;
    }

    SmallIcon mBtns;

    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2 comes from the WebChromeClient once loading completes; scrollTo(0,0)
                // puts the revealed content at the top.
                case 2:
                    mScrollView.setVisibility(View.VISIBLE);
                    mScrollView.scrollTo(0,0);
                    break;
            }
        }
    }
}
