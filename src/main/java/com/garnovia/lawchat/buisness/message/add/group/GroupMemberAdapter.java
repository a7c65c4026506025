/*
 * Feeds a ListView with group members, drawing each row either as a plain title or as a member row
 * with a name and an avatar. The row kind is chosen by position: addSeparatorItem records the
 * list's current size in mSeparatorsSet, and the row at that index later renders the stored title
 * instead of a user. Both kinds are reported through getViewTypeCount and getItemViewType, so the
 * list only recycles a view into a row of the same kind, and getView can reuse the holder kept in
 * the view's tag.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.CircleImageView;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.TreeSet;

public class GroupMemberAdapter extends BaseAdapter {
	private ArrayList<User> listGroupMember;
	private Context context;
	/**
	 * 分隔标题条目的类型
	 */
	private static final int TYPE_TITLE = 0;
	/**
	 * 成员条目的类型
	 */
	private static final int TYPE_MEMBER = 1;
	/**
	 * 数据源的类型总数
	 */
	private static final int TYPE_MAX_COUNT = TYPE_MEMBER + 1;

	/**
	 * Integer positions that render as title rows, looked up with contains in getItemViewType.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();

	/**
	 * Only one title string is kept, so every title row shows the text from the latest
	 * addSeparatorItem call.
	 */
	private String strTitle;

	public GroupMemberAdapter(ArrayList<User> listGroupMember, Context context) {
		this.listGroupMember = listGroupMember;
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		return !mSeparatorsSet.contains(position) ? TYPE_MEMBER : TYPE_TITLE;
	}

	/**
	 * Marks the index the next appended user would take. For example, with 5 members, position 5
	 * becomes a title row; it appears once the list holds six entries, since getCount stays equal
	 * to the list size.
	 */
	public void addSeparatorItem(String strTitle) {
		this.strTitle = strTitle;
		mSeparatorsSet.add(listGroupMember.size());
		notifyDataSetChanged();
	}

	/**
	 * 计算数据源中成员的条数
	 */
	@Override
	public int getCount() {
		// Title rows add nothing to the count; they occupy indices of the user list.
		return listGroupMember.size();
	}

	@Override
	public Object getItem(int position) {
		return listGroupMember.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回条目的种类数
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true).build();
		ViewHolder holder = null;
		int objType = getItemViewType(position);

		if (convertView == null) {

			switch (objType) {

			case TYPE_TITLE:

				// A bare TextView serves as the title row; the holder's member-id lookups find
				// nothing in it, so only tvTitle is set.
				convertView = new TextView(context);
				holder = new ViewHolder(convertView);
				holder.tvTitle = (TextView) convertView;

				break;

			case TYPE_MEMBER:

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_setting_grouper, null);
				holder = new ViewHolder(convertView);

				// The manager label is hidden once, at inflation; nothing in this adapter shows it
				// again on recycled member rows.
				holder.tvManager.setVisibility(View.GONE);

				break;

			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (objType) {

		case TYPE_TITLE:

			if (strTitle != null) {
				holder.tvTitle.setText(strTitle);
			}

			break;

		case TYPE_MEMBER:

			holder.tvName.setText(listGroupMember.get(position).getUsername());
			String avatarPath = listGroupMember.get(position).getAvatarfile();


			// With no avatar path, no image load is started for the row.
			if (!TextUtils.isEmpty(avatarPath)) {
				Logger.i("listAva", avatarPath);
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(avatarPath), holder.ivHead, options);
			}

			break;

		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvTitle;
		private CircleImageView ivHead;
		private TextView tvManager;
		private TextView tvName;
		private TextView tvSex;
		private TextView tvTime;
		private TextView tvWork;
		private TextView tvHoster;
		private TextView tvDistance;

		public ViewHolder(View view) {
			ivHead = (CircleImageView) view.findViewById(R.id.ivGroupHeader);
			tvName = (TextView) view.findViewById(R.id.tvGroupName);
			tvSex = (TextView) view.findViewById(R.id.tvGroupSex);
			tvHoster = (TextView) view.findViewById(R.id.tvGroupHoster);
			tvWork = (TextView) view.findViewById(R.id.tvGroupWork);
			tvTime = (TextView) view.findViewById(R.id.tvGroupTime);
			tvManager = (TextView) view.findViewById(R.id.tvGroupManger);
			tvDistance = (TextView) view.findViewById(R.id.tvGroupDistance);
		}
	}
}
