/*
 * Adapter over the liker list shared with DynamicClickActivity; each row shows a rounded avatar, a
 * display name, a divider and an action button whose label depends on the entry's isFriend code.
 * Rows are recycled through a holder stored in the view's tag, and button clicks are passed to the
 * ClickCallBack registered through setCallBack.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.ClickData;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DynamicClickAdapter extends BaseAdapter {
	private List<DynamicTopic.ClickData> data;
	private LayoutInflater inflater;
	private ClickCallBack callBack;
	/**
	 * Avatars are cached on disk and in memory, use one placeholder image for loading, failure and
	 * an empty address, and are drawn with corner radius 8.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheOnDisk(true).cacheInMemory(true)
	.showImageOnFail(R.drawable.morentouxiang)
	.showImageOnLoading(R.drawable.morentouxiang)
	.showImageForEmptyUri(R.drawable.morentouxiang)
	.displayer(new RoundedBitmapDisplayer(8)).build();

	public DynamicClickAdapter(Context context,
			List<DynamicTopic.ClickData> data) {
		// Keeps the caller's list itself rather than a copy, so the activity's in-place changes
		// appear after notifyDataSetChanged.
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	public void setCallBack(ClickCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClickViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dynamic_click, null);
			holder = new ClickViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ClickViewHolder) convertView.getTag();
		}

		// Reset to visible first because a recycled row may come from the last position, where it
		// was hidden; with 5 rows, only position 4 hides the divider.
		holder.line.setVisibility(View.VISIBLE);
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		}
		final ClickData clickData = data.get(position);
		if (clickData != null) {
			ImageLoader.getInstance().displayImage(
					URL.getFileUrl(clickData.getHeadimg()), holder.ivHeader, options);
			// Falls back to the username when the nickname is empty.
			if (TextUtils.isEmpty(clickData.getNickname())) {
				holder.tvName.setText(clickData.getUsername());
			} else {
				holder.tvName.setText(clickData.getNickname());
			}
			
			// Code 0 shows the add-friend label and code 1 the private-message label; code 2 and
			// any other value hide the button.
			if (clickData.getIsFriend() == 0) {
				holder.tvAdd.setVisibility(View.VISIBLE);
				holder.tvAdd.setText("加为好友");
			} else if (clickData.getIsFriend() == 1) {
				holder.tvAdd.setVisibility(View.VISIBLE);
				holder.tvAdd.setText("发私信");
			} else {
				holder.tvAdd.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind so a recycled view acts on this row's entry;
			// clicks are ignored until a callback has been set.
			holder.tvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callBack == null) {
						return;
					}
					callBack.handlerClick(clickData);
				}
			});
		}
		return convertView;
	}

	class ClickViewHolder {
		public ImageView ivHeader;
		public TextView tvName;
		public TextView tvInfo;
		public TextView tvAdd;
		public View line;

		/**
		 * The argument is the inflated row view; each child is looked up once per inflated row and
		 * then reused through the tag.
		 */
		public ClickViewHolder(View line) {
			ivHeader = (ImageView) line
					.findViewById(R.id.dynamic_click_header_iv);
			tvAdd = (TextView) line.findViewById(R.id.dynamic_click_add_tv);
			tvName = (TextView) line.findViewById(R.id.dynamic_click_name_tv);
			tvInfo = (TextView) line.findViewById(R.id.dynamic_click_info_tv);
			this.line = line.findViewById(R.id.dynamic_click_line);
		}
	}
	
	/**
	 * Implemented by DynamicClickActivity, which chooses what to do from the entry's isFriend
	 * code.
	 */
	interface ClickCallBack {
		public void handlerClick(ClickData clickData);
	}
}
