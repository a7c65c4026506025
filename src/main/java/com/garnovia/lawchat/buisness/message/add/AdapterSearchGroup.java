/*
 * Shows a list of groups, each row with the first avatar, room name and introduction, and opens a
 * group's details when its row is tapped. Rows are recycled through a Holder kept in the view tag,
 * and updateList swaps in a new list and redraws.
 */
package com.garnovia.lawchat.buisness.message.add;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.message.add.group.GroupDataActivity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.CutStringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterSearchGroup extends BaseAdapter {
	private List<Group> groupList ;
	private Activity activity ;
	DisplayImageOptions option = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.showImageForEmptyUri(R.drawable.icon_head_default)
	.build();
	private double lala;
	private double lolo;


	public AdapterSearchGroup(Activity activity, List<Group> groupList,double lala,double lolo) {
		super();
		this.activity = activity;
		this.groupList = groupList;
		this.lala = lala;
		this.lolo = lolo;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}
	
	/**
	 * Keeps the passed list reference itself, so getCount and getView read it directly.
	 */
	public void updateList(List<Group> groupList) {
		this.groupList = groupList ;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		final Group group2 = groupList.get(position);
		Holder holder;
		// Only one row layout exists, so any recycled convertView carries a Holder and the cast
		// holds.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_contects_group, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Uses only the first avatar. When the avatar list is empty the default header image is shown.
		if (group2.getAvatarlist() != null && group2.getAvatarlist().size() > 0) {
			ImageLoader.getInstance().displayImage(URL.getFileUrl(group2.getAvatarlist().get(0)), holder.ivHeader,option);
		} else {
			// Passing null instead of skipping the call also replaces the avatar a recycled row
			// still shows from an earlier group.
			ImageLoader.getInstance().displayImage(null, holder.ivHeader, option);
		}
		// A null room name or introduction is shown as empty text.
		holder.tvName.setText(group2.getRoomName() == null ? "" : ""+group2.getRoomName());
		holder.tvContent.setText(group2.getIntroduction() == null ? "" : ""+group2.getIntroduction());
		
		// A new listener is set on each bind so a recycled row opens the group it now shows; the
		// second argument passed is empty text.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The room name goes through CutStringUtils.substringBeforeLast before being
				// passed on.
				GroupDataActivity.invoke(activity, CutStringUtils.substringBeforeLast(group2.getRoomName()),"");
			}
		});
		
		return convertView;
	}
	
	public class Holder{
		ImageView ivHeader;
		TextView tvName;
		TextView groupCatalog;
		TextView tvContent;
		
		public Holder(View view) {
			ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
			tvName = (TextView) view.findViewById(R.id.tvName);
			groupCatalog = (TextView) view.findViewById(R.id.groupCatalog);
			// The catalog header is hidden once when the row is inflated and never shown again by
			// this adapter, so recycled rows stay without a header.
			groupCatalog.setVisibility(View.GONE);
			tvName = (TextView) view.findViewById(R.id.tvName);
			tvContent = (TextView) view.findViewById(R.id.tvContent);
		}
	}

}
