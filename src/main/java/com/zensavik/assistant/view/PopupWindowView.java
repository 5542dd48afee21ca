/*
 * Wraps a content view in a focusable PopupWindow that fills the screen and shows it centred. When
 * the parent view is not attached to a window, showing anchors on the decor view of the activity
 * found by unwrapping the content view's context. Dismissing is a no-op while the popup is hidden,
 * so it can be called any number of times.
 */
package com.zensavik.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-screen popup of the content view. The parent may be a view that is not on screen: the
 * popup then shows over its activity's window.
 */
public class PopupWindowView {
    private final View mParent;
    private final PopupWindow mPopupWindow;

    public PopupWindowView(View parent, View contentView) {
        mParent = parent;
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A colour value of 0 is fully transparent, so only the content view draws.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showPopupWindow() {
        View anchor = mParent;
        // A view that is not attached to a window has no token, and showAtLocation needs an anchor
        // that is attached to one.
        if (anchor.getWindowToken() == null) {
            anchor = activityOf(mPopupWindow.getContentView().getContext()).getWindow().getDecorView();
        }
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismissPopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private static Activity activityOf(Context context) {
        // The content view's context must be an Activity or reach one through layers of
        // ContextWrapper; any other context breaks the cast inside this loop.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
