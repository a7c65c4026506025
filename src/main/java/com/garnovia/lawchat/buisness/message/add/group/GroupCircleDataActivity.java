/*
 * Shows the settings screen for one chat circle, lets its creator edit the circle, and lets other
 * users join or leave the circle and its chat room. onCreate reads the room name and prepares the
 * views, then starts a chain: updateGroupDetial fetches the chat-room detail, and its callback
 * calls requestCircleDetail. That call fills every view, saves the Group and User rows locally,
 * and only then calls initClick, because the listeners read the loaded circle data. Edits go
 * through child screens whose results arrive in onActivityResult and are sent to the server on
 * background tasks. finish reports open/close and join changes back to the caller.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.discover.circle.CircleInfomation;
import com.garnovia.lawchat.buisness.discover.globalcircle.ChangeCityFragment;
import com.garnovia.lawchat.buisness.discover.globalcircle.CircleListFragmentIndustry;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;
import com.garnovia.lawchat.buisness.discover.oldgoods.CircleCategaryActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.near.sendcards.Cards;
import com.garnovia.lawchat.buisness.near.sendcards.SendMyCardsActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipOpenActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.buisness.person.view.SwitchView.OnStateChangedListener;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleDetailEndity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.discover.UpResult;
import com.garnovia.lawchat.model.entity.discover.market.city.City;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.task.BaseAsyncTask.Listenner;
import com.garnovia.lawchat.utils.DateUtil;
import com.garnovia.lawchat.utils.DensityUtil;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchat.widget.AlertDialogFragment.OnButtonListener;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.dialog.CustomDialogUtil;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子信息
 *
 */
public class GroupCircleDataActivity extends BaseActivity {
	
	/**
	 * Used both for the image picker and for the chat-room management screen; onActivityResult
	 * treats any OK result with this request code that carries a picture list as a new avatar.
	 */
	private int REQUESTCODE = 13;// 请求码
	/**
	 * 头像
	 */
	private LinearLayout llHeader;
	private ImageView ivHeader;
	private ImageView ivArrowsHearder;
	
	/**
	 * 圈子名字
	 */
	private LinearLayout llName;
	private TextView tvName;
	/**
	 * 圈子类型
	 */
	private LinearLayout llCategory;
	private TextView tvCategory;
	/**
	 * 附近区域
	 */
	private LinearLayout llAddress;
	private TextView tvAddress;
	
	/**
	 * 创建者
	 */
	private LinearLayout llCreateName;
	private TextView tvCreateName;

	/**
	 * 创建时间
	 */
	private LinearLayout llCreateTime;
	private TextView tvCreateTime;
	/**
	 * 圈子成员
	 */
	private LinearLayout llMember;
	private TextView tvMember;
	/**
	 * 圈子介绍
	 */
	private LinearLayout llInfo;
	private TextView tvInfo;
	/**
	 * 聊天室开通状态
	 */
	private LinearLayout llOpenChat;
	private SwitchView switchOpenChat;
	/**
	 * 聊天室管理
	 */
	private LinearLayout llChatManage;
	/**
	 * 分享圈子
	 */
	private LinearLayout llShare;
	
	/**
	 * 加入/退出圈子
	 */
	private TextView tvJoinCircle;
	
	/**
	 * 加入/退出聊天室
	 */
	private TextView tvJoinChatRoom;
	
	/**
	 * Popup content is inflated once in onCreate and reused; setPop relabels its two rows and sets
	 * their listeners each time it opens.
	 */
	private View popViewGroup;
	private MyPopupWindow mpopuwindow;
	
	/**
	 * Null until requestCircleDetail succeeds; every listener set in initClick dereferences it,
	 * which is why initClick runs only from that success path.
	 */
	private CircleDetailEndity.Data data;
	/**
	 * Server path of the current circle image, sent as the old head in updateHead and replaced by
	 * the new filename once the server accepts it.
	 */
	private String imgOld = null;
	/**
	 * Room id passed by invoke; it keys the local User row, the Group row, the report screen and
	 * the chat-room join and exit requests.
	 */
	private String roomName;
	/**
	 * Local User row for the room; if none exists, requestCircleDetail creates one with user type
	 * 2. A relation of 1 is read as being in the chat room.
	 */
	private User userG;
	/**
	 * Output path handed to the image picker for a camera shot.
	 */
	private String imgTmp;
	/**
	 * Set after a successful open or close of the chat room; finish then sets result code 9001.
	 */
	private boolean isOpenChatChanged;
	/**
	 * Stays null if the chat-room detail request fails; the chat-management row then ignores
	 * clicks.
	 */
	private Group groupDetail;
	/**
	 * Set when joining the chat room succeeds, so finish returns RESULT_OK with the isJoinedState
	 * extra.
	 */
	private boolean isJoinedState;
	
	private FriendDBManager friendDBManager;
	private GroupDBManager groupDBManager;
	private ArrayList<CityGlobal> globalArea_normal;
	
	/**
	 * Avatar options: default image for an empty or failed URI, memory and disk caching, corners
	 * rounded by 5 dp converted to pixels.
	 */
	DisplayImageOptions options;
	
	/**
	 * Started for result with request code 0; the caller may get 9001 or RESULT_OK carrying
	 * isJoinedState, as decided in finish and the join and exit callbacks.
	 */
	public static void invoke(Activity from, String roomsName) {
		Intent intent = new Intent(from, GroupCircleDataActivity.class);
		intent.putExtra("roomName", roomsName);
		from.startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_circle_data);
		setTitle("设置");
		
		roomName = getIntent().getStringExtra("roomName");
		friendDBManager = new FriendDBManager();
		groupDBManager = new GroupDBManager();
		
		// May be null when the room was never stored; requestCircleDetail fills or creates it
		// before it is used.
		userG = friendDBManager.getUser(roomName);
		
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 5.0F)))
				.build();
		
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		ivArrowsHearder = (ImageView) findViewById(R.id.ivArrowsHearder);
		
		llName = (LinearLayout) findViewById(R.id.llName);
		tvName = (TextView) findViewById(R.id.tvName);
		
		llCategory = (LinearLayout) findViewById(R.id.llCategory);
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		
		llAddress = (LinearLayout) findViewById(R.id.llAddress);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		
		llCreateName = (LinearLayout) findViewById(R.id.llCreateName);
		tvCreateName = (TextView) findViewById(R.id.tvCreateName);
		
		llCreateTime = (LinearLayout) findViewById(R.id.llCreateTime);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		
		llMember = (LinearLayout) findViewById(R.id.llMember);
		tvMember = (TextView) findViewById(R.id.tvMember);
		
		llInfo = (LinearLayout) findViewById(R.id.llInfo);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		
		llOpenChat = (LinearLayout) findViewById(R.id.llOpenChat);
		switchOpenChat = (SwitchView) findViewById(R.id.switchOpenChat);
		
		llChatManage = (LinearLayout) findViewById(R.id.llChatManage);
		llShare = (LinearLayout) findViewById(R.id.llShare);
		
		tvJoinCircle = (TextView) findViewById(R.id.tvJoinCircle);
		tvJoinChatRoom = (TextView) findViewById(R.id.tvJoinChatRoom);
		
		mpopuwindow = MyPopupWindow.getInstance();
		// Inflated with no parent because the popup window hosts it, not this layout.
		popViewGroup = LayoutInflater.from(this).inflate(R.layout.popup_context_create_group, null);
		
		imgTmp = FileUtil.CAMERA_IMAGE_PATH + "group_circle_header.jpg";
		
		setTitleRightBtn("投诉", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JuBaoFragment.invoke(GroupCircleDataActivity.this, "user", roomName);
				
			}
		});
		// Starts the load chain; the circle detail is requested only from this task's callback, so
		// the two requests never overlap.
		updateGroupDetial(roomName, BaseApplication.getUserInfo().getUsername());	
	}
	
	/**
	 * 点击事件
	 */
	private void initClick(){
		// Opens the member list only when iscreateorjoin is above 0, that is for the creator (1)
		// or a member (2).
		llMember.setOnClickListener(new OnClickListener() { // 圈子成员
			
			@Override
			public void onClick(View v) {
				if(data.getIscreateorjoin() > 0){
					CircleMemberListActivity.invoke(GroupCircleDataActivity.this, roomName, data.getCircleNo(), data.getCategory());
				}
			}
		});
		// Needs three things: the chat-room detail has loaded, the local row has relation 1, and a
		// role. Role 1 opens the settings in create mode and role 2 in enjoy mode. A
		// business-circle creator was recoded to 2 in requestCircleDetail, so they get enjoy mode.
		llChatManage.setOnClickListener(new OnClickListener() { // 聊天室管理
			
			@Override
			public void onClick(View v) {
				if(groupDetail == null){
					return;
				}
				User use = friendDBManager.getUser(data.getRoomName());
				if(use.getRelation() == 1){
					if(data.getIscreateorjoin() == 1){
						GroupSettingFragment.invokeFromCircle(GroupCircleDataActivity.this, "GroupSetting", "create", data,groupDetail, REQUESTCODE);
					} else if(data.getIscreateorjoin() == 2){
						GroupSettingFragment.invokeFromCircle(GroupCircleDataActivity.this, "GroupSetting", "enjoy", data,groupDetail, REQUESTCODE);
					} else {
						ToastUtil.show("您还未加入该圈子");
					}
				} else {
					ToastUtil.show("您还未加入该聊天室");
				}
					
			}
		});
		
		llShare.setOnClickListener(new OnClickListener() { // 分享
			
			@Override
			public void onClick(View v) {
				// Builds a shareable card from the loaded circle: full image URL, room id as
				// username, circle name as nickname, category and circle number.
				Cards cards = new Cards();
				cards.setImage(URL.getFileUrl(data.getImagePath()));
				cards.setUsername(roomName);
				cards.setNickname(data.getCircleName());
				cards.setCategory(data.getCategory());//分类:1:业务圈 2:全球圈 3：生活圈
				cards.setCircleNo(data.getCircleNo());
				
				SendMyCardsActivity.invoke(GroupCircleDataActivity.this, cards, 0x25);
			}
		});
		
		// The button's current label decides the action. When it reads as leave, a creator (role
		// 1) is refused and anyone else leaves the circle. Otherwise the user joins the circle
		// without joining the chat room.
		tvJoinCircle.setOnClickListener(new OnClickListener() { // 圈子加入或退出
			
			@Override
			public void onClick(View v) {
				if(TextUtils.equals("退出圈子", tvJoinCircle.getText())){
					if(data.getIscreateorjoin() == 1){
						ToastUtil.show("您是创建者不能退出该圈子");
					} else {
						outJobOrGlobelOrLife(data.getCircleNo(), data.getCategory(), false);
					}
				} else {
					joinGlobleOrLifeOrJobCircle(BaseApplication.getUserInfo().getUsername(), data.getCircleNo(), data.getCategory(),false);
				}
			}
		});
		
		// Same label test for the chat room: leaving calls exitGroup through outJobOrGlobelOrLife.
		// Joining goes through joinGlobleOrLifeOrJobCircle with isJoinCHat true, which also joins
		// the circle first when needed.
		tvJoinChatRoom.setOnClickListener(new OnClickListener() { // 聊天室加入退出
			
			@Override
			public void onClick(View v) {
				if(TextUtils.equals("退出聊天室", tvJoinChatRoom.getText())){
					outJobOrGlobelOrLife(data.getCircleNo(), data.getCategory(), true);
				} else {
					joinGlobleOrLifeOrJobCircle(BaseApplication.getUserInfo().getUsername(), data.getCircleNo(), data.getCategory(),true);
				}
			}
		});
		
		// Only role 1 gets the edit listeners. Business-circle creators were recoded to 2, so they
		// take the read-only branch below, as members and outsiders do.
		if(data.getIscreateorjoin() == 1){
			ivHeader.setOnClickListener(new OnClickListener() { // 修改头像
				
				@Override
				public void onClick(View v) {
					setPop();
				}
			});
			// The switch is set to its new position before the server answers. Turning it on sends
			// an open request at once. Turning it off first asks for confirmation; on cancel the
			// switch is set back to on.
			switchOpenChat.setOnStateChangedListener(new OnStateChangedListener() { // 聊天室开通与关闭切换
				@Override
				public void toggleToOn(View view) {
					switchOpenChat.setOpened(true);
					openOrCloseChattingRoom(data.getCircleNo()+"", 0);
				}
				
				@Override
				public void toggleToOff(View view) {
					switchOpenChat.setOpened(false);
					AlertDialogFragment.getInstance().showViewConfirm(GroupCircleDataActivity.this, "解散聊天室", "您将解散该聊天室，并且 聊天室成员将无法继续发布聊天消息，确定关闭吗？", "取消", "确定", new OnButtonListener() {
						@Override
						public void onClick(String btnText) {
							if ("确定".equals(btnText)) {
								openOrCloseChattingRoom(data.getCircleNo(),1);
							} else {
								switchOpenChat.setOpened(true);
							}
						}
					});
				}
			});
			llName.setOnClickListener(new OnClickListener() { // 圈子名字
				
				@Override
				public void onClick(View v) {
					SetCircleNameFragment.invoke(GroupCircleDataActivity.this, data.getCircleName(), data.getCircleNo());
				}
			});
			llCategory.setOnClickListener(new OnClickListener() { //圈子类型选择
				
				@Override
				public void onClick(View v) {
					// The category picker opens only for category 3 circles; other categories
					// ignore the tap.
					if(data.getCategory() == 3){
						CircleCategaryActivity.invoke(GroupCircleDataActivity.this, "creat_circle_categary", 0x4b1);
					}
				}
			});
			llAddress.setOnClickListener(new OnClickListener() { //附近区域
				
				@Override
				public void onClick(View v) {
					// Request code 1205 is matched in onActivityResult to read the chosen City.
					ChangeCityFragment.invoke(GroupCircleDataActivity.this, "change_city", 1205);
				}
			});
			llInfo.setOnClickListener(new OnClickListener() { //介绍
				
				@Override
				public void onClick(View v) {
					// The edited description comes back as the des extra, which onActivityResult
					// handles for any OK result.
					SetNameFragment.invoke(GroupCircleDataActivity.this, "GroupOther", data.getContent(), "jieshao", 0x6c, data.getCircleNo(),data.getCategory());
				}
			});
		} else {
			// Non-creators can only view the full description; the edit arrow and the trailing
			// drawables on name, category and area are removed to show the rows are not editable.
			llInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CircleInfomation.invoke(GroupCircleDataActivity.this, data.getContent());
				}
			});
			ivArrowsHearder.setVisibility(View.GONE);
			tvName.setCompoundDrawables(null, null, null, null);
			tvCategory.setCompoundDrawables(null, null, null, null);
			tvAddress.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * Shows the popup, then relabels its rows as camera and album. Both launch the picker with the
	 * same request code and output path; only the boolean after imgTmp differs (true for the
	 * camera row, false for the album row).
	 */
	private void setPop() {
		mpopuwindow.showAsPopuWindow(this, popViewGroup, 1, R.id.ll);
		((TextView) popViewGroup.findViewById(R.id.tvGroup)).setText("拍照");
		((TextView) popViewGroup.findViewById(R.id.tvAddGroup)).setText("从相册选择");
		popViewGroup.findViewById(R.id.tvGroup).setOnClickListener(
				new OnClickListener() { // 拍照

					@Override
					public void onClick(View v) {
						mpopuwindow.cancel();
						ChooseImageActivity.invoke(GroupCircleDataActivity.this,
								true,REQUESTCODE,
								imgTmp,true,1);
					}
				});
		popViewGroup.findViewById(R.id.tvAddGroup).setOnClickListener(
				new OnClickListener() { // 从相册选择

					@Override
					public void onClick(View v) {
						mpopuwindow.cancel();
						ChooseImageActivity.invoke(GroupCircleDataActivity.this, true,REQUESTCODE,
								imgTmp, false,1);
					}
				});
		popViewGroup.findViewById(R.id.tvCancel).setOnClickListener(
				new OnClickListener() { // 取消

					@Override
					public void onClick(View v) {
						mpopuwindow.cancel();
					}
				});
	}
	
	
	/**
	 * Two separate checks run in order. An OK avatar result is shown at once and uploaded. Then
	 * any OK result with data is checked for des (description) before circleName (rename).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK){
			if (null != data) {
				ArrayList<String> listFilePaths = data.getStringArrayListExtra("intent_selected_picture");
				
				if (listFilePaths != null && listFilePaths.size() > 0) {
					ImageLoader.getInstance().displayImage(listFilePaths.get(0), ivHeader,options);
					uploadFile(listFilePaths);
				}
			}
        }
		// Because this chain tests resultCode first, the city (requestCode 1205) and category
		// (resultCode 0x4b3) branches are reached only when the result code is not RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
				if (data!=null) {
					String des = data.getStringExtra("des");
					String circleName = data.getStringExtra("circleName");
					if (!TextUtils.isEmpty(des)) {
						this.data.setContent(des);
						tvInfo.setText(des);
					}else if(!TextUtils.isEmpty(circleName)){
						// The type is 1 for a category 3 circle and 2 otherwise, the same mapping
						// openOrCloseChattingRoom uses.
						setCircleName(circleName, this.data.getCategory() == 3?1:2);
					}
				}
		}else if(requestCode == 1205){
			if (data != null) {
				City ct = (City) data.getSerializableExtra("selector_city");
				if (ct!=null) {
					setAddress(this.data.getCircleNo(),ct);
				}
			}
		}else if(resultCode == 0x4b3){
			if (data != null) {
				String name = data.getStringExtra("circle_categary_name");
				// If the picker sends no id, -1 is passed on to setThemeCategory.
				int categaryId = data.getIntExtra("circle_categary_id", -1);
				setThemeCategory(this.data.getCircleNo(),categaryId,name);
			}
		}
	}
	
	/**
	 * 上传头像
	 */
	private void uploadFile(final ArrayList<String> files) {
		// Two-step change: upload the file, then, on status 0, register the returned filename as
		// the circle image in updateHead. The loading dialog stays up until updateHead finishes.
		// It is closed here only when the upload fails.
		showLoading("正在修改头像...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {
				UpResult upResult = (UpResult) result;
				if (upResult.getStatus() == 0) {
					final String imgNew = upResult.getFilename();
					updateHead(data.getCircleNo(), imgOld, imgNew);
				} else {
					cancelLoading();
					ToastUtil.show(upResult.getInfo());
				}
			}

			@Override
			public Serializable doInBackground(String params) {
				return RequestNear.getInstance().upLoadSingleFile(16, 0xc0, files);
			}
		});
	}
	
	/**
	 *  修改圈子图像
	 */
	private void updateHead(final String circleNo, final String oldHead, final String newHead) {
		
		// On status 0 both imgOld and the circle data take the new path, so a later change sends
		// this image as the old one. The server message is shown in every case.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable serializable, String s) {
				Result result = (Result) serializable;
				if(result.getStatus() == 0){
					GroupCircleDataActivity.this.imgOld = newHead;
					GroupCircleDataActivity.this.data.setImagePath(newHead);
				}
				ToastUtil.show(result.getInfo());
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String s) {
				return RequestGroup.getInstance().updateCircleImage(circleNo, oldHead, newHead, GroupCircleDataActivity.this.data.getCategory());
			}
		});
	}
	
	/**
	 * 请求圈子信息
	 */
	private void requestCircleDetail() {
		// Fills every view from the circle detail, normalises the user's role, persists the Group
		// and User rows, then wires the listeners. If the status is not 0, only a toast is shown
		// and no listener is attached.
		showLoading("加载中...");
		
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String error) {
				
				CircleDetailEndity circleDetailEndity = (CircleDetailEndity) result;
				if(circleDetailEndity.getStatus() == 0){
					data = circleDetailEndity.getData();
					tvName.setText(data.getCircleName());
					ImageLoader.getInstance().displayImage(URL.getFileUrl(data.getImagePath()), ivHeader,options);
					imgOld = data.getImagePath();
					
					// A missing local row is created here with user type 2 so the room can be
					// saved below.
					if(userG == null){
						userG = new User();
						userG.setUserType(2);
					}
					userG.setNaturename(data.getCircleName());
					userG.setUsername(data.getRoomName());
					userG.setAvatarfile(data.getImagePath());
					// In category 1 circles the creator is recoded to role 2. All later checks
					// then treat them as a member: no edit listeners and no open-chat switch.
					if(data.getCategory() == 1){
						if(data.getIscreateorjoin() == 1){// 业务圈的创建者按已加入处理
							data.setIscreateorjoin(2);
						}
					}
					// Only global circles (category 2) show an area. Its text is filled later by
					// findGlobalCity, which loads the area list that findArear needs.
					if(data.getCategory() == 2){
						llAddress.setVisibility(View.VISIBLE);
						findGlobalCity(data.getPcode(), data.getCode());
						tvCategory.setText("全球圈");
					}else {
						tvCategory.setText(data.getCirclecategory());
						llAddress.setVisibility(View.GONE);
					}
					String timeCreate = DateUtil.parserTimeLongToYmd2(data.getCreatetime()) ;
					tvCreateTime.setText(timeCreate);
					tvInfo.setText(data.getContent());
					tvCreateName.setText(data.getCreateusername());
					tvMember.setText(data.getUserCount()+"");
					/**聊天室开通状态*/
					if(data.getCandiscoverjid() == 0){ // 不允许发现群
						llMember.setVisibility(View.GONE);
						llChatManage.setVisibility(View.GONE);
						switchOpenChat.setOpened(false);
						tvJoinChatRoom.setVisibility(View.GONE);
					}else {
						llMember.setVisibility(View.VISIBLE);
						llChatManage.setVisibility(View.VISIBLE);
						switchOpenChat.setOpened(true);
						tvJoinChatRoom.setVisibility(View.VISIBLE);
					}
					// Reuses the stored Group row when there is one; a new row takes the circle
					// name. Room name and circle number are written to both kinds of row before
					// saving.
					Group newGroup = groupDBManager.getGroup(data.getRoomName());
					if(newGroup == null){
						newGroup = new Group();
						newGroup.setNaturalName(data.getCircleName());
					}
					
					// Role 1 (creator) sees the open-chat switch and neither join button. The
					// leave labels are still set, so the text-based click handlers read them as
					// leave if the buttons are shown again.
					if(data.getIscreateorjoin() == 1){
						newGroup.setlOwnerName(BaseApplication.getUserInfo().getUserRelativeName());
						llOpenChat.setVisibility(View.VISIBLE);
						tvJoinCircle.setVisibility(View.GONE);
						tvJoinCircle.setBackgroundColor(getResources().getColor(R.color.bg_orangef));
						tvJoinCircle.setText("退出圈子");
						tvJoinChatRoom.setVisibility(View.GONE);
						tvJoinChatRoom.setBackgroundColor(getResources().getColor(R.color.bg_gray_57));
						tvJoinChatRoom.setText("退出聊天室");
					} else if(data.getIscreateorjoin() == 2){
						llOpenChat.setVisibility(View.GONE);
						tvJoinCircle.setBackgroundColor(getResources().getColor(R.color.bg_orangef));
						tvJoinCircle.setText("退出圈子");
						// A member's chat-room button shows leave only when the local row has
						// relation 1; otherwise it offers to join.
						if(userG.getRelation() == 1){
							tvJoinChatRoom.setBackgroundColor(getResources().getColor(R.color.bg_gray_57));
							tvJoinChatRoom.setText("退出聊天室");
						} else {
							tvJoinChatRoom.setBackgroundColor(getResources().getColor(R.color.bg_gray_5a));
							tvJoinChatRoom.setText("加入聊天室");
						}
					} else {
						llOpenChat.setVisibility(View.GONE);
						tvJoinCircle.setBackgroundColor(getResources().getColor(R.color.bg_green_3e));
						tvJoinCircle.setText("加入圈子");
						tvJoinChatRoom.setBackgroundColor(getResources().getColor(R.color.bg_gray_5a));
						tvJoinChatRoom.setText("加入聊天室");
					}
					newGroup.setRoomName(data.getRoomName());
					newGroup.setCircleNo(data.getCircleNo());
					groupDBManager.saveGroup(newGroup);
					
					friendDBManager.saveUser(userG);
					// Listeners are attached only here, after data is set. Each successful detail
					// load would add them again.
					initClick();
				} else {
					ToastUtil.show(circleDetailEndity.getInfo());
				}
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String s) {
				return RequestGroup.getInstance().getCircleDetail(roomName, BaseApplication.getUserInfo().getUsername());
			}
		});
	}
	
	private void updateGroupDetial(final String roomName, final String username) {
		
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable serializable, String s) {
				// Any failure, including a cast of an unexpected result, is only logged.
				// groupDetail then stays null, and the circle detail is still requested below.
				try {
					Group tempGroup = (Group) serializable;
					if (tempGroup.getStatus() == 0) {
						groupDetail = tempGroup;
					} else {
						Logger.e("GroupDataActivity", "获取聊天室详情失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				requestCircleDetail();
			}
			
			@Override
			public Serializable doInBackground(String arg0) {
				return RequestGroup.getInstance().getGroupDetail(roomName, username);
			}
		});
	}
	
	/**
	 * isJoinCHat true为加入聊天室
	 */
	private void joinGlobleOrLifeOrJobCircle(final String id,final String circleNo,final int type,final boolean isJoinCHat) {
		showLoading("加入中...");
		// When joining the chat room while the circle button already reads as leave, the circle
		// join is skipped and only the chat-room request is made. applyEnjoyGroup closes the
		// loading dialog.
		if(isJoinCHat && tvJoinCircle.getText().toString().equals("退出圈子")){
			applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), roomName,"我是"+BaseApplication.getUserInfo().getShowName());
			return;
		}
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {
				Result upResult = (Result) result;
				// status 0为加入成功 1表示需要开通会员
				if (upResult.getStatus() == 0) {
					tvJoinCircle.setBackgroundColor(getResources().getColor(R.color.bg_orangef));
					tvJoinCircle.setText("退出圈子");
					if(isJoinCHat){
						applyEnjoyGroup(BaseApplication.getUserInfo().getUsername(), roomName,"我是"+BaseApplication.getUserInfo().getShowName());
					}
				} else if (upResult.getStatus() == 1) {
					showDialogIndustry();
				}else {
					ToastUtil.show(upResult.getInfo());
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String param) {
				// If circleNo is not numeric, the stack trace is printed and 0 is used. Only the
				// category 2 request uses this parsed value.
				int circleNo1 = 0;
				try {
					circleNo1 = Integer.valueOf(circleNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Category 1 joins with the user's relative name and ignores id. Category 2 joins
				// with the numeric circle number. Any other category goes to createThemeofusermap.
				if(type == 1){
					return RequestNear.getInstance().joinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), circleNo);
				}else if(type == 2){
					return RequestDiscover.getInstance().joinCitycircle(circleNo1, id);
				}else {
					return RequestNear.getInstance().createThemeofusermap(id,circleNo);
				}
				
			}
		});
		
	}
	
	/**
	 * 退出业务圈 退出全球圈 退出生活圈
	 */
	private void outJobOrGlobelOrLife(final String circleNo, final int type, final boolean isChatRoom) {
		showLoading("退出中...");
		// Leaving only the chat room skips the circle request entirely.
		if(isChatRoom){
			exitGroup(roomName);
			return;
		}
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String paramString) {
				// Category 1 and 3 requests send the circle number as a string and category 2
				// sends it parsed to an int, 0 when parsing fails. Any other category returns an
				// empty Result.
				switch (type) {
				case 1:
					return RequestNear.getInstance().deleteJoinedJobStree(BaseApplication.getUserInfo().getUserRelativeName(), circleNo);
				case 2: {
					int circleNo1 = 0;
					try {
						circleNo1 = Integer.valueOf(circleNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return RequestDiscover.getInstance().deletejoinCitycircle(circleNo1,BaseApplication.getUserInfo().getUserRelativeName());
				}
				case 3:
					return RequestNear.getInstance().dropThemeofusermap(BaseApplication.getUserInfo().getUserRelativeName(), circleNo);
				default:
					
					return new Result();
				}
			}

			@Override
			public void onPostExecute(Serializable result, String error) {
				Result upResult = (Result) result;
				// Leaving the circle also leaves the chat room: on success the label flips to join
				// and exitGroup runs with its own loading dialog.
				if (upResult.getStatus() == 0) {
					tvJoinCircle.setBackgroundColor(getResources().getColor(R.color.bg_green_3e));
					tvJoinCircle.setText("加入圈子");
					exitGroup(roomName);
				} else {
					ToastUtil.show(upResult.getInfo());
				}
				cancelLoading();
			}
		});
	}

	/**
	 * 更新聊天室头像
	 */
	private void updateGroupHeadImg(final String groupId,
			final ArrayList<String> listPathFiles,
			final ArrayList<String> oldFiles) {
		showLoading("请稍等，正在更新聊天室相册...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {
				Result updateResult = (Result) result;

				if (updateResult.getStatus() == 0) {
					ToastUtil.show("聊天室头像更新完成");
					SharedPreferenceManager.setGroupImgChanged(true);
				} else {
					ToastUtil.show(updateResult.getInfo());
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String param) {

				return RequestAction.getInstance().requestUploadFile(groupId, 0x10, 0x7b,
						listPathFiles);
			}
		});
	}
	
	/**
	 * Reads the area list from the named data file on a background task and stores it in
	 * globalArea_normal for later findArear calls, including the one in setAddress. A null result
	 * leaves the area text unchanged.
	 */
	private void findGlobalCity(final String pcode,final String code) {
		putAsyncTask(new Listenner() {
			
			@Override
			public Serializable doInBackground(String jsonName) {
				return (RequestDiscover.getInstance()).findGlobalCity(GroupCircleDataActivity.this, "globalcity_noall.txt");
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Serializable serializable, String error) {
				if (serializable == null) {
					return;
				}
				globalArea_normal = (ArrayList<CityGlobal>) serializable;
				String area = "";
				// An empty list leaves the area text blank.
				if (globalArea_normal != null && globalArea_normal.size()>0) {
					area = findArear(pcode, code);
				}
				tvAddress.setText(area);
				
			}
		});
	}
	
	/**
	 * Searches the loaded area tree for the node whose parent id and id both match. The loops do
	 * not stop early, so the last match wins, and the result is an empty string when nothing
	 * matches. It needs globalArea_normal loaded by findGlobalCity.
	 */
	public String findArear(String parentId,String code) {
		String ares = "";
		for (int i = 0; i < globalArea_normal.size(); i++) {
			for (int j = 0; j < globalArea_normal.get(i).getChildren().size(); j++) {
				//2级
				if(globalArea_normal.get(i).getChildren().get(j).getPid().equals(parentId)&&globalArea_normal.get(i).getChildren().get(j).getId().equals(code)){
					ares = globalArea_normal.get(i).getChildren().get(j).getPname()+" "+globalArea_normal.get(i).getChildren().get(j).getName();
				}else {
					//3级
					for (int k = 0; k < globalArea_normal.get(i).getChildren().get(j).getChildren().size(); k++) {
						if(globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPid().equals(parentId)&&globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getId().equals(code)){
							ares = "中国"+" "+globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname()+" "+globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getName();
							// When the parent name equals the name, it is shown once. Example:
							// pname P and name P gives 中国 P instead of 中国 P P.
							if (globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname().equals(globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getName())) {
								ares = "中国"+" "+globalArea_normal.get(i).getChildren().get(j).getChildren().get(k).getPname();
							}
						}
				     }
				}
			}
		}
		return ares;
	}

	/**
	 * 修改圈子名字
	 * @param name 名字
	 * @param type 圈子类型
	 */
	private void setCircleName(final String name,final int type) {
		showLoading("修改中。。。");
		putAsyncTask(new Listenner() {
			@Override
			public Serializable doInBackground(String s) {
				// Each caller of modifyCityCircleOrThemeInfo fills only its own argument positions
				// and passes -1 or "-1" in the others. Here that is the name, along with the type
				// worked out by onActivityResult.
				return (RequestGroup.getInstance()).modifyCityCircleOrThemeInfo(data.getCircleNo(), name, -1, "-1","-1",-1,"-1", type, BaseApplication.getUserInfo().getUsername());
			}
			
			@Override
			public void onPostExecute(Serializable result, String error) {
				Result result2 = (Result) result;
				if (result2.getStatus() == 0) {
					data.setCircleName(name);
					tvName.setText(name);
					// On success the local User row for the room takes the new display name too,
					// so chat lists pick it up.
					User friend = friendDBManager.getUser(roomName);
					friend.setNaturename(name);
					friendDBManager.saveUser(friend);
				} 
				ToastUtil.show(result2.getInfo());
				cancelLoading();
			}
		});
	}
	
	/**
	 * 修改区域
	 * @param circleNo 圈子编号
	 * @param city 选择的城市
	 */
	private void setAddress(final String circleNo,final City city) {
		showLoading("修改中。。。");
		putAsyncTask(new Listenner() {
			@Override
			public Serializable doInBackground(String s) {
				// Sends the chosen city's id and parent id with type 2.
				return (RequestGroup.getInstance()).modifyCityCircleOrThemeInfo(circleNo, "-1", -1, city.getId(),city.getParentId(),-1,"-1", 2, BaseApplication.getUserInfo().getUsername());
			}
			
			@Override
			public void onPostExecute(Serializable result, String error) {
				Result result2 = (Result) result;
				if (result2.getStatus() == 0) {
					// The circle data takes the new codes. The label is resolved again from the
					// area list that findGlobalCity loaded when the screen opened.
					data.setPcode(city.getParentId());
					data.setCode(city.getId());
					String area = findArear(city.getParentId(), city.getId());
					tvAddress.setText(area);
				} 
				ToastUtil.show(result2.getInfo());
				cancelLoading();
			}
		});
	}
	/**
	 * 修改主题分类
	 * @param circleNo 圈子编号
	 * @param transportType 分类的id
	 * @param name 分类名字
	 */
	private void setThemeCategory(final String circleNo,final int transportType,final String name) {
		showLoading("修改中。。。");
		putAsyncTask(new Listenner() {
			
			@Override
			public Serializable doInBackground(String s) {
				// Sends the category id with type 1. On success only the label changes; the circle
				// data keeps its old category name.
				return (RequestGroup.getInstance()).modifyCityCircleOrThemeInfo(circleNo, "-1", transportType, "-1","-1",-1,"-1", 1, BaseApplication.getUserInfo().getUsername());
			}
			
			@Override
			public void onPostExecute(Serializable result, String error) {
				Result result2 = (Result) result;
				if (result2.getStatus() == 0) {
					tvCategory.setText(name);
				} 
				ToastUtil.show(result2.getInfo());
				cancelLoading();
			}
		});
	}
	
	
	/**
	 * 开通或关闭聊天室
	 */
	private void openOrCloseChattingRoom(final String circleNo,final int type) {
		// Type 0 opens the chat room and any other value closes it. Note the inversion in the
		// request: opening sends 1 in the sixth argument and closing sends 0. The category type is
		// 1 for category 3 and 2 otherwise.
		if(type==0){
			showLoading("开通中。。。");
		}else {
			showLoading("关闭中。。。");
		}
		putAsyncTask(new Listenner() {
			@Override
			public Serializable doInBackground(String s) {
				int category;
				if (data.getCategory() == 3) {
					category = 1;
				}else {
					category = 2;
				}
				if (type==0) {//开通
					return (RequestGroup.getInstance()).modifyCityCircleOrThemeInfo(circleNo, "-1", -1, "-1","-1",1,"-1", category, BaseApplication.getUserInfo().getUsername());
				}else {//关闭
					return (RequestGroup.getInstance()).modifyCityCircleOrThemeInfo(circleNo, "-1", -1, "-1","-1",0,"-1", category, BaseApplication.getUserInfo().getUsername());
				}
			}
			
			@Override
			public void onPostExecute(Serializable result, String error) {
				Result result2 = (Result) result;
				if (result2.getStatus() == 0) {
					// Opening shows the member and management rows, marks the local row as joined
					// (relation 1) and sends an available presence. Closing hides them, deletes
					// the local row and sends an unavailable presence.
					if (type==0) {//开通
						llMember.setVisibility(View.VISIBLE);
						llChatManage.setVisibility(View.VISIBLE);
						User user = friendDBManager.getUser(data.getRoomName());
						user.setRelation(1);
						friendDBManager.saveUser(user);
						PresenceManager.sendPresence(GroupCircleDataActivity.this, data.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(),true);
					}else {//关闭
						llMember.setVisibility(View.GONE);
						llChatManage.setVisibility(View.GONE);
						friendDBManager.deleteUser(data.getRoomName());
						PresenceManager.sendPresence(GroupCircleDataActivity.this, data.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
					}
					// Only a successful change is recorded for finish; on failure the switch keeps
					// whatever position the user left it in.
					isOpenChatChanged = true;
				}
				ToastUtil.show(result2.getInfo());
				cancelLoading();
			}
		});
	}
	
	private void applyEnjoyGroup(final String username,final String groupId, final String strCommit) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {

				GroupEntityResult grep = (GroupEntityResult) result;
				// An info message starting with Already counts as success, so joining a room the
				// user is already in updates the screen the same way.
				if (grep.getStatus() == 0 || (grep.getInfo() != null && grep.getInfo().startsWith("Already"))) {
					tvJoinChatRoom.setBackgroundColor(getResources().getColor(R.color.bg_gray_57));
					tvJoinChatRoom.setText("退出聊天室");
					// 发送presence
					PresenceManager.sendPresence(GroupCircleDataActivity.this, groupId,
							username, true);
					llChatManage.setVisibility(View.VISIBLE);
					isJoinedState = true;
					// Stores relation 1 so later screens and the management row treat the user as
					// in the chat room.
					userG.setRelation(1);
					friendDBManager.saveUser(userG);
					Intent data = new Intent();
					data.putExtra("isJoinedState", true);
					// Set here as well as in finish, so the caller sees the join even if the
					// screen is left another way.
					setResult(Activity.RESULT_OK, data);
				}else {
					ToastUtil.show(grep.getInfo());
				}
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String param) {
				return RequestGroup.getInstance().addToGroup(username, groupId,
						1, strCommit);
			}
		});
	}
	
	/**
	 * 退出聊天室
	 * 
	 * @param groupId
	 */
	private void exitGroup(final String groupId) {
		showLoading("退出聊天室中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable serializable, String s) {
				Result quR = (Result) serializable;
				if (quR.getStatus() == 0) {
					ToastUtil.show("退出聊天室成功");
					// Removes the room's local User row and sends an unavailable presence before
					// flipping the button back to join.
					friendDBManager.deleteUser(groupId);
					PresenceManager.sendPresence(GroupCircleDataActivity.this, groupId, BaseApplication.getUserInfo().getUserRelativeName(), false);
					tvJoinChatRoom.setBackgroundColor(getResources().getColor(R.color.bg_gray_5a));
					tvJoinChatRoom.setText("加入聊天室");
					Intent data = new Intent();
					data.putExtra("isJoinedState", true);
					setResult(Activity.RESULT_OK, data);
				} else {
					ToastUtil.show(quR.getInfo());
				}
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String params) {
				return RequestGroup.getInstance().exitgroup(BaseApplication.getUserInfo().getUserRelativeName(), groupId);
			}
		});
	}
	/**
	 * 跳转到会员权限获取
	 */
	@SuppressWarnings("deprecation")
	private void showDialogIndustry() {
		// Shown when a circle join returns status 1. The left button opens the industry circle
		// list.
		View quitView = View.inflate(this, R.layout.view_alert_addjobchat, null);
		CustomDialogUtil.getInstance().showDialog(GroupCircleDataActivity.this, quitView);
		TextView tvContent = (TextView) quitView.findViewById(R.id.tvContent);
		tvContent.setText(getResources().getString(R.string.alet_zhiyequan));
		quitView.findViewById(R.id.btnLeft).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CircleListFragmentIndustry.invoke(GroupCircleDataActivity.this, "industry_list", "职业圈", "");
						CustomDialogUtil.getInstance().dismissDialog();
					}
				});
		Button btnRight = (Button) quitView.findViewById(R.id.btnRight);
		// A vip level of 3 or more only greys the right button and attaches no listener. Lower
		// levels open the membership screen with code 706 when level is 0 or below, and 707
		// otherwise.
		if (BaseApplication.getUserInfo().getViplevel()>=3) {
			btnRight.setTextColor(getResources().getColor(R.color.text_gray));
		}else {
			btnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BaseApplication.getUserInfo().getLevel()<=0) {
						MemberShipOpenActivity.invoke(GroupCircleDataActivity.this, 706, 
								BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(), BaseApplication.getUserInfo().getViplevel());
						CustomDialogUtil.getInstance().dismissDialog();
					}else {
						MemberShipOpenActivity.invoke(GroupCircleDataActivity.this, 707, 
								BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(), BaseApplication.getUserInfo().getViplevel());
						CustomDialogUtil.getInstance().dismissDialog();
					}
				}
			});
		}
	}
	
	/**
	 * The two flags are checked in order, so RESULT_OK with isJoinedState overrides 9001 when both
	 * are set. Example: opening the chat room and then joining it returns RESULT_OK.
	 */
	@Override
	public void finish() {
		if (isOpenChatChanged) {
			setResult(9001);
		}
		if (isJoinedState) {
			Intent data = new Intent();
			data.putExtra("isJoinedState", true);
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}
	
}
