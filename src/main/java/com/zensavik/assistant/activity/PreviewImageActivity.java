/*
 * Shows a swipeable pager of the images passed in the intent, and closes with the shared exit
 * animation; the title bar's back button and the layout around it both finish the activity.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.PreviewImageAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.ImageBean;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.ExtendedViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends BSwipeBackActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		setCommonTitle();
		// The extra is read as an Object array because the sender puts list.toArray(), so each
		// element is cast back to ImageBean; a missing extra finishes the activity straight away.
		Object[] objs = (Object[]) getIntent().getSerializableExtra("imgList");
		if (objs == null) {
			finish();
		} else {
			List<ImageBean> list = new ArrayList<>();
			for (Object o : objs) {
				list.add((ImageBean) o);
			}
			ExtendedViewPager pager = (ExtendedViewPager) findViewById(R.id.ExtendedViewPager);
			PreviewImageAdapter adapter = new PreviewImageAdapter(list);
			pager.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_layout:
			case R.id.title_left_bn:
				finish();
				break;
			default:
				break;
		}
	}

	private void setCommonTitle() {
		Button mBackBtn = (Button) findViewById(R.id.title_left_bn);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		findViewById(R.id.title_left_layout).setOnClickListener(this);

	}

	@Override
	public void finish() {
		// Every exit path goes through finish(), so the Tools exit animation is applied whatever
		// closed the screen.
		super.finish();
		Tools.atyFinishAnim(this);
	}
}
