/*
 * A WebView subclass with one constructor that passes the context and layout attributes straight
 * to WebView.
 */
package com.zensavik.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article body's web view.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
