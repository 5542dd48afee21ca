/*
 * Keeps the login state, token, id and profile values in the prefs under fixed keys through
 * CacheUtil, each setter paired with a getter that supplies a default when nothing was saved.
 * Beside these sit helpers for the network state, the app's version, screen-change animations and
 * the soft keyboard. The keys are the contract between save and get calls, so renaming one orphans
 * values already on the device.
 */
package com.zensavik.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.User;
import com.zensavik.assistant.database.DBplayer;

/**
 * App-wide helpers; the user's settings are kept in the prefs through {@link CacheUtil}.
 */
public class Tools {

    /**
     * Saved on its own, separate from the token and uid; nothing here changes one when another
     * changes.
     */
    public static void saveLoginStatus(boolean login) {
        CacheUtil.saveBoolean("isLogin", login);
    }

    /**
     * false until saveLoginStatus(true) has run.
     */
    public static boolean isLogin() {
        return CacheUtil.getBoolean("isLogin", false);
    }

    public static void saveToken(String token) {
        CacheUtil.saveString("token", token);
    }

    public static String getToken() {
        return CacheUtil.getString("token");
    }

    public static void saveUserID(String uid) {
        CacheUtil.saveString("uid", uid);
    }

    public static String getUserID() {
        // "0" when no uid was saved.
        return CacheUtil.getString("uid", "0");
    }

    public static void saveUserMobile(String mobile) {
        CacheUtil.saveString("mobile", mobile);
    }

    public static String getUserMobile() {
        return CacheUtil.getString("mobile");
    }

    public static void saveUserName(String name) {
        CacheUtil.saveString("name", name);
    }

    public static String getUserName() {
        return CacheUtil.getString("name");
    }

    /**
     * @param man true for a man
     */
    public static void saveUserGender(boolean man) {
        // Stored as a boolean: true means a man, false a woman.
        CacheUtil.saveBoolean("gender", man);
    }

    /**
     * Reads true, a man, when nothing was saved.
     */
    public static boolean getUserGender() {
        return CacheUtil.getBoolean("gender", true);
    }

    public static void saveUserAge(int age) {
        CacheUtil.saveInt("age", age);
    }

    /**
     * Age 25, height 170 and weight 60 below are the defaults shown until the user saves their
     * own.
     */
    public static int getUserAge() {
        return CacheUtil.getInt("age", 25);
    }

    public static void saveUserHeight(int height) {
        CacheUtil.saveInt("height", height);
    }

    public static int getUserHeight() {
        return CacheUtil.getInt("height", 170);
    }

    public static void saveUserWeight(int weight) {
        CacheUtil.saveInt("weight", weight);
    }

    public static int getUserWeight() {
        return CacheUtil.getInt("weight", 60);
    }

    /**
     * @return the user kept in the local database, or null
     */
    public static Object getUserObj() {
        // Read through DBplayer using CacheUtil's static context; declared as Object, so callers
        // cast to User.
        return new DBplayer<User>(CacheUtil.context, User.class).queryOne();
    }

    public static void saveFirstInStatus(boolean firstIn) {
        CacheUtil.saveBoolean("isFirstIn", firstIn);
    }

    /**
     * true until saveFirstInStatus(false) runs, so a fresh install counts as a first start.
     */
    public static boolean isFirstIn() {
        return CacheUtil.getBoolean("isFirstIn", true);
    }

    public static void saveRecordGuideShown(boolean shown) {
        CacheUtil.saveBoolean("recordGuideShown", shown);
    }

    public static boolean isRecordGuideShown() {
        // false until saveRecordGuideShown(true) runs, so the guide counts as not yet shown.
        return CacheUtil.getBoolean("recordGuideShown", false);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null here and so false.
        return info != null && info.isConnected();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this failure is rethrown unchecked
            // rather than handled.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionNum(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static void aty2anotherAnim(Context context) {
        // Has an effect only for an Activity; any other context is ignored. Call it right after
        // startActivity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * The reverse slide, meant to follow finish().
     */
    public static void atyFinishAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public static void callGC() {
        System.gc();
    }

    public static void closeSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide from, so nothing happens.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
