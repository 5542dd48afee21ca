/*
 * Presents nine body-constitution types in a horizontal cover flow, with a scrollable description
 * area below it. onCreate first fills m9Data with nine HabitusEntity records built from image and
 * string resources. It then binds the description text views, shows entry 0, and wires up the help
 * popup. The same list backs the CoverAdapter, so a cover-flow position is also an index into
 * m9Data. Whenever the flow settles on a position, that entry's texts replace the displayed ones
 * and the description scrolls back to its top, and the list is cleared when the activity is
 * destroyed.
 */
package com.zensavik.assistant.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.adapter.CoverAdapter;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.bean.HabitusEntity;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.view.PopupWindowView;
import com.zensavik.assistant.view.TitleBuilder;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;

public class Habitus9Activity extends BSwipeBackActivity{
	/**
	 * Nine entries in display order; index i is both the cover at position i and the text set
	 * shown for it.
	 */
	private ArrayList<HabitusEntity> m9Data = new ArrayList<HabitusEntity>();
	private FeatureCoverFlow mCoverFlow;
	private CoverAdapter mAdapter;
	TextView mOverall;
	TextView mBody;
	TextView mCommon;
	TextView mMentality;
	TextView mMorbidity;
	TextView mAdapt;
	TextView mNurse;
	/**
	 * Help overlay created in initPop, opened by the question button and closed by its grey
	 * background or its dismiss button.
	 */
	PopupWindowView mPop;
	ScrollView mScroll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_habitus9);
		setTitle();
		// init9habitus and initText must both run before setText(m9Data.get(0)), which reads entry
		// 0 and writes into the bound views; swapping the order would hit an empty list or unbound
		// views.
		init9habitus();
		initText();
		setText(m9Data.get(0));
		initPop();
		mScroll = (ScrollView)findViewById(R.id.scrollView_txt);
		// The adapter shares m9Data, so the cover order matches the index used in
		// onScrolledToPosition.
		mAdapter = new CoverAdapter(this,m9Data);
		mCoverFlow = (FeatureCoverFlow) findViewById(R.id.coverflow);
		mCoverFlow.setAdapter(mAdapter);
		// Starting at position 0 matches the entry 0 text already shown.
		mCoverFlow.setSelection(0);
		// Tapping a cover does nothing; only scrolling changes the type shown.
		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		mCoverFlow.setOnScrollPositionListener(new FeatureCoverFlow.OnScrollPositionListener() {
			@Override
			public void onScrolledToPosition(int position) {
				// position indexes m9Data directly, which works because the same list feeds the
				// adapter.
				setText(m9Data.get(position));
				// Jumps the description back to the top, so the new type is read from its start
				// rather than at the previous scroll offset.
				mScroll.smoothScrollTo(0, 0);
			}

			@Override
			public void onScrolling() {

			}
		});
	}
	
	private void initPop() {
		// popview holds the explanation content shown inside the popup.
		View popview = LayoutInflater.from(this).inflate(R.layout.habitus_explain_layout, null);
		// A separate inflation of the activity layout is handed to PopupWindowView along with
		// popview.
		mPop = new PopupWindowView(LayoutInflater.from(this).inflate(R.layout.activity_habitus9, null),popview);
		// One shared closing listener is attached below to both the grey backdrop and the dismiss
		// button.
		View.OnClickListener hideListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPop.dismissPopupWindow();
			}
		};
		View.OnClickListener showListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPop.showPopupWindow();
			}
		};
		findViewById(R.id.ques_btn).setOnClickListener(showListener);
		popview.findViewById(R.id.grey_background_layout).setOnClickListener(hideListener);
		popview.findViewById(R.id.grey_dismiss_button).setOnClickListener(hideListener);
		popview.findViewById(R.id.habitus_txt_layout).setOnClickListener(null);//消耗掉点击事件，以免事件冒泡到灰色背景部分，导致popview消失
	}

	/**
	 * Copies the seven description fields of one entry into their text views, each after a run of
	 * full-width spaces; the adapt line gets a longer run than the others.
	 */
	private void  setText(HabitusEntity h){
		mOverall.setText("　　　　　  "+h.overall);
		mBody.setText("　　　　　  "+h.body);
		mCommon.setText("　　　　　  "+h.common);
		mMentality.setText("　　　　　  "+h.mentality);
		mMorbidity.setText("　　　　　  "+h.morbidity);
		mAdapt.setText("　　　　　　　　　　  "+h.adapt);
		mNurse.setText("　　　　　  "+h.nurse);
	}
	
	/**
	 * Binds the seven text views that setText writes to; this must happen before the first setText
	 * call.
	 */
	private void initText(){
		mOverall = (TextView)findViewById(R.id.txt_Overall);
		mBody = (TextView)findViewById(R.id.txt_Body);
		mCommon = (TextView)findViewById(R.id.txt_Common);
		mMentality = (TextView)findViewById(R.id.txt_Mentality);
		mMorbidity = (TextView)findViewById(R.id.txt_Morbidity);
		mAdapt = (TextView)findViewById(R.id.txt_Adapt);
		mNurse = (TextView)findViewById(R.id.txt_Nurse);
	}
	
	/**
	 * Builds the nine entries with chained HabitusEntity setters, one image plus seven strings
	 * each. Every string key shares its image's prefix; for example, the hqyz entry reads
	 * hqyzOverall through hqyzNurse.
	 */
	private void init9habitus(){
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.hqyz)
				.setOverall(this.getString(R.string.hqyzOverall))
				.setBody(this.getString(R.string.hqyzBody))
				.setCommon(this.getString(R.string.hqyzCommon))
				.setMentality(this.getString(R.string.hqyzMentality))
				.setMorbidity(this.getString(R.string.hqyzMorbidity))
				.setAdapt(this.getString(R.string.hqyzAdapt))
				.setNurse(this.getString(R.string.hqyzNurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.htbz)
				.setOverall(this.getString(R.string.htbzOverall))
				.setBody(this.getString(R.string.htbzBody))
				.setCommon(this.getString(R.string.htbzCommon))
				.setMentality(this.getString(R.string.htbzMentality))
				.setMorbidity(this.getString(R.string.htbzMorbidity))
				.setAdapt(this.getString(R.string.htbzAdapt))
				.setNurse(this.getString(R.string.htbzNurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.hphz)
				.setOverall(this.getString(R.string.hphzOverall))
				.setBody(this.getString(R.string.hphzBody))
				.setCommon(this.getString(R.string.hphzCommon))
				.setMentality(this.getString(R.string.hphzMentality))
				.setMorbidity(this.getString(R.string.hphzMorbidity))
				.setAdapt(this.getString(R.string.hphzAdapt))
				.setNurse(this.getString(R.string.hphzNurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.hqxz)
				.setOverall(this.getString(R.string.hqxzOverall))
				.setBody(this.getString(R.string.hqxzBody))
				.setCommon(this.getString(R.string.hqxzCommon))
				.setMentality(this.getString(R.string.hqxzMentality))
				.setMorbidity(this.getString(R.string.hqxzMorbidity))
				.setAdapt(this.getString(R.string.hqxzAdapt))
				.setNurse(this.getString(R.string.hqxzNurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.hyxz)
				.setOverall(this.getString(R.string.hyxzOverall))
				.setBody(this.getString(R.string.hyxzBody))
				.setCommon(this.getString(R.string.hyxzCommon))
				.setMentality(this.getString(R.string.hyxzMentality))
				.setMorbidity(this.getString(R.string.hyxzMorbidity))
				.setAdapt(this.getString(R.string.hyxzAdapt))
				.setNurse(this.getString(R.string.hyxzNurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.hyx_)
				.setOverall(this.getString(R.string.hyx_Overall))
				.setBody(this.getString(R.string.hyx_Body))
				.setCommon(this.getString(R.string.hyx_Common))
				.setMentality(this.getString(R.string.hyx_Mentality))
				.setMorbidity(this.getString(R.string.hyx_Morbidity))
				.setAdapt(this.getString(R.string.hyx_Adapt))
				.setNurse(this.getString(R.string.hyx_Nurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.htsz)
				.setOverall(this.getString(R.string.htszOverall))
				.setBody(this.getString(R.string.htszBody))
				.setCommon(this.getString(R.string.htszCommon))
				.setMentality(this.getString(R.string.htszMentality))
				.setMorbidity(this.getString(R.string.htszMorbidity))
				.setAdapt(this.getString(R.string.htszAdapt))
				.setNurse(this.getString(R.string.htszNurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.hsrz)
				.setOverall(this.getString(R.string.hsrzOverall))
				.setBody(this.getString(R.string.hsrzBody))
				.setCommon(this.getString(R.string.hsrzCommon))
				.setMentality(this.getString(R.string.hsrzMentality))
				.setMorbidity(this.getString(R.string.hsrzMorbidity))
				.setAdapt(this.getString(R.string.hsrzAdapt))
				.setNurse(this.getString(R.string.hsrzNurse)));
		m9Data.add(new HabitusEntity().setImageResId(R.mipmap.hxyz)
				.setOverall(this.getString(R.string.hxyzOverall))
				.setBody(this.getString(R.string.hxyzBody))
				.setCommon(this.getString(R.string.hxyzCommon))
				.setMentality(this.getString(R.string.hxyzMentality))
				.setMorbidity(this.getString(R.string.hxyzMorbidity))
				.setAdapt(this.getString(R.string.hxyzAdapt))
				.setNurse(this.getString(R.string.hxyzNurse)));
	}
	
	/**
	 * Sets the title text and makes the left button close the activity, which goes through the
	 * finish override below.
	 */
	private void setTitle(){
		 new TitleBuilder(this,R.id.include_new).setTitleText("九种体质，你属于哪一种？")
         .setLeftBnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Habitus9Activity.this.finish();
			}
         });
	}

	/**
	 * Exits through the title button and through the back key both pass here, so the closing
	 * animation from Tools.atyFinishAnim runs after the base finish.
	 */
	@Override
	public void finish() {
		super.finish();
		Tools.atyFinishAnim(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the list shared with the adapter once the activity is destroyed.
		m9Data.clear();
	}
}
