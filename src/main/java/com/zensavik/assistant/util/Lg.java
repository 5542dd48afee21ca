/*
 * Routes debug logging through one flag and shows long toasts, and toast ignores the flag.
 */
package com.zensavik.assistant.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Lg {

    /**
     * Because this is false, every p call returns without logging, and a null object is skipped
     * even when it is true.
     */
    public static final boolean debug = false;

    public static void p(String msg) {
        p("testing", msg);
    }

    public static void p(String tag, Object obj) {
        if (obj != null) {
            p(tag, obj.toString());
        }
    }

    public static void p(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }


    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
