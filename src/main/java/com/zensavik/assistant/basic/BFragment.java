package com.zensavik.assistant.basic;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tab fragments.
 */
public class BFragment extends Fragment {
}
