/*
 * Shows the about screen. The title bar gets its text and a visible back button, the version label
 * gets "V" followed by the version name from Tools, and a long press on the logo opens
 * ManagerCustomerListActivity. The back button and the area around it both close the screen
 * through onClick, and finish calls Tools.atyFinishAnim after the normal close.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.Tools;

public class AboutUSActivity extends BSwipeBackActivity implements View.OnClickListener {

    TextView mVersionTxt;
    View mlogoImg;
    Resources mRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about_us);
        // mRes has to be set before setCommonTitle, which reads the title string from it.
        mRes = this.getResources();
        setCommonTitle();
        mVersionTxt = (TextView) this.findViewById(R.id.about_Version);
        mVersionTxt.setText("V" + Tools.getVersionName(this));
        mlogoImg = this.findViewById(R.id.about_logo);
        mlogoImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(AboutUSActivity.this, ManagerCustomerListActivity.class);
                AboutUSActivity.this.startActivity(intent);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids share one branch, so a tap on the button or on its surrounding layout
            // closes the screen the same way.
            case R.id.title_left_layout:
            case R.id.title_left_bn:
                this.finish();
                break;
            default:
                break;
        }

    }

    private void setCommonTitle() {
        TextView mCommonTitle = (TextView) findViewById(R.id.title_center_txt);
        mCommonTitle.setText(mRes.getString(R.string.about_us));
        Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
        mBackBtn.setVisibility(View.VISIBLE);
        Button mNextBtn = (Button) findViewById(R.id.title_right_bn);
        mNextBtn.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(this);
        findViewById(R.id.title_left_layout).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        Tools.atyFinishAnim(this);
    }
}
