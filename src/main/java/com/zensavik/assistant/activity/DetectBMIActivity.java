/*
 * Lets the user enter sex, height, weight and exercise frequency on a screen of two horizontal
 * ruler scrolls, then sends those values for a BMI calculation. The rulers are built from inflated
 * tick views in onCreate and calibrated in onWindowFocusChanged once their widths are known. Touch
 * events, plus a polling Handler, convert each ruler's scroll offset into a whole centimetre or
 * kilogram value. The four selections are shared fields; getParam packs them into JSON, and
 * mBMIHandler either opens DetectBMIResultActivity or shows a toast.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.DetectBMI;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.DetectPresenter;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;

import java.util.List;

import org.json.JSONObject;

public class DetectBMIActivity extends BSwipeBackActivity implements View.OnClickListener, View.OnTouchListener {

    LayoutInflater mInflater;
    Resources mRes;

    TextView mHeightTxt;
    LinearLayout mHeightRuleLayout;
    HorizontalScrollView mHeightScrollView;

    LinearLayout mWeightRuleLayout;
    HorizontalScrollView mWeightScrollView;
    TextView mWeightTxt;

    DetectPresenter mPresenter;

    /**
     * Keep the first onWindowFocusChanged as the only one that scrolls the rulers to the stored
     * height and weight; later focus changes only recompute the calibration.
     */
    boolean isFirstHeight = true;
    boolean isFirstWeight = true;

    ImageView[] mGenderImgs = new ImageView[2];
    /**
     * Indexed by the STILL..HARD constants, so a button's slot matches the exerciseFrequency value
     * it sets.
     */
    Button[] mStateBns = new Button[4];
    Button mResultBn;

    private static final int STILL = 0;
    private static final int LITTLE = 1;
    private static final int OFTEN = 2;
    private static final int HARD = 3;

    private static final int WOMAN = 0;
    private static final int MAN = 1;

    /**
     * The spans are 150 cm (60 to 210) and 130 kg (20 to 150); onWindowFocusChanged divides the
     * measured ruler widths by these spans.
     */
    static final int maxWeight = 150;
    static final int minWeight = 20;
    static final int maxHeight = 210;
    static final int minHeight = 60;
    /**
     * Zero until onWindowFocusChanged runs. Step is pixels per unit; Start is the ruler value
     * under the centre of the visible area when scrollX is 0.
     */
    int mWeightScrollength;
    int mWeightlayoutlength;
    float mWeightStep;
    int mWeightStart;

    int mHeightScrollength;
    int mHeightlayoutlength;
    float mHeightStep;
    int mHeightStart;

    /**
     * Defaults sent if the user changes nothing; weight and height come from the stored user
     * profile when the activity is constructed.
     */
    int sex = MAN;
    int weight = Tools.getUserWeight();
    int height = Tools.getUserHeight();
    int exerciseFrequency = STILL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_bmi);

        // mRes and mInflater must be set first: setCommonTitle reads a string through mRes and the
        // height and weight rule builders inflate through mInflater.
        mRes = getResources();
        mInflater = LayoutInflater.from(this);
        mPresenter = new DetectPresenter(this);

        setCommonTitle();
        initGenderView();
        initHeightView();
        initWeightView();
        initWorkStateView();

        mResultBn = (Button) findViewById(R.id.bmi_result_bn);
        mResultBn.setOnClickListener(this);
        findViewById(R.id.detect_record_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detect_record_btn:
                Intent i = new Intent(this, BmiRecordActivity.class);
                startActivity(i);
                Tools.aty2anotherAnim(this);
                break;
            case R.id.bmi_result_bn:
                // mBMIHandler.onStart disables this button until the request succeeds or fails, so
                // repeated taps send no duplicate requests.
                mPresenter.getBMI(getParam(), mBMIHandler);
                break;

            case R.id.title_left_layout:
            case R.id.title_left_bn:
                finish();
                break;

            case R.id.man_img:
                chooseMan();
                break;
            case R.id.woman_img:
                chooseWoman();
                break;

            case R.id.sport_never_bn:
                setStateBns((Button) v);
                exerciseFrequency = STILL;
                break;
            case R.id.sport_little_bn:
                setStateBns((Button) v);
                exerciseFrequency = LITTLE;
                break;
            case R.id.sport_often_bn:
                setStateBns((Button) v);
                exerciseFrequency = OFTEN;
                break;
            case R.id.sport_hard_bn:
                setStateBns((Button) v);
                exerciseFrequency = HARD;
                break;


        }
    }

    private void chooseMan() {
        // Index 0 holds the man image and 1 the woman image.
        mGenderImgs[0].setImageResource(R.mipmap.jc_man_press);
        mGenderImgs[1].setImageResource(R.mipmap.jc_women);
        sex = MAN;
    }

    private void chooseWoman() {
        mGenderImgs[0].setImageResource(R.mipmap.jc_man);
        mGenderImgs[1].setImageResource(R.mipmap.jc_women_press);
        sex = WOMAN;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.height_ScrollView:
                setHeight(event);
                break;

            case R.id.weight_ScrollView:
                setWeight(event);
                break;

            default:
                break;
        }
        // Returning false lets the HorizontalScrollView still receive the touch and scroll itself;
        // this listener only reads the offset.
        return false;
    }

    private void setWeight(MotionEvent event) {
        // While the finger drags, the shown value follows the scroll offset on every move event.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setWeightTxt();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the ruler may keep flinging, so the value is polled until message 888
            // stops it 3.5 s after the latest release.
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(666, mWeightScrollView), 5);
            uiHandler.removeMessages(888);
            uiHandler.sendEmptyMessageDelayed(888, 3500);
        }
    }

    private void setHeight(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setHeightTxt();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Same release handling as setWeight, polling the height ruler with message 555; both
            // rulers share the single 888 stop message.
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(555, mHeightScrollView), 5);
            uiHandler.removeMessages(888);
            uiHandler.sendEmptyMessageDelayed(888, 3500);
        }
    }

    private void setHeightTxt() {
        // Height and weight round to the nearest unit by adding 0.5 before truncating.
        height = (int) (mHeightScrollView.getScrollX() / mHeightStep + 0.5D) + mHeightStart;
        mHeightTxt.setText(height + "");
    }

    private void setWeightTxt() {
        weight = (int) (mWeightScrollView.getScrollX() / mWeightStep + 0.5D) + mWeightStart;
        mWeightTxt.setText(weight + "");
    }

    private void initWorkStateView() {
        mStateBns[STILL] = (Button) findViewById(R.id.sport_never_bn);
        mStateBns[LITTLE] = (Button) findViewById(R.id.sport_little_bn);
        mStateBns[OFTEN] = (Button) findViewById(R.id.sport_often_bn);
        mStateBns[HARD] = (Button) findViewById(R.id.sport_hard_bn);
        mStateBns[STILL].setOnClickListener(this);
        mStateBns[LITTLE].setOnClickListener(this);
        mStateBns[OFTEN].setOnClickListener(this);
        mStateBns[HARD].setOnClickListener(this);
    }

    private void setStateBns(Button v) {
        // Reset all four buttons to the unselected look, then highlight only the tapped one.
        for (Button bn : mStateBns) {
            bn.setTextColor(mRes.getColor(R.color.text_lite_grey));
            bn.setBackgroundResource(R.mipmap.jc_bn_white);
        }
        v.setTextColor(mRes.getColor(R.color.white));
        v.setBackgroundResource(R.mipmap.jc_bn_press);
    }

    private void initGenderView() {
        mGenderImgs[0] = (ImageView) findViewById(R.id.man_img);
        mGenderImgs[1] = (ImageView) findViewById(R.id.woman_img);
        mGenderImgs[0].setOnClickListener(this);
        mGenderImgs[1].setOnClickListener(this);

        // A true stored gender selects the man image; false selects the woman image.
        boolean isMan = Tools.getUserGender();
        if (isMan) {
            chooseMan();
        } else {
            chooseWoman();
        }
    }

    private void initWeightView() {
        mWeightRuleLayout = (LinearLayout) findViewById(R.id.weight_rule_layout);
        initWeightRule();
        mWeightScrollView = (HorizontalScrollView) findViewById(R.id.weight_ScrollView);
        mWeightScrollView.setOnTouchListener(this);
        mWeightTxt = (TextView) findViewById(R.id.my_weight_txt);
    }

    private void initHeightView() {
        mHeightRuleLayout = (LinearLayout) findViewById(R.id.height_rule_layout);
        initHeightRule();
        mHeightScrollView = (HorizontalScrollView) findViewById(R.id.height_ScrollView);
        mHeightScrollView.setOnTouchListener(this);
        mHeightTxt = (TextView) findViewById(R.id.my_height_txt);
    }

    private void initWeightRule() {
        // 26 ticks labelled every 5 kg, from 20 to 145.
        for (int i = 0; i < 26; i++) {
            View v = mInflater.inflate(R.layout.detect_weight_rule_atom, null);
            TextView textView = (TextView) v.findViewById(R.id.weight_mark_txt);
            textView.setText((minWeight + i * 5) + "");
            mWeightRuleLayout.addView(v);
        }
    }

    private void initHeightRule() {
        // 30 ticks labelled every 5 cm, from 60 to 205.
        for (int i = 0; i < 30; i++) {
            View v = mInflater.inflate(R.layout.detect_height_rule_atom, null);
            TextView textView = (TextView) v.findViewById(R.id.height_mark_txt);
            textView.setText((minHeight + i * 5) + "");
            mHeightRuleLayout.addView(v);
        }
    }


    private void setCommonTitle() {
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.detect_your_bmi));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        Button rightBtn = (Button) findViewById(R.id.title_right_bn);
        rightBtn.setVisibility(View.GONE);

        mBackBtn.setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Pending 555 and 666 polls are removed first so they stop re-posting and stop reading the
        // scroll views after the activity finishes.
        Tools.callGC();

        uiHandler.removeMessages(555);
        uiHandler.removeMessages(666);
        super.finish();
        Tools.atyFinishAnim(this);

        // Ticks are dropped from both rule layouts after super.finish, so nothing reads them
        // again.
        mHeightRuleLayout.removeAllViewsInLayout();
        mWeightRuleLayout.removeAllViewsInLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tools.callGC();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Widths are read here rather than in onCreate because views have no measured size before
        // layout. Example: a 3000 px height ruler gives a step of 3000/150 = 20 px per cm; a 600
        // px scroll view gives start = (600/20)/2 + 60 = 75.
        mHeightScrollength = mHeightScrollView.getMeasuredWidth();
        mHeightlayoutlength = mHeightRuleLayout.getMeasuredWidth();
        mHeightStep = (float) mHeightlayoutlength / 150;
        mHeightStart = (int) (mHeightScrollength / mHeightStep) / 2 + minHeight;

        mWeightScrollength = mWeightScrollView.getMeasuredWidth();
        mWeightlayoutlength = mWeightRuleLayout.getMeasuredWidth();
        mWeightStep = (float) mWeightlayoutlength / 130;
        mWeightStart = (int) (mWeightScrollength / mWeightStep) / 2 + minWeight;

        if (isFirstHeight) {
            // Inverts setHeightTxt: with step 20 and start 75, height 170 scrolls to (170 - 75) *
            // 20 = 1900 px, and the text is set directly because no scroll event fires yet.
            int x = (int) ((height - mHeightStart) * mHeightStep);
            mHeightScrollView.smoothScrollTo(x, 0);
            mHeightTxt.setText(height + "");
            isFirstHeight = false;
        }

        if (isFirstWeight) {
            int x = (int) ((weight - mWeightStart) * mWeightStep);
            mWeightScrollView.smoothScrollTo(x, 0);
            mWeightTxt.setText(weight + "");
            isFirstWeight = false;
        }
    }

    /**
     * Receives the result of getBMI; onStart and the two outcome callbacks toggle mResultBn so
     * only one request runs at a time.
     */
    GetDataHandler mBMIHandler = new GetDataHandler() {

        @Override
        public void onSuccess(Object obj) {
            // A null result is handled like a network failure, which also re-enables the button.
            if (obj == null) {
                onFailure();
            } else {
                DetectBMI bmi = (DetectBMI) obj;
                // Only error code "0" counts as success; the DetectBMI object goes in the "BMI"
                // extra, which DetectBMIResultActivity reads with getSerializableExtra.
                if ("0".equals(bmi.getErrcode())) {
                    Intent i = new Intent(DetectBMIActivity.this, DetectBMIResultActivity.class);
                    i.putExtra("BMI", bmi);
                    startActivity(i);
                } else {
                    Lg.toast(DetectBMIActivity.this, " " + bmi.getErrmsg());
                }
                mResultBn.setClickable(true);
            }
        }

        @Override
        public void onSuccessList(List<Object> resultList) {

        }

        @Override
        public void onFailure() {
            // Re-enables the button and shows a fixed toast message.
            mResultBn.setClickable(true);
            Lg.toast(DetectBMIActivity.this, "网络开小差了");

        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onStart() {
            mResultBn.setClickable(false);
        }

    };


    private JSONObject getParam() {
        // sex is 0 or 1 (WOMAN, MAN), height and weight are whole units, and exerciseFrequency is
        // 0 to 3 (STILL to HARD).
        JSONObject obj = new JSONObject();
        try {
            obj.put("sex", sex);
            obj.put("height", height);
            obj.put("weight", weight);
            obj.put("exerciseFrequency", exerciseFrequency);

        } catch (Exception e) {

        }
        return obj;
    }

    // 555/666 keep re-reading the height/weight scroll position while the ruler settles; 888 stops polling
    Handler uiHandler = new Handler() {
        int weightX;
        int heightX;

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Reads the height once, then re-posts itself 2 ms later, so the value keeps up
                // with a fling until 888 or finish removes it.
                case 555:
                    View scroll = (View) msg.obj;
                    setHeightTxt();
                    sendMessageDelayed(obtainMessage(555, scroll), 2);
                    heightX = scroll.getScrollY();
                    break;
                case 666:
                    View scrolls = (View) msg.obj;
                    setWeightTxt();
                    sendMessageDelayed(obtainMessage(666, scrolls), 2);
                    weightX = scrolls.getScrollY();
                    break;

                // Stops both polling loops; removing 555 and 666 cancels any re-post that is
                // already pending.
                case 888:
                    removeMessages(555);
                    removeMessages(666);
                    break;

            }
        }
    };

}
