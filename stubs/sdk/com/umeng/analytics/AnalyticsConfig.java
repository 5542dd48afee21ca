package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's settings (an outside analytics service that can't be had
 * here): only the member the app calls.
 */
public class AnalyticsConfig {

    public static void enableEncrypt(boolean encrypt) {
    }
}
