/*
 * Shows a consultation conversation as a list with two row layouts, one for doctor messages and
 * one for user messages, chosen for each item by its doctor id. getView asks getItemViewType for
 * the type, inflates or recycles the matching layout, and stores the matching holder in that
 * type's field. Then setDoctorData or setUserData fills the avatar, time, text and a strip of
 * attached image thumbnails. Tapping the strip hands the message's image list to the hosting
 * ConsultDetailActivity.
 */
package com.zensavik.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavik.assistant.R;
import com.zensavik.assistant.activity.ConsultDetailActivity;
import com.zensavik.assistant.bean.ImageBean;
import com.zensavik.assistant.bean.UserTalkBean;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.StrUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ConsultDetailAdapter extends BaseAdapter {

	/**
	 * A doctor id equal to this value marks a user message. Any other id, including null, gives a
	 * doctor row, because the constant is the receiver of equals.
	 */
	private static final String NotDoctor = "0";
	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
	 * keeps a separate recycle pool for each layout.
	 */
	private static final int VT_Count = 2;
	private static final int VT_Doctor = 0;
	private static final int VT_User = 1;
	Context mContext;
	/**
	 * mOptions draws avatars rounded, with the fallback portrait for an empty URL or a failed
	 * load. mOptionsPic draws attached pictures with a loading placeholder and a smaller corner
	 * radius.
	 */
	DisplayImageOptions mOptions;
	DisplayImageOptions mOptionsPic;
	LayoutInflater mInflater;
	List<UserTalkBean> mTalkList;
	/**
	 * An image flag equal to this value means no pictures are shown, whatever the image list
	 * holds.
	 */
	private static final String NotImage = "0";

	private static class ViewHolderDoctor {
		ImageView head;
		TextView time;
		TextView title;
		TextView name;
		TextView content;
		ImageView img;
		LinearLayout imgLayout;
	}

	/**
	 * Holder of the doctor row being bound. It is set in getView before initDoctorView and
	 * setDoctorData use it.
	 */
	ViewHolderDoctor mDoctorHolder;

	private static class ViewHolderUser {
		ImageView head;
		TextView time;
		TextView content;
		ImageView img;
		LinearLayout imgLayout;
	}

	/**
	 * Holder of the user row being bound. It is set in getView before initUserView and setUserData
	 * use it.
	 */
	ViewHolderUser mUserHolder;

	public ConsultDetailAdapter(Context context, List<UserTalkBean> list) {
		this.mContext = context;
		mTalkList = list;
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.mipmap.man)
				.showImageForEmptyUri(R.mipmap.man)
				.displayer(new FadeInBitmapDisplayer(10))
				.displayer(new RoundedBitmapDisplayer(180)).build();
		mOptionsPic = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.mipmap.icon_load)
				.showImageOnFail(R.mipmap.icon_load)
				.showImageForEmptyUri(R.mipmap.icon_load)
				.displayer(new FadeInBitmapDisplayer(10))
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	@Override
	public int getCount() {
		return mTalkList != null ? mTalkList.size() : 0;
	}

	public int getViewTypeCount() {
		return VT_Count;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		// For example, a doctor id of "0" yields VT_User, while "12" or null yields VT_Doctor.
		if (!NotDoctor.equals(mTalkList.get(position).getDoctorId())) {
			viewType = VT_Doctor;
		} else {
			viewType = VT_User;
		}
		return viewType;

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
		// Because the list recycles per view type, a non-null v here has the layout of this same
		// type, so casting its tag to that branch's holder matches.
		switch (getItemViewType(pos)) {
		case VT_Doctor:
			if (v == null) {
				v = mInflater.inflate(R.layout.consult_doctor_item, null);
				mDoctorHolder = new ViewHolderDoctor();
				initDoctorView(v);
				v.setTag(mDoctorHolder);
			} else {
				mDoctorHolder = (ViewHolderDoctor) v.getTag();
			}
			setDoctorData(pos);
			break;
		case VT_User:
			if (v == null) {
				v = mInflater.inflate(R.layout.consult_user_item, null);
				mUserHolder = new ViewHolderUser();
				initUserView(v);
				v.setTag(mUserHolder);
			} else {
				mUserHolder = (ViewHolderUser) v.getTag();
			}
			setUserData(pos);
			break;
		}

		return v;
	}

	private void initUserView(View v) {
		mUserHolder.head = (ImageView) v.findViewById(R.id.inquiry_user_head);
		mUserHolder.img = (ImageView) v.findViewById(R.id.inquiry_img);
		mUserHolder.content = (TextView) v
				.findViewById(R.id.inquiry_user_words);
		mUserHolder.time = (TextView) v.findViewById(R.id.inquired_date_user);
		mUserHolder.imgLayout = (LinearLayout) v
				.findViewById(R.id.inquiry_imgs_layout);
	}

	private void initDoctorView(View v) {
		mDoctorHolder.content = (TextView) v
				.findViewById(R.id.inquiry_doctor_words);
		mDoctorHolder.time = (TextView) v
				.findViewById(R.id.inquired_date_doctor);
		mDoctorHolder.title = (TextView) v
				.findViewById(R.id.inquiry_doctor_title);
		mDoctorHolder.name = (TextView) v
				.findViewById(R.id.inquiry_doctor_name);
		mDoctorHolder.head = (ImageView) v
				.findViewById(R.id.inquiry_doctor_head);
		mDoctorHolder.img = (ImageView) v.findViewById(R.id.inquiry_img);
		mDoctorHolder.imgLayout = (LinearLayout) v
				.findViewById(R.id.inquiry_imgs_layout);
	}

	private void setUserData(int pos) {
		final UserTalkBean bean = mTalkList.get(pos);

		ImageLoader.getInstance().displayImage(bean.getAvatar(),
				mUserHolder.head, mOptions);
		// Thumbnails from the message previously shown on a recycled row are removed before new
		// ones are added. The single img view is hidden because pictures are shown as added views.
		mUserHolder.imgLayout.removeAllViewsInLayout();
		mUserHolder.img.setVisibility(View.GONE);
		if (!NotImage.equals(bean.getIsImg()) && bean.getImgs() != null) {
			mUserHolder.imgLayout.setVisibility(View.VISIBLE);
			for (ImageBean t : bean.getImgs()) {
				ImageView img = new ImageView(mContext);
				// Each thumbnail is 120 by 120 pixels with a 2 pixel gap on its right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						120, 120);
				params.rightMargin = 2;
				img.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(t.getImgUrl(), img,
						mOptionsPic);
				mUserHolder.imgLayout.addView(img);
			}

		} else {
			mUserHolder.imgLayout.setVisibility(View.GONE);
		}

		mUserHolder.time.setText(StrUtil.compareDate(bean.getTimeLong() * 1000L));
		if (StrUtil.isNotNull(bean.getContent())) {
			mUserHolder.content.setText(bean.getContent());
			mUserHolder.content.setVisibility(View.VISIBLE);
		} else {
			mUserHolder.content.setText("");
			mUserHolder.content.setVisibility(View.GONE);
		}
		// The text width cap follows the picture count. Three pictures give 3 × 130 = 390 px, one
		// picture gives a quarter of the screen (270 px on a 1080 px screen), and the no-image
		// flag, a null list or an empty list give two thirds (720 px).
		if (!NotImage.equals(bean.getIsImg()) && bean.getImgs() != null
				&& bean.getImgs().size() > 1) {
			mUserHolder.content.setMaxWidth(bean.getImgs().size() * 130);
		} else if (!NotImage.equals(bean.getIsImg()) && bean.getImgs() != null
				&& bean.getImgs().size() == 1) {

			mUserHolder.content.setMaxWidth(Const.ScreenWIDTHpx / 4);
		} else {
			mUserHolder.content.setMaxWidth(Const.ScreenWIDTHpx * 2 / 3);
		}
		// The listener is set on every bind, so a recycled row opens the images of its current
		// message and not those it showed before.
		mUserHolder.imgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showImgDisplayView(bean.getImgs());

			}
		});
	}

	private void setDoctorData(int pos) {
		final UserTalkBean bean = mTalkList.get(pos);

		// The avatar comes from the doctor info when it is present, otherwise from the message
		// itself.
		if (bean.getDoctorInfo() != null) {
			ImageLoader.getInstance().displayImage(
					bean.getDoctorInfo().getAvatar(), mDoctorHolder.head,
					mOptions);
		} else {
			ImageLoader.getInstance().displayImage(bean.getAvatar(),
					mDoctorHolder.head, mOptions);
		}
		mDoctorHolder.imgLayout.removeAllViewsInLayout();
		mDoctorHolder.img.setVisibility(View.GONE);
		// A null image list is treated like no images, as in the user row.
		if (NotImage.equals(bean.getIsImg()) || bean.getImgs() == null) {
			mDoctorHolder.imgLayout.setVisibility(View.GONE);
		} else {

			for (ImageBean t : bean.getImgs()) {
				ImageView img = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						120, 120);
				params.rightMargin = 2;
				img.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(t.getImgUrl(), img,
						mOptionsPic);
				mDoctorHolder.imgLayout.addView(img);
			}
			mDoctorHolder.imgLayout.setVisibility(View.VISIBLE);
		}

		mDoctorHolder.time.setText(StrUtil.compareDate(bean.getTimeLong() * 1000L));
		// Without doctor info the name and title are cleared, not left from a recycled row.
		if (bean.getDoctorInfo() != null) {
			mDoctorHolder.name.setText(bean.getDoctorInfo().getName() + "");
			mDoctorHolder.title.setText(bean.getDoctorInfo().getTitle() + "");
		} else {
			mDoctorHolder.name.setText("");
			mDoctorHolder.title.setText("");
		}
		if (StrUtil.isNotNull(bean.getContent())) {
			mDoctorHolder.content.setText(bean.getContent());
			mDoctorHolder.content.setVisibility(View.VISIBLE);
		} else {
			mDoctorHolder.content.setText("");
			mDoctorHolder.content.setVisibility(View.GONE);
		}
		// Same width rule as in setUserData, keyed on the same flag and list size.
		if (!NotImage.equals(bean.getIsImg()) && bean.getImgs() != null
				&& bean.getImgs().size() > 1) {
			mDoctorHolder.content.setMaxWidth(bean.getImgs().size() * 130);
		} else if (!NotImage.equals(bean.getIsImg()) && bean.getImgs() != null
				&& bean.getImgs().size() == 1) {

			mDoctorHolder.content.setMaxWidth(Const.ScreenWIDTHpx / 4);
		} else {
			mDoctorHolder.content.setMaxWidth(Const.ScreenWIDTHpx * 2 / 3);
		}
		mDoctorHolder.imgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showImgDisplayView(bean.getImgs());

			}
		});
	}

	/**
	 * mContext must be a ConsultDetailActivity; otherwise this cast throws ClassCastException when
	 * thumbnails are tapped.
	 */
	private void showImgDisplayView(List<ImageBean> imgs) {
		((ConsultDetailActivity) mContext).showImgDisplayView(imgs);
	}
}
