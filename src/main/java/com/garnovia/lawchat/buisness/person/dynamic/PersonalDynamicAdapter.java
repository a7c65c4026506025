/*
 * Binds a list of DynamicTopic entries to rows of a list, reusing each row's views through a
 * ViewHolder kept as the row's tag. For each topic, getView shows one of two blocks. The icon
 * block is used when the topic has a source topic number or has no old topic, and
 * handleTopicImageandVideo fills it with text plus a video frame or up to four thumbnails.
 * Otherwise the share block is used, filled by setShareInfo from JSON content for type 8 or by
 * setShareDynamicInfo from the old topic. All images load through the ImageLoader singleton with
 * the shared options, from URL.getFileUrl paths that carry "-s" or "-start-s" suffixes.
 */
package com.garnovia.lawchat.buisness.person.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult.DynamicTopic.Topic;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class PersonalDynamicAdapter extends BaseAdapter{
	private List<DynamicTopic> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared by every image load: default_image stands in while loading, on failure and for an
	 * empty URI, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_image)
		.showImageOnLoading(R.drawable.default_image)
		.showImageForEmptyUri(R.drawable.default_image)
    	.cacheInMemory(true).cacheOnDisk(true)
    	.build();
	private Date date = new Date();
	private String dateStr = "";

	/**
	 * The list is kept as passed and must be non-null, because getCount calls size on it.
	 */
	public PersonalDynamicAdapter(Context context, List<DynamicTopic> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is just the position, so ids change when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Only a fresh row is inflated and gets a holder; a recycled convertView reuses the
			// holder stored in its tag.
			convertView = inflater.inflate(R.layout.item_dynamic_listview, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DynamicTopic info = data.get(position);
		// A null entry returns the row untouched, so a recycled view keeps what the last bound row
		// set.
		if (info != null) {
			String dateString = info.getTime();
			// Only the exact empty string hides the date; any other value, null included, leaves
			// it visible.
			if ("".equals(dateString)) {
				holder.tv_date.setVisibility(View.GONE);
			} else {
				holder.tv_date.setVisibility(View.VISIBLE);
				holder.tv_date.setText(dateString);
			}
			Topic topic = info.getTopic();
			if (topic != null) {
				// Both blocks are hidden first so a recycled row drops its previous choice before
				// one of them is shown again.
				holder.iconLayout.setVisibility(View.GONE);
				holder.shareLayout.setVisibility(View.GONE);
				// The else branch runs only when the source topic number is empty and the old
				// topic is non-null, which setShareDynamicInfo relies on.
				if (!TextUtils.isEmpty(topic.getSourceTopicNo())
						|| topic.getOldtopic() == null) {
					if (topic.getTopictype() == 8) {
						holder.shareLayout.setVisibility(View.VISIBLE);
						// Type 8 content is JSON parsed into a ShareDynamic; a null result makes
						// setShareInfo return without filling anything.
						ShareDynamic dynamic = JsonParser.parse(
								topic.getContent(), ShareDynamic.class);
						setShareInfo(holder, dynamic);
					} else {
						holder.iconLayout.setVisibility(View.VISIBLE);
						List<String> pics = topic.getImagepath();
						// The count label's text is set only in handleTopicImageandVideo, when
						// there are images and no video.
						if (pics == null || pics.size() == 0) {
							holder.tv_total.setVisibility(View.GONE);
						}else{
							holder.tv_total.setVisibility(View.VISIBLE);
						}
						handleTopicImageandVideo(holder, topic);
					}
					
				} else {
					if (topic.getTopictype() == 8) {
						holder.shareLayout.setVisibility(View.VISIBLE);
						ShareDynamic dynamic = JsonParser.parse(
								topic.getContent(), ShareDynamic.class);
						setShareInfo(holder, dynamic);
					}else{
						holder.shareLayout.setVisibility(View.VISIBLE);
						setShareDynamicInfo(holder, topic);
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's views once per inflated row; images holds the four thumbnail slots in the
	 * order one to four, indexed 0 to 3 by handleTopicImageandVideo.
	 */
	static class ViewHolder {
		public TextView tv_date;
		public TextView tv_comment;
		public TextView tv_total;
		public RelativeLayout layout_image;
		public LinearLayout layout_right;
		public ImageView iv_pl;
		public ImageView[] images = new ImageView[4];
		// 转发分享
		private RelativeLayout shareIconLayout;
		private LinearLayout iconLayout;
		private LinearLayout shareLayout;
		private TextView tvTitle;
		private TextView tvShareContent;
		private ImageView ivBg;
		private ImageView ivPlay;

		public ViewHolder(View view) {
			this.tv_date = (TextView) view.findViewById(R.id.date_tv);
			this.tv_comment = (TextView) view
					.findViewById(R.id.feeling_info_tv);
			this.tv_total = (TextView) view.findViewById(R.id.total_tv);
			this.layout_image = (RelativeLayout) view
					.findViewById(R.id.image_layout1);
			this.layout_right = (LinearLayout) view
					.findViewById(R.id.layout_right);
			this.iv_pl = (ImageView) view.findViewById(R.id.pl_video);
			ImageView ivone = (ImageView) view.findViewById(R.id.image_one);
			ImageView ivtwo = (ImageView) view.findViewById(R.id.image_two);
			ImageView ivthree = (ImageView) view.findViewById(R.id.image_three);
			ImageView ivfour = (ImageView) view.findViewById(R.id.image_four);
			images[0] = ivone;
			images[1] = ivtwo;
			images[2] = ivthree;
			images[3] = ivfour;
			
			shareLayout = (LinearLayout) view.findViewById(R.id.ownself_dynamic_share_layout);
			shareIconLayout = (RelativeLayout) view.findViewById(R.id.ownself_dynamic_share_icon_re);
			iconLayout = (LinearLayout) view.findViewById(R.id.ownself_dynamic_show_layout);
			ivPlay = (ImageView) view.findViewById(R.id.ownself_dynamic_share_icon_play);
			ivBg = (ImageView) view.findViewById(R.id.ownself_dynamic_share_icon);
			tvTitle = (TextView) view.findViewById(R.id.ownself_dynamic_share_content);
			tvShareContent = (TextView) view.findViewById(R.id.ownself_dynamic_comment_tv);
		}
	}
	
	/**
	 * Each view is reset before it is conditionally filled, so no recycled text or icon survives.
	 * Image type 0 shows the picture alone; any other type loads the same URL with the play
	 * overlay on top.
	 */
	private void setShareInfo(ViewHolder holder, ShareDynamic dynamic){
		if(dynamic == null){
			return;
		}
		String content = dynamic.getContent();
		holder.tvShareContent.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(content)){
			holder.tvShareContent.setVisibility(View.VISIBLE);
			holder.tvShareContent.setText(SmileUtils.getSmiledText(context, content));
		}
		String shareImageUrl = dynamic.getShareImageUrl();
		holder.shareIconLayout.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(shareImageUrl)){
			holder.shareIconLayout.setVisibility(View.VISIBLE);
			holder.ivPlay.setVisibility(View.GONE);
			if(dynamic.getShareImageType() == 0){
				
				ImageLoader.getInstance().displayImage(URL.getFileUrl(shareImageUrl), holder.ivBg, options);
			}else{
				holder.ivPlay.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(URL.getFileUrl(shareImageUrl), holder.ivBg, options);
			}
		}
		String title = dynamic.getShareTitle();
		holder.tvTitle.setText("");
		if(!TextUtils.isEmpty(title)){
			holder.tvTitle.setText(SmileUtils.getSmiledText(context, title));
		}
	}
	
	/**
	 * The title comes from the old topic's content. The icon appears only for types 2 and 4. When
	 * there are images and no video, the first image is loaded with "-s". When there is a video
	 * and no images, the video's "-start-s" frame is loaded with the play mark. When both or
	 * neither are present, the icon stays visible but ivBg is not reloaded.
	 */
	private void setShareDynamicInfo(ViewHolder holder, Topic topic){
		String title = topic.getOldtopic().getOldcontent();
		holder.tvTitle.setText("");
		if(!TextUtils.isEmpty(title)){
			holder.tvTitle.setText(SmileUtils.getSmiledText(context, title));//oldcontent
		}
		holder.shareIconLayout.setVisibility(View.GONE);
		if(topic.getTopictype() == 2
				|| topic.getTopictype() == 4){
			holder.shareIconLayout.setVisibility(View.VISIBLE);
			holder.ivPlay.setVisibility(View.GONE);
			if(topic.getImagepath() != null 
					&& !topic.getImagepath().isEmpty()
					&& TextUtils.isEmpty(topic.getVideourl())){
				ImageLoader.getInstance().displayImage(URL.getFileUrl(topic.getImagepath().get(0) + "-s"), holder.ivBg, options);
				
			}else if((topic.getImagepath() == null 
					|| topic.getImagepath().isEmpty())
					&& !TextUtils.isEmpty(topic.getVideourl())){
				holder.ivPlay.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(URL.getFileUrl(topic.getVideourl() + 
							"-start-s"), holder.ivBg, options);
					
			}
		}
		// The reposting topic's own content goes in the lower text view and is hidden when empty.
		String titles = topic.getContent();
		holder.tvShareContent.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(titles)){
			holder.tvShareContent.setVisibility(View.VISIBLE);
			holder.tvShareContent.setText(SmileUtils.getSmiledText(context, titles));//getContent
		}
	}
	
	/**
	 * 处理视频和图片显示
	 */
	private void handleTopicImageandVideo(ViewHolder holder, Topic topic) {
		holder.tv_comment.setText(SmileUtils.getSmiledText(context, topic.getContent()));
		final String videourl = topic.getVideourl();
		final List<String> imagepath = topic.getImagepath();
		
		int length = 0;
		if (imagepath != null) {
			length = imagepath.size();
		}
		
		// Four cases by image count and video: neither hides the image area; video only shows its
		// frame; images only shows thumbnails. When both are present, no branch runs, so the image
		// area keeps its previous state.
		if (length == 0 && TextUtils.isEmpty(videourl)) {
			holder.layout_image.setVisibility(View.GONE);
		} else if(length == 0 && !TextUtils.isEmpty(videourl)) {
			// 显示视频信息
			holder.layout_image.setVisibility(View.VISIBLE);
			// The video frame goes in slot 0 with the play mark, and the right column and slot 3
			// are hidden.
			holder.layout_right.setVisibility(View.GONE);
			holder.iv_pl.setVisibility(View.VISIBLE);
			holder.images[3].setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(URL.getFileUrl(videourl + 
					"-start-s"), holder.images[0], options);
			
		}else if(length > 0 && TextUtils.isEmpty(videourl)){
			// 显示图片信息
			holder.tv_total.setText("共" + length + "张");
			// The label shows the full count, so six images read as six even though only four
			// thumbnails are drawn.
			holder.iv_pl.setVisibility(View.GONE);
			holder.layout_image.setVisibility(View.VISIBLE);
			// Cases 2 and 3 show the first n slots and hide the rest, e.g. 3 images fill slots 0
			// to 2 and hide slot 3. For 4 to 9, i < length always holds for i < 4, so all four
			// slots load. Counts above 9 hit default and leave the slots as they were.
			switch (length) {
			case 1:
				holder.layout_right.setVisibility(View.GONE);
				holder.images[3].setVisibility(View.GONE);
				// 加载缩小图（"-s" 后缀）
				ImageLoader.getInstance().displayImage(URL.getFileUrl(imagepath.get(0) + "-s"), holder.images[0], options);
				break;
			case 2:
				holder.layout_right.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < 4; i++) {
					if (i < length) {
						holder.images[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(URL.getFileUrl(imagepath.get(i) + "-s"), holder.images[i], options);
					} else {
						holder.images[i].setVisibility(View.GONE);
					}
				}
				break;
			case 3:
				holder.layout_right.setVisibility(View.VISIBLE);
				for (int i = 0; i < 4; i++) {
					if (i < length) {
						holder.images[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(URL.getFileUrl(imagepath.get(i) + "-s"), holder.images[i], options);
					} else {
						holder.images[i].setVisibility(View.GONE);
					}
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				holder.layout_right.setVisibility(View.VISIBLE);
				for(int i=0;i<4;i++){
					if (i < length) {
						holder.images[i].setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(URL.getFileUrl(imagepath.get(i) + "-s"), holder.images[i], options);
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
