/*
 * Inflates the detect layout, puts the tab's title into its header and makes this fragment the
 * click listener of four entry views. A tap on one of them starts the matching activity and then
 * swaps in the slide-from-right transition; a tap on any other view does nothing.
 */
package com.zensavik.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.BabyGrowthActivity;
import com.zensavik.assistant.activity.BloodPressureActivity;
import com.zensavik.assistant.activity.DetectBMIActivity;
import com.zensavik.assistant.activity.Habitus9Activity;
import com.zensavik.assistant.basic.BFragment;
import com.zensavik.assistant.util.Tools;

/**
 * The detect tab: a list of entries to the self-checks.
 */
public class DetectFragment extends BFragment implements View.OnClickListener {
    /**
     * Set in onViewCreated and null before it; onClick relies on it, which holds because the
     * listeners are only attached there.
     */
    Activity mAty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves attaching to the fragment manager, which adds the returned view itself.
        return inflater.inflate(R.layout.fragment_detect, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAty = getActivity();
        TextView mCommonTxt = (TextView) view.findViewById(R.id.title_center_txt);
        mCommonTxt.setText(getResources().getString(R.string.detect_title));
        view.findViewById(R.id.detect_bmi_entry).setOnClickListener(this);
        view.findViewById(R.id.detect_bp_entry).setOnClickListener(this);
        view.findViewById(R.id.detect_habitus_entry).setOnClickListener(this);
        view.findViewById(R.id.detect_baby_entry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent it;
        // Each entry id maps to one activity; to add a check, register its view in onViewCreated
        // and add a case here.
        switch (v.getId()) {
            case R.id.detect_bmi_entry:
                it = new Intent(mAty, DetectBMIActivity.class);
                break;
            case R.id.detect_bp_entry:
                it = new Intent(mAty, BloodPressureActivity.class);
                break;
            case R.id.detect_habitus_entry:
                it = new Intent(mAty, Habitus9Activity.class);
                break;
            case R.id.detect_baby_entry:
                it = new Intent(mAty, BabyGrowthActivity.class);
                break;
            // Returning here also means the Intent is always assigned before startActivity is
            // reached.
            default:
                return;
        }
        startActivity(it);
        // Must come after startActivity, since a pending transition override applies to the
        // activity change just started.
        Tools.aty2anotherAnim(mAty);
    }
}
