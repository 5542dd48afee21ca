/*
 * Lists past consultations, one row per history entry. Each row shows the doctor's avatar and name
 * from the entry's doctor info, along with the message text and a relative time. getView inflates
 * or recycles a row, stores its holder as the tag and in the shared mHolder field, and setData
 * then fills that holder.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.bean.DoctorDetail;
import com.zensavik.assistant.bean.HistoryBean;
import com.zensavik.assistant.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ConsultHistoryAdapter extends BaseAdapter {
	
	Context mContext;
	DisplayImageOptions mOptions;
	LayoutInflater mInflater;
	List<HistoryBean> mHistoryList;

	public ConsultHistoryAdapter(Context context, List<HistoryBean> historyList) {
		this.mContext = context;
		mHistoryList = historyList;
		mInflater = LayoutInflater.from(context);
		// Avatars are cached in memory and on disk and drawn rounded. The doctor portrait replaces
		// them when the URL is empty or loading fails.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.mipmap.doctor_portrait)
				.showImageForEmptyUri(R.mipmap.doctor_portrait)
				.displayer(new RoundedBitmapDisplayer(180)).build();
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than causing a failure.
		return mHistoryList != null ? mHistoryList.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.consult_history_item, null);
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
		HistoryBean his = mHistoryList.get(pos);
		// Every entry must carry doctor info, since its name and avatar are read without a null
		// check.
		DoctorDetail bean = his.getDoctorInfo();
		// Appending an empty string turns the value into a String for setText.
		mHolder.content.setText(his.getContent() + "");
		mHolder.name.setText(bean.getName() + "");
		ImageLoader.getInstance().displayImage(bean.getAvatar(), mHolder.head,
				mOptions);
		// Stored seconds are multiplied by 1000L into milliseconds before compareDate builds the
		// time text, so 1,500,000,000 becomes 1,500,000,000,000.
		mHolder.time.setText(StrUtil.compareDate(his.getTimeLong() * 1000L));
	}

	private void initView(View v) {
		mHolder.head = (ImageView) v.findViewById(R.id.inquiry_doctor_head);
		mHolder.content = (TextView) v.findViewById(R.id.inquiry_doctor_words);
		mHolder.time = (TextView) v.findViewById(R.id.inquired_date_txt);
		mHolder.name= (TextView) v.findViewById(R.id.inquiry_doctor_name);
	}

	private static class ViewHolder {
		ImageView head;
		TextView time;
		TextView name;
		TextView content;
	}

	ViewHolder mHolder;

}
