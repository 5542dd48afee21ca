/*
 * A ViewPager subclass with the two usual view constructors, one for code and one for layout
 * inflation, each passing straight to ViewPager and adding no behaviour of its own.
 */
package com.zensavik.assistant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The full-screen image pager of the preview screen.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
