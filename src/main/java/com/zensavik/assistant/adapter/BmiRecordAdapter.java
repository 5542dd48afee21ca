/*
 * Renders BMI history records as list rows and reuses rows through a ViewHolder kept as each row's
 * tag. getView sets the shared mHolder before it calls initView (new rows only) and setData.
 * setData fills the date, height, weight and BMI text, then picks a gender-specific icon, circle
 * background and text colour, and a figure image for the BMI category code.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.BmiRecord;
import com.zensavik.assistant.util.StrUtil;

import java.util.List;

public class BmiRecordAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater mInflater;
	
	List<BmiRecord> mList;
	Resources mRes;
	public BmiRecordAdapter(Context context, List<BmiRecord> list) {
		this.mContext = context;
		this.mList = list;
		mRes = context.getResources();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than causing a failure.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.bmi_record_item, null);
			mHolder = new ViewHolder();
			initView(v);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		setData(pos);
		return v;
	}

	private void setData(int pos) {
		final BmiRecord bmi = mList.get(pos);
		// The stored seconds are multiplied by 1000L to get milliseconds as a long, so
		// 1,500,000,000 becomes 1,500,000,000,000 before it is formatted with dots.
		mHolder.date.setText(StrUtil.dateFormatdot(bmi.getTime() * 1000L));
		mHolder.height.setText(bmi.getHeight() + "");
		mHolder.weight.setText(bmi.getWeight() + "");
		mHolder.bmi.setText(bmi.getBMI() + "");
		// Sex 0 gives the row the women icon, red circles and peach text, and sex 1 gives it the
		// men icon, blue circles and dark blue text. All three value fields share one style, so
		// they change together.
		switch (bmi.getSex()) {
		case 0:
			mHolder.gender.setImageResource(R.mipmap.jc_women);
			mHolder.heightLayout.setBackgroundResource(R.mipmap.cycle_red);
			mHolder.weightLayout.setBackgroundResource(R.mipmap.cycle_red);
			mHolder.bmiLayout.setBackgroundResource(R.mipmap.cycle_red);
			mHolder.height.setTextColor(mRes.getColor(R.color.text_peach));
			mHolder.weight.setTextColor(mRes.getColor(R.color.text_peach));
			mHolder.bmi.setTextColor(mRes.getColor(R.color.text_peach));
			break;
		case 1:
			mHolder.gender.setImageResource(R.mipmap.jc_man);
			mHolder.heightLayout.setBackgroundResource(R.mipmap.cycle_blue);
			mHolder.weightLayout.setBackgroundResource(R.mipmap.cycle_blue);
			mHolder.bmiLayout.setBackgroundResource(R.mipmap.cycle_blue);
			mHolder.height.setTextColor(mRes.getColor(R.color.text_blue_d));
			mHolder.weight.setTextColor(mRes.getColor(R.color.text_blue_d));
			mHolder.bmi.setTextColor(mRes.getColor(R.color.text_blue_d));
			break;
		}
		// Category codes 0 to 4 map in that order to the slim, perfect, health, overweight and
		// obesity figure images.
		switch (bmi.getFiguireOfBMI()) {
		case 0:
			mHolder.figuire.setImageResource(R.mipmap.cp_slim);
			break;
		case 1:
			mHolder.figuire.setImageResource(R.mipmap.cp_perfect);
			break;
		case 2:
			mHolder.figuire.setImageResource(R.mipmap.cp_health);
			break;
		case 3:
			mHolder.figuire.setImageResource(R.mipmap.cp_overweight);
			break;
		case 4:
			mHolder.figuire.setImageResource(R.mipmap.cp_obesity);
			break;
		}
	}

	private void initView(View v) {
		mHolder.gender = (ImageView) v.findViewById(R.id.gender_img);
		mHolder.figuire = (ImageView) v.findViewById(R.id.result_img);
		mHolder.date = (TextView) v.findViewById(R.id.date_txt);
		mHolder.height = (TextView) v.findViewById(R.id.height_txt);
		mHolder.weight = (TextView) v.findViewById(R.id.weight_txt);
		mHolder.bmi = (TextView) v.findViewById(R.id.bmi_txt);
		// The three layouts are looked up as plain Views because only their background is changed.
		mHolder.heightLayout = v.findViewById(R.id.height_layout);
		mHolder.weightLayout = v.findViewById(R.id.weight_layout);
		mHolder.bmiLayout = v.findViewById(R.id.bmi_layout);
	}

	private static class ViewHolder {
		ImageView gender, figuire;
		TextView date, height, weight, bmi;
		View heightLayout, weightLayout, bmiLayout;
	}

	/**
	 * Holder of the row currently being bound. getView assigns it before initView and setData read
	 * it.
	 */
	ViewHolder mHolder;
}
