/*
 * Shows a chat room's header (name, room number, location and first avatar) from the Group passed
 * in under "groupD", and offers rows for inviting new members. Each row click is turned into a
 * TO_* code, and toShare acts on that code at once. Two codes open other in-app screens with the
 * room's id and name or the re-bundled group; the others pass the user's magic number to
 * ShareUtils. The activity is its own UMShareListener and reports share outcomes as toasts.
 * setDialog builds a confirm dialog that routes the same codes through ShareAction with a UMWeb
 * link instead.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.near.ItemLawPersonFragment;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.ShareUtils;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class AddNewMemberActivity extends BaseActivity implements UMShareListener{
	
	private Context context;
	
	private RelativeLayout rlNear;
	private RelativeLayout rlFaBao;
	private RelativeLayout rlHeadInfo;
	private RelativeLayout rlFriendCirclr;
	private RelativeLayout rlQQ;
	private RelativeLayout rlSina;
	private RelativeLayout rlTeng;
	private RelativeLayout rlWeChat;
	private ShareUtils shareUtils;
	
	private User user;
	/**
	 * Read once in onCreate from the logged-in user and passed unchanged to every ShareUtils call
	 * in toShare.
	 */
	private long userKQNo;
	
	private ImageView ivGroupHead;//群组头像
	private TextView tvGroupName;//群组名字
	private TextView tvGroupNum;//群号
	private TextView tvGroupLocation;
	private Group groupDetail;
	
	
	private String strGroupName;
	private String strGroupNum;
	private String strGroupLocation;
	
	private boolean FLAG_IS_CHANGED; 
	
	String strImageUrl  = "http://img.hb.aicdn.com/9c71c7a198ae7f5656a634cf1ba7e4a16d8e83d727931-uWJeCn_fw658";
	/**
	 * Title, summary and target link feed only the UMWeb built in setDialog's confirm handler,
	 * whose thumbnail comes from R.drawable.ic_launcher.
	 */
	String strTargetUrl = URL.SHARE_TO_WECHAT_QQ;
	String strSummary = "";
	String strTitle = "邀请加入圈子";
	
	private CustomDialog mDialog;
	
	/**
	 * Internal tags compared by toShare and setDialog; the numbers given to ShareUtils in toShare
	 * are separate literals, not these values.
	 */
	private int TO_NEAR = 9;
	private int TO_FABAO = 10;
	private int TO_WECHAT = 11;
	private int TO_QQ = 12;
	private int TO_FRIEND_CIRCLE = 13;
	private int TO_SINA = 14 ;
	private int TO_TENG = 15 ;
	
	private ImageLoader imgLoader = ImageLoader.getInstance();
	 
	/**
	 * Wraps the caller's bundle under the "bundle" extra that initViews reads back, and starts
	 * this screen with request code 1; the bundle is expected to hold a Group under "groupD".
	 */
	public static void invode(final Activity pActivity,final Bundle bundle) {
		final Intent intent = new Intent(pActivity, AddNewMemberActivity.class);
		intent.putExtra("bundle", bundle);
		pActivity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_member);
		context = AddNewMemberActivity.this;
		setTitle("聊天室邀请");
		// The logged-in user must be available here, since its magic number and the ShareUtils
		// built from it back all the third-party share rows.
		user = BaseApplication.getUserInfo();
		userKQNo = user.getMagicno();
		shareUtils = new ShareUtils(user);
		// Views must be found before initListener attaches click handlers to them.
		initViews();
		initListener();
	}
	
	/*
	 * 初始化Views
	 */
	private void initViews(){
		
		rlNear      = (RelativeLayout)findViewById(R.id.rl_add_member_near);
		rlFaBao     = (RelativeLayout)findViewById(R.id.rl_add_member_fabao);
		rlHeadInfo  = (RelativeLayout)findViewById(R.id.rl_add_member_info);
		rlWeChat    = (RelativeLayout)findViewById(R.id.rl_add_member_wechat);
		rlQQ        = (RelativeLayout)findViewById(R.id.rl_add_member_qq);
		rlFriendCirclr = (RelativeLayout)findViewById(R.id.rl_add_member_friend_circlr);
		rlSina      = (RelativeLayout)findViewById(R.id.rl_add_member_sina);
		rlTeng      = (RelativeLayout)findViewById(R.id.rl_add_member_teng);
		
		ivGroupHead = (ImageView)findViewById(R.id.iv_add_member_head);
		tvGroupName = (TextView)findViewById(R.id.tv_add_member_name);
		tvGroupNum  = (TextView)findViewById(R.id.tv_add_member_num);
		tvGroupLocation = (TextView)findViewById(R.id.tv_add_member_location);
		
		//获取群详情
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// With no Group under "groupD" the method returns here and the header stays as the layout
		// left it, but initListener still wires every row.
		groupDetail = (Group)bundle.getSerializable("groupD");
		if(groupDetail==null) return;
		Logger.e("AddNewMemberActivity", "groupDetail"+ groupDetail.toString());
		
		// The natural name wins unless it is null or empty; for example a natural name of "" shows
		// the room name instead.
		if(!TextUtils.isEmpty(groupDetail.getNaturalName())) {
			 strGroupName = groupDetail.getNaturalName();
		}else {
			 strGroupName = groupDetail.getRoomName();
		}
		strGroupNum = groupDetail.getRoomid()+"";
		strGroupLocation = groupDetail.getLocationname();
		
		tvGroupName.setText(strGroupName);
		tvGroupNum.setText("聊天室号："+strGroupNum);
		tvGroupLocation.setText(strGroupLocation);
		
		imgShow(groupDetail.getAvatarlist());
	}
	
	/*
	 * 加入服务器返回的头像
	 */
	private void imgShow(ArrayList<String> avatarlist) {
		 // Rounded corners of radius 10, cached in memory and on disk; the default head icon
		 // replaces a missing URI or a failed load.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
         .cacheOnDisk(true)
         .showImageForEmptyUri(R.drawable.icon_head_default)
         .showImageOnFail(R.drawable.icon_head_default)
         .cacheInMemory(true)
         
         .displayer(new RoundedBitmapDisplayer(10))
         .build();
		 
		 // Only the first avatar URL is shown, expanded by URL.getFileUrl; a null or empty list
		 // loads nothing.
		 if(avatarlist!=null&&avatarlist.size()>0) {
			 String strImgUrl = groupDetail.getAvatarlist().get(0);
			 imgLoader.displayImage(URL.getFileUrl(strImgUrl), ivGroupHead,options);
	     }
		 
	}

	/**
	 * Seven rows share one listener, which tells them apart by view id; the header row rlHeadInfo
	 * gets none.
	 */
	private void initListener(){
		rlFaBao.setOnClickListener(onClick);
		rlWeChat.setOnClickListener(onClick);
		rlQQ.setOnClickListener(onClick);
		rlFriendCirclr.setOnClickListener(onClick);
		rlSina.setOnClickListener(onClick);
		rlTeng.setOnClickListener(onClick);
		rlNear.setOnClickListener(onClick);
	}
	
	/**
	 * Maps the clicked view's id to a TO_* code; any other id falls to default and does nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_add_member_near:
				//周边一个多选
				toShare(TO_NEAR);
				break;
				
			case R.id.rl_add_member_fabao:
				toShare(TO_FABAO);
				break;
				
			case R.id.rl_add_member_wechat:
				toShare(TO_WECHAT);
				break;
				
			case R.id.rl_add_member_qq:
				toShare(TO_QQ);
				break;
				
			case R.id.rl_add_member_friend_circlr:
				toShare(TO_FRIEND_CIRCLE);
				break;
				
			case R.id.rl_add_member_teng://腾讯微博
				toShare(TO_TENG);
				break;
			case R.id.rl_add_member_sina://微博
				toShare(TO_SINA);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Runs with no confirmation. TO_NEAR opens ItemLawPersonFragment with 10 and the room's id and
	 * name, and TO_FABAO opens CreatChatersGroupActivity with "addMember", "g_add" and the group
	 * re-bundled; both need groupDetail to be set. The other codes call ShareUtils with this
	 * activity, a literal code and userKQNo; the two codes that use shareToWechat differ only in
	 * passing 13 or 14.
	 */
	private void toShare(int type) {
		ShareContent content = new ShareContent();
		if(type==TO_NEAR){//周边
			ItemLawPersonFragment.invode(this, 10,groupDetail.getRoomid(),groupDetail.getRoomName());
			
		}
		else if(type==TO_FABAO){//发包
			CreatChatersGroupActivity.invoke(this, "addMember", "g_add", setBundle());
		}//微信
		else if(type==TO_WECHAT){
			shareUtils.shareToWechat(this, 13, userKQNo);
		}//QQ
		else if(type==TO_QQ){
			shareUtils.shareToQQ(this, 11, userKQNo);
		}
		else if(type==TO_FRIEND_CIRCLE){
			shareUtils.shareToWechat(this, 14, userKQNo);
		} else if(type == TO_SINA) {
			shareUtils.shareToSina(this, 16, userKQNo);
		} else if(type == TO_TENG) {
			shareUtils.shareToTeng(this, 15, userKQNo);
		}
		
	}
	
	/**
	 * Builds the same "groupD" shape that initViews reads, so the next screen can unpack it the
	 * same way; without a group it returns an empty bundle, not null.
	 */
	private Bundle setBundle() {
		Bundle bundle = new Bundle();
		if(groupDetail!=null) {
			bundle.putSerializable("groupD", groupDetail);
		}
		return bundle;
	}
	
	
	/**
	 * Creates the dialog but does not show it. mDialog is assigned only after both buttons are
	 * set, and both handlers dismiss through that field, so they depend on create() having run.
	 */
	protected void setDialog(String info,final int type){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(info);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				 UMImage localImage = new UMImage(AddNewMemberActivity.this,R.drawable.ic_launcher);
				 UMWeb web = new UMWeb(strTargetUrl);
				 web.setTitle(strTitle);
				 web.setThumb(localImage);
				 web.setDescription(strSummary);
				 
			// Share codes map to SHARE_MEDIA.WEIXIN, QQ, WEIXIN_CIRCLE, SINA and TENCENT, each
			// with this activity as callback; the near and packet codes repeat toShare's screen
			// launches, and an unmatched code shares nothing but still dismisses.
			if(type == TO_NEAR){
					//周边一个多选
					ItemLawPersonFragment.invode(AddNewMemberActivity.this, 10,groupDetail.getRoomid(),groupDetail.getRoomName());
				}else if(type == TO_FABAO){
					//发包
					CreatChatersGroupActivity.invoke(AddNewMemberActivity.this, "addMember", "g_add", setBundle());
				}else if(type == TO_WECHAT){
					//微信
					new ShareAction(AddNewMemberActivity.this)
				     .setPlatform(SHARE_MEDIA.WEIXIN)
				     .setCallback(AddNewMemberActivity.this)
				     .withMedia(web)
				     .share();
				}else if(type == TO_QQ){
					//QQ
					new ShareAction(AddNewMemberActivity.this)
				     .setPlatform(SHARE_MEDIA.QQ)
				     .withMedia(web)
				     .setCallback(AddNewMemberActivity.this)
				     .share();
				}else if(type == TO_FRIEND_CIRCLE){
					//微信朋友圈
					new ShareAction(AddNewMemberActivity.this)
				     .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				     .setCallback(AddNewMemberActivity.this)
				     .withMedia(web)
				     .share();
				} else if(type == TO_SINA){
					//微博
					new ShareAction(AddNewMemberActivity.this)
				     .setPlatform(SHARE_MEDIA.SINA)
				     .withMedia(web)
				     .setCallback(AddNewMemberActivity.this)
				     .share();
				} else if(type == TO_TENG){
					//腾讯微博
					new ShareAction(AddNewMemberActivity.this)
				     .setPlatform(SHARE_MEDIA.TENCENT)
				     .withMedia(web)
				     .setCallback(AddNewMemberActivity.this)
				     .share();
				}
				mDialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		mDialog = builder.create();
	}
	

	/**
	 * Required by UMShareListener; no feedback is shown at start, and only the three outcome
	 * callbacks below show a toast.
	 */
	@Override
	public void onStart(SHARE_MEDIA share_media)
		{
		 //成功或者失败都是在回调函数中
	}


	@Override
	public void onCancel(SHARE_MEDIA share_media)
	{
		ToastUtil.show("取消分享");

	}

	/**
	 * The throwable is not shown; the user sees only a generic failure toast.
	 */
	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable)
	{
		ToastUtil.show("分享失败");
	}

	@Override
	public void onResult(SHARE_MEDIA share_media)
	{
		ToastUtil.show("分享成功");
	}

}
