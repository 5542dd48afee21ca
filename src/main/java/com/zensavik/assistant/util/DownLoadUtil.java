/*
 * Fetches a URL on a new background thread into a file under the app's files directory, reporting
 * progress through a Handler as it goes. The file name and the progress percentage are static
 * fields shared with the caller: fileName must be set before the call, and the handler's code
 * reads progress when a message arrives.
 */
package com.zensavik.assistant.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app into the app's files.
 */
public class DownLoadUtil {

    /**
     * Name of the file in the app's files
     */
    public static String fileName;
    /**
     * Progress of the download, 0 to 100
     */
    public static int progress;

    /**
     * Downloads url to fileName; the handler gets what 1 when the progress changes and 0 when done.
     */
    public static void downLoadAapk(final Context context, final String url, final Handler handler) {
        // Reset before the thread starts, so a reader sees 0 for the new download rather than the
        // last one's 100.
        progress = 0;
        final File file = new File(context.getFilesDir(), fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Can be -1 when the server sends no length; the percentage then stays 0 until
                    // the end.
                    int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // done is a long, so done * 100 cannot overflow; e.g. 1,000,000 of
                        // 2,000,000 bytes gives 100,000,000 / 2,000,000 = 50.
                        int now = length > 0 ? (int) (done * 100 / length) : 0;
                        // A message goes out only when the whole-number percentage changes, so
                        // there are at most about 101 of them however many chunks are read.
                        if (now != progress) {
                            progress = now;
                            handler.sendEmptyMessage(1);
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // Forced to 100 here so the finished state shows even when the length was
                    // unknown.
                    progress = 100;
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    Lg.p("DownLoadUtil", e);
                    // A failed download leaves no partial file behind.
                    file.delete();
                }
                // Sent on success and failure alike, so 0 only means finished; whether the file
                // exists tells the two apart.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
}
