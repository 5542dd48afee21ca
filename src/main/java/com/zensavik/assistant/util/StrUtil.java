package com.zensavik.assistant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String, date and image helpers. Dates come in as epoch milliseconds.
 */
public class StrUtil {

    public static boolean isNotNull(String str) {
        // Empty counts as null, but whitespace-only text passes.
        return str != null && str.length() > 0;
    }

    /**
     * Mainland mobile numbers: 11 digits starting with 1.
     */
    public static boolean isMobile(String str) {
        // This matches exactly 11 digits, so 13800000000 passes, while a leading +86, spaces or
        // dashes fail.
        return str != null && str.matches("1\\d{10}");
    }

    private static String format(String pattern, long millis) {
        // SimpleDateFormat is not thread-safe, so each call makes its own. Times are shown in the
        // device's time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String dateFormatdot(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    public static String dateFormatMMSS(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * @return {year and month, day of month}
     */
    public static String[] dateFormatSplit(long millis) {
        // Both parts are zero-padded, with a two-digit month and a two-digit day.
        return new String[]{format("yyyy年MM月", millis), format("dd", millis)};
    }

    /**
     * @param date text as "yyyy-M-d"
     * @return epoch seconds
     */
    public static long dateFormatLong(String date) {
        try {
            // "M" and "d" accept one or two digits. The result is in seconds, unlike the
            // milliseconds the other methods take.
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            // Unparsable text gives the current time instead of an error.
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Time since then: "刚刚", minutes, hours, days, else the date and time.
     */
    public static String compareDate(long millis) {
        // A future time gives negative minutes and shows "刚刚". For example, 90 minutes shows
        // "1小时前" and 3000 minutes shows "2天前".
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return dateFormatMMSS(millis);
    }

    /**
     * Like {@link #compareDate(long)}, with only the day for older times.
     */
    public static String compareDateShort(long millis) {
        // Under a week this is the same as compareDate, so the full-date branch there is never
        // reached from here.
        if (System.currentTimeMillis() - millis < 7L * 24 * 3600 * 1000) {
            return compareDate(millis);
        }
        return format("MM-dd", millis);
    }

    /**
     * @return a new bitmap of the image, JPEG-compressed to at most about 100 KB
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Each pass drops quality by 10 and stops at 10 even if the image is still over 100 KB.
        // The KB count is whole, so up to 101 KB less one byte passes.
        while (out.size() / 1024 > 100 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The decoded bitmap has the same pixel size as the input, so only detail is lost, not
        // memory.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * @return the image as Base64 PNG
     */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT breaks lines every 76 characters. Use NO_WRAP if the receiver needs a
        // single line.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
