/*
 * Shows month-by-month child growth figures for months 1 to 12, with the month chosen by turning a
 * RotateView dial. Five parallel arrays hold string resource ids for weight, height, head, bust
 * and a description, indexed by month minus one. The dial listener turns the reported degree into
 * mMon and wraps it into 1..12. Only when the month differs from mMonTemp does it scroll the text
 * to the top and refresh the labels. Closing recycles the dial bitmap, and stopping the screen
 * finishes it.
 */
package com.zensavik.assistant.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.RotateView;
import com.zensavik.assistant.view.TitleBuilder;

public class BabyGrowthActivity extends BSwipeBackActivity {

    RotateView rotatView;
    TextView mWeight, mHeight, mHead, mBust, mDesc, mTest;
    ScrollView mScrollView;
    Resources mRes;
    /**
     * At 30 degrees per month, step turns degrees into months: 90 degrees gives about 3.0.
     */
    final float step = (float) 0.03333333333;//(float) 0.033333333*360=12  12个月的度


    int mMon = 1, mMonTemp = 1;
    int[] weight = new int[]{R.string.et_weight_01, R.string.et_weight_02,
            R.string.et_weight_03, R.string.et_weight_04, R.string.et_weight_05
            , R.string.et_weight_06, R.string.et_weight_07, R.string.et_weight_08,
            R.string.et_weight_09, R.string.et_weight_10
            , R.string.et_weight_11, R.string.et_weight_12,};//12个
    int[] height = new int[]{R.string.et_height_01, R.string.et_height_02,
            R.string.et_height_03, R.string.et_height_04,
            R.string.et_height_05, R.string.et_height_06,
            R.string.et_height_07, R.string.et_height_08,
            R.string.et_height_09, R.string.et_height_10, R.string.et_height_11
            , R.string.et_height_12,};//12个
    int[] head = new int[]{R.string.et_head_01, R.string.et_head_02,
            R.string.et_head_03, R.string.et_head_04
            , R.string.et_head_05, R.string.et_head_06, R.string.et_head_07,
            R.string.et_head_08, R.string.et_head_09
            , R.string.et_head_10, R.string.et_head_11, R.string.et_head_12,};//12个
    int[] bust = new int[]{R.string.et_bust_01, R.string.et_bust_02,
            R.string.et_bust_03, R.string.et_bust_04
            , R.string.et_bust_05, R.string.et_bust_06, R.string.et_bust_07,
            R.string.et_bust_08, R.string.et_bust_09
            , R.string.et_bust_10, R.string.et_bust_11, R.string.et_bust_12,};//12个
    int[] desc = new int[]{R.string.et_desc_01, R.string.et_desc_02,
            R.string.et_desc_03, R.string.et_desc_04
            , R.string.et_desc_05, R.string.et_desc_06, R.string.et_desc_07,
            R.string.et_desc_08, R.string.et_desc_09,
            R.string.et_desc_10, R.string.et_desc_11, R.string.et_desc_12,};//12个

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_growth);
        mRes = getResources();
        mScrollView = (ScrollView) findViewById(R.id.text_scroll);
        setTitle();
        // initTexts must run before setTexts, which writes into the views it looks up. mScrollView
        // is set earlier because the dial listener scrolls it.
        initTexts();
        setScale();
        setTexts();

    }

    private void setScale() {

        mTest = (TextView) findViewById(R.id.test);
        rotatView = (RotateView) findViewById(R.id.myRotatView);
        rotatView.setRotatDrawableResource(R.mipmap.month_scale);
        rotatView.setRotateListener(new RotateView.IRotate() {
            @Override
            public void getDegree(float degree) {
                if (degree > 0) {//顺时针
                    // The month advances only past the halfway point of a 30-degree slot. At 50
                    // degrees, step*degree is about 1.67, its fraction plus 0.5 exceeds 1, so mMon
                    // = (int)3.67 = 3. At 40 degrees the fraction is 0.33, so mMon stays unless it
                    // is 12, in which case it becomes (int)2.33 = 2.
                    if ((step * degree + (float) 0.5 - (int) (step * degree)) > 1) {//是否大于1.5个月
                        mMon = (int) (2 + degree * step);
                    } else {
                        if (mMon == 12) {//如果是十二月
                            mMon = (int) (1 + degree * step);
                        }
                    }

                } else if (degree < 0) {//逆时针
                    if (mMon != 2) {//如果不是2月
                        // This mirrors the halfway test for negative angles, since the int cast
                        // truncates toward zero. At -50 degrees, -1.67 - 0.5 + 1 = -1.17 is below
                        // -1, so mMon = -1, which the wrap below turns into 11.
                        if ((step * degree - (float) 0.5 -(int)( step * degree)) < -1) {//是否大于1.5个月
                            mMon = (int)(step * degree);
                        }
                    }
                    // From month 2, a counterclockwise angle of less than 10 degrees drops
                    // straight to month 1.
                    if (mMon == 2 && degree > -10) {//如果是二月逆时针
                        mMon = 1;
                    }
                }
                // Results outside 1..12 are wrapped by 12, so 0 becomes 12 and 13 becomes 1.
                if (mMon < 1) {
                    mMon = 12 + mMon;
                }
                if (mMon > 12) {
                    mMon = mMon - 12;
                }
                // Comparing with mMonTemp stops repeated angles inside one month from rescrolling
                // and resetting the labels.
                if (mMon != mMonTemp) {
                    mMonTemp = mMon;
                    Lg.p("month  " + mMon);
                    mScrollView.smoothScrollTo(0, 0);
                    setTexts();
                }
            }

        });

    }

    private void setTexts() {
        // Only the upper bound is checked here. The lower bound relies on the wrap in the
        // listener, since index mMon - 1 would be -1 for month 0.
        if (mMon <= weight.length) {

            mWeight.setText(mRes.getString(weight[mMon - 1]) + "\n 体重");
            mHeight.setText(mRes.getString(height[mMon - 1]) + "\n 身高");
            mHead.setText(mRes.getString(head[mMon - 1]) + "\n 头围");
            mBust.setText(mRes.getString(bust[mMon - 1]) + "\n 胸围");
            mDesc.setText(mRes.getString(desc[mMon - 1]) + "\n  ");
        }
    }

    private void initTexts() {
        mWeight = (TextView) findViewById(R.id.et_weight);
        mHead = (TextView) findViewById(R.id.et_head);
        mHeight = (TextView) findViewById(R.id.et_height);
        mBust = (TextView) findViewById(R.id.et_bust);
        mDesc = (TextView) findViewById(R.id.et_detail_txt);
    }

    private void setTitle() {
        TitleBuilder titleBuilder = new TitleBuilder(this, R.id.include_new);
        titleBuilder.setTitleText("儿童生长发育标准").setLeftBnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyGrowthActivity.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        Tools.atyFinishAnim(this);
        // The null and isRecycled checks let finish run again, as it does when onStop follows,
        // without recycling the bitmap twice.
        if (rotatView.rotatBitmap != null && !rotatView.rotatBitmap.isRecycled()) {
            rotatView.rotatBitmap.recycle();
            rotatView.rotatBitmap = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tools.callGC();
        this.finish();
    }
}
