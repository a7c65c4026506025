/*
 * Binds a list of industry circles to item_industry_child_list rows. The constructor fixes a row
 * mode, and the type field picks which button is shown. getView reuses rows through a ViewHolder
 * kept as the view tag, fills the circle header and its latest topic via setIndustryInfo, and
 * wires the row and its buttons through setAdapterListener to an AddCallBack set by the owner. The
 * list is held by reference, so the owner edits it in place and then calls notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Context;
import android.text.Spannable;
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
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.MyScrollView;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChildIndustryAdapter extends BaseAdapter {

	/**
	 * Button mode read in getView: 1006 shows the attention button, and any other value shows the
	 * add button.
	 */
	private int type;
	/**
	 * Row mode fixed at construction: 1 shows only the name, 3 hides the header block but still
	 * binds buttons and listeners, and other values show the full header.
	 */
	private int typeFrom;
	/**
	 * Kept by reference, not copied, so the owning fragment's edits to its list are what the rows
	 * show.
	 */
	private List<IndustryDynamicResult.IndustryDynamic> data;
	/**
	 * Shared by every thumbnail load: cached in memory and on disk, with default_image shown while
	 * loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options  = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.default_image)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image).build();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives row and button taps; installed with setCallBack.
	 */
	private AddCallBack callBack;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCallBack(AddCallBack callBack){
		this.callBack = callBack;
	}

	public ChildIndustryAdapter(Context context, List<IndustryDynamicResult.IndustryDynamic> data,int typeFrom) {
		this.context = context;
		this.data = data;
		this.typeFrom = typeFrom;
		this.inflater = LayoutInflater.from(context);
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
		// Positions double as ids, so an id names a slot, not an item, once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a freshly inflated row pays for the view lookups; recycled rows take the cached
		// ViewHolder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_industry_child_list, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Mode 1 shows the plain name and does nothing more: no divider, buttons or row listener,
		// so its taps reach the ListView's item listener.
		if(typeFrom == 1){
			vh.rlFatherLayout.setVisibility(View.GONE);
			vh.tvIndustryName.setVisibility(View.VISIBLE);
			vh.tvIndustryName.setText(data.get(position).getName());
		}else {
			// Mode 3 has the same name-only look as mode 1 but still runs all the binding below.
			if(typeFrom == 3){
				vh.rlFatherLayout.setVisibility(View.GONE);
				vh.tvIndustryName.setVisibility(View.VISIBLE);
				vh.tvIndustryName.setText(data.get(position).getName());
			}else {
				vh.rlFatherLayout.setVisibility(View.VISIBLE);
				vh.tvIndustryName.setVisibility(View.GONE);

			}


			// Hides the divider under the last row only; with 5 items, position 4 has none and
			// positions 0 to 3 keep it.
			if(position >= (getCount() -1)){
				vh.line.setVisibility(View.GONE);
			}else{
				vh.line.setVisibility(View.VISIBLE);
			}
			// Both buttons are reset before one is shown, because a recycled row may still show
			// the other.
			vh.tvAdd.setVisibility(View.GONE);
			vh.tvAttention.setVisibility(View.GONE);
			if(getType() == 1006){
				vh.tvAttention.setVisibility(View.VISIBLE);
				vh.tvAdd.setVisibility(View.GONE);
			}else{
				vh.tvAttention.setVisibility(View.GONE);
				vh.tvAdd.setVisibility(View.VISIBLE);

				// The add button reads "退出" when this circle's name equals the user's own
				// industry, and "加入" otherwise.
				if(TextUtils.equals(data.get(position).getName(), BaseApplication.getUserInfo().getMyindustry())){
					vh.tvAdd.setText("退出");
				}else {
					vh.tvAdd.setText("加入");
				}


			}
			final IndustryDynamicResult.IndustryDynamic industryDynamic = data.get(position);
			if(industryDynamic != null){
				// The attention label and style follow getIsJoinOrAttention: 1 gives "退出", 0 gives
				// "加入", and any other value keeps whatever a recycled row last showed.
				if(industryDynamic.getIsJoinOrAttention() == 1){
					vh.tvAttention.setText("退出");
					vh.tvAttention.setBackgroundResource(R.drawable.selector_clean_history_button);
					vh.tvAttention.setTextColor(context.getResources().getColor(R.color.bg_orangef));

				}else if(industryDynamic.getIsJoinOrAttention() == 0){
					vh.tvAttention.setTextColor(context.getResources().
							getColor(R.color.selector_dialog_btn_textcolor));
					vh.tvAttention.setText("加入");
					vh.tvAttention.setBackgroundResource(R.drawable.selector_empty_btn);

				}
				setIndustryInfo(vh, industryDynamic);
				// Making the row clickable sends its taps to callBack.click instead of the
				// ListView's item listener.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(callBack != null){
							callBack.click(position, industryDynamic);
						}
						
					}
				});
			}
			// Runs even when the item is null; both handlers capture this position and item.
			setAdapterListener(vh,position,industryDynamic);
		}

		return convertView;
	}

	/**
	 * Hides the name, content and image strip first so a recycled row never shows an earlier
	 * topic, then reveals each part only when this topic has it.
	 */
	private void setIndustryInfo(ViewHolder vh,IndustryDynamicResult.IndustryDynamic industryDynamic) {
		vh.tv_industry_name.setText(industryDynamic.getName());
		vh.tvNum.setText("圈子"+industryDynamic.getUsercount()+"人");

		FriendDynamicResult.DynamicTopic.Topic topic= industryDynamic.getTopicVO();
		vh.tvName.setVisibility(View.GONE);
		vh.tvContent.setVisibility(View.GONE);
		vh.horizontalScrollView.setVisibility(View.GONE);
		if(topic != null){
			if(!TextUtils.isEmpty(topic.getUsername())){
				vh.tvName.setVisibility(View.VISIBLE);
				vh.tvName.setText(topic.getUsername());
			}
			String tvContent = topic.getContent();
			if(!TextUtils.isEmpty(tvContent)){
				vh.tvContent.setVisibility(View.VISIBLE);
				Spannable span = SmileUtils.getSmiledText(context,tvContent);
				if (span != null) {
					// Content is shown after a " : " separator as the Spannable built by
					// SmileUtils.getSmiledText; if that returns null, the text view keeps its old
					// text.
					vh.tvContent.setText(TextUtils.concat(" : ", span));
				}
			}
			List list = topic.getImagepath();
			if(list != null && list.size() > 0){
				vh.horizontalScrollView.setVisibility(View.VISIBLE);
				// At most nine thumbnails, one per slot: 3 paths show ivs[0] to ivs[2] and hide
				// ivs[3] to ivs[8], and paths past the ninth are not shown.
				for (int i = 0; i < vh.ivs.length; i++) {
					if(i < list.size() ){
						vh.ivs[i].setVisibility(View.VISIBLE);
						// "-s" selects the small thumbnail of the image
						ImageLoader.getInstance().displayImage(URL.getFileUrl((String) list.get(i)+"-s"),
								vh.ivs[i] , options);
					}else{
						vh.ivs[i].setVisibility(View.GONE);
					}
				}
			}

		}

	}

	/**
	 * Installs fresh listeners on every bind, replacing those a recycled row held for an earlier
	 * position.
	 */
	private void setAdapterListener(final ViewHolder vh,final int position,final IndustryDynamicResult.IndustryDynamic industryDynamic) {
		vh.tvAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				callBack.add(position);
			}
		});
		vh.tvAttention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The label set in getView decides the action: "退出" asks to leave the circle, and
				// any other label asks to join it.
				if(TextUtils.equals(vh.tvAttention.getText().toString(), "退出")){
					if(callBack != null){
						callBack.cancleJoinIndustry(position,industryDynamic);
					}
				}else{
					callBack.addAttention(position);
				}
			}
		});
	}

	/**
	 * Holds one inflated row's views; ivs lists the nine image slots in display order.
	 */
	class ViewHolder{
		public TextView tvAdd,tvAttention;
		public TextView tvName, tvContent,tvNum;
		public LinearLayout layout_image;
		public View line;
		public ImageView[] ivs;
		private MyScrollView horizontalScrollView;
		public TextView tvIndustryName;
		public TextView tv_industry_name;
		private RelativeLayout rlFatherLayout;

		public ViewHolder(View convertView) {

			rlFatherLayout = (RelativeLayout) convertView.findViewById(R.id.rl_father_layout);
			tv_industry_name = (TextView) convertView.findViewById(R.id.child_industry_name);
			tvIndustryName = (TextView) convertView.findViewById(R.id.tv_industry_name);
			tvAdd = (TextView) convertView.findViewById(R.id.industry_add);
			tvAttention = (TextView) convertView.findViewById(R.id.industry_attention);
			tvName = (TextView) convertView.findViewById(R.id.industry_username);
			tvContent = (TextView) convertView.findViewById(R.id.industry_dynamic_content);
			tvNum = (TextView) convertView.findViewById(R.id.industry_dynamic_num);
			layout_image = (LinearLayout) convertView.findViewById(R.id.industry_image_layout);
			line = convertView.findViewById(R.id.attention_line);
			horizontalScrollView = (MyScrollView)convertView.findViewById(R.id.industry_image_scrollview_layout);
			ivs = new ImageView[9];
			ivs[0] = (ImageView) convertView.findViewById(R.id.industry_image1);
			ivs[1] = (ImageView) convertView.findViewById(R.id.industry_image2);
			ivs[2] = (ImageView) convertView.findViewById(R.id.industry_image3);
			ivs[3] = (ImageView) convertView.findViewById(R.id.industry_image4);
			ivs[4] = (ImageView) convertView.findViewById(R.id.industry_image5);
			ivs[5] = (ImageView) convertView.findViewById(R.id.industry_image6);
			ivs[6] = (ImageView) convertView.findViewById(R.id.industry_image7);
			ivs[7] = (ImageView) convertView.findViewById(R.id.industry_image8);
			ivs[8] = (ImageView) convertView.findViewById(R.id.industry_image9);
		}
		
	}

	/**
	 * Implemented by the owning fragment: add and addAttention come from the two buttons, click
	 * comes from the row, and cancleJoinIndustry comes from the attention button while it reads
	 * "退出".
	 */
	interface AddCallBack{
		void add(int position);
		void addAttention(int position);
		void click(int position,IndustryDynamicResult.IndustryDynamic industryDynamic);
		void cancleJoinIndustry(int position,IndustryDynamicResult.IndustryDynamic industryDynamic);
	}
}
