/*
 * Shows the licence text from the bundled asset license.txt in a text view, under a title bar
 * whose left button finishes the activity with the shared exit animation.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.TitleBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SoftwareUseAgreementActivity extends BSwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_software_use_agreement);
		setTitle();
		TextView license = (TextView) findViewById(R.id.license_txt);
		license.setText(getAssetsFile("license.txt"));
	}

	/**
	 * Reads the asset line by line as UTF-8 and adds a newline after each line, so non-empty
	 * output ends with a newline. If opening or reading fails, the text read so far is returned,
	 * which is empty when the open itself fails.
	 */
	private String getAssetsFile(String fileName) {
		StringBuilder sb = new StringBuilder();
		InputStream in = null;
		try {
			String text;
			in = getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			while ((text = reader.readLine()) != null) {
				sb.append(text).append("\n");
			}
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return sb.toString();
	}

	private void setTitle() {
		new TitleBuilder(this, R.id.include_new).setTitleText(getString(R.string.use_protocol))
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
