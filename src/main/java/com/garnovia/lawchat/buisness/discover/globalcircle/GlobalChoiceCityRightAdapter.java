/*
 * Binds a list of AttentionOrJoinResult entries to rows that show a circle's name and member
 * count, an optional join button, and the entry's topic: the author name, the content with emoji
 * spans, and up to nine images. Each row is recycled through a GlobalChoiceCityViewHolder kept in
 * the view's tag. Every bind resets visibility and text, so a reused row does not keep another
 * entry's content. Taps on the join button and on the row are passed to the AddCallBack from
 * setCallBack, together with the row position and its entry.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.AttentionOrJoinResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.MyScrollView;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GlobalChoiceCityRightAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list reference, so getCount and getItem read that list
	 * directly.
	 */
	private List<AttentionOrJoinResult.GlobalAttentionOrJoin> data;
	private LayoutInflater inflater;
	private Context context;
	private AddCallBack callBack;
	/**
	 * Fixed at construction and applied to every row that has a circle; it decides only whether
	 * the join button is shown.
	 */
	private boolean TAG;
	/**
	 * Shared by every image load: images are cached in memory and on disk, and default_image is
	 * shown while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.showImageOnFail(R.drawable.default_image)
	.showImageOnLoading(R.drawable.default_image)
	.showImageForEmptyUri(R.drawable.default_image)
	.build();
	public GlobalChoiceCityRightAdapter(Context context,List<AttentionOrJoinResult.GlobalAttentionOrJoin> data, boolean tag) {
		this.data = data;
		this.context = context;
		this.TAG = tag;
		inflater = LayoutInflater.from(context);
	}
	
	public void setCallBack(AddCallBack callBack) {
		this.callBack = callBack;
	}
	
	/**
	 * add comes from the join button and click from the whole row; both receive the position and
	 * the entry captured when the row was bound.
	 */
	interface AddCallBack{
		public void add(int position,AttentionOrJoinResult.GlobalAttentionOrJoin bean);
		public void click(int position,AttentionOrJoinResult.GlobalAttentionOrJoin bean);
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
		// The id is just the position, so an id names a different entry once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		GlobalChoiceCityViewHolder vh;
		
		// Passes no parent to inflate, so the root of the inflated row does not get layout params
		// from the parent.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_industry_child_list, null);
			vh = new GlobalChoiceCityViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (GlobalChoiceCityViewHolder) convertView.getTag();
		}
		
		final AttentionOrJoinResult.GlobalAttentionOrJoin gl = data.get(position);
		if(gl != null){
			
			CityGlobalResult.CityGlobal citycircle = gl.getCitycircle();
			if(citycircle != null){
				vh.tv_industry_name.setText(citycircle.getThemename());
				// For example, a usercount of 12 gives the label "圈子12人".
				vh.tvNum.setText("圈子"+citycircle.getUsercount()+"人");
				// tvAttention is hidden for rows that have a circle and for rows that don't.
				vh.tvAttention.setVisibility(View.GONE);
				//true 时隐藏加入
				if(TAG){
					vh.tvAdd.setVisibility(View.GONE);
				}else{
					vh.tvAdd.setVisibility(View.VISIBLE);
				}
			}else{
				// With no circle, clear both texts and hide both buttons so a recycled row shows
				// nothing from its earlier entry.
				vh.tv_industry_name.setText("");
				vh.tvNum.setText("");
				vh.tvAttention.setVisibility(View.GONE);
				vh.tvAdd.setVisibility(View.GONE);
			}

			FriendDynamicResult.DynamicTopic.Topic topic = gl.getTopic();
			setTopic(vh, topic);
			
			// The listeners are rebuilt on each bind so they capture this row's position and
			// entry, not those of the entry the recycled view showed before.
			vh.tvAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback is optional; taps do nothing until setCallBack is called.
					if(callBack != null){
						callBack.add(position, gl);
					}
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(callBack != null){
						callBack.click(position, gl);
					}
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Hides the name, the content and the image strip first, then shows only the parts the topic
	 * fills; a null topic leaves all three hidden.
	 */
	private void setTopic(GlobalChoiceCityViewHolder vh,FriendDynamicResult.DynamicTopic.Topic topic) {
		vh.tvName.setVisibility(View.GONE);
		vh.tvContent.setVisibility(View.GONE);
		vh.horizontalScrollView.setVisibility(View.GONE);
		if (topic == null)
			return;
		if (!TextUtils.isEmpty(topic.getNickname())) {
			vh.tvName.setVisibility(View.VISIBLE);
			vh.tvName.setText(topic.getNickname());
		}

		if (!TextUtils.isEmpty(topic.getContent())) {
			vh.tvContent.setVisibility(View.VISIBLE);
			// The content gets a " : " prefix when a nickname is shown and two spaces otherwise,
			// so it reads as a continuation of the name.
			Spannable span = SmileUtils.getSmiledText(context, topic.getContent());
			if (span != null) {
				// concat keeps the smiley spans
				if (!TextUtils.isEmpty(topic.getNickname()))
					vh.tvContent.setText(TextUtils.concat(" : ", span));
				else
					vh.tvContent.setText(TextUtils.concat("  ", span));
			}
		}
		List<String> imagepath = topic.getImagepath();
		// With a null or empty path list the image strip stays hidden.
		if(imagepath != null && !imagepath.isEmpty()){
			vh.horizontalScrollView.setVisibility(View.VISIBLE);
			// Walks all nine slots and shows slot i only when i < size. For example, 3 paths load
			// into ivs[0..2] and hide ivs[3..8]; paths past the ninth are never shown.
			for(int i=0;i<vh.ivs.length;i++){
				ImageView view = vh.ivs[i];
				view.setVisibility(View.GONE);
				if(i < imagepath.size()){
					view.setVisibility(View.VISIBLE);
					// Each stored path is turned into a full address by URL.getFileUrl before it
					// is loaded.
					String url = URL.getFileUrl(imagepath.get(i));
					ImageLoader.getInstance().displayImage(url, view, options);
				}
			}
		}
	}
	/**
	 * Looks up the row's views once per inflated row so that getView can skip repeated
	 * findViewById calls.
	 */
	class GlobalChoiceCityViewHolder{
		
		public TextView tv_industry_name;
		public TextView tvAdd;//加入
		public TextView tvAttention;//用于隐藏对象
		public TextView tvName;//用户名
		public TextView tvContent;//动态内容
		public TextView tvNum;//加入人数
		public LinearLayout layout_image;//图片
		public View line;
		public ImageView[] ivs;
		private MyScrollView horizontalScrollView;
		
		public GlobalChoiceCityViewHolder(View v) {
			tv_industry_name = (TextView) v.findViewById(R.id.child_industry_name);
			tvAdd = (TextView) v.findViewById(R.id.industry_add);
			tvAttention = (TextView) v.findViewById(R.id.industry_attention);
			tvName = (TextView) v.findViewById(R.id.industry_username);
			tvContent = (TextView) v.findViewById(R.id.industry_dynamic_content);
			tvNum = (TextView) v.findViewById(R.id.industry_dynamic_num);
			layout_image = (LinearLayout) v.findViewById(R.id.industry_image_layout);
			line = v.findViewById(R.id.attention_line);
			horizontalScrollView = (MyScrollView) v.findViewById(R.id.industry_image_scrollview_layout);
			// The nine slots match the layout ids industry_image1 through industry_image9, and
			// setTopic depends on this fixed length.
			ivs = new ImageView[9];
			ivs[0] = (ImageView) v.findViewById(R.id.industry_image1);
			ivs[1] = (ImageView) v.findViewById(R.id.industry_image2);
			ivs[2] = (ImageView) v.findViewById(R.id.industry_image3);
			ivs[3] = (ImageView) v.findViewById(R.id.industry_image4);
			ivs[4] = (ImageView) v.findViewById(R.id.industry_image5);
			ivs[5] = (ImageView) v.findViewById(R.id.industry_image6);
			ivs[6] = (ImageView) v.findViewById(R.id.industry_image7);
			ivs[7] = (ImageView) v.findViewById(R.id.industry_image8);
			ivs[8] = (ImageView) v.findViewById(R.id.industry_image9);
		}
	}

}
