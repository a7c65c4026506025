/*
 * Fills list rows for a mixed list of User and Group objects, showing each item's name and
 * avatars. The mode fixed at construction chooses how avatars are shown: a single rounded avatar
 * for friends and for groups, or a grid of up to nine member avatars for group chats. getView
 * recycles rows through ViewHolder and passes each item to setData. setData sets the name and
 * picks the mode. In grid mode, getUserImageList collects avatar paths, judgeImageCount hides
 * every layout and shows the one matching the count, and setImage loads the paths into that
 * layout's ImageViews through Universal Image Loader.
 */
package com.garnovia.lawchat.buisness.near.sendcards;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SendCardAdapter extends BaseAdapter {
	/**
	 * The three modes that setData switches on. Any other value sets only the name and loads no
	 * avatar.
	 */
	public static final int CARD_SEND_FRIEND = 1001;
	public static final int CARD_SEND_GROUPCHAT = 1002;
	public static final int CARD_SEND_GROUP = 1003;

	private LayoutInflater inflater;
	/**
	 * The caller's own list, used without copying; changes become visible after the caller calls
	 * notifyDataSetChanged.
	 */
	private List<Object> data;
	private int type;
	/**
	 * Used for the grid images. These options cache in memory and on disk and show default_image
	 * while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
			.showImageOnLoading(R.drawable.default_image).build();
	private DisplayImageOptions oneOptions = null;

	public SendCardAdapter(Context context, int type, List<Object> data) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.type = type;
		// Same caching and placeholders as options, plus rounded corners of 8dp. It is built here
		// because the dp-to-pixel conversion needs the Context.
		oneOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnLoading(R.drawable.default_image)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 8)))
				.build();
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
		// Row ids are just positions, so an id is only stable while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates without a parent only for new rows. A recycled row keeps its ViewHolder in its
		// tag, so the view lookups run once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_translate_choice_group, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object o = data.get(position);
		// A null item leaves a recycled row showing whatever it displayed before.
		if (o != null) {
			setData(o, holder);
		}
		return convertView;
	}

	/**
	 * A User name falls back from markname to nickname to username. A Group name falls back from
	 * natural name to room name. Any other object gives "".
	 */
	private String getName(Object o) {
		String name = "";
		if (o instanceof User) {
			User friend = (User) o;
			name = friend.getMarkname();
			if (TextUtils.isEmpty(name)) {
				name = friend.getNickname();
				if (TextUtils.isEmpty(name)) {
					name = friend.getUsername();
				}
			}
		} else if (o instanceof Group) {
			Group group = (Group) o;
			name = group.getNaturalName();
			if (TextUtils.isEmpty(name)) {
				name = group.getRoomName();
			}
		}
		return name;
	}

	private void setData(Object o, ViewHolder holder) {
		// The count label is hidden in every mode.
		holder.tvNum.setVisibility(View.GONE);
		String name = getName(o);
		// An empty name leaves the previous text of a recycled row in place.
		if (!TextUtils.isEmpty(name)) {
			holder.tvName.setText(name);
		}

		switch (type) {
		// Friend mode casts to User, so the list must hold only User objects. It shows only img1
		// with the rounded avatar.
		case CARD_SEND_FRIEND:
			User friend = (User) o;
			holder.img1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.layout3.setVisibility(View.GONE);
			holder.layout4.setVisibility(View.GONE);
			holder.layout5.setVisibility(View.GONE);
			holder.layout6.setVisibility(View.GONE);
			holder.layout7.setVisibility(View.GONE);
			holder.layout8.setVisibility(View.GONE);
			holder.layout9.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					URL.getFileUrl(friend.getAvatarfile()), holder.img1,
					oneOptions);
			break;
		case CARD_SEND_GROUPCHAT:
			// Group-chat mode turns the group's users into a grid. For example, 5 collected paths
			// show layout5 and fill its five ImageViews.
			Group group0 = (Group) o;
			List<String> list = getUserImageList(group0);
			int count = judgeImageCount(holder, list);
			setImage(holder, count, list);
			break;
		case CARD_SEND_GROUP:
			Group group1 = (Group) o;

			// Group mode uses the same single rounded slot as friend mode. It takes its picture
			// from the group's avatar list, not from the member lists.
			holder.img1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.layout3.setVisibility(View.GONE);
			holder.layout4.setVisibility(View.GONE);
			holder.layout5.setVisibility(View.GONE);
			holder.layout6.setVisibility(View.GONE);
			holder.layout7.setVisibility(View.GONE);
			holder.layout8.setVisibility(View.GONE);
			holder.layout9.setVisibility(View.GONE);
			List<String> list2 = group1.getAvatarlist();
			// With no avatars, img1 is not reloaded and can keep a recycled row's image.
			if (list2 != null && list2.size() > 0) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(list2.get(0)), holder.img1, oneOptions);
			}
			break;
		}
	}

	/**
	 * Hides all nine layouts first so a recycled row never shows two grids. It returns -1 for an
	 * empty list, the exact size for 1 to 8, and 9 for 9 or more; for example, 12 paths give 9 and
	 * show layout9.
	 */
	private int judgeImageCount(ViewHolder holder, List<String> list) {
		int c = -1;
		holder.img1.setVisibility(View.GONE);
		holder.layout2.setVisibility(View.GONE);
		holder.layout3.setVisibility(View.GONE);
		holder.layout4.setVisibility(View.GONE);
		holder.layout5.setVisibility(View.GONE);
		holder.layout6.setVisibility(View.GONE);
		holder.layout7.setVisibility(View.GONE);
		holder.layout8.setVisibility(View.GONE);
		holder.layout9.setVisibility(View.GONE);

		switch (list.size()) {
		case 0:
			c = -1;
			break;
		case 1:
			c = 1;
			holder.img1.setVisibility(View.VISIBLE);
			break;
		case 2:
			c = 2;
			holder.layout2.setVisibility(View.VISIBLE);
			break;
		case 3:
			c = 3;
			holder.layout3.setVisibility(View.VISIBLE);
			break;
		case 4:
			c = 4;
			holder.layout4.setVisibility(View.VISIBLE);
			break;
		case 5:
			c = 5;
			holder.layout5.setVisibility(View.VISIBLE);
			break;
		case 6:
			c = 6;
			holder.layout6.setVisibility(View.VISIBLE);
			break;
		case 7:
			c = 7;
			holder.layout7.setVisibility(View.VISIBLE);
			break;
		case 8:
			c = 8;
			holder.layout8.setVisibility(View.VISIBLE);
			break;
		default:
			c = 9;
			holder.layout9.setVisibility(View.VISIBLE);
			break;
		}
		return c;
	}

	/**
	 * Collects paths in this order: owners, admins, members, outcasts. The order decides which
	 * avatars fill the grid when there are more than nine.
	 */
	private List<String> getUserImageList(Group group) {
		List<String> listImg = new ArrayList<String>();
		List<User> owners = group.getOwners();
		if (owners != null && owners.size() > 0) {
			List<String> listImgOwer = getUserImage(owners);
			if (listImgOwer.size() > 0) {
				listImg.addAll(listImgOwer);
			}
		}
		ArrayList<User> adminlist = group.getAdmins();
		if (adminlist != null && adminlist.size() > 0) {
			List<String> listImgadminlist = getUserImage(adminlist);
			if (listImgadminlist.size() > 0) {
				listImg.addAll(listImgadminlist);
			}
		}

		List<User> memberlist = group.getMembers();
		if (memberlist != null && memberlist.size() > 0) {
			List<String> listImgmemberlist = getUserImage(memberlist);
			if (listImgmemberlist.size() > 0) {
				listImg.addAll(listImgmemberlist);
			}
		}

		List<User> outcastslist = group.getOutcasts();
		if (outcastslist != null && outcastslist.size() > 0) {
			List<String> listImgoutcastslist = getUserImage(outcastslist);
			if (listImgoutcastslist.size() > 0) {
				listImg.addAll(listImgoutcastslist);
			}
		}
		return listImg;
	}

	/**
	 * Skips null users but adds a null or empty avatar path as is, which then shows the empty-URI
	 * placeholder.
	 */
	private List<String> getUserImage(List<User> users) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < users.size(); i++) {
			User u = users.get(i);
			if (u != null) {
				list.add(u.getAvatarfile());
			}
		}
		return list;
	}

	/**
	 * A count of -1 matches no case, so an empty group loads nothing. Each loop stops at the
	 * smaller of the list size and the layout's slot count.
	 */
	private void setImage(ViewHolder holder, int count, List<String> imgs) {
		if (imgs == null) {
			return;
		}
		switch (count) {
		// A single avatar uses the rounded options, while the grid cases use the square options.
		case 1:
			ImageLoader.getInstance().displayImage(
					URL.getFileUrl(imgs.get(0)), holder.img1, oneOptions);
			break;
		case 2:
			for (int i = 0; i < imgs.size() && i < 2; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img2[i], options);
			}
			break;
		case 3:
			for (int i = 0; i < imgs.size() && i < 3; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img3[i], options);
			}
			break;
		case 4:
			for (int i = 0; i < imgs.size() && i < 4; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img4[i], options);
			}
			break;
		case 5:
			for (int i = 0; i < imgs.size() && i < 5; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img5[i], options);
			}
			break;
		case 6:
			for (int i = 0; i < imgs.size() && i < 6; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img6[i], options);
			}
			break;
		case 7:
			for (int i = 0; i < imgs.size() && i < 7; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img7[i], options);
			}
			break;
		case 8:
			for (int i = 0; i < imgs.size() && i < 8; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img8[i], options);
			}
			break;
		case 9:
			for (int i = 0; i < imgs.size() && i < 9; i++) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(imgs.get(i)), holder.img9[i], options);
			}
			break;
		}
	}

	/**
	 * Holds the views of one row. imgN has exactly N ImageViews, one for each slot of layoutN, so
	 * setImage's loop bound N always stays inside its array.
	 */
	class ViewHolder {
		public CheckBox cb;
		public TextView tvName;
		public TextView tvNum;
		public LinearLayout layout2;
		public LinearLayout layout3;
		public LinearLayout layout4;
		public LinearLayout layout5;
		public LinearLayout layout6;
		public LinearLayout layout7;
		public LinearLayout layout8;
		public LinearLayout layout9;
		public ImageView img1;
		public ImageView[] img2;
		public ImageView[] img3;
		public ImageView[] img4;
		public ImageView[] img5;
		public ImageView[] img6;
		public ImageView[] img7;
		public ImageView[] img8;
		public ImageView[] img9;

		public ViewHolder(View convertView) {
			cb = (CheckBox) convertView.findViewById(R.id.tran_checkbox);
			tvName = (TextView) convertView.findViewById(R.id.tran_group_name);
			tvNum = (TextView) convertView.findViewById(R.id.tran_group_num);

			layout2 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout2);
			layout3 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout3);
			layout4 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout4);
			layout5 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout5);
			layout6 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout6);
			layout7 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout7);
			layout8 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout8);
			layout9 = (LinearLayout) convertView
					.findViewById(R.id.tran_img_layout9);

			// img1 is a single view rather than an array, because the one-avatar layout has one
			// slot. judgeImageCount and setImage treat it apart from the grid arrays.
			img1 = (ImageView) convertView.findViewById(R.id.tran_img1);
			img2 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img21),
					(ImageView) convertView.findViewById(R.id.tran_img22) };
			img3 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img31),
					(ImageView) convertView.findViewById(R.id.tran_img32),
					(ImageView) convertView.findViewById(R.id.tran_img33) };
			img4 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img41),
					(ImageView) convertView.findViewById(R.id.tran_img42),
					(ImageView) convertView.findViewById(R.id.tran_img43),
					(ImageView) convertView.findViewById(R.id.tran_img44) };
			img5 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img51),
					(ImageView) convertView.findViewById(R.id.tran_img52),
					(ImageView) convertView.findViewById(R.id.tran_img53),
					(ImageView) convertView.findViewById(R.id.tran_img54),
					(ImageView) convertView.findViewById(R.id.tran_img55) };
			img6 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img61),
					(ImageView) convertView.findViewById(R.id.tran_img62),
					(ImageView) convertView.findViewById(R.id.tran_img63),
					(ImageView) convertView.findViewById(R.id.tran_img64),
					(ImageView) convertView.findViewById(R.id.tran_img65),
					(ImageView) convertView.findViewById(R.id.tran_img66) };
			img7 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img71),
					(ImageView) convertView.findViewById(R.id.tran_img72),
					(ImageView) convertView.findViewById(R.id.tran_img73),
					(ImageView) convertView.findViewById(R.id.tran_img74),
					(ImageView) convertView.findViewById(R.id.tran_img75),
					(ImageView) convertView.findViewById(R.id.tran_img76),
					(ImageView) convertView.findViewById(R.id.tran_img77) };
			img8 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img81),
					(ImageView) convertView.findViewById(R.id.tran_img82),
					(ImageView) convertView.findViewById(R.id.tran_img83),
					(ImageView) convertView.findViewById(R.id.tran_img84),
					(ImageView) convertView.findViewById(R.id.tran_img85),
					(ImageView) convertView.findViewById(R.id.tran_img86),
					(ImageView) convertView.findViewById(R.id.tran_img87),
					(ImageView) convertView.findViewById(R.id.tran_img88) };
			img9 = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.tran_img91),
					(ImageView) convertView.findViewById(R.id.tran_img92),
					(ImageView) convertView.findViewById(R.id.tran_img93),
					(ImageView) convertView.findViewById(R.id.tran_img94),
					(ImageView) convertView.findViewById(R.id.tran_img95),
					(ImageView) convertView.findViewById(R.id.tran_img96),
					(ImageView) convertView.findViewById(R.id.tran_img97),
					(ImageView) convertView.findViewById(R.id.tran_img98),
					(ImageView) convertView.findViewById(R.id.tran_img99) };
		}
	}

}
