/*
 * Shows the BMI result held in a DetectBMI passed in the "BMI" intent extra: the value, the ideal
 * weight, a healthy weight range, a suggestion text and a category image. A hidden "what is BMI"
 * panel opens from an icon or label and closes through its background, its confirm button or the
 * back key. From here the user can open the record list or start a new measurement, which replaces
 * this screen.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.DetectBMI;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;

public class DetectBMIResultActivity extends BSwipeBackActivity implements View.OnClickListener {

    Resources mRes;
    TextView mbmiTxt;
    TextView mbmiWhatTxt;
    TextView mPerfectTxt;
    TextView mhealthTxt;

    TextView mSuggestTxt;
    ImageView mbmiImg;

    View mWhatBmiView;
    Button mReDetectBn;
    DetectBMI mBMI;

    private static final int SLIM = 0;
    private static final int PERFECT = 1;
    private static final int HEALTH = 2;
    private static final int OverWeight = 3;
    private static final int OBESITY = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_bmiresult);

        mRes = getResources();

        setCommonTitle();
        initView();
        initWhatBmiView();
        findViewById(R.id.detect_record_btn).setOnClickListener(this);

        // Without the extra, setBmiUI is skipped and the views keep their layout content.
        if (getIntent() != null) {
            mBMI = (DetectBMI) getIntent().getSerializableExtra("BMI");
            if (mBMI != null) {
                Lg.p("bmi-result", mBMI.getSuggest() + "  .......");
                setBmiUI();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detect_record_btn:
                Intent i = new Intent(this, BmiRecordActivity.class);
                startActivity(i);
                Tools.aty2anotherAnim(this);
                break;
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;
            case R.id.what_bmi_img:
            // Opening the explanation panel only toggles visibility; it is hidden again by
            // hideWhatBmiView.
            case R.id.what_bmi_txt:
                mWhatBmiView.setVisibility(View.VISIBLE);
                break;

            case R.id.reDetect_btn:
                // Opens a fresh input screen and finishes this one, so back from the new screen
                // does not return to this old result.
                Intent intent = new Intent(this, DetectBMIActivity.class);
                startActivity(intent);
                Tools.aty2anotherAnim(this);
                finish();
                break;
            case R.id.bmi_background_layout:
            case R.id.sure_btn:
                hideWhatBmiView();
                break;
        }
    }

    private void initWhatBmiView() {
        mWhatBmiView = findViewById(R.id.what_bmi);
        findViewById(R.id.bmi_background_layout).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);
        // The panel starts hidden regardless of its layout visibility, so the result shows first.
        hideWhatBmiView();
    }

    private void hideWhatBmiView() {
        mWhatBmiView.setVisibility(View.GONE);
    }

    private void initView() {
        mbmiTxt = (TextView) findViewById(R.id.bmi_textView);
        mbmiWhatTxt = (TextView) findViewById(R.id.what_bmi_txt);
        mPerfectTxt = (TextView) findViewById(R.id.perfect_weight_txt);
        mhealthTxt = (TextView) findViewById(R.id.health_weight_txt);

        mSuggestTxt = (TextView) findViewById(R.id.bmi_desc_txt);
        mbmiImg = (ImageView) findViewById(R.id.bmi_imageView);
        mReDetectBn = (Button) findViewById(R.id.reDetect_btn);
        findViewById(R.id.what_bmi_img).setOnClickListener(this);
        mbmiWhatTxt.setOnClickListener(this);
        mReDetectBn.setOnClickListener(this);

    }

    private void setBmiUI() {
        mbmiTxt.setText("BMI:" + mBMI.getBMI());
        mPerfectTxt.setText(mBMI.getPerfectWeight() + " kg");
        mSuggestTxt.setText(mBMI.getSuggest() + "");
        mhealthTxt.setText("健康体重范围 \n " + mBMI.getMinWeight() + "~" + mBMI.getMaxWeight() + "kg");

        // Categories 0 to 4 run from slim to obese; any other value leaves the image from the
        // layout.
        switch (mBMI.getFiguireOfBMI()) {
            case SLIM:
                mbmiImg.setImageResource(R.mipmap.jc_slim);
                break;
            case PERFECT:
                mbmiImg.setImageResource(R.mipmap.jc_perfect);
                break;
            case HEALTH:
                mbmiImg.setImageResource(R.mipmap.jc_health);
                break;
            case OverWeight:

                mbmiImg.setImageResource(R.mipmap.jc_overweight);
                break;
            case OBESITY:

                mbmiImg.setImageResource(R.mipmap.jc_obesity);
                break;
        }
    }

    private void setCommonTitle() {
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.detect_report_bmi));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        Button rightBtn = (Button) findViewById(R.id.title_right_bn);
        rightBtn.setVisibility(View.GONE);

        mBackBtn.setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);
    }

    @Override
    public void finish() {
        Tools.callGC();

        super.finish();
        Tools.atyFinishAnim(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.callGC();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is open, back only closes it; super.onKeyDown is skipped, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWhatBmiView.getVisibility() == View.VISIBLE) {
            hideWhatBmiView();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
