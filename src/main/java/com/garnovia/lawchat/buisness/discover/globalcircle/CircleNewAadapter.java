/*
 * Feeds a list view with circle rows of one kind at a time, chosen by flagType: life circles, city
 * (global) circles, industry circles or recommended circles, each backed by its own list. The
 * owner switches kind and data through the setUpdate methods, which swap the list and flag
 * together and call notifyDataSetChanged; getCount and getView then read whichever list the flag
 * selects. Every row uses one inflated layout whose views are cached in a HolderHeaderItem tag and
 * filled per kind with a name, a member count, a join, enter or exit button, a horizontal image
 * strip and topic text. Button taps are reported through EnjoyCallBack with the row position, an
 * id, the membership state and a kind, while row taps mostly open the circle details screen. For
 * global rows, setLocation supplies a city tree that findArear searches to build the region text.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.circle.GlobleOrLifeCircleDetailsActivity;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.IndustryContantEntity;
import com.garnovia.lawchat.model.entity.discover.IndustryEntity;
import com.garnovia.lawchat.model.entity.discover.global.AttentionOrJoinResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchatlib.expression.SmileUtils;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CircleNewAadapter extends BaseAdapter {
	
	/**
	 * Has the same value as INDUSTRY_CIRCLE, so passing it as a flag selects the industry list and
	 * the industry branch of getView.
	 */
	public static final int FIRST_FLAG = 1003;
	
	/**
	 * Values for flagType and for the last argument of enjoyOrExit. RECOMMEND_LIFE has no branch
	 * in getCount or getView, so with it the list shows zero rows.
	 */
	public final static int LIFE_CIRCLE = 1000;
	public final static int GLOBAL_CIRCLE = 1001;
	public final static int RECOMMEND_LIFE = 1002;
	public final static int INDUSTRY_CIRCLE = 1003;
	public final static int RECOMMEND_CIRCLE = 1005;
	
	private Activity mActivity;
	/**
	 * getCount calls size() on this list directly while the flag is LIFE_CIRCLE, so it needs to be
	 * non-null then; dataGlobal has the same precondition for GLOBAL_CIRCLE.
	 */
	private List<CreateLifeResult.Themes> dataLife;
	private List<AttentionOrJoinResult.GlobalAttentionOrJoin>dataGlobal;
	/**
	 * Not set by the constructor; it stays null until setUpdateIndustryCircle, and getCount
	 * returns 0 for both industry kinds while it is null.
	 */
	private List<IndustryEntity.JobTree> dataIndustry;
	private int flagType;
	private DisplayImageOptions options;
	/**
	 * Read only in the INDUSTRY_CIRCLE branch: when false, every industry row shows the green join
	 * button whatever its attention state.
	 */
	boolean isChangeBtn = true;
	/**
	 * City tree searched by findArear; null or empty leaves the location text of global rows
	 * blank.
	 */
	private List<CityGlobal> listLocation;
	
	public void setIsChangeBtn(boolean isChangeBtn) {
		this.isChangeBtn = isChangeBtn;
	}
	/**
	 * May be null, in which case button taps report nothing; recommended rows still show their
	 * toast.
	 */
	private EnjoyCallBack enjoyCallBack;

	public CircleNewAadapter(Activity mActivity,
			List<CreateLifeResult.Themes> dataLife,
			List<AttentionOrJoinResult.GlobalAttentionOrJoin> dataGlobal,
			int flagType,EnjoyCallBack enjoyCallBack) {
		super();
		this.mActivity = mActivity;
		this.dataLife = dataLife;
		this.dataGlobal = dataGlobal;
		this.flagType = flagType;
		this.enjoyCallBack = enjoyCallBack;
		// Memory and disk caching, default_image while loading, on failure or for an empty
		// address, and corners rounded by 3 dp converted to pixels for this screen.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image)
			.showImageOnLoading(R.drawable.default_image)
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(mActivity,3)))
			.build();
	}

	/**
	 * Arguments differ by kind: life rows pass the theme number and isAttention as is, global rows
	 * pass an empty id and only states 0, 1 or 2, industry rows pass the circle code, and
	 * recommended rows pass an empty id but report INDUSTRY_CIRCLE as the kind.
	 */
	public interface EnjoyCallBack{
		/**
		 * 点击加入或者退出
		 * @param isExit 加入还是退出
		 */
		void enjoyOrExit(int position,String id,int isExit,int iceType);
	}
	@Override
	public int getCount() {
		// Each kind counts only its own list; for example, after setUpdateGlobalCircle with five
		// entries, five rows show even if the life list holds more.
		if (flagType == LIFE_CIRCLE) {
			return dataLife.size();
		}else if(flagType == GLOBAL_CIRCLE){
			return dataGlobal.size();
		}else if(flagType == INDUSTRY_CIRCLE || flagType == RECOMMEND_CIRCLE){
			if (dataIndustry == null) {
				return 0;
			}
			return dataIndustry.size();
		}
		return 0;
	}
	
	/**
	 * Replaces list and flag together and calls notifyDataSetChanged, so the list view asks
	 * getCount and getView again under the new kind; the other two setUpdate methods work the same
	 * way.
	 */
	public void setUpdateLifeCircle(List<CreateLifeResult.Themes> dataLife,int flagType){
		this.dataLife = dataLife;
		this.flagType = flagType;
		notifyDataSetChanged();
	}
	
	public void setUpdateGlobalCircle(List<AttentionOrJoinResult.GlobalAttentionOrJoin>dataGlobal,int flagType){
		this.dataGlobal = dataGlobal;
		this.flagType = flagType;
		notifyDataSetChanged();
	}
	/**
	 * Only the location text of global rows uses this tree, but the redraw lets rows already on
	 * screen pick it up.
	 */
	public void setLocation(List<CityGlobal> listLocation){
		this.listLocation = listLocation;
		notifyDataSetChanged();
	}
	public void setUpdateIndustryCircle(List<IndustryEntity.JobTree> dataIndustry,int flagType){
		this.dataIndustry = dataIndustry;
		this.flagType = flagType;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers work from the position passed to EnjoyCallBack and
		// the lists they own.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderHeaderItem holder = null;
		// The row is inflated once and its views are cached in the tag; a recycled convertView
		// keeps what the previous row set, so the branches below overwrite the views and listeners
		// they use.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.adap_new_circle_layout, null,false);
			 holder = new HolderHeaderItem(convertView);
			 convertView.setTag(holder);
		}else {
			 holder = (HolderHeaderItem) convertView.getTag();
		}
		switch (flagType) {
		case LIFE_CIRCLE:
			if (dataLife != null) {
				// The size check only covers the empty case; position stays below the size because
				// getCount returned that same size.
				if (dataLife.size() > 0) {
					final CreateLifeResult.Themes life = dataLife.get(position);
					holder.tvName.setText(life.getThemename());
					holder.tvCount.setText("圈子 " + life.getAttentioncount() +"人");
					// isAttention 1 shows the orange enter button; any other value shows the green
					// join button.
					if (life.getIsAttention() == 1) {
						holder.btnEnjoy.setText("进入");
						holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
						holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
					}else {
						holder.btnEnjoy.setText("加入");
						holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
						holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
					}
					// Listeners are replaced on every bind so they capture this row's position;
					// the checks run at tap time because setUpdateLifeCircle may have swapped the
					// list since the row was drawn.
					holder.btnEnjoy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (enjoyCallBack != null && dataLife != null
									&& dataLife.size()>position
									&& dataLife.get(position) != null) {
								enjoyCallBack.enjoyOrExit(position,dataLife.get(position).getThemeNo(),
										dataLife.get(position).getIsAttention(),LIFE_CIRCLE);
							}
						}
					});
					// Reads the theme number from dataLife at tap time and opens the details
					// screen for that circle.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendDynamicResult.DynamicTopic dy = new FriendDynamicResult.DynamicTopic();
							dy.setCircleNo(dataLife.get(position).getThemeNo());
							GlobleOrLifeCircleDetailsActivity.invokeFromDyna(mActivity, 1, 3, dy);
						}
					});
					holder.recyclerView.setVisibility(View.VISIBLE);
					// A new image adapter and horizontal layout manager are built on every bind,
					// so a recycled row's strip shows this row's images.
					CircleNewImgAdapter adap = new CircleNewImgAdapter(mActivity, dataLife.get(position).getImagePathList(),2);
					LinearLayoutManager manager = new LinearLayoutManager(mActivity);
					manager.setOrientation(LinearLayoutManager.HORIZONTAL);
					holder.recyclerView.setLayoutManager(manager);
					holder.recyclerView.setAdapter(adap);
				}
			}
			break;
		case GLOBAL_CIRCLE:
			if (dataGlobal != null) {
				if (dataGlobal.size() > 0) {
					final AttentionOrJoinResult.GlobalAttentionOrJoin globalCircle = dataGlobal.get(position);
					// Either part can be missing. Without a city circle, the name and count keep
					// their previous text and the button shows join. Without a topic, the images,
					// user name and content are hidden.
					CityGlobalResult.CityGlobal cityGlobal = globalCircle.getCitycircle();
					FriendDynamicResult.DynamicTopic.Topic circletopic = globalCircle.getTopic();
					if(cityGlobal != null){
						holder.tvName.setText(globalCircle.getCitycircle().getThemename());
						holder.tvCount.setText("圈子"+globalCircle.getCitycircle().getUsercount()+"人");
					}
					String area ="";
					// Matches the circle's pcode and code against the city tree. The empty string
					// is still set when nothing matches, so a recycled row loses its old location.
					if (cityGlobal != null && listLocation != null && listLocation.size()>0) {
						area = findArear(listLocation, globalCircle.getCitycircle().getPcode(),globalCircle.getCitycircle().getCode());
					}
					holder.tvLocation.setText(area);
					if (circletopic != null) {
						if (globalCircle.getTopic().getImagepath() != null
								&& globalCircle.getTopic().getImagepath().size() > 0) {
							holder.recyclerView.setVisibility(View.VISIBLE);
							CircleNewImgAdapter adap = new CircleNewImgAdapter(mActivity, globalCircle.getTopic().getImagepath(),2);
							LinearLayoutManager manager = new LinearLayoutManager(mActivity);
							manager.setOrientation(LinearLayoutManager.HORIZONTAL);
							holder.recyclerView.setLayoutManager(manager);
							holder.recyclerView.setAdapter(adap);
						}else {
							holder.recyclerView.setVisibility(View.GONE);
						}
						// The poster is shown by nickname, else by user name, else hidden.
						if (!TextUtils.isEmpty(globalCircle.getTopic().getNickname())) {
							holder.tvUserName.setVisibility(View.VISIBLE);
							holder.tvUserName.setText(globalCircle.getTopic().getNickname());
						}else {
							if (!TextUtils.isEmpty(globalCircle.getTopic().getUsername())) {
								holder.tvUserName.setVisibility(View.VISIBLE);
								holder.tvUserName.setText(globalCircle.getTopic().getUsername());
							}else {
								holder.tvUserName.setVisibility(View.GONE);
							}
						}
						if (!TextUtils.isEmpty(circletopic.getContent())) {
							holder.tvContant.setVisibility(View.VISIBLE);
							Spannable span = SmileUtils.getSmiledText(mActivity,circletopic.getContent());
							if (span != null) {
								// The separator depends on the nickname only: with one the text
								// reads " : " plus content, otherwise two spaces plus content,
								// even when the user name is shown. A null span leaves the
								// previous text.
								if (!TextUtils.isEmpty(circletopic.getNickname())) {
									holder.tvContant.setText(TextUtils.concat(" : ", span));
								}else {
									holder.tvContant.setText(TextUtils.concat("  ", span));
								}
							}
						}else {
							holder.tvContant.setVisibility(View.GONE);
						}
					}else {
						holder.recyclerView.setVisibility(View.GONE);
						holder.tvUserName.setVisibility(View.GONE);
						holder.tvContant.setVisibility(View.GONE);
					}
					 // Iscreateorjoin 1 and 2 both give the orange enter button; 0, any other
					 // value or a missing city circle give join.
					 if (cityGlobal != null && cityGlobal.getIscreateorjoin() == 1) {
						holder.btnEnjoy.setText("进入");
						holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
						holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
					}else if(cityGlobal != null && cityGlobal.getIscreateorjoin() == 2){
						holder.btnEnjoy.setText("进入");
						holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
						holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
					}else {
						holder.btnEnjoy.setText("加入");
						holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
						holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
					}
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendDynamicResult.DynamicTopic dy = new FriendDynamicResult.DynamicTopic();
							// The numeric city circle id becomes a string for the circle number,
							// and the circle name goes along to the details screen.
							dy.setCircleNo(dataGlobal.get(position).getCitycircle().getCitycircleId()+"");
							dy.setFromCircleName(dataGlobal.get(position).getCitycircle().getThemename());
							GlobleOrLifeCircleDetailsActivity.invokeFromDyna(mActivity, 1, 2, dy);
						}
					});
					holder.btnEnjoy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (enjoyCallBack != null && dataGlobal != null
									&& dataGlobal.size()> position
									&& dataGlobal.get(position) != null) {
								// Only states 1, 2 and 0 are reported; any other value makes the
								// tap do nothing.
								if (dataGlobal.get(position).getCitycircle().getIscreateorjoin() == 1) {
									enjoyCallBack.enjoyOrExit(position,"",1,GLOBAL_CIRCLE);
								}else if(dataGlobal.get(position).getCitycircle().getIscreateorjoin() == 2){
									enjoyCallBack.enjoyOrExit(position,"",2,GLOBAL_CIRCLE);
								}
								else if(dataGlobal.get(position).getCitycircle().getIscreateorjoin() == 0){
									enjoyCallBack.enjoyOrExit(position,"",0,GLOBAL_CIRCLE);
								}
							}
						}
					});
				}
			}
			break;
		case INDUSTRY_CIRCLE:
			if (dataIndustry != null) {
				if (dataIndustry.size() > 0) {
					final IndustryEntity.JobTree industryCircle = dataIndustry.get(position);
					if (industryCircle != null) {
						String themename = "";
						if (!TextUtils.isEmpty(industryCircle.getThemename())) {
							themename = industryCircle.getThemename();
						}
						holder.tvName.setText(themename);
						holder.tvCount.setText("圈子"+industryCircle.getUsercount()+"人");
						// With isChangeBtn on, state 1 gives enter, 2 gives a black exit button
						// and 0 gives join; any other state leaves the button as the recycled row
						// last set it.
						if (isChangeBtn) {
							if (industryCircle.getIsAttention() == 1) {
								holder.btnEnjoy.setText("进入");
								holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
								holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
							}else if(industryCircle.getIsAttention() == 2){
								holder.btnEnjoy.setText("退出");
								holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_black_button);
								holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_black));
							}else if(industryCircle.getIsAttention() == 0){
								holder.btnEnjoy.setText("加入");
								holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
								holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
							}
						}else {
							holder.btnEnjoy.setText("加入");
							holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
							holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
						}
						// The strip shows only when there is at least one image path. Otherwise it
						// is hidden, so a recycled row does not keep old images.
						if (industryCircle.getImagePathList() != null
								&& industryCircle.getImagePathList().size() > 0) {
							holder.recyclerView.setVisibility(View.VISIBLE);
							CircleNewImgAdapter adap = new CircleNewImgAdapter(mActivity, industryCircle.getImagePathList(),2);
							LinearLayoutManager manager = new LinearLayoutManager(mActivity);
							manager.setOrientation(LinearLayoutManager.HORIZONTAL);
							holder.recyclerView.setLayoutManager(manager);
							holder.recyclerView.setAdapter(adap);
						}else {
							holder.recyclerView.setVisibility(View.GONE);
						}
						// Opens details through invoke rather than invokeFromDyna, passing the
						// circle's category and a CircleItem filled with its code, theme number
						// and name.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IndustryResult.Industry industry = new IndustryResult.Industry();
								CircleContactsEntity.CircleItem cItem = new CircleContactsEntity.CircleItem();
								cItem.setCode(industryCircle.getCode());
								cItem.setThemeNo(industryCircle.getThemeNo());
								cItem.setThemename(industryCircle.getThemename());
								GlobleOrLifeCircleDetailsActivity.invoke(mActivity, 1,industryCircle.getCategory()
										, cItem);
							}
						});
						// The state is read from industryCircle at tap time, so it reflects any
						// change made to that object after binding.
						holder.btnEnjoy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (enjoyCallBack != null) {
									if (industryCircle.getIsAttention() == 1) {
										enjoyCallBack.enjoyOrExit(position,industryCircle.getCode(), 1, INDUSTRY_CIRCLE);
									}else if(industryCircle.getIsAttention() == 2){
										enjoyCallBack.enjoyOrExit(position, industryCircle.getCode(),2, INDUSTRY_CIRCLE);
									}
									else if(industryCircle.getIsAttention() == 0){
										enjoyCallBack.enjoyOrExit(position,industryCircle.getCode(), 0, INDUSTRY_CIRCLE);
									}
								}
							}
						});
						// The content is read as text; a circle without a topic gives null.
						final String topicContent = industryCircle.getCircletopicanycontent() == null ? null : industryCircle.getCircletopicanycontent().toString();
						// Only content that starts with "{", ends with "}" and names both
						// shareType and shareUrl is treated as a shared link and parsed. Plain
						// text such as "hello {x}" fails the first check and is shown as is.
						if ( topicContent != null && topicContent.startsWith("{")
								&&topicContent.contains("shareType")
								&& topicContent.contains("shareUrl")
								&& topicContent.endsWith("}")) {
							// The parsed content becomes the body and shareFrom plus " : " becomes
							// the user line; either one is hidden when empty.
							IndustryContantEntity entity = JsonParser.parse(topicContent, IndustryContantEntity.class);
							if (!TextUtils.isEmpty(entity.getContent())) {
								holder.tvContant.setVisibility(View.VISIBLE);
								holder.tvContant.setText(entity.getContent());
							}else {
								holder.tvContant.setVisibility(View.GONE);
							}
							if (!TextUtils.isEmpty(entity.getShareFrom())) {
								holder.tvUserName.setVisibility(View.VISIBLE);
								holder.tvUserName.setText(entity.getShareFrom()+" : ");
							}else {
								holder.tvUserName.setVisibility(View.GONE);
							}
						}else {
							// Plain topics show the creator name plus " : " and the raw content
							// text.
							if (!TextUtils.isEmpty(industryCircle.getCreateusername())) {
								holder.tvUserName.setVisibility(View.VISIBLE);
								holder.tvUserName.setText(industryCircle.getCreateusername()+" : ");
							} else {
								holder.tvUserName.setVisibility(View.GONE);
							}
							if (!TextUtils.isEmpty(topicContent)) {
								holder.tvContant.setVisibility(View.VISIBLE);
								holder.tvContant.setText(industryCircle.getCircletopicanycontent().toString());
							}else {
								holder.tvContant.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			break;
		case RECOMMEND_CIRCLE:
			if (dataIndustry != null) {
				if (dataIndustry.size() > 0) {
					final IndustryEntity.JobTree recommentCircle = dataIndustry.get(position);
					if (recommentCircle != null) {
						String m = "";
						if (!TextUtils.isEmpty(recommentCircle.getThemename())) {
							m = recommentCircle.getThemename();
						}
						// The name gets a "name：" prefix. Button colours follow the industry rows,
						// except that any state besides 1 and 2 falls to join.
						holder.tvName.setText("name："+m);
						holder.tvCount.setText("圈子"+recommentCircle.getUsercount()+"人");
						 if (recommentCircle.getIsAttention() == 1) {
							holder.btnEnjoy.setText("进入");
							holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_orange_button);
							holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_orange2));
						}else if(recommentCircle.getIsAttention() == 2){
							holder.btnEnjoy.setText("退出");
							holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_black_button);
							holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_black));
						}
						else {
							holder.btnEnjoy.setText("加入");
							holder.btnEnjoy.setBackgroundResource(R.drawable.selector_bg_green_button);
							holder.btnEnjoy.setTextColor(mActivity.getResources().getColor(R.color.text_green));
						}
						if (recommentCircle.getImagePathList() != null
								&& recommentCircle.getImagePathList().size() > 0) {
							holder.recyclerView.setVisibility(View.VISIBLE);
							CircleNewImgAdapter adap = new CircleNewImgAdapter(mActivity, recommentCircle.getImagePathList(),2);
							LinearLayoutManager manager = new LinearLayoutManager(mActivity);
							manager.setOrientation(LinearLayoutManager.HORIZONTAL);
							holder.recyclerView.setLayoutManager(manager);
							holder.recyclerView.setAdapter(adap);
						}else {
							holder.recyclerView.setVisibility(View.GONE);
						}
						// Row taps here only show a toast with the position; no details screen is
						// opened.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ToastUtil.show("click "+"convertView " +position);
							}
						});
						// Reports the tap with an empty id and INDUSTRY_CIRCLE as the kind, then
						// shows a toast in every case, even without a callback or with a state
						// other than 0, 1 or 2.
						holder.btnEnjoy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (enjoyCallBack != null) {
									if (recommentCircle.getIsAttention() == 1) {
										enjoyCallBack.enjoyOrExit(position,"", 1, INDUSTRY_CIRCLE);
									}else if(recommentCircle.getIsAttention() == 2){
										enjoyCallBack.enjoyOrExit(position,"", 2, INDUSTRY_CIRCLE);
									}
									else if(recommentCircle.getIsAttention() == 0){
										enjoyCallBack.enjoyOrExit(position,"", 0, INDUSTRY_CIRCLE);
									}
								}
								ToastUtil.show("click "+position);
							}
						});
					}
				}
			}
			break;
		default:
			break;
		}
		return convertView;
	}
	/**
	 * 根据city_id,和城市code匹配城市
	 */
	public String findArear(List<CityGlobal> cityList,String city_id,String code){
		// Looks two levels below each top-level entry, matching city_id against the parent id and
		// code against the id. A matching second-level child gives "pname name"; otherwise that
		// child's own children are checked. The loops never stop early, so the last match wins,
		// and no match returns "".
		String arear = "";
		for (int i = 0; i < cityList.size(); i++) {
			for (int j = 0; j < cityList.get(i).getChildren().size(); j++) {
				if (cityList.get(i).getChildren().get(j).getPid().equals(city_id) 
					&& cityList.get(i).getChildren().get(j).getId().equals(code) ) {
					// For example, a child with pname "X" and name "Y" gives "X Y", with no
					// country prefix.
					arear = cityList.get(i).getChildren().get(j).getPname()+" "+cityList.get(i).getChildren().get(j).getName();
				}else {
					for (int k = 0; k < cityList.get(i).getChildren().get(j).getChildren().size(); k++) {
						if (cityList.get(i).getChildren().get(j).getChildren().get(k).getPid().equals(city_id)
							&& cityList.get(i).getChildren().get(j).getChildren().get(k).getId().equals(code)) {
							arear = "中国 "+cityList.get(i).getChildren().get(j).getChildren().get(k).getPname()+" "+cityList.get(i).getChildren().get(j).getChildren().get(k).getName();
							// When the province and city names are equal, the name is not
							// repeated: pname "X" and name "X" give "中国 X" instead of "中国 X X".
							if (cityList.get(i).getChildren().get(j).getChildren().get(k).getPname().equals(cityList.get(i).getChildren().get(j).getChildren().get(k).getName())) {
								arear = "中国 "+cityList.get(i).getChildren().get(j).getChildren().get(k).getPname();
							}
						}
					}
				}
			}
		}
		return arear;
	}

	/**
	 * Looks up the row's views once at inflation; getView reads this holder back from the view tag
	 * when a row is reused.
	 */
	class HolderHeaderItem{
		public TextView tvName,tvUserName,tvCount,tvContant,tvLocation;
		private Button btnEnjoy;
		private RecyclerView recyclerView;
		public HolderHeaderItem(View view){
			tvName = (TextView) view.findViewById(R.id.tv_item_name);
			tvUserName = (TextView) view.findViewById(R.id.tv_item_user_nick);
			tvCount = (TextView) view.findViewById(R.id.tv_item_count);
			btnEnjoy = (Button) view.findViewById(R.id.btn_enjoy);
			tvContant = (TextView) view.findViewById(R.id.tv_item_contant);
			tvLocation = (TextView) view.findViewById(R.id.tv_item_location);
			recyclerView = (RecyclerView) view.findViewById(R.id.rv_circle_new);
		}
	}

}
