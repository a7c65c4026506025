/*
 * Shows a read-only preview of a group passed in as a serialized GroupEntityResult, and manages a
 * grid of image paths that can grow through an image picker. invoke packs the entity under
 * "groupDetail" and opens this fragment through BaseFragmentActivity. onViewCreated then finds the
 * views, fills them from the entity and wires the listeners, in that order because filling and
 * wiring both need the views and the adapter. iconList is shared between the fragment and
 * IconAdapter: avatars from the entity and picker results are appended to it, and the adapter
 * draws one extra trailing cell that opens a photo or album popup.
 */
package com.garnovia.lawchat.buisness.contacts.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.NoScrollGridView;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class GroupPreviewFragment extends BaseFragment {

	/**
	 * Group taken from the entity in initData; when the entity has no result it stays null and no
	 * field is filled.
	 */
	private Group group;
	private LinearLayout ll_group_name;
	private LinearLayout ll_group_fenlei;
	private LinearLayout ll_group_location;
	private LinearLayout ll_group_jieshao;
	private LinearLayout ll_group_tiaojian;
	private TextView tvGroupName;
	private TextView tvGroupFenLei;
	private TextView tvGroupLoction;
	private TextView tvGroupJieShao;
	private TextView tvGroupTiaoJian;
	private Button btnCancle;
	private SelectPopuwindow mPopuwindow;

	/**
	 * The one list of image paths: the adapter keeps this same reference, so appending here and
	 * then calling updateIconList is how the grid refreshes.
	 */
	private ArrayList<String> iconList = new ArrayList<String>();
	private NoScrollGridView gridView;
	/**
	 * Request code passed to the picker by both popup choices and checked again in
	 * onActivityResult.
	 */
	private static final int REQUESTCODE = 20;
	private IconAdapter mAdapter;

	/**
	 * Starts the preview for a group entity; initData reads it back from the hosting activity's
	 * intent extras under the same "groupDetail" key.
	 */
	public static void invoke(Activity activity, GroupEntityResult groupEntity) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupDetail", groupEntity);

		BaseFragmentActivity.toFragment(activity, GroupPreviewFragment.class,
				bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_group_commit_yulan, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title is blanked here and replaced by the group name and member count in setContent
		// when a group is present.
		getBaseActivity().setTitle("");
		// The right title button ("编辑", edit) only shows a toast through onClickRight.
		getBaseActivity().addTitleRightBtn("编辑", onClickRight);
		initViews(view);
		// initData must come after initViews, since setContent writes into the text views and into
		// mAdapter, which are created there.
		initData();
		initListener();
	}

	private void initViews(View view) {
		gridView = (NoScrollGridView) view.findViewById(R.id.gv_commit);
		mAdapter = new IconAdapter(iconList);
		gridView.setAdapter(mAdapter);
		mPopuwindow = new SelectPopuwindow();

		tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
		tvGroupFenLei = (TextView) view.findViewById(R.id.tv_group_fenlei);
		tvGroupLoction = (TextView) view.findViewById(R.id.tv_group_location);
		tvGroupJieShao = (TextView) view.findViewById(R.id.tv_group_jieshao);
		tvGroupTiaoJian = (TextView) view.findViewById(R.id.tv_group_tiaojian);
		btnCancle = (Button) view.findViewById(R.id.btnCancle);
		ll_group_name = (LinearLayout) view.findViewById(R.id.ll_group_name);
		ll_group_fenlei = (LinearLayout) view
				.findViewById(R.id.ll_group_fenlei);
		ll_group_location = (LinearLayout) view
				.findViewById(R.id.ll_group_location);
		ll_group_jieshao = (LinearLayout) view
				.findViewById(R.id.ll_group_jieshao);
		ll_group_tiaojian = (LinearLayout) view
				.findViewById(R.id.ll_group_tiaojian);
	}

	private void initListener() {
		ll_group_name.setOnClickListener(onClick);
		ll_group_fenlei.setOnClickListener(onClick);
		ll_group_location.setOnClickListener(onClick);
		ll_group_jieshao.setOnClickListener(onClick);
		ll_group_tiaojian.setOnClickListener(onClick);
		btnCancle.setOnClickListener(onClick);
		gridView.setOnItemClickListener(onItemClick);
	}

	/**
	 * Shared by the five info rows and the cancel button; only btnCancle has a case, so taps on
	 * the rows fall to default and do nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCancle:// 取消申请
				ToastUtil.show("cancle");
				break;

			default:
				break;
			}

		}
	};

	View.OnClickListener onClickRight = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.show("edit");
		}
	};

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last position is the extra add cell from IconAdapter.getCount. For example, with
			// 3 images the count is 4: position 3 opens the popup, and positions 0 to 2 open the
			// image pager at that index.
			if (position == parent.getCount() - 1) {// 跳去选择图片
				setPop();
			} else {
				if (iconList.size() > 0) {
					ImagePagerActivity.invoke(position, iconList,
							getActivity());
				}
			}
		}
	};

	/**
	 * Builds the bottom popup each time it is shown and relabels its two options as take photo
	 * ("拍照") and choose from album ("从相册选择").
	 */
	private void setPop() {
		View view = View.inflate(getActivity(),
				R.layout.popup_context_create_group, null);
		mPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), view,
				R.id.vB, R.id.ll);
		((TextView) view.findViewById(R.id.tvGroup)).setText("拍照");
		((TextView) view.findViewById(R.id.tvAddGroup)).setText("从相册选择");
		// Each option closes the popup before starting the picker, and both use REQUESTCODE so the
		// result comes back to onActivityResult; the camera option passes true and 1, the album
		// option false and 9.
		view.findViewById(R.id.tvGroup).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopuwindow.cancel();
						ChooseImageActivity.invoke(getActivity(), false,
								REQUESTCODE, FileUtil.TEMP_IMAGE_PATH, true, 1);
					}
				});
		view.findViewById(R.id.tvAddGroup).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopuwindow.cancel();
						ChooseImageActivity.invoke(getActivity(), false,
								REQUESTCODE, FileUtil.TEMP_IMAGE_PATH, false, 9);
					}
				});
		view.findViewById(R.id.tvCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopuwindow.cancel();
					}
				});
	}

	private void initData() {
		Bundle bundle = getActivity().getIntent().getExtras();
		GroupEntityResult groupEntity = (GroupEntityResult) bundle
				.getSerializable("groupDetail");

		// When getResultEntity gives null, setContent is skipped and the layout keeps its own
		// texts.
		group = groupEntity.getResultEntity();

		if (group != null) {
			setContent();
		}
	}

	private void setContent() {
		setTextContent(tvGroupName, group.getRoomName());

		// The category row shows root and sub joined as "root | sub", e.g. "A | B".
		setTextContent(tvGroupFenLei, group.getClassroot() + " | "
				+ group.getClasssub());

		setTextContent(tvGroupLoction, group.getLocationname());

		setTextContent(tvGroupJieShao, group.getIntroduction());

		setTextContent(tvGroupTiaoJian, group.getJointerm());

		// For example, name "Lawyers" with 12 members gives the title "Lawyers( 12 )".
		getBaseActivity().setTitle(group.getRoomName() + "( " + group.getMembercnt() + " )");

		// Appends rather than replaces, so the avatars come before any pictures added later
		// through the picker.
		iconList.addAll(group.getAvatarlist());

		mAdapter.updateIconList(iconList);
	}

	/**
	 * Leaves the view's existing text unchanged when content is null or empty, so a missing field
	 * never blanks out the layout's default text.
	 */
	private void setTextContent(TextView textView, String content) {
		if (!TextUtils.isEmpty(content)) {
			textView.setText(content);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only picker results for REQUESTCODE with RESULT_OK; the selected paths under
		// "intent_selected_picture" are appended after the current images.
		if (requestCode == REQUESTCODE && resultCode == getActivity().RESULT_OK) {
			ArrayList<String> picPathList = data
					.getStringArrayListExtra("intent_selected_picture");
			iconList.addAll(picPathList);
			mAdapter.updateIconList(iconList);
		}
	}

	/**
	 * Grid adapter over the image paths plus one trailing cell: positions below iconlist.size()
	 * show an image, and position iconlist.size() shows the fixed drawable URI.
	 */
	private class IconAdapter extends BaseAdapter {
		private BaseApplication application = new BaseApplication();
		private ArrayList<String> iconlist;
		/**
		 * Options shared by every cell: disk and memory caching, with corners rounded by the
		 * displayer at radius 10.
		 */
		private com.nostra13.universalimageloader.core.DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		public IconAdapter(ArrayList<String> iconlist) {
			this.iconlist = iconlist;
		}

		@Override
		public int getCount() {
			// One more than the number of paths, to make room for the trailing add cell, so an
			// empty list still yields one cell.
			return iconlist.size() + 1;
		}

		private void updateIconList(ArrayList<String> iconlist) {
			this.iconlist = iconlist;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// The trailing cell has no path, so it returns null.
			return position >= iconlist.size() ? null : iconlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reuses recycled cells through the ViewHolder stored as the view tag and inflates
			// only when no view is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_grouper_icon, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == iconlist.size()) {
				ImageLoader.getInstance().displayImage(
						"drawable://2131165726",
						holder.ivShow, options);
			} else {
				String icon = iconlist.get(position);
				// An empty path entry gets the same fixed drawable as the trailing cell instead of
				// loading an empty URI.
				if (!TextUtils.isEmpty(icon)) {
					ImageLoader.getInstance().displayImage(icon, holder.ivShow,
							options);
				} else {
					ImageLoader.getInstance()
							.displayImage(
									"drawable://2131165726",
									holder.ivShow, options);
				}
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView ivShow;

			public ViewHolder(View convertView) {
				ivShow = (ImageView) convertView
						.findViewById(R.id.iv_icon_show);
				// Each tile is a square one fifth of the screen width; e.g. a 1080 px wide screen
				// gives 216 by 216.
				ivShow.setLayoutParams(new LinearLayout.LayoutParams(
						BaseApplication.screenWidth / 5,
						BaseApplication.screenWidth / 5));
			}
		}
	}

}
