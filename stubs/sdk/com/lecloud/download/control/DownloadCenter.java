/*
 * Stand-in for the LeCloud video SDK, which can't be had here: its download centre, one per app.
 * It downloads nothing.
 */
package com.lecloud.download.control;

import android.content.Context;

public class DownloadCenter {
    private static DownloadCenter sInstance;

    private DownloadCenter() {
    }

    public static synchronized DownloadCenter getInstances(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadCenter();
        }
        return sInstance;
    }
}
