/*
 * Shows life-circle themes as rows with a rounded icon, a name and two counts; tapping a row opens
 * its topic screen with request code 1009. updateAdapter swaps the list reference and redraws.
 */
package com.garnovia.lawchat.buisness.discover.oldgoods;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.TopicItemActivity;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HotLifeCircleAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<CreateLifeResult.Themes> lifeArrayList;
	/**
	 * A default avatar covers an empty URI, loading and failure; corners are rounded with radius
	 * 8, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions headOptions =
			new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.morentouxiang)
					.showImageOnLoading(R.drawable.morentouxiang)
					.showImageOnFail(R.drawable.morentouxiang)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(8))
					.build();

	public HotLifeCircleAdapter(Activity activity , List<CreateLifeResult.Themes> lifeArrayList){
		this.mActivity=activity;
		this.lifeArrayList=lifeArrayList;
	}
	@Override
	public int getCount() {
		return lifeArrayList.size();
	}

	@Override
	public Object getItem(int i) {
		return  lifeArrayList.get(i);
	}
	public void updateAdapter( List<CreateLifeResult.Themes> lifeArrayList){
		this.lifeArrayList=lifeArrayList;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		 CreateLifeResult.Themes theme=null;
		if(lifeArrayList!=null&&lifeArrayList.size()>0){
			theme=lifeArrayList.get(position);
		}
		ViewHolder viewHolder=null;
		if(view==null){
			view= LayoutInflater.from(mActivity).inflate(R.layout.item_life_circle_list, null);
			viewHolder=new ViewHolder(view);
			view.setTag(viewHolder);
		}else{
            viewHolder=(ViewHolder)view.getTag();
		}
		// The icon is made visible on every bind, whatever state a recycled view was left in.
		viewHolder.ivLeftIcon.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(URL.getFileUrl(theme.getImagepath()),viewHolder.ivLeftIcon,headOptions);
		viewHolder.tvName.setText(theme.getThemename());
		// Shows the attention count and the new-content count, each followed by a fixed text
		// suffix.
		viewHolder.tvCount.setText(theme.getAttentioncount() +"万人"+"   "+theme.getNewContent()+"万人活跃");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up position in the list held at tap time, so after updateAdapter the tap
				// opens the row from the new list.
				if(lifeArrayList!=null&&lifeArrayList.size()>0){
					TopicItemActivity.invode(mActivity,lifeArrayList.get(position),1009);
				}
			}
		});
		return view;
	}
	class  ViewHolder{
		private  TextView tvName;
		private  TextView tvCount;
		private  Button btnEnjoy;
		private ImageView ivLeftIcon;

		public ViewHolder(View itemView) {
			tvName = (TextView) itemView.findViewById(R.id.life_title_tv);
			tvCount = (TextView) itemView.findViewById(R.id.life_content_tv);
			// The arrow is hidden once when the view is inflated; recycled views keep it hidden
			// because getView never shows it again.
			itemView.findViewById(R.id.life_right_arrow_iv).setVisibility(View.GONE);
			btnEnjoy = (Button) itemView.findViewById(R.id.life_attention_btn);
			ivLeftIcon=(ImageView)itemView.findViewById(R.id.life_circle_iv);

		}
		
	}

}
