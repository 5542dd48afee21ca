/*
 * Wraps Android SharedPreferences in static helpers. Booleans, ints, longs and strings go to one
 * preference file. Whole objects are Java-serialized, Base64-encoded and kept in a second file,
 * which clear() leaves alone. Every method reads the static context field, so it must be set
 * before the first call or a NullPointerException follows. Writes use commit, which stores to disk
 * before returning, and its result is not checked.
 */
package com.zensavik.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class CacheUtil {
    /**
     * Both file names include the class's full name, so moving or renaming the class points the
     * helpers at new, empty files.
     */
    public static final String DATA_CACHE = "data_cache_" + CacheUtil.class.getName();
    // 长期保存的数据
    public static final String FOREVER_CACHE = "forever_cache_" + CacheUtil.class.getName();

    /**
     * This field must be set once before use, and being static it keeps whatever context it holds
     * referenced for the life of the process.
     */
    public static Context context;

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        return preference.getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getInt(String key, int def) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        return preference.getInt(key, def);
    }

    public static void saveLong(String key, long value) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static long getLong(String key, long def) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        return preference.getLong(key, def);
    }

    public static void saveString(String key, String result) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putString(key, result);
        edit.commit();
    }

    public static String getString(String key, String def) {
        SharedPreferences preference = context.getSharedPreferences(DATA_CACHE, Context.MODE_PRIVATE);
        return preference.getString(key, def);
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * 传一个对象进去永久存储,请使用{@link #getObjectForever(String)} 方法来获得存储的数据
     *
     * @param key
     * @param obj
     */
    public static void saveObjectForever(String key, Object obj) {
        // obj and everything it references must be Serializable, otherwise writeObject throws an
        // IOException that is printed here and nothing is stored under key.
        SharedPreferences preference = context.getSharedPreferences(FOREVER_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream stream = new ObjectOutputStream(outputStream);
            stream.writeObject(obj);
            // Base64 keeps the serialized bytes intact as text
            edit.putString(key, Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT));
            edit.commit();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 获取永久存储的数据
     *
     * @param key
     * @return
     */
    public static Object getObjectForever(String key) {
        SharedPreferences preference = context.getSharedPreferences(FOREVER_CACHE, Context.MODE_PRIVATE);
        if (preference == null)
            return null;
        // A missing key returns the empty default, and any string failing StrUtil.isNotNull gives
        // null.
        String def = preference.getString(key, "");
        if (!StrUtil.isNotNull(def))
            return null;
        byte[] data;
        try {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which is
            // returned as null.
            data = Base64.decode(def, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
        try {
            ObjectInputStream inputStream = new ObjectInputStream(arrayInputStream);
            // The stored class must still be loadable and compatible, otherwise a
            // ClassNotFoundException or stream error is printed and the method falls through to
            // return null. Callers cast the result themselves.
            Object object = inputStream.readObject();
            inputStream.close();
            return object;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                arrayInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Clears only the primitive cache, so objects saved with saveObjectForever survive unless
     * clear(FOREVER_CACHE) is called.
     */
    public static void clear() {
        clear(DATA_CACHE);
    }

    public static void clear(String preferenceName) {

        SharedPreferences mPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        mPreferences.edit().clear().commit();
    }
}
