/*
 * Binds a list of Group objects to rows inflated from item_group_list, keeping each row's child
 * views in a ViewHolder stored in the row's tag. The type value from the constructor or
 * setTypeCount sets how many rows getCount reports and whether the distance field shows. The
 * show-group-number flag picks between two row styles: the room id with a keyword highlight in the
 * name, or the member count with the plain name. Avatars load asynchronously through ImageLoader
 * using headOptions.
 */
package com.garnovia.lawchat.buisness.near;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Group> data;
	/**
	 * Options shared by every row: the fallback drawable shows when loading fails or the URI is
	 * empty, images are cached in memory and on disk, and RoundedBitmapDisplayer draws them with
	 * 13-pixel rounded corners.
	 */
	private DisplayImageOptions headOptions = new DisplayImageOptions.Builder().showImageOnFail(
			R.drawable.morenquntouxiang).showImageForEmptyUri(R.drawable.morenquntouxiang).cacheInMemory(
			true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(13)).build();
	private int index;
	private boolean FLAG_SHOW_G_NO = false;
	/**
	 * getCount knows only 601, 602 and 603 and returns 0 for any other value, so the list shows no
	 * rows.
	 */
	private int TYPE_COUNT;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Replaces the list and the display mode together, so both take effect in the same redraw.
	 */
	public void isShowGroupNo(List<Group> data, boolean isTrue){
		FLAG_SHOW_G_NO = isTrue;
		this.data = data;
		notifyDataSetChanged();
	}

	public GroupChatAdapter(Context context, List<Group> data, int type, boolean isTrue) {
		super();
		FLAG_SHOW_G_NO = isTrue;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.TYPE_COUNT = type;
	}
	
	public void setTypeCount(int tyep){
		this.TYPE_COUNT = tyep;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (data != null) {
			// 601 and 602 cap the rows at three, 603 shows all; e.g. ten groups give 3 rows under
			// 601 and 10 under 603.
			if (TYPE_COUNT == 601) {
				return Math.min(3, data.size());
			} else if (TYPE_COUNT == 602) {
				return Math.min(3, data.size());
			} else if (TYPE_COUNT == 603) {
				return data.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int group) {
		return data.get(group);
	}

	@Override
	public long getItemId(int group) {
		// The position serves as the id, so an id is not tied to a group and changes when the
		// order changes.
		return group;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder in its tag, so each field must be set for every
		// position or the previous row's values stay.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Group bg = data.get(position);
		String groupname = "";
		SpannableString span = new SpannableString("");
		if (bg != null) {
			{
				// 加载头像图片
				handlerGroupImage(holder, bg.getAvatarlist());
			}

			holder.tvInfo.setText(bg.getIntroduction());

			{// 加载群名称
				// The natural name wins over the room name; if both are empty the name is an empty
				// string.
				if (!TextUtils.isEmpty(bg.getNaturalName())) {
					groupname = bg.getNaturalName();
				} else if (!TextUtils.isEmpty(bg.getRoomName())) {
					groupname = bg.getRoomName();
				}
				span = new SpannableString(groupname);
				// off[0] is where the keyword starts in the name and off[1] its length; a negative
				// start means no highlight.
				int[] off = bg.getKeyoffset();
				if (FLAG_SHOW_G_NO) {
					holder.tvGroupId.setVisibility(View.VISIBLE);
					holder.tvNum.setVisibility(View.GONE);
					// The distance block below runs after this one, so for type 602 it makes the
					// distance visible again.
					holder.tvDistance.setVisibility(View.GONE);
					holder.tvGroupId.setText("( " + bg.getRoomid() + " )");
					// 根据关键字变色
					if (off[0] >= 0) {
						span.setSpan(new ForegroundColorSpan(Color.GREEN), off[0], off[0] + off[1],
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					holder.tvName.setText(span);
				} else {
					holder.tvNum.setVisibility(View.VISIBLE);
					holder.tvNum.setText(String.valueOf(bg.getMembercnt()));
					holder.tvGroupId.setVisibility(View.GONE);
					holder.tvName.setText(groupname);
				}
			}

			{
				// 距离
				String distance = CalculateDistance.calculateDistance(bg.getLocation_x(),
						bg.getLocation_y());
				// Types 601 and 603 hide the distance; any other type shows the field, blank when
				// calculateDistance returns an empty string.
				if (TYPE_COUNT == 601 || TYPE_COUNT == 603) {
					holder.tvDistance.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(distance)) {
						holder.tvDistance.setVisibility(View.VISIBLE);
						holder.tvDistance.setText(distance);
					} else {
						holder.tvDistance.setVisibility(View.VISIBLE);
						holder.tvDistance.setText("");
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * 获取图像路径 设置图像
	 * 
	 * @param holder
	 * @param ls
	 */
	private void handlerGroupImage(ViewHolder holder, List<String>ls) {
		// Only the first avatar is used; with a null or empty list an empty path is passed on.
		String headuir = "";
		if (ls != null && ls.size() > 0) {
			headuir = ls.get(0);
		}
		ImageLoader.getInstance().displayImage(URL.getFileUrl(headuir), holder.ivHeader, headOptions);
	}

	/**
	 * Caches the child views so findViewById runs once per inflated row rather than on every bind.
	 */
	class ViewHolder {
		public ImageView ivHeader;
		public ImageView ivType;
		public TextView tvName;
		public TextView tvType;
		public TextView tvDistance;
		public TextView tvInfo;
		public TextView tvNum;
		public TextView tvGroupId;

		public ViewHolder(View convertView) {
			ivHeader = (ImageView) convertView.findViewById(R.id.group_icon);
			ivType = (ImageView) convertView.findViewById(R.id.group_hot);
			tvName = (TextView) convertView.findViewById(R.id.group_name);
			tvType = (TextView) convertView.findViewById(R.id.tvSex_law);
			tvDistance = (TextView) convertView.findViewById(R.id.group_dis);
			tvInfo = (TextView) convertView.findViewById(R.id.group_info);
			tvNum = (TextView) convertView.findViewById(R.id.group_num);
			tvGroupId = (TextView) convertView.findViewById(R.id.tvGroupTId);
		}

	}
}
