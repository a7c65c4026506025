/*
 * Binds each search-result user to a list_item_near_person row: name, industry, time since last
 * login, the circle they came from, age with a gender icon, level and VIP badges, and avatar.
 * Tapping a row opens that user's home page. The adapter reads the caller's list directly, so the
 * caller changes the list and then calls notifyDataSetChanged. The type flag caps the count at
 * three for a preview header. When a row is inflated, Holder records its default name colour and
 * visibilities, so a reused row can be reset when a user has no age or VIP data.
 */
package com.garnovia.lawchat.buisness.discover.search;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.model.entity.discover.UserTopicEntity;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchatlib.uitl.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SerarchUserHeaderAdap extends BaseAdapter{
	private Activity mActivity;
	private List<UserTopicEntity.SearchUser> userList;
	private boolean type;
	

	public SerarchUserHeaderAdap(Activity mActivity,List<UserTopicEntity.SearchUser> userList,boolean type) {
		this.mActivity = mActivity;
		this.userList = userList;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		if (type) {
			// With type true the count is capped at three: five users give a count of 3, and two
			// users give 2.
			return userList != null && userList.size() > 3 ? 3 : userList.size();
		}else {
			return userList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the row's place in the list, not
		// the user shown there.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_near_person, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// Concatenating with "" turns a null nickname into the text "null".
		holder.tvName.setText(""+userList.get(position).getNickName());
		
		
		String profession = "";
		if(!TextUtils.isEmpty(userList.get(position).getMyindustry())){
			profession = userList.get(position).getMyindustry();
		}
		holder.tvProfession.setText(profession);
		
		// Cleared first, so a reused row does not keep the previous user's time when this user has
		// none.
		holder.tvLasttime.setText("");
		if (userList.get(position).getLastlogintime() != null) {
			// Unboxed only after the null check, and only positive values are formatted.
			long lastlogintime = userList.get(position).getLastlogintime();
			if (lastlogintime > 0) {
				String time = DateUtil.getDistanceDayForList(lastlogintime);
				holder.tvLasttime.setText(""+time);
			}
		}
		
		String fromCircleType = "";
		// Values 1 to 3 each select a prefix label that ends in " | ", and any other value gives
		// no prefix. The circle name is appended, so for example fromCircle 2 with an empty name
		// shows only the prefix.
		int m = userList.get(position).getFromCircle();
		switch (m) {
		case 1:
			fromCircleType = "来自行业圈 | ";
			break;
		case 2:
			fromCircleType = "来自全球圈 | ";
			break;
		case 3:
			fromCircleType = "来自生活圈 | ";
			break;
		default:
			fromCircleType = "";
			break;
		}
		String circleType = "";
		if (!TextUtils.isEmpty(userList.get(position).getFromCircleName())) {
			circleType = userList.get(position).getFromCircleName();
		}
		holder.tvDescription.setText(fromCircleType+circleType);
		
		//设置性别  年龄
		String gender = userList.get(position).getSex();
		// The age is shown only when sex is non-empty and the age string parses to a value above 0
		// through StringUtil.getInt.
		if (!TextUtils.isEmpty(gender) && !TextUtils.isEmpty(userList.get(position).getAge()) 
				&& StringUtil.getInt(userList.get(position).getAge()) > 0) {
			if ("男".equals(gender)) {
				holder.tvAge.setSelected(true);
				holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
						mActivity.getResources().getDrawable(R.drawable.qz_nan), null, null, null);
			}else if ("女".equals(gender)) {
				holder.tvAge.setSelected(false);
				holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
						mActivity.getResources().getDrawable(R.drawable.qz_nv), null, null, null);
			}
			holder.tvAge.setText(userList.get(position).getAge());
			holder.tvAge.setVisibility(View.VISIBLE);
		}else {
			// Resets the row to the visibility the layout had when the row was inflated.
			holder.tvAge.setText("");
			holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.tvAge.setVisibility(holder.ageVisibility);
		}
		//设置等级
		if(Constant.girl_level.length>userList.get(position).getLevel()){
			if(!TextUtils.isEmpty(gender) && "女".equals(gender)){
				if(userList.get(position).getLevel()<Constant.girl_level.length)
					holder.ivLevel.setImageResource(Constant.girl_level[userList.get(position).getLevel()]);
			}else {
				if(userList.get(position).getLevel()<Constant.boy_level.length)
					holder.ivLevel.setImageResource(Constant.boy_level[userList.get(position).getLevel()]);
			}
		}
		//会员等级
		if (userList.get(position).getViplevel() > 0) {
			holder.tvName.setTextColor(mActivity.getResources().getColor(R.color.text_red));
			holder.ivLevelVip.setVisibility(View.VISIBLE);
			if (userList.get(position).getViplevel() < Constant.vip.length) {
				holder.ivLevelVip.setImageResource(Constant.vip[userList.get(position).getViplevel()]);
			}
		}else {
			// Restores the colour and visibility captured in Holder, undoing a VIP styling left on
			// a reused row.
			holder.tvName.setTextColor(holder.nameColors);
			holder.ivLevelVip.setVisibility(holder.vipVisibility);
		}
		
		String imageUrl = "";
		// When getFileUrl yields an empty string, the URL stays empty and the loader shows the
		// showImageForEmptyUri placeholder.
		if(!TextUtils.isEmpty(URL.getFileUrl(userList.get(position).getImagepath())))
			imageUrl = URL.getFileUrl(userList.get(position).getImagepath());
		
		ImageLoader.getInstance().displayImage(imageUrl, holder.ivHeader, options);
		
		// A new listener is set on each bind and captures this position; the user is looked up in
		// the list when the row is clicked.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomePageInfoActivity.invode(mActivity, userList.get(position).getUsername(), 
						userList.get(position).getNickName(), 0, null);
			}
		});
		
		return convertView;
	}
	
	/**
	 * One options object is shared by all rows, using the same placeholder for empty and failed
	 * loads and caching in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.morentouxiang)// 设置图片Uri为空时显示的图片
			.showImageOnFail(R.drawable.morentouxiang)// 设置图片加载失败时显示的图片
			.cacheInMemory(true)//是否緩存都內存中
			.cacheOnDisk(true)//是否緩存都SD卡中
			.build();//构建完成

	/**
	 * Holds a row's views and is stored as the row's tag, so findViewById runs once per inflated
	 * row.
	 */
	class Holder extends RecyclerView.ViewHolder{
		TextView tvName,tvAge,tvProfession,tvDescription,tvLasttime;
		ImageView ivHeader,ivLevelVip,ivLevel;
		ColorStateList nameColors;
		int ageVisibility,vipVisibility;
		
		
		public Holder(View v) {
			super(v);
			ivHeader = (ImageView) v.findViewById(R.id.ivHeader);
			tvName = (TextView) v.findViewById(R.id.tvName);
			ivLevel = (ImageView) v.findViewById(R.id.ivLevel);
			ivLevelVip = (ImageView) v.findViewById(R.id.ivLevelVip);
			tvAge = (TextView) v.findViewById(R.id.tvAge);
			tvProfession = (TextView) v.findViewById(R.id.tvProfession);
			tvDescription = (TextView) v.findViewById(R.id.tvDescription);
			tvLasttime = (TextView) v.findViewById(R.id.tvLasttime);
			// Captured before any binding changes them, so these are the layout's defaults used to
			// reset reused rows.
			nameColors = tvName.getTextColors();
			ageVisibility = tvAge.getVisibility();
			vipVisibility = ivLevelVip.getVisibility();
		}
	}
	
}
