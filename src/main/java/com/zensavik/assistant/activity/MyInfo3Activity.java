/*
 * Lets the user pick a body weight by turning a dial, then submits sex, age, height and weight to
 * the server as the last step of completing the profile. Dial rotations reach the anonymous
 * listener in setScale, which turns the angle into mWeight and shows it. The submit button stores
 * mWeight through Tools and sends a JSON object whose other values are read back from Tools. The
 * response handler's onFinish closes the screen, and finish() also recycles the dial bitmap.
 */
package com.zensavik.assistant.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.BasicBean2;
import com.zensavik.assistant.httpHandler.GetDataHandler;
import com.zensavik.assistant.presenter.EditMyInfoPresenter;
import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.RotateView;

import java.util.List;

import org.json.JSONObject;

/**
 * 完善资料视图3
 */
public class MyInfo3Activity extends BSwipeBackActivity implements View.OnClickListener {
    Resources mRes;
    EditMyInfoPresenter mPresenter;
    //比例尺
    View scaleContainer;
    RotateView rotatView;//转盘
    TextView mWeightTxt;
    /**
     * Weight units per degree of rotation: 165 spread over a full turn, about 0.458 per degree.
     */
    final float step = 165 / 360.0f; //每转动1°表示的 weight 之差 = 体重的范围/360°
    /**
     * Weight shown before any rotation. The dial formula starts from this same 40, and this value
     * is saved if the user submits without turning.
     */
    int mWeight = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info3);
        mRes = this.getResources();
        mPresenter = new EditMyInfoPresenter(this);
        setCommon();
        mWeightTxt = (TextView) findViewById(R.id.my_weight_txt);
        setScale();
    }

    private void setScale() {
        rotatView = (RotateView) findViewById(R.id.myRotatView);
        rotatView.setRotatDrawableResource(R.mipmap.scale);
        rotatView.setRotateListener(new RotateView.IRotate() {
            @Override
            public void getDegree(float degree) {
                // A positive degree lowers the weight. Example: degree 90 gives 40 - 41.25 =
                // -1.25, cast toward zero to -1, then wrapped to 164. Degree -90 gives 81.25, cast
                // to 81.
                mWeight = (int) (40 - step * degree);
                // Wraps by one span of 165, so a turn past zero continues from the top of the
                // scale instead of showing a negative value.
                if (mWeight < 0) {
                    mWeight += 165;
                }
                if (mWeight >= 165) {
                    mWeight -= 165;
                }
                mWeightTxt.setText("" + mWeight);
            }
        });
        scaleContainer = findViewById(R.id.scale_container);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scaleContainer.getLayoutParams();
        // Makes the container 16 pixels larger in each dimension than the dial's width and height
        // fields, read after the drawable has been set on the dial.
        p.width = rotatView.width + 16;
        p.height = rotatView.height + 16;
        scaleContainer.setLayoutParams(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_right_btn:
                go2MainAty();
                break;
            case R.id.my_white_bn:
                // The weight is stored first because submitMyInfo reads every value, weight
                // included, back from Tools.
                Tools.saveUserWeight(mWeight);
                submitMyInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 提交资料
     */
    private void submitMyInfo() {
        //给性别赋值
        int sex;
        // The stored gender flag maps true to 1 and false to 0 for the request.
        boolean gender = Tools.getUserGender();
        if (gender) {
            sex = 1;
        } else {
            sex = 0;
        }
        //提交
        JSONObject obj = new JSONObject();
        try {
            obj.put("sex", sex);
            obj.put("age", Tools.getUserAge());
            obj.put("height", Tools.getUserHeight());
            obj.put("weight", Tools.getUserWeight());

            mPresenter.editInfo(obj, mInfoHandler);
        } catch (Exception e) {

        }
    }


    private void go2MainAty() {
        this.finish();
    }

    private void setCommon() {
        TextView mCommonTitle = (TextView) findViewById(R.id.myinfo_title);
        mCommonTitle.setText(mRes.getString(R.string.complete_info_3));
        TextView mCommonMsg = (TextView) findViewById(R.id.myinfo_title_msg);
        mCommonMsg.setText(mRes.getString(R.string.choice_weight));

        Button mJumpBtn = (Button) findViewById(R.id.myinfo_right_btn);
        mJumpBtn.setBackgroundResource(R.mipmap.round_green);
        Button mSubmitBtn = (Button) findViewById(R.id.my_white_bn);
        mSubmitBtn.setText(mRes.getString(R.string.complete));
        mSubmitBtn.setTextColor(mRes.getColor(R.color.text_green));

        mJumpBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    GetDataHandler mInfoHandler = new GetDataHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object obj) {
            BasicBean2 bean = (BasicBean2) obj;
            // Only an errcode of "0" shows the success message; any other response shows nothing
            // here.
            if (bean != null && "0".equals(bean.getErrcode())) {
                Lg.toast(MyInfo3Activity.this, " 编辑成功 ！ ");
            }
        }

        @Override
        public void onSuccessList(List<Object> objs) {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onFinish() {
            // The screen is closed from onFinish, not onSuccess, so closing does not depend on
            // whether errcode was "0".
            go2MainAty();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Tools.callGC();
    }

    @Override
    public void finish() {
        super.finish();
        Tools.atyFinishAnim(this);
        // finish() can run more than once, since onStop and the handler both reach it. Nulling the
        // bitmap after recycling makes later calls skip this block.
        if (rotatView.rotatBitmap != null && !rotatView.rotatBitmap.isRecycled()) {
            rotatView.rotatBitmap.recycle();
            rotatView.rotatBitmap = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tools.callGC();
        // Stopping the screen always ends it, so it is never resumed later.
        finish();
    }

}
