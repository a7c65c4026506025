/*
 * Adapts a list of nearby users to rows built from item_lawperson_view, recycling rows through a
 * ViewHolder kept in the view tag. getView loads the avatar with ImageLoader, then setUserInfo
 * fills name, sex, age, industry tag, distance, last login time and signature. A check image
 * reflects each user's checked state. The locationX and locationY setters store coordinates, and
 * row distances come from CalculateDistance using each user's coordinates.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.near.NearUserResult;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LawPersonAdapter extends BaseAdapter {
	/**
	 * Only stored and returned by the accessors; neither getView nor setUserInfo reads them.
	 */
	private double locationX;
	private double locationY;
	/**
	 * Kept as the caller's own list, so changes to it show after the list is refreshed.
	 */
	private List<NearUserResult.NearUser> data;
	private LayoutInflater inflater;

	public LawPersonAdapter(Context contextx, List<NearUserResult.NearUser> data) {
		this.data = data;
		inflater = LayoutInflater.from(contextx);

	}
	public double getLocationX() {
		return locationX;
	}
	public void setLocationX(double locationX) {
		this.locationX = locationX;
	}
	public double getLocationY() {
		return locationY;
	}
	public void setLocationY(double locationY) {
		this.locationY = locationY;
	}
	
	@Override
	public int getCount() {
		int size = data.size();
		// A list size is never negative, so this returns the size, and an empty list gives zero
		// rows.
		return size > 0 ? size : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row already carries its holder, so findViewById runs only for new rows; each
		// view updated below is set on every path, so no earlier user's data stays on a reused
		// row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lawperson_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearUserResult.NearUser nearUser = data.get(position);
		// The header view is tagged with the user id on every bind.
		holder.ivHeader.setTag(nearUser.getUser().getId());
		if (nearUser != null) {
			String avatarfile = nearUser.getUser().getAvatarfile();
			// An empty file name shows the default head icon; otherwise the file URL from
			// URL.getFileUrl is loaded with headOptions.
			if (!avatarfile.equals("")) {
				// 显示头像
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(avatarfile), holder.ivHeader, headOptions);
			} else {
				holder.ivHeader.setImageResource(R.drawable.icon_head_default);
			}

			// 昵称 性别 年龄
			setUserInfo(holder, nearUser);
			
			// The checked flag chooses between two selection drawables.
			if(nearUser.isChecked())
			{
				holder.iv_near.setImageResource(R.drawable.fx_xuanze3);
			}
			else{
				holder.iv_near.setImageResource(R.drawable.fx_xuanze2);
			}
		}

		return convertView;
	}

	// 列表项显示的控件
	class ViewHolder {
		public ImageView ivHeader;
		public ImageView ivSex;
		public ImageView iv_near;
		public LinearLayout layout_sex;
		public TextView tvName;
		public TextView tvSexandAge;
		public TextView tvDistance;
		public TextView tvTime;
		// 执业标签
		public TextView tvProfession;
		public TextView tvInfo;

		public ViewHolder(View view) {
			ivHeader = (ImageView) view.findViewById(R.id.iv_Header);
			ivSex = (ImageView) view.findViewById(R.id.l_sex_iv);
			iv_near = (ImageView) view.findViewById(R.id.near_imageView);
			layout_sex = (LinearLayout) view.findViewById(R.id.sex_law_layout);
			tvName = (TextView) view.findViewById(R.id.tv_Name);
			tvSexandAge = (TextView) view.findViewById(R.id.tvSex_law);
			tvDistance = (TextView) view.findViewById(R.id.tv_Distance);
			tvTime = (TextView) view.findViewById(R.id.tv_Time);
			tvProfession = (TextView) view.findViewById(R.id.tv_Lawer);
			tvInfo = (TextView) view.findViewById(R.id.tv_Comment);
		}
	}

	// 头像
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.morentouxiang)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(13)).build();

	private void setUserInfo(ViewHolder holder, NearUserResult.NearUser nearUser) {
		// 名称
		holder.tvName.setText(nearUser.getUser().getShowName());

		// "男" and "女" each pick a sex icon; any other value, including null, hides both the icon
		// and the age text.
		String sex = nearUser.getUser().getSex();
		holder.ivSex.setVisibility(View.VISIBLE);
		holder.tvSexandAge.setVisibility(View.VISIBLE);
		if ("男".equals(sex)) {
			holder.ivSex.setImageResource(R.drawable.qz_nan);
		} else if ("女".equals(sex)) {
			holder.ivSex.setImageResource(R.drawable.qz_nv);
		} else {
			holder.ivSex.setVisibility(View.GONE);
			holder.tvSexandAge.setVisibility(View.GONE);
		}
		/** 年龄 */
		holder.tvSexandAge.setText(nearUser.getUser().getAge());

		/** 显示职业标签 */
		String myindustry = nearUser.getUser().getMyindustry();
		// A null or empty industry hides the tag.
		if (TextUtils.isEmpty(myindustry)) {
			holder.tvProfession.setVisibility(View.GONE);
		} else {
			holder.tvProfession.setVisibility(View.VISIBLE);
			holder.tvProfession.setText(myindustry);
		}
		/** 计算用户离我的距离 */
		String strDis = CalculateDistance.calculateDistance(nearUser.getUser().getLocationX(), nearUser.getUser().getLocationY());
		// A null or empty distance string from CalculateDistance hides the distance view.
		if (TextUtils.isEmpty(strDis)) {
			holder.tvDistance.setVisibility(View.GONE);
		} else {
			holder.tvDistance.setVisibility(View.VISIBLE);
			holder.tvDistance.setText(strDis);
		}
		/** 时间 */
		long time = nearUser.getUser().getLastlogintime();
		// A time of 0 or less clears tvTime.
		if (time > 0) {
			String date = CalculateDistance.calculateDate(time);
			holder.tvTime.setText(date);
		} else {
			holder.tvTime.setText("");
		}
		/** 签名 */
		holder.tvInfo.setText(nearUser.getUser().getSign());
	}
}
