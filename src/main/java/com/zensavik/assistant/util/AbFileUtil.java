package com.zensavik.assistant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads files from the storage.
 */
public class AbFileUtil {

    /**
     * @return the image in the file, or null when it cannot be read
     */
    public static Bitmap getBitmapFromSD(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // decodeFile returns null rather than throwing for a file that is not an image. It decodes
        // at full size, so a large photo costs its full memory.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
