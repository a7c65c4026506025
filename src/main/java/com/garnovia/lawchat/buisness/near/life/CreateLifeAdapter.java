/*
 * Feeds a grid of circle icons, showing each CircleCreatIcon as a square image a fifth of the
 * screen width wide. The image is loaded from a server URL or from bundled assets, and a marker
 * image reflects whether the entry is selected.
 */
package com.garnovia.lawchat.buisness.near.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.CircleCreatIcon;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CreateLifeAdapter extends BaseAdapter {
	
	private Context context;
	private List<CircleCreatIcon> data;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private BaseApplication application = new BaseApplication();
	public CreateLifeAdapter(Context context, List<CircleCreatIcon> data) {
		super();
		this.context = context;
		this.data = data;
		// Shared by every row: images are cached in memory and on disk, and default_image appears
		// while loading, on failure and for an empty URI.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.default_image)//URI空的时候显示的图片
		.showImageOnLoading(R.drawable.default_image)//加载时显示的图片
		.showImageOnFail(R.drawable.default_image)//错误时显示的图片
		.build();
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view keeps its ViewHolder in its tag, so the lookups and sizing in the holder
		// run once per inflated view.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_create_life, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_add.setVisibility(View.GONE);
		holder.iv_add.setVisibility(View.VISIBLE);
		holder.iv_create.setVisibility(View.VISIBLE);
		CircleCreatIcon item = data.get(position);
		if(item != null){
			String path = item.getPath();
			int icon = item.getIcons();
			// An icon of -1 with a path loads from the server URL built by URL.getFileUrl. An icon
			// of 0 or more loads the path from assets. An icon of -1 with an empty path starts no
			// load.
			if(icon == -1 && (!TextUtils.isEmpty(path))){
				ImageLoader.getInstance().displayImage(URL.getFileUrl(path), holder.iv_create,options);
			}else if(icon > -1){
				ImageLoader.getInstance().displayImage("assets://"+path, holder.iv_create,options);
			}
			// The selection flag picks between the two marker drawables.
			if(item.isShow()){
				holder.iv_add.setImageResource(R.drawable.qz_icon_chuanjian09);
			}else{
				holder.iv_add.setImageResource(R.drawable.qz_icon_chuanjian10);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		public ImageView iv_add;
		public ImageView iv_create;
		
		public ViewHolder(View v){
			iv_add = (ImageView) v.findViewById(R.id.create_add_iv);
			iv_create = (ImageView) v.findViewById(R.id.create_iv);
			int w = BaseApplication.screenWidth;
			// Square of screen width divided by five, for example 216 by 216 pixels on a
			// 1080-pixel-wide screen.
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(w/5, w/5);
			iv_create.setLayoutParams(para);
		}
	}

}
