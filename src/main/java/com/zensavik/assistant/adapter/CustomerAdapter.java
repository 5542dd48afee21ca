/*
 * Lists customers with their avatar, nickname, age, registration date and a gender icon. getView
 * inflates or recycles a row and keeps its views in a ViewHolder that is set as the row tag and in
 * the shared mHolder field. setData then fills that holder from the customer at that position,
 * loading the avatar through ImageLoader with the options built in the constructor.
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
import com.zensavik.assistant.bean.Customer;
import com.zensavik.assistant.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {

	Context mContext;
	DisplayImageOptions mOptions;
	LayoutInflater mInflater;
	List<Customer> mList;
	Resources mRes;

	public CustomerAdapter(Context context, List<Customer> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		mRes = context.getResources();
		// The head portrait image shows while loading, on failure and for an empty URL, and loaded
		// avatars are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.mipmap.head_portrait)
				.showImageOnFail(R.mipmap.head_portrait)
				.showImageForEmptyUri(R.mipmap.head_portrait)
				.displayer(new FadeInBitmapDisplayer(500))
				.displayer(new RoundedBitmapDisplayer(180)).build();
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
			v = mInflater.inflate(R.layout.customer_item_layout, null);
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
		Customer c = mList.get(pos);
		// The age number is joined with a unit suffix, and the date line puts a fixed label before
		// the dotted date made from the seconds value times 1000L.
		mHolder.age.setText(c.getAge() + "岁");
		mHolder.name.setText(c.getNickname() + "");
		mHolder.date.setText("注册时间："
				+ StrUtil.dateFormatdot(c.getTime() * 1000L));
		ImageLoader.getInstance().displayImage(c.getAvatarUrl(), mHolder.head,
				mOptions);
		// Sex 0 picks the women icon and sex 1 the men icon.
		switch (c.getSex()) {
		case 0:
			mHolder.gender.setImageResource(R.mipmap.gl_women);
			break;
		case 1:
			mHolder.gender.setImageResource(R.mipmap.gl_man);
			break;
		}
	}

	private void initView(View v) {
		mHolder.age = (TextView) v.findViewById(R.id.customer_age);
		mHolder.name = (TextView) v.findViewById(R.id.customer_name);
		mHolder.date = (TextView) v.findViewById(R.id.customer_date);
		mHolder.head = (ImageView) v.findViewById(R.id.customer_head);
		mHolder.gender = (ImageView) v.findViewById(R.id.customer_gender);
	}

	private static class ViewHolder {
		ImageView head, gender;
		TextView name, age, date;
	}

	/**
	 * Set in getView before initView or setData, which both read it.
	 */
	ViewHolder mHolder;
}
