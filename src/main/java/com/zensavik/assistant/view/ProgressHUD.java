package com.zensavik.assistant.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a request runs; one at a time.
 */
public class ProgressHUD {
    private static ProgressDialog sDialog;

    public static void showLoding(Context context) {
        // Dismiss any earlier dialog first, so only one is ever held.
        hidden();
        // Indeterminate, and the back key cancels it.
        sDialog = ProgressDialog.show(context, null, "加载中…", true, true);
    }

    public static void hidden() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
