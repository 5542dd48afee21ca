/*
 * Shows the page from the "url" extra in a WebView with JavaScript on. A plain WebViewClient keeps
 * link navigation inside this WebView instead of handing it to another app. Both title-bar back
 * views use onClick, which closes the screen.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.Tools;

/**
 * 网页：显示 "url"，标题为 "title"。
 */
public class WebViewActivity extends BSwipeBackActivity implements View.OnClickListener {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the layout's own title text stays.
        if (title != null) {
            mCommonTitle.setText(title);
        }
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // Only the two back views have this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs Tools.atyFinishAnim after each close, as the other screens do.
        Tools.atyFinishAnim(this);
    }
}
