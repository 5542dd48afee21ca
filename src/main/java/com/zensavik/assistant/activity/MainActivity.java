/*
 * Wires five tab views to one click handler and swaps fragments inside R.id.main_content. TAB_IDS
 * and mFragments share indices: slot i is both the tab view and its lazily made fragment.
 * setChoiceItem hides every other existing fragment, then either adds the chosen one on first use
 * or shows it again, all in one transaction. newTab maps an index to its fragment class. The first
 * tab shown is Const.Maty_INDEX.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.fragment.DetectFragment;
import com.zensavik.assistant.fragment.HomeFragment;
import com.zensavik.assistant.fragment.InquiryFragment;
import com.zensavik.assistant.fragment.MyFragment;
import com.zensavik.assistant.fragment.NewsFragment;
import com.zensavik.assistant.util.Const;

/**
 * The main screen: five bottom tabs, news 0, detect 1, home 2, inquiry 3, my 4.
 */
public class MainActivity extends BSwipeBackActivity implements View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.main_tab_news, R.id.main_tab_detect, R.id.main_tab_home,
            R.id.main_tab_inquiry, R.id.main_tab_my};
    /**
     * A slot stays null until its tab is first chosen. After that, the same instance is shown and
     * hidden, never replaced.
     */
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        setChoiceItem(Const.Maty_INDEX);
    }

    @Override
    public void onClick(View v) {
        // A linear search maps the clicked view id back to its tab index.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                setChoiceItem(i);
            }
        }
    }

    /**
     * Shows the tab's fragment, made on first use, and marks the tab.
     */
    public void setChoiceItem(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // Marks only the chosen tab's view as selected and clears the rest.
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i != index && mFragments[i] != null) {
                transaction.hide(mFragments[i]);
            }
        }
        // index must be 0 to 4. Any other value throws ArrayIndexOutOfBoundsException here.
        if (mFragments[index] == null) {
            mFragments[index] = newTab(index);
            transaction.add(R.id.main_content, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost that this change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new DetectFragment();
            case 2:
                return new HomeFragment();
            case 3:
                return new InquiryFragment();
            case 0:
                return new NewsFragment();
            case 4:
                return new MyFragment();
            default:
                return new Fragment();
        }
    }
}
