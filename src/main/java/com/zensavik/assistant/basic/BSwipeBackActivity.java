package com.zensavik.assistant.basic;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so screens can show support dialogs.
 */
public class BSwipeBackActivity extends FragmentActivity {
}
