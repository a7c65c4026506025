/*
 * Binds the header rows of a circle list. One adapter serves life, global, industry and
 * recommended circles, and flagType picks which list getCount sizes and which branch of getView
 * fills a row. Callers swap data through the setUpdate methods. Each stores the new list
 * reference, sets the flag and asks the list to redraw. setLocation only supplies the region tree
 * that global rows use to turn codes into a place name. Each row uses one view holder, which is
 * cached on the view, and the row's join button reports its position to the listener from
 * setOnItemClickL.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.IndustryContantEntity;
import com.garnovia.lawchat.model.entity.discover.IndustryEntity;
import com.garnovia.lawchat.model.entity.discover.global.AttentionOrJoinResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 生活圈头部圈子列表Item
 * 
 */
public class CircleBaseAadapter extends BaseAdapter {


	/**
	 * 生活圈flag
	 */
	public static final int LIFE_CIRCLE = 1000;
	/**
	 * 全球圈flag
	 */
	public static final int GLOBAL_CIRCLE = 1001;
	/**
	 * No branch in getCount or getView handles 1002, so this flag yields zero rows.
	 */
	public static final int RECOMMEND_LIFE = 1002;
	/**
	 * Shares the value 1003 with INDUSTRY_CIRCLE, so a caller passing either one gets the industry
	 * branch in getCount and getView.
	 */
	public static final int FIRST_FLAG = 1003;
	/**
	 * 推荐圈子 flag
	 */
	public static final int RECOMMEND_CIRCLE = 1005;

	/**
	 * 行业圈子 flag
	 */
	public static final int INDUSTRY_CIRCLE = 1003;

	/**
	 * Read only by the industry branch of getView. While false, industry rows show the green join
	 * state whatever getIsAttention returns.
	 */
	boolean isChangeBtn = true;

	private Activity mActivity;
	/**
	 * 生活圈列表数据
	 */
	private List<CreateLifeResult.Themes> dataLife;
	/**
	 * 全球圈数据
	 */
	private List<AttentionOrJoinResult.GlobalAttentionOrJoin> dataGlobal;
	/**
	 * 行业圈数据
	 */
	private List<IndustryEntity.JobTree> dataIndustry;
	/**
	 * 地区集合
	 */
	private List<CityGlobal> listLocation;

	/**
	 * Built once per adapter. It caches in memory and on disk, uses the default image for empty,
	 * failed and loading states, and rounds corners by 3dp converted to pixels for the screen
	 * density.
	 */
	private DisplayImageOptions options;

	/**
	 * Stays null until setOnItemClickL is called, and while null getView attaches no click handler
	 * to the button.
	 */
	private AdapterView.OnItemClickListener clickListener;
	/**
	 * Set by the constructor and replaced by every setUpdate call. It decides both the row count
	 * and which getView branch runs.
	 */
	private int flagType;

	public CircleBaseAadapter(Activity mActivity, List<CreateLifeResult.Themes> dataLife,
			List<AttentionOrJoinResult.GlobalAttentionOrJoin> dataGlobal, int tag) {
		super();
		this.mActivity = mActivity;
		this.dataLife = dataLife;
		this.dataGlobal = dataGlobal;
		this.flagType = tag;
		// 显示图片的圆角
		int roundpixels = DensityUtil.dp2px(mActivity, 3);
		RoundedBitmapDisplayer rounder = new RoundedBitmapDisplayer(
				roundpixels);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).showImageOnLoading(R.drawable.default_image).displayer(rounder)
				.build();
	}

	/*
	* 添加点击接口
	* */
	public void setOnItemClickL(
			AdapterView.OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Does not call notifyDataSetChanged, so the new value only shows once rows are bound again,
	 * for example after setUpdateIndustryCircle.
	 */
	public void setIsChangeBtn(boolean changeBtn) {
		this.isChangeBtn = changeBtn;
	}

	@Override
	public int getCount() {
		// Only LIFE_CIRCLE, GLOBAL_CIRCLE, INDUSTRY_CIRCLE (or FIRST_FLAG) and RECOMMEND_CIRCLE
		// produce rows. Any other flag gives an empty list. The life and global lists must be
		// non-null while their flag is active, because only the industry list is null-checked.
		if (flagType == LIFE_CIRCLE) {
			return dataLife.size();
		} else if (flagType == GLOBAL_CIRCLE) {
			return dataGlobal.size();
		} else if (flagType == INDUSTRY_CIRCLE || flagType == RECOMMEND_CIRCLE) {
			return dataIndustry == null ? 0 : dataIndustry.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from the lists by position, so callers must not rely on getItem
		// for row data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list reference rather than a copy. The type should match the list,
	 * because getCount sizes whichever list the flag names.
	 */
	public void setUpdateLifeCircle(List<CreateLifeResult.Themes> updateLifedata, int type) {
		this.dataLife = updateLifedata;
		this.flagType = type;
		notifyDataSetChanged();
	}

	public void setUpdateGlobalCircle(List<AttentionOrJoinResult.GlobalAttentionOrJoin> updateGlobaldata,
									  int type) {
		this.dataGlobal = updateGlobaldata;
		this.flagType = type;
		notifyDataSetChanged();
	}

	/**
	 * Leaves flagType unchanged; only rows in the global branch read the region list.
	 */
	public void setLocation(List<CityGlobal> location) {
		this.listLocation = location;
		notifyDataSetChanged();
	}

	/**
	 * Used for both INDUSTRY_CIRCLE and RECOMMEND_CIRCLE, since both read dataIndustry. A null
	 * list gives zero rows.
	 */
	public void setUpdateIndustryCircle(List<IndustryEntity.JobTree> updateLifedata, int type) {
		this.dataIndustry = updateLifedata;
		this.flagType=type;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		HolderHeaderItem item;
		CircleNewImgAdapter recyclerAdapter;
		// On first use the layout is inflated and its holder stored as the tag, so a recycled view
		// skips the findViewById lookups. The null root means the layout's own root params are not
		// applied against a parent.
		if (convertView == null) {
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.adap_new_circle_layout, null, false);
			item = new HolderHeaderItem(view);
			view.setTag(item);
		} else {
			view = convertView;
			item = (HolderHeaderItem) view.getTag();
			
		}
		// Each branch only rewrites the views it sets. Because FIRST_FLAG equals INDUSTRY_CIRCLE,
		// both values reach the industry case.
		switch (flagType) {
		case LIFE_CIRCLE:// 生活圈Item
			if (dataLife != null && dataLife.size() > 0) {
				CreateLifeResult.Themes themes = dataLife.get(position);
				item.tvName.setText(themes.getThemename());
				item.tvCount.setText("圈子 " + themes.getAttentioncount() + "人");
				if (themes.getIsAttention() == 1) {
					item.btnEnjoy.setText("已加入");
					item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
					item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
				} else {
					item.btnEnjoy.setText("加入");
					item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
					item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
				}
				// A new image adapter and horizontal layout manager are set on every bind, so a
				// recycled strip always shows this row's images.
				recyclerAdapter = new CircleNewImgAdapter(
						mActivity, dataLife.get(position).getImagePathList(),2);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
				linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				item.recyclerView.setLayoutManager(linearLayoutManager);
				item.recyclerView.setAdapter(recyclerAdapter);
			}
			break;
		
		case GLOBAL_CIRCLE:// 全球圈Item
			if (dataGlobal != null && dataGlobal.size() > 0) {
				AttentionOrJoinResult.GlobalAttentionOrJoin global = dataGlobal.get(position);
				CityGlobalResult.CityGlobal citycircle = global.getCitycircle();
				FriendDynamicResult.DynamicTopic.Topic topic = global.getTopic();
				if (citycircle != null) {
					item.tvName.setText(global.getCitycircle()
							.getThemename());
					item.tvCount.setText("圈子" + global.getCitycircle().getUsercount() + "人");
				}
				// Reset to empty on every bind, so a recycled row does not keep an earlier row's
				// place. This happens when there is no city circle or the region list is missing
				// or empty.
				String location = "";
				if (citycircle != null && listLocation != null && listLocation.size() > 0) {
					location = findArear(listLocation, global.getCitycircle().getPcode(), global.getCitycircle().getCode());
				}
				item.tvLocation.setText(location);
				if (topic != null) {
					if (global.getTopic().getImagepath() != null && global.getTopic().getImagepath().size() > 0) {
						item.recyclerView.setVisibility(View.VISIBLE);
						recyclerAdapter = new CircleNewImgAdapter(mActivity, global.getTopic().getImagepath(), 2);
						LinearLayoutManager simpleLayoutManager = new LinearLayoutManager(mActivity);
						simpleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
						item.recyclerView.setLayoutManager(simpleLayoutManager);
						item.recyclerView.setAdapter(recyclerAdapter);}
						else
					{
						item.recyclerView.setVisibility(View.GONE);
					}
					// The nickname wins over the username, and the name view is hidden when both
					// are empty.
					if (!TextUtils.isEmpty(global.getTopic().getNickname())) {
						item.tvUserName.setVisibility(View.VISIBLE);
						item.tvUserName.setText(global.getTopic().getNickname());
					} else if (!TextUtils.isEmpty(global.getTopic().getUsername())) {
						item.tvUserName.setVisibility(View.VISIBLE);
						item.tvUserName.setText(global.getTopic().getUsername());
					}else{
						item.tvUserName.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(topic.getContent())) {
						item.tvContant.setVisibility(View.VISIBLE);
						Spannable smiledText = SmileUtils.getSmiledText(mActivity, topic.getContent());
						// The content is prefixed with " : " when the nickname is non-empty and
						// with two spaces otherwise, so it reads on from the name shown beside it.
						if(smiledText!=null){
							if (!TextUtils.isEmpty(topic.getNickname())){
								item.tvContant.setText(" : "+smiledText);}else{
								item.tvContant.setText("  "+smiledText);
							}
						}
					}else
					{
						item.tvContant.setVisibility(View.GONE);
					}

				} else {
					item.recyclerView.setVisibility(View.GONE);
					item.tvUserName.setVisibility(View.GONE);
					item.tvContant.setVisibility(View.GONE);
				}
				// Both 1 and 2 give the orange joined state. Any other value, or a missing city
				// circle, gives the green join state.
				if (citycircle != null && global.getCitycircle().getIscreateorjoin() == 1) {
					item.btnEnjoy.setText("已加入");
					item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
					item.btnEnjoy.setTextColor(mActivity.getResources()
							.getColor(R.color.text_orange2));
				} else if(citycircle != null && global.getCitycircle().getIscreateorjoin() == 2) {
					item.btnEnjoy.setText("已加入");
					item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
					item.btnEnjoy.setTextColor(mActivity.getResources()
							.getColor(R.color.text_orange2));
				}else{
					item.btnEnjoy.setText("加入");
					item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
					item.btnEnjoy.setTextColor(mActivity.getResources()
							.getColor(R.color.text_green));
				}
			}
			break;
		case INDUSTRY_CIRCLE:// 行业圈Item
			if (dataIndustry != null && dataIndustry.size() > 0) {
				final IndustryEntity.JobTree industrytree=dataIndustry.get(position);
				if (industrytree != null) {
					String name = "";
					if (!TextUtils.isEmpty(industrytree.getThemename())) {
						name = industrytree.getThemename();
					}
					item.tvName.setText(name);
					item.tvCount.setText("圈子" + industrytree.getUsercount()+"人");
					// When true, 1 shows joined and 0 shows join. When false, the join state is
					// forced.
					if (isChangeBtn) {
						if(industrytree.getIsAttention() == 1){
							item.btnEnjoy.setText("已加入");
							item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
							item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
						}else if(industrytree.getIsAttention() == 0){
							item.btnEnjoy.setText("加入");
							item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
							item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
						}
					} else {
						item.btnEnjoy.setText("加入");
						item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
						item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
					}
					if (industrytree.getImagePathList() != null && industrytree.getImagePathList().size() > 0) {
						item.recyclerView.setVisibility(View.VISIBLE);
						recyclerAdapter = new CircleNewImgAdapter(mActivity, industrytree.getImagePathList(), 2);
						LinearLayoutManager simpleLayoutManager = new LinearLayoutManager(mActivity);
						simpleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
						item.recyclerView.setLayoutManager(simpleLayoutManager);
						item.recyclerView.setAdapter(recyclerAdapter);}
					else
					{
						item.recyclerView.setVisibility(View.GONE);
					}
					// A circle without a topic has no content: it reads as empty text.
					String cicletoptiontent = industrytree.getCircletopicanycontent() == null ? "" : industrytree.getCircletopicanycontent().toString();
					// 分享内容以JSON形式保存
					if(cicletoptiontent.startsWith("{")&&cicletoptiontent.contains("shareType")&&cicletoptiontent.contains("shareUrl")&&cicletoptiontent.endsWith("}")){
						// Parsing only happens when the text starts with "{", ends with "}" and
						// mentions both shareType and shareUrl. Plain text such as "hello" fails
						// the first test and takes the else branch, which shows the creator's
						// name.
						IndustryContantEntity industrytent = JsonParser.parse(cicletoptiontent, IndustryContantEntity.class);
						if(!TextUtils.isEmpty(industrytent.getContent())){
							item.tvContant.setVisibility(View.VISIBLE);
							item.tvContant.setText(industrytent.getContent());
						}else{
							item.tvContant.setVisibility(View.GONE);

						}
						// For shared content the source name fills the user-name slot with a
						// trailing " : ", in place of the creator.
						if(!TextUtils.isEmpty(industrytent.getShareFrom())){
							item.tvUserName.setVisibility(View.VISIBLE);
							item.tvUserName.setText(industrytent.getShareFrom()+" : ");
						}else{
							item.tvUserName.setVisibility(View.GONE);
						}

					}else{

						// Plain content shows the creator's name with " : " and the raw text,
						// without the emoji conversion the global rows apply.
						if(!TextUtils.isEmpty(industrytree.getCreateusername())){
							item.tvUserName.setVisibility(View.VISIBLE);
							item.tvUserName.setText(industrytree.getCreateusername()+" : ");
						}else{
							item.tvUserName.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(cicletoptiontent)) {
							item.tvContant.setVisibility(View.VISIBLE);
							item.tvContant.setText(cicletoptiontent);
						}else{
							item.tvContant.setVisibility(View.GONE);
						}

					}

				}

			}
			break;
		case RECOMMEND_CIRCLE:// 推荐圈子Item
			if (dataIndustry != null && dataIndustry.size() > 0) {
				IndustryEntity.JobTree industrytree=dataIndustry.get(position);
				if (industrytree != null) {
					String name = "";
					if (!TextUtils.isEmpty(industrytree.getThemename())) {
						name = industrytree.getThemename();
					}
					// Recommended rows prefix the name with "name：", and a missing name leaves
					// just that prefix.
					item.tvName.setText("name："+name);
					item.tvCount.setText("圈子" + industrytree.getUsercount()+"人");
					// 1 shows orange joined, 2 shows a black exit button, and anything else shows
					// green join.
					if(industrytree.getIsAttention() == 1){
						item.btnEnjoy.setText("已加入");
						item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
						item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
					} else if(industrytree.getIsAttention() == 2){
						item.btnEnjoy.setText("退出");
						item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_black_button);
						item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_black));
					} else {
						item.btnEnjoy.setText("加入");
						item.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
						item.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
					}
					if (industrytree.getImagePathList() != null && industrytree.getImagePathList().size() > 0) {
						item.recyclerView.setVisibility(View.VISIBLE);
						recyclerAdapter = new CircleNewImgAdapter(mActivity, industrytree.getImagePathList(), 2);
						LinearLayoutManager simpleLayoutManager = new LinearLayoutManager(mActivity);
						simpleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
						item.recyclerView.setLayoutManager(simpleLayoutManager);
						item.recyclerView.setAdapter(recyclerAdapter);}
					else
					{
						item.recyclerView.setVisibility(View.GONE);
					}
				}
			}
			break;
		default:
			break;
		}
		//圈子item对加入或退出按钮的监听
		if (item.btnEnjoy != null && clickListener!=null) {
			item.btnEnjoy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onItemClick(null, v, position, 0);
				}
			});
		}
		return view;
	}

	/**
	 * Fields are looked up once per inflated view. Any id missing from the layout leaves its field
	 * null, which is why btnEnjoy is checked before a listener is attached.
	 */
	class HolderHeaderItem {
		public TextView tvName,  tvCount;
		private RecyclerView recyclerView;
		public TextView tvLocation;
		private Button btnEnjoy;
		public TextView tvUserName,tvContant;

		public HolderHeaderItem(View convertView) {
			tvName=(TextView) convertView.findViewById(R.id.tv_item_name);
			tvUserName=(TextView) convertView.findViewById(R.id.tv_item_user_nick);
			tvCount=(TextView) convertView.findViewById(R.id.tv_item_count);
			btnEnjoy=(Button) convertView.findViewById(R.id.btn_enjoy);
			tvContant=(TextView) convertView.findViewById(R.id.tv_item_contant);
			tvLocation=(TextView) convertView.findViewById(R.id.tv_item_location);
			recyclerView=(RecyclerView) convertView.findViewById(R.id.rv_circle_new);
		}
	}
	/**
	 * 加入或退出的按钮Click接口回调
	 */
	public interface EnjoyCallBack{

		/**
		 *
		 * @param circleID 圈子ID
		 * @param circleName 圈子名
		 * @param action 操作类型
		 * @param position 当前位置
		 */
		public void enjoyOrExit(int circleID,String circleName,int action,int position);
	}

	/**
	 * 按上级编码和编码在地区集合中查找地区显示名
	 */
		public String findArear(List<CityGlobal> list,String pcode,String code){
		// Returns empty text when nothing matches. Later matches overwrite earlier ones, so the
		// last match in scan order wins.
		String name = "" ;
		for (int i = 0; i < list.size(); i++) {
			// Second-level nodes are matched on both pid and id and give "pname name". getPid and
			// getId are called with equals, so they must not be null.
			for (int j = 0; j < list.get(i).getChildren().size(); j++) {
				if (list.get(i).getChildren().get(j).getPid().equals(pcode)&&list.get(i).getChildren().get(j).getId().equals(code)) {
					name = list.get(i).getChildren().get(j).getPname()+" "+list.get(i).getChildren().get(j).getName();
				}else{
					for (int k = 0; k <list.get(i).getChildren().get(j).getChildren().size(); k++) {
						if (list.get(i).getChildren().get(j).getChildren().get(k).getPid().equals(pcode)&&list.get(i).getChildren().get(j).getChildren().get(k).getId().equals(code)) {
							name = "中国"+" "+list.get(i).getChildren().get(j).getChildren().get(k).getPname()+" "+list.get(i).getChildren().get(j).getChildren().get(k).getName();
							if(list.get(i).getChildren().get(j).getChildren().get(k).getPname().equals(list.get(i).getChildren().get(j).getChildren().get(k).getName())){
								name = "中国"+" "+list.get(i).getChildren().get(j).getChildren().get(k).getPname();
							}
						}
					}
				}
			}
		}
		return name;
	}
		
	}
