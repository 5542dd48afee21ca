/*
 * Turns a list of blood-pressure readings into list rows. getView inflates a new row or reuses a
 * recycled one, keeps the row's TextViews in a ViewHolder stored as the row's tag, and then
 * setData fills them from the reading at that position. The shared mHolder field carries the
 * current row's holder from getView into initView and setData, so those two must only run after
 * getView has set it.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.BPResult;
import com.zensavik.assistant.util.StrUtil;

import java.util.List;

public class BPRecordAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater mInflater;
	
	List<BPResult> mList;
	Resources mRes;
	public BPRecordAdapter(Context context, List<BPResult> list) {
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
		// The position doubles as the row id.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.blood_record_item, null);
			mHolder = new ViewHolder();
			initView(v);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		// setData runs for new and recycled rows alike and rewrites every field, so no text from
		// an earlier reading stays on a reused row.
		setData(pos);
		return v;
	}
	
	private static class ViewHolder {
		TextView high;
		TextView low;
		TextView rate;
		TextView result;
		TextView time;
	}
	ViewHolder mHolder;

	private void initView(View v) {
		mHolder.high = (TextView) v.findViewById(R.id.blood_high_txt);
		mHolder.low = (TextView) v.findViewById(R.id.blood_low_txt);
		mHolder.rate = (TextView) v.findViewById(R.id.heart_rate_txt);
		mHolder.result = (TextView) v.findViewById(R.id.blood_result_txt);
		mHolder.time = (TextView) v.findViewById(R.id.test_time_txt);
	}

	private void setData(int pos) {
		BPResult r = mList.get(pos);
		mHolder.high.setText(r.getSBP() + "");
		mHolder.low.setText(r.getDBP() + "");
		mHolder.rate.setText(r.getBPM() + "");
		// time is stored in seconds
		mHolder.time.setText(StrUtil.dateFormatMMSS(r.getTime() * 1000L));
		// The constant is the receiver of equals, so a null classification does not throw and
		// falls through to the normal label.
		if ("hypertension".equals(r.getBP())) {
			mHolder.result.setText("高血压");
		} else if ("hypotension".equals(r.getBP())) {
			mHolder.result.setText("低血压");
		} else {
			mHolder.result.setText("血压正常");
		}
	}

}
