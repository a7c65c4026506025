/*
 * Lists circle categories, each row with a type-prefixed title, a strip of circle tiles and a More
 * link. getView rebuilds the tiles on every bind and tags each tile with its circle entity. A tile
 * click turns that entity into a CircleItem and opens the circle's details, while More opens the
 * full circle list for the row's category. setUpdateCircle swaps the backing list and redraws.
 */
package com.garnovia.lawchat.buisness.discover.oldgoods;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentNew;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.MoreCircleEntity;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotLifeAadapter extends BaseAdapter {
	private Activity mActivity;
	private List<MoreCircleEntity.CategaryListEntity> mList;
	private ProductEntity product = null;
	/**
	 * One field shared by all rows; it holds the tile count of the row bound most recently, and
	 * each More click keeps its own row's count, copied when that row is bound.
	 */
	int forCount=0;

	public HotLifeAadapter(Activity mActivity, List<MoreCircleEntity.CategaryListEntity> mList) {
		this.mActivity = mActivity;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null; row data is read from mList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Replaces the list reference rather than copying into it, so later changes to the passed list
	 * appear on the next redraw.
	 */
	public void setUpdateCircle(List<MoreCircleEntity.CategaryListEntity> mUpdateGroupCircleResult){
		this.mList=mUpdateGroupCircleResult;
		notifyDataSetChanged();
	}
	/**
	 * Rows of type 1 and 2 get a title prefix and active taps; any other type shows the bare
	 * category name, and its tiles and More do nothing on click.
	 */
	@Override
	public View getView(final int position, View layout, ViewGroup parent) {
		HolderHeaderItem holder;
		if (layout == null) {
			layout = LayoutInflater.from(mActivity).inflate(R.layout.adap_item_hotlife, null);
			holder = new HolderHeaderItem(layout);
			layout.setTag(holder);
		} else {
			holder = (HolderHeaderItem) layout.getTag();
		}
		String title="";
		if(mList.get(position).getType()==1){
			title="生活圈|";
		}else if(mList.get(position).getType()==2){
			title="全球圈|";
		}
		holder.tvTitle.setText(title+mList.get(position).getCirclecategory());
		// Recycled rows still hold the previous row's tiles, so they are cleared first; without
		// this, tiles would pile up across binds.
		holder.llLayout.removeAllViews();

			// at most 8 circles are shown per category
			if (mList.get(position).getCategorycirclelist()!=null&&mList.get(position).getCategorycirclelist().size() > 8) {
				forCount = 8;
			} else if (mList.get(position).getCategorycirclelist()!=null) {
				forCount = mList.get(position).getCategorycirclelist().size();
			} else {
				forCount = 0;
			}

			for (int i = 0; i < forCount; i++) {
				// Tiles are inflated anew on each bind and added at index i, keeping the server's
				// order.
				View view = LayoutInflater.from(mActivity).inflate(R.layout.item_hot_life, null);
				ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_hotlife_icon);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_hotlife_title);
				TextView tvPrice = (TextView) view.findViewById(R.id.tv_hotlife_price);
				tvTitle.setText(mList.get(position).getCategorycirclelist().get(i).getThemename());
				tvPrice.setText(mList.get(position).getCategorycirclelist().get(i).getUsercount() + "万人");
				ImageLoader.getInstance().displayImage(URL.getFileUrl(mList.get(position).getCategorycirclelist().get(i).getImagepath()), ivIcon, options);
				holder.llLayout.addView(view, i);
				// The click handler reads the entity back from this tag rather than capturing i.
				view.setTag(mList.get(position).getCategorycirclelist().get(i));
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MoreCircleEntity.CircleEntity circleEntity = (MoreCircleEntity.CircleEntity) view.getTag();
						CircleContactsEntity.CircleItem circleItem = new CircleContactsEntity.CircleItem();
						circleItem.setThemeNo(circleEntity.getThemeNo());
						circleItem.setThemename(circleEntity.getThemename());
						circleItem.setRoomName(circleEntity.getRoomName());
						if (mList.get(position).getType() == 1) {
							GlobleOrLifeCircleDetailsActivity.invoke(mActivity, 100, 3, circleItem);
						} else if (mList.get(position).getType() == 2) {
							// For global circles the theme number is replaced by the city circle
							// id as text, and details open with mode 2 instead of 3.
							circleItem.setThemeNo( circleEntity.getCityCircleId()+"");
							GlobleOrLifeCircleDetailsActivity.invoke(mActivity, 100, 2, circleItem);
						}
					}
				});
			}
		final int rowCount = forCount;
		holder.tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing when this row's count is 0; type 2 always opens the global list
				// with no category id.
				if(rowCount>0){
					if (mList.get(position).getType()==1){
						CircleListFragmentNew.invoke(mActivity, "circle_list", mList.get(position).getCirclecategory(), mList.get(position).getCirclecategoryid());
					}else if(mList.get(position).getType()==2){
						CircleListFragmentNew.invoke(mActivity, "global_list", "全球圈", "");
					}
				}

			}
		});
		return layout;
	}
	 class HolderHeaderItem {
		private LinearLayout llLayout;
		private TextView tvTitle,tvMore;
		public HolderHeaderItem(View view) {
			llLayout=(LinearLayout)view.findViewById(R.id.ll_header);
			tvTitle=(TextView)view.findViewById(R.id.tv_theme_title);
			tvMore=(TextView)view.findViewById(R.id.tv_theme_more);
		}
	}
	 /**
	  * Shared by every tile image: a placeholder for empty URIs and failed loads, with caching in
	  * memory and on disk. As an instance initializer it is built before the constructor body
	  * runs, so it is ready for the first getView.
	  */
	 DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
				.showImageOnFail(R.drawable.spxq_tupianjiazai_big)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
}
