package com.zensavik.assistant.basic;

import android.app.Activity;

/**
 * Base of the plain full-screen activities (welcome, video).
 */
public class BActivity extends Activity {
}
