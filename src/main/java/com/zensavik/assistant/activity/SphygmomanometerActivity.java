/*
 * Shows a static layout under a fixed title; the left title button calls finish(), which adds the
 * shared exit animation from Tools.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.view.View;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.TitleBuilder;

public class SphygmomanometerActivity extends BSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sphygmomanometer);
		setTitle();
	}



	private void setTitle() {
		new TitleBuilder(this, R.id.include_new).setTitleText("血压表")
				.setLeftBnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}


	@Override
	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);
	}

}
