/*
 * A chat settings screen for one conversation partner, identified by the username passed in the
 * fragment arguments. onViewCreated loads that user from the friend database, and initUI sets up
 * the do-not-disturb and pin switches, the clear-history popup and the navigation rows. The
 * partner's nickname, signature and avatar are then filled in from a background server query.
 * Do-not-disturb changes and history deletion are only recorded in fields while the screen is
 * open; isBack turns them into a saved voice/vibration setting and an activity result when the
 * user leaves. Clicks on rows and popup buttons all go through onClick.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.message.chatcontent.ChatContentActivity;
import com.garnovia.lawchat.buisness.message.chatsetting.ChatFileActivity;
import com.garnovia.lawchat.buisness.person.set.ChatBackgroundActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

public class ChatSetingFragment extends BaseFragment implements View.OnClickListener,SwitchView.OnStateChangedListener{

	private View sView;

	private SelectPopuwindow sPopuwindow;

	private LinearLayout settingLayout;

	private SwitchView disturb_View;

	private FriendDBManager dbManager;

	private MessageDBManager dbMSGManager;

	private ImageView ivHeader;

	private TextView tvName, tvInfo;
	
	private String nickname = null;
	
	private User user;

	private String username = null;
	
	private int isTop = 0;

	/**
	 * Flips on every do-not-disturb toggle, so it is true only after an odd number of changes;
	 * isBack saves the setting only in that case.
	 */
	private boolean isTChoice = false;

	/**
	 * The value to store for both voice and vibration: true when do-not-disturb was turned off,
	 * false when it was turned on.
	 */
	private boolean isT = false;
	
	/**
	 * Set when the history delete task completes; isBack reports it to the calling activity.
	 */
	private boolean isMsgDeleted = false;

	/**
	 * Avatar display options: no placeholder images, caching in memory and on disk, and corners
	 * rounded by 10.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(null).showImageOnFail(null)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	/**
	 * Opens this fragment inside a BaseFragmentActivity; the name is stored under the "username"
	 * key that onViewCreated reads back.
	 */
	public static void invode(Activity activity, String uName) {
		Bundle bd = new Bundle();
		bd.putString("username", uName);
		BaseFragmentActivity.toFragment(activity, ChatSetingFragment.class, bd);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_setting, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("聊天设置");
		dbManager = new FriendDBManager();
		dbMSGManager = new MessageDBManager();
		Bundle bd = getArguments();
		// Without arguments, username and user stay null; user is also null when the friend
		// database has no entry for that name.
		if (bd != null) {
			username = bd.getString("username", null);
			user = dbManager.getUser(username);
		}
		initUI();
	}

	/**
	 * Runs when the user leaves the screen. Result code 21 with isDelete true tells the caller the
	 * history was cleared. For do-not-disturb, the user is read again from the database instead of
	 * using the field, and voice and vibration are both set to isT.
	 */
	@Override
    public boolean isBack() {
		if(isMsgDeleted){
			Intent intent=new Intent();
			intent.putExtra("isDelete", true);
			getActivity().setResult(21, intent);
		}
		if (isTChoice) {
			User u = dbManager.getUser(username);
			if (u != null) {
				u.setVoice(isT);
				u.setVibration(isT);
				dbManager.saveUser(u);
			}
		}
		return super.isBack();
    }
	
	private void initUI() {
		settingLayout = (LinearLayout) getView().findViewById(
				R.id.search_setting_layout);
		ivHeader = (ImageView) getView().findViewById(R.id.chat_user_icon_iv);
		tvName = (TextView) getView().findViewById(R.id.chat_username_tv);
		tvInfo = (TextView) getView().findViewById(R.id.chat_user_info_tv);
		disturb_View = (SwitchView) getView().findViewById(
				R.id.message_no_disturb_sv);
		// Do-not-disturb shows as on unless both voice and vibration are enabled; with no user,
		// the switch keeps its layout state.
		if(user != null){
			if (user.isVoice() && user.isVibration()) {
				disturb_View.setOpened(false);
			} else {
				disturb_View.setOpened(true);
			}
		}
		
		deletePop();
		// Fetches the partner's profile using the signed-in user's name; the result arrives later
		// through setUserInfo.
		QueryUserInfo(BaseApplication.getUserInfo().getUserRelativeName(),username);
		// For this one account, the profile, invite, file, background and report rows are hidden,
		// and the file and profile rows get no click listener.
		if (TextUtils.equals(username, "1001001")) {
			getView().findViewById(R.id.chat_user_layout).setVisibility(View.GONE);
			getView().findViewById(R.id.more_chat_layout).setVisibility(View.GONE);
			getView().findViewById(R.id.chat_file_tv).setVisibility(View.GONE); 
			getView().findViewById(R.id.ll_current_bg).setVisibility(View.GONE);
			getView().findViewById(R.id.ll_jubao).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.more_chat_layout).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.ll_current_bg).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.ll_jubao).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.chat_user_layout).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.chat_file_tv).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.chat_file_tv).setOnClickListener(this);
			getView().findViewById(R.id.chat_user_layout).setOnClickListener(this);
		}
		getView().findViewById(R.id.more_chat_layout).setOnClickListener(this);
		getView().findViewById(R.id.set_chat_background_tv).setOnClickListener(this);
		getView().findViewById(R.id.check_chat_info_tv).setOnClickListener(this);
		getView().findViewById(R.id.delete_chat_info_tv).setOnClickListener(this);
		getView().findViewById(R.id.chat_report_tv).setOnClickListener(this);
		getView().findViewById(R.id.chat_crush_tv).setOnClickListener(this);
		
		disturb_View.setOnStateChangedListener(this);
		
		
		final SwitchView chat_setTop_sv = (SwitchView) getView().findViewById(
				R.id.chat_setTop_sv);
		if(user != null)
			chat_setTop_sv.setOpened((user.getPriority() <= 0) ? false : true);
		chat_setTop_sv.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			// Pinning updates the priority in the message database, then moves the switch and
			// raises the in-memory priority by one so that it becomes positive.
			@Override
			public void toggleToOn(View view) {
				dbMSGManager.updateUserPriority(user.getUsername());
				chat_setTop_sv.toggleSwitch(true);
				user.setPriority(user.getPriority() + 1);
			}

			// Unpinning clears the priority in the database and sets the in-memory value back to
			// zero.
			@Override
			public void toggleToOff(View view) {
				dbMSGManager.cancelUserPriority(user.getUsername());
				chat_setTop_sv.toggleSwitch(false);
				user.setPriority(0);
			}
		});
	}

	/**
	 * Reuses the create-group popup layout as a clear-history confirmation. The group rows are
	 * hidden, the add row becomes the red delete action, and both buttons route to onClick. The
	 * popup is built once here and shown later from onClick.
	 */
	private void deletePop() {
			sPopuwindow = new SelectPopuwindow();
			sView = LayoutInflater.from(getActivity()).inflate(
					R.layout.popup_context_create_group, null);
			sView.findViewById(R.id.tvGroup).setVisibility(View.GONE);
			sView.findViewById(R.id.group_line1).setVisibility(View.GONE);
			TextView tv = (TextView) sView.findViewById(R.id.tvAddGroup);
			TextView tvCancel = (TextView) sView.findViewById(R.id.tvCancel);
			tv.setText("清空聊天记录");
			tv.setTextColor(Color.rgb(250, 83, 61));
			tvCancel.setTextColor(Color.rgb(56, 172, 255));
			tv.setTextSize(17);
			tv.setOnClickListener(this);
			tvCancel.setOnClickListener(this);
	}

	// 查询对方用户信息并显示
	private void QueryUserInfo(final String myname,final String username){
        putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String args) {
                QueryUserInfo info=(QueryUserInfo) result;
                if (info.getStatus() == 0) {
                	QueryUserInfo.QueryUserData data = info.getData();
					if(data != null){
						setUserInfo(data);
					}
                }
			}
			
			@Override
			public Serializable doInBackground(String args) {
				return	RequestMe.getInstance().requestQueryInfo(myname, username);
			}
		});
	}
	
	private void setUserInfo(QueryUserInfo.QueryUserData data) {
		nickname = data.getNickname();
		
		// A null or empty nickname falls back to the account username.
		if(TextUtils.isEmpty(nickname) || "".equals(nickname)){
			tvName.setText(data.getUsername());
		}else{
			tvName.setText(nickname);
		}
		
		tvInfo.setText(data.getSign());

		List<CommentResult.CommentData.Pictures> imgforheadlist = data.getImgforheadlist();
		// Only the first picture in the list is shown as the avatar.
		if (imgforheadlist != null && imgforheadlist.size() > 0) {
			CommentResult.CommentData.Pictures pictures = imgforheadlist.get(0);
			if (pictures != null) {
				ImageLoader.getInstance().displayImage(
						URL.getFileUrl(pictures.getImagepath()), ivHeader,
						options);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_file_tv:
			ChatFileActivity.invoke(getActivity(), username);
			break;
		case R.id.chat_report_tv://举报
			// Reporting needs a username; without one, a retry message is shown instead.
			if (!TextUtils.isEmpty(username)) {
				JuBaoFragment.invoke(getActivity(),"user", username);
			}else {
				ToastUtil.show("请稍后再试");
			}
			break;
		case R.id.chat_user_layout://查看用户详情，带ID
			if (username != null) {
				HomePageInfoActivity.invode(getActivity(), username,"",  0, null);
			}
			break;
		case R.id.more_chat_layout://邀请聊天
			CreatChatersGroupActivity.invoke(getActivity(), "do_add_member_from_person", "",setBundle());
			break;
		case R.id.delete_chat_info_tv://清空聊天记录
			sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), sView,
					R.id.vB, R.id.ll);
			break;
		case R.id.check_chat_info_tv://查看聊天记录
			ChatContentActivity.invoke(getActivity(), username);
			break;
		case R.id.set_chat_background_tv://设置当前背景
			ChatBackgroundActivity.invode(getActivity(),username);
			break;
		// The confirm action of the clear-history popup closes the popup before starting the
		// delete.
		case R.id.tvAddGroup:
			sPopuwindow.cancel();
			deleteMessage();
			break;
		case R.id.tvCancel:
			sPopuwindow.cancel();
			break;
		}
	}

	/**
	 * Passes the partner record, which may be null, under "strFriends" to the invite screen.
	 */
	private Bundle setBundle() {
		Bundle bd = new Bundle();
		bd.putSerializable("strFriends", user);
		return bd;
	}

	/**
	 * Shows a loading message, deletes the partner's messages off the main thread, then marks the
	 * history as deleted and hides the message; the task's return value is not checked.
	 */
	private void deleteMessage(){
		showLoading("消息删除中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable result, String args) {
				isMsgDeleted = true;
				cancelLoading();
			}
			
			@Override
			public Serializable doInBackground(String args) {
				return new MessageDBManager().deleteMessageByUser(username);
			}
		});
	}
	
	private void setDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否删除聊天记录？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
						.show();
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Turning do-not-disturb on means voice and vibration will be disabled when the screen is
	 * left.
	 */
	@Override
	public void toggleToOn(View view) {
		disturb_View.toggleSwitch(true);
		isT = false;
		isTChoice = !isTChoice;
	}

	/**
	 * Turning it off means voice and vibration will both be enabled again when the screen is left.
	 */
	@Override
	public void toggleToOff(View view) {
		disturb_View.toggleSwitch(false);
		isT = true;
		isTChoice = !isTChoice;
	}

}
