/*
 * Drives a group chat's settings screen: entry helpers pack the group and caller info into
 * arguments, and initViews reads them, loads the member list and the locally stored contact record
 * for the room, and sets the switches from it. Switch and popup choices change that in-memory
 * record and the FLAG_ fields; isBack writes them back, sets pinning in the message store and
 * reports changes to the host activity. Clearing history, dissolving and leaving go through
 * setDialog, which builds a confirm dialog keyed by an int id. The confirmed action then runs as a
 * background task. A successful dissolve or exit removes the local group and contact rows,
 * broadcasts an update and returns to the group list screen.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.ItemCGroupFragment;
import com.garnovia.lawchat.buisness.homepage.SetNickNameInGroupActivity;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.add.searchutil.MemberSearchUtils;
import com.garnovia.lawchat.buisness.message.chatsetting.ChatFileActivity;
import com.garnovia.lawchat.buisness.person.set.ChatBackgroundActivity;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.contacts.CircleDetailEndity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 群组设置
 *
 */
public class GroupSettingFragment extends BaseFragment {
	/**
	 * Set in onAttach, which runs before onViewCreated reads it to fetch the vibrator service.
	 */
	private BaseFragmentActivity baseA;
	private View incCommonSetting;
	private SwitchView btnSw,swGroupTopChat,swGroupNoVoice,swGroupNoDistance,swGroupUselly;
	private RelativeLayout rlBack;
	private LinearLayout llGManage, llGManage2,llGJuBao, llGManageShutup,llGYinshen, llMsgClear,llMsgClear2,llMsgTick,llMsgTick2,llMyCreaatFather2, ll_group_nickName;
	private View llMyEnjoyFather3;
	private LinearLayout llGroupNickName,llGroupChatFile,llGroupCurrentBg,ll_group_set_hint;
	private Button btnDis,btnExit;
	private TextView tv_group_manage,tv_group_tick,tv_group_tick2;
	private TextView tvComplete,tvTitlename,tvMsgRemind;
	private GroupDBManager gDBM;
	private MessageDBManager mDBM;
	private FriendDBManager fDBM;
	/**
	 * Taken from the "groupDetail" argument; invoke and invokeFromCircle refuse a null group, so
	 * initViews can call its methods directly.
	 */
	private Group groupDetail;
	/**
	 * Contact record keyed by the room name, holding this chat's priority, do-not-disturb, shield,
	 * voice and vibration state; edited in place and saved only in isBack.
	 */
	private User user;
	/**
	 * Scanned by the nickname item to find the logged-in user's own entry.
	 */
	private List<User> allMember;
	private Vibrator vibrator2;
	private CustomDialog mDialog;
	SelectPopuwindow selectPopuwindow;
	/**
	 * strMsgCreat is the dissolve dialog body and strMsgEnjoy the exit dialog body; strName and
	 * strFrom come from the arguments.
	 */
	private String strName = null, strFrom = null,strMsgCreat="你将退出并解散该群，并此操作\n不可撤销，确定解散吗？",strMsgEnjoy="你确定要退出该群？";
	/**
	 * FLAG_MOSTUSE turns true only after a most-used request returns status 0 and is read by
	 * onPause and groupChanged; FLAG_TOP follows the top-chat switch and is applied in isBack.
	 */
	private boolean FLAG_MOSTUSE,FLAG_TOP,FLAG_UNDISTURB;
	
	/**
	 * Set only when strFrom is "GroupSetting", the same case that attaches the most-used switch
	 * listener that reads them.
	 */
	int roomId;
	String userName;
	CircleDetailEndity.Data data;
	private String TAG = "SettingNameFragment";
	/**
	 * Request code that onActivityResult matches before reading any result.
	 */
	private int REQUESTCODE = 0X17;
	
	/**
	 * With a null group nothing is opened; otherwise the four values go into a Bundle and the
	 * callback code is handed to toFragment2 unchanged.
	 */
	public static void invoke(Activity activity, String from,String name, String edit,Group g, int callback) {
		if (null == g)
			return;
		Bundle hBundle = new Bundle();
		hBundle.putString("strFrom", from);
		hBundle.putString("strName", name);
		hBundle.putString("strEdit", edit);
		hBundle.putSerializable("groupDetail", g);
		BaseFragmentActivity.toFragment2(activity, GroupSettingFragment.class,hBundle, callback);
	}
	/**
	 * Same as invoke, but it also carries the circle data, which the nickname item reads.
	 */
	public static void invokeFromCircle(Activity activity, String from,String name, CircleDetailEndity.Data data,Group g, int callback) {
		if (null == g)
			return;
		Bundle hBundle = new Bundle();
		hBundle.putString("strFrom", from);
		hBundle.putString("strName", name);
		hBundle.putSerializable("data", data);
		hBundle.putSerializable("groupDetail", g);
		BaseFragmentActivity.toFragment2(activity, GroupSettingFragment.class,hBundle, callback);
	}

	/**
	 * Passed to vibrate with repeat index -1, so it plays once: wait 100 ms, buzz 500, pause 100,
	 * buzz 500, 1200 ms in all.
	 */
	private long[] pattern = { 100, 500, 100, 500 }; // 停止 开启 停止 开启

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setting_name, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The managers must exist before initViews, which reads and may save the contact record
		// through fDBM.
		gDBM = new GroupDBManager();
		fDBM = new FriendDBManager();
		mDBM = new MessageDBManager();
		vibrator2 = (Vibrator) baseA.getSystemService(Service.VIBRATOR_SERVICE);
		initViews(view);
	}

	private void initViews(View v) {
		rlBack = (RelativeLayout) v.findViewById(R.id.btnBack4);
		rlBack.setOnClickListener(childClick);
		llMyCreaatFather2 = (LinearLayout) v.findViewById(R.id.ll_setting_my_creat);
		llMyEnjoyFather3 = v.findViewById(R.id.ll_setting_my_enjoy);
		incCommonSetting = v.findViewById(R.id.inc_comm_setting);
		llMsgTick = (LinearLayout) v.findViewById(R.id.ll_group_msg_tick);
		llMsgTick2 = (LinearLayout) v.findViewById(R.id.ll_group_msg_tick2);
		llGManage = (LinearLayout) v.findViewById(R.id.ll_group_manage);
		llGManage2 = (LinearLayout) v.findViewById(R.id.ll_grouper_manage);
		llGManageShutup = (LinearLayout) v.findViewById(R.id.ll_group_set_shutup);
		llGJuBao = (LinearLayout) v.findViewById(R.id.ll_group_jubao);
		llGYinshen = (LinearLayout) v.findViewById(R.id.ll_group_yinshen);
		llMsgClear = (LinearLayout) v.findViewById(R.id.ll_msg_clear);
		llMsgClear2 = (LinearLayout) v.findViewById(R.id.ll_group_clear);
		ll_group_set_hint = (LinearLayout)v.findViewById(R.id.ll_group_set_hint);
		ll_group_nickName = (LinearLayout) v.findViewById(R.id.ll_group_nickName);
		llGroupNickName = (LinearLayout) v.findViewById(R.id.ll_group_nickame);
		llGroupChatFile = (LinearLayout) v.findViewById(R.id.ll_group_chat_file);
		llGroupCurrentBg = (LinearLayout) v.findViewById(R.id.ll_group_current_bg);
		btnSw = (SwitchView) v.findViewById(R.id.group_sw_yinshen);
		swGroupTopChat = (SwitchView)v.findViewById(R.id.group_sw_top_chat);
		swGroupNoVoice = (SwitchView)v.findViewById(R.id.group_sw_msg_novoice);
		swGroupUselly = (SwitchView)v.findViewById(R.id.group_sw_uselly);
		swGroupNoDistance = (SwitchView)v.findViewById(R.id.group_sw_no_distance);
		btnDis = (Button) v.findViewById(R.id.tv_group_dis);
		btnExit = (Button) v.findViewById(R.id.btn_exit);
		tv_group_manage = (TextView) v.findViewById(R.id.tv_group_manage);
		tv_group_tick = (TextView) v.findViewById(R.id.tv_group_tick);
		tv_group_tick2 = (TextView) v.findViewById(R.id.tv_group_tick2);
		tvComplete = (TextView) v.findViewById(R.id.tv_title_right);
		tvTitlename = (TextView)v.findViewById(R.id.tv_title_name);
		tvMsgRemind = (TextView)v.findViewById(R.id.tvMsgRemind);
		
		strFrom = getArguments().getString("strFrom");
		strName = getArguments().getString("strName");
		// Fields are filled from arguments only while still null, so a recreated view on the same
		// fragment instance keeps the values already loaded.
		if(groupDetail == null){
			groupDetail = (Group)getArguments().getSerializable("groupDetail");
			Logger.e(this,"g_d="+groupDetail.toString());
		}
		if(data ==null){
			data = (com.garnovia.lawchat.model.entity.contacts.CircleDetailEndity.Data) getArguments().getSerializable("data");
		}
		
		allMember = MemberSearchUtils.getInstance(getActivity()).allMember(groupDetail);
		// When no record exists for the room, the group's own user object is used and saved, so
		// later saves and priority updates have a row to work on.
		user = fDBM.getUser(groupDetail.getRoomName());
		if(user==null){
			user = groupDetail.getUser();
			fDBM.saveUser(user);
		}
		// A priority above zero means the chat is pinned; FLAG_TOP starts from it so isBack keeps
		// the state unless the switch changes.
		if(user.getPriority()>0){
			FLAG_TOP = true;
			swGroupTopChat.setOpened(true);
		}else{
			FLAG_TOP = false;
			swGroupTopChat.setOpened(false);
		}
		// With do-not-disturb on, the hint row shows which mode is active: shield gives the
		// blocking text, otherwise the silent-receive text.
		if(user.isIstrouble()){
			swGroupNoVoice.setOpened(true);
			ll_group_set_hint.setVisibility(View.VISIBLE);
			if(user.isShield()){
				tvMsgRemind.setText("屏蔽聊天消息");
			}else{
				tvMsgRemind.setText("接收消息但不提醒");
			}
		}else{
			swGroupNoVoice.setOpened(false);
			ll_group_set_hint.setVisibility(View.GONE);
		}
		Logger.e(this,"ppp="+user.getPriority()+"===="+user.isIstrouble());
		// Listeners are attached only for this origin; any other strFrom leaves the items and
		// switches without handlers.
		if (strFrom != null && strFrom.equals("GroupSetting")) {
			roomId = groupDetail.getRoomid();
			userName = BaseApplication.getUserInfo().getUsername();
			incCommonSetting.setVisibility(View.VISIBLE);
			initItemSettingListener();
			int ii = groupDetail.getIsmostuse();
			// strName picks the role: "enjoy" hides the mute item, "create" shows it; any other
			// value skips both and leaves the most-used switch as the layout sets it.
			if(strName != null && strName.equals("enjoy")){
				isOpen(ii);
				llGManageShutup.setVisibility(View.GONE);
			}else if(strName != null && strName.equals("create")){
				isOpen(ii);
				llGManageShutup.setVisibility(View.VISIBLE);
			}
			setTitle(tvTitlename, "聊天室设置");
			initListener();
		}
	}

	/* 设置常用群 */
	private void isOpen(int ii){
		if(ii == 1){
			swGroupUselly.toggleSwitch(true);
		}else if(ii == 0){
			swGroupUselly.toggleSwitch(false);
		}
	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * All five switches share one state listener that dispatches on view id, and the per-chat
	 * items share itemClick.
	 */
	private void initItemSettingListener() {
		llGroupNickName.setOnClickListener(itemClick);
		llGroupChatFile.setOnClickListener(itemClick);
		llGroupCurrentBg.setOnClickListener(itemClick);
		ll_group_nickName.setOnClickListener(itemClick);
		ll_group_set_hint.setOnClickListener(itemClick);
		btnSw.setOnStateChangedListener(onStateChangedListener);
		swGroupTopChat.setOnStateChangedListener(onStateChangedListener);
		swGroupNoVoice.setOnStateChangedListener(onStateChangedListener);
		swGroupUselly.setOnStateChangedListener(onStateChangedListener);
		swGroupNoDistance.setOnStateChangedListener(onStateChangedListener);
	}

	private void initListener() {
		llGManage.setOnClickListener(childClick);
		llGManage2.setOnClickListener(childClick);
		llGManageShutup.setOnClickListener(childClick);
		llGJuBao.setOnClickListener(childClick);
		llGYinshen.setOnClickListener(childClick);
		llMsgClear.setOnClickListener(childClick);
		llMsgClear2.setOnClickListener(childClick);
		btnDis.setOnClickListener(childClick);
		btnExit.setOnClickListener(childClick);
	}

	/**
	 * SwitchView only reports the tap; each handler commits the new state itself by calling
	 * toggleSwitch.
	 */
	SwitchView.OnStateChangedListener onStateChangedListener = new SwitchView.OnStateChangedListener() {
		@Override
		public void toggleToOn(View view) {
			switch (view.getId()){
			case R.id.group_sw_msg_novoice:
				// Opens the mode popup while the switch goes on below; the popup's cancel option
				// switches it back off.
				initPopVideo();
				break;
			case R.id.group_sw_top_chat:
				FLAG_TOP = true;
				break;
			case R.id.group_sw_uselly: 
				// Returning here skips the toggleSwitch at the end, so the switch stays off and no
				// request is sent.
				if(TextUtils.isEmpty(roomId+"")|| TextUtils.isEmpty(userName)){
					ToastUtil.show("出现异常");
					return;
				}
				setIsmostuse(roomId,userName,1);
				break;
			case R.id.group_sw_no_distance:
				
				break;
			}
			((SwitchView) view).toggleSwitch(true);
		}

		@Override
		public void toggleToOff(View view) {
			((SwitchView) view).toggleSwitch(false);
			switch (view.getId()){
			case R.id.group_sw_msg_novoice:
				// Turning do-not-disturb off restores voice and vibration and gives one vibration
				// of the pattern as feedback.
				user.setIstrouble(false);
				user.setVibration(true);
				user.setVoice(true);
				ll_group_set_hint.setVisibility(View.GONE);
				vibrator2.vibrate(pattern,-1);
				break;
			case R.id.group_sw_top_chat:
				FLAG_TOP = false;
				break;
			case R.id.group_sw_uselly:
				if(TextUtils.isEmpty(roomId+"")|| TextUtils.isEmpty(userName)){
					ToastUtil.show("出现异常");
					return;
				}
				setIsmostuse(roomId,userName,0);
				break;
			case R.id.group_sw_no_distance:
				
				break;
			}
		}
	};

	/**
	 * Resolves the logged-in user's name on each click; the local userName hides the field of the
	 * same name.
	 */
	OnClickListener itemClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String nickName = null;
			String userName=null;
			userName = BaseApplication.getUserInfo().getUsername();
			switch (v.getId()) {
			case R.id.ll_group_nickame:
				// Keeps the last matching member's nickname; if none matches, null is passed on.
				for (int i = 0; i < allMember.size(); i++) {
					if (TextUtils.equals(allMember.get(i).getUsername(),userName)) {
						nickName = allMember.get(i).getNickname();
					}
				}
				// The plain invoke entry carries no circle data; the nickname page does not need it.
				SetNameFragment.invoke(getActivity(), "group_nick", nickName, "jieshao", 0x6c,data == null ? null : data.getCircleNo(),data == null ? 0 : data.getCategory());
				break;
			case R.id.ll_group_chat_file:
				ChatFileActivity.invoke(getActivity(),groupDetail.getRoomName());
				break;
			case R.id.ll_group_nickName:
				SetNickNameInGroupActivity.invode(getActivity(),BaseApplication.getUserInfo().getUsername(),BaseApplication.getUserInfo().getNickname(),groupDetail.getRoomid()+"",groupDetail.getRoomName());
				/**显示个人在群中的昵称**/
				break;
			case R.id.ll_group_current_bg:
				ChatBackgroundActivity.invode(getActivity(),groupDetail.getRoomName());
				break;
			case R.id.ll_group_set_hint:
				initPopVideo();
				break;
			}
		}
	};

	/**
	 * Role and destructive actions; each dialog case builds a fresh dialog through setDialog and
	 * shows it at once.
	 */
	OnClickListener childClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack4:
				getActivity().finish();
				break;
			case R.id.ll_group_manage:
				break;
			case R.id.ll_grouper_manage:
				GroupMemberActivity1.invoke(getActivity(),groupDetail,"mycreat");
				break;
			case R.id.ll_group_set_shutup:
				GroupShutupSetActivity.invoke(getActivity(), groupDetail.getCircleNo(),groupDetail.getRoomid()+"",groupDetail.getRoomName());
				break;
			case R.id.ll_group_jubao:
				JuBaoFragment.invoke(getActivity(), TAG, groupDetail.getRoomid()+"");
				break;
			case R.id.ll_group_yinshen:
				
				break;
			case R.id.ll_msg_clear:
				setDialog("确定清除群的聊天记录吗?", null,107);
				mDialog.show();
				break;
			case R.id.ll_group_clear:
				// 106 and 107 both lead to deleteMessage on the same room.
				setDialog("确定清除群的聊天记录吗?", null,106);
				mDialog.show();
				break;
			case R.id.tv_group_dis:
				setDialog("解散该群", strMsgCreat,104);
				mDialog.show();
				break;
			case R.id.btn_exit:
				setDialog("确认退出", strMsgEnjoy,105);
				mDialog.show();
				break;
			}
		}
	};

	/**
	 * Builds a bottom popup with two mode choices and cancel. The silent choice sets
	 * do-not-disturb and clears shield, voice and vibration; the block choice sets do-not-disturb
	 * and shield only. Cancel switches off the switch and hides the hint but leaves the record as
	 * it was. Choices stay in memory until isBack saves the record.
	 */
	private void initPopVideo() {
		selectPopuwindow = new SelectPopuwindow();
		View v = View.inflate(getActivity(), R.layout.popup_group_getmsg, null);
		v.findViewById(R.id.tvPai).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user.setIstrouble(true);
				user.setShield(false);
				user.setVoice(false);
				user.setVibration(false);
				tvMsgRemind.setText("接收消息但不提醒");
				selectPopuwindow.cancel();
				ll_group_set_hint.setVisibility(View.VISIBLE);
			}
		});
		v.findViewById(R.id.tvFa).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user.setIstrouble(true);
				tvMsgRemind.setText("屏蔽聊天消息");
				user.setShield(true);
				selectPopuwindow.cancel();
				ll_group_set_hint.setVisibility(View.VISIBLE);
			}
		});
		v.findViewById(R.id.tvCancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectPopuwindow.cancel();
						swGroupNoVoice.setOpened(false);
						ll_group_set_hint.setVisibility(View.GONE);
					}
				});
		selectPopuwindow.showPopupWindowAnimationFronBottom(getActivity(), v,
				R.id.vB, R.id.ll);
	}

	@Override
	public boolean isBack() {	
		// groupChanged runs first so the activity result is in place before the base back
		// handling.
		groupChanged();
		fDBM.saveUser(user);
		// Example: pin switched on and then off again leaves FLAG_TOP false, so the priority is
		// cancelled even if it was never set.
		if(FLAG_TOP){
			mDBM.updateUserPriority(groupDetail.getRoomName());
		}else{
			mDBM.cancelUserPriority(groupDetail.getRoomName());
		}
		return super.isBack();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops a feedback vibration still playing when the screen leaves view.
		vibrator2.cancel();
	}

	private void groupChanged() {
		// A result is set only when something changed. Example: FLAG_MOSTUSE false and deleteLong
		// 3 give result 21 with "isDelete" alone; with both false no result is set here.
		if (FLAG_MOSTUSE || deleteLong>0) {
			Intent aData = new Intent();
			if (FLAG_MOSTUSE)
				aData.putExtra("g_detail_changed", true);
			if(deleteLong > 0){
				aData.putExtra("isDelete", true);
			}
			getActivity().setResult(21, aData);
		}

	}

	/**
	 * Returns the group under "groupD" when loaded, or an empty Bundle.
	 */
	public Bundle setBundle() {
		Bundle bld = new Bundle();
		if (groupDetail != null) {
			bld.putSerializable("groupD", groupDetail);
		}
		return bld;
	}

	@SuppressWarnings("unused")
	private void setListener(View v, final int type) {
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_title_right && type == 4) {
					toActivity(GroupAbout.class);
				}
			}
		});
	}

	/**
	 * The id picks the confirmed action: 104 dissolves, 105 exits, 106 and 107 clear history. The
	 * stored user name and room name are read when the dialog is built, not when the button is
	 * pressed. Each call replaces mDialog, which both buttons dismiss.
	 */
	protected void setDialog(String strTitle, String strMsg, final int id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(strTitle);
		if (null != strMsg)
			builder.setMessage(strMsg);
		final String strName = SharedPreferenceManager.getUserName();
		final String deleteName = groupDetail.getRoomName();
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (id == 104) {
					subDisGrop("");
				}else if (id == 105) {
					exitGroup(strName, deleteName);
				}else if(id == 106){
					deleteMessage(deleteName);
				}else if(id == 107){
					deleteMessage(deleteName);
				}
				mDialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mDialog.dismiss();
			}
		});

		mDialog = builder.create();
	}

	/**
	 * The count of deleted rows goes into deleteLong on the background side and is read in
	 * onPostExecute; zero rows shows the failure toast and adds no "isDelete" flag when leaving.
	 */
	private void deleteMessage(final String deleteName) {
		showLoading("删除中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String extra) {
				deleteLong = mDBM.deleteMessageByUser(deleteName);
				if(!TextUtils.isEmpty(deleteLong+"")){
					Logger.e(this,"long="+deleteLong);
				}
				return null;
			}

			@Override
			public void onPostExecute(Serializable obj, String extra) {
				if(deleteLong>0  ){
					ToastUtil.show("清除记录成功");
				}else{
					ToastUtil.show("清除记录失败");
				}
				cancelLoading();
			}
		});
	}
	/**
	 * Holds the row count from the latest clear; a later clear deleting nothing resets it to 0.
	 */
	long deleteLong;
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE) {
            String tick;
            switch (resultCode){
                case 0xc9:
                    tick = data.getStringExtra("group_tick");
                    if(TextUtils.isEmpty(tick)){
                        tick = "";
                    }
                    tv_group_tick.setText(tick);
                    break;
                case 0xca:
                    tick = data.getStringExtra("group_tick");
                    if (TextUtils.isEmpty(tick)) {
                    	
                    }
                    tv_group_tick2.setText(tick);
                    break;
                case 0xcc:
                    tick = data.getStringExtra("group_tick");
                    if (TextUtils.isEmpty(tick)) {
                    }
                    tv_group_manage.setText(tick);
                    break;
            }
        }
    }

	private void setTitle(TextView tv, String text) {
		if (null != text)
			tv.setText(text);
	}

	/**
	 * Asks the server to dissolve by room id. On status 0 it sends a presence update for the room
	 * with false, deletes the local group and contact rows, broadcasts the most-used action with
	 * "isUpdate" and returns to ItemCGroupFragment's screen with the same intent. The server's
	 * info text is shown whatever the status.
	 */
	protected void subDisGrop(String result) {
		
		showLoading("正在提交...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String e) {
				return RequestGroup.getInstance().dissGroup(groupDetail.getRoomid()+"");
			}

			@Override
			public void onPostExecute(Serializable e, String number) {
				GroupEntityResult result = (GroupEntityResult) e;
				if (result.getStatus() == 0) {
					PresenceManager.sendPresence(getActivity(), groupDetail.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
					gDBM.deleteGroup(groupDetail);
					fDBM.deleteUser(groupDetail.getRoomName());
					Intent mIntent = new Intent();
					mIntent.putExtra("isUpdate", true);
					mIntent.setAction("lawchat.buisness.message.add.group.mostuse_msg");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);
					ActivityManager.getInstance().goBackTo(ItemCGroupFragment.class.getName(), mIntent);
				}
				ToastUtil.show(result.getInfo());
				cancelLoading();
			}

		});
	}

	/**
	 * Same success path as subDisGrop, using the owner and room names captured by setDialog; no
	 * server message is shown on any result.
	 */
	protected void exitGroup(final String ownerName, final String roomName) {
		showLoading("正在提交...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String e) {
				return RequestGroup.getInstance().exitgroup(ownerName, roomName);
			}

			@Override
			public void onPostExecute(Serializable e, String number) {
				GroupEntityResult result = (GroupEntityResult) e;
				if (result.getStatus() == 0) {
					PresenceManager.sendPresence(getActivity(), groupDetail.getRoomName(), BaseApplication.getUserInfo().getUserRelativeName(), false);
					gDBM.deleteGroup(groupDetail);
					fDBM.deleteUser(groupDetail.getRoomName());
					Intent mIntent = new Intent();
					mIntent.putExtra("isUpdate", true);
					mIntent.setAction("lawchat.buisness.message.add.group.mostuse_msg");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);
					ActivityManager.getInstance().goBackTo(ItemCGroupFragment.class.getName(), mIntent);
				}
				cancelLoading();
			}

		});
	}

	/**
	 * The host must be a BaseFragmentActivity; any other activity gets a ClassCastException with a
	 * custom message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			baseA = (BaseFragmentActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implements OnStrBackCommitListener");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// After a successful most-used change the same action is broadcast again, this time
		// without extras, each time the screen pauses.
		if(FLAG_MOSTUSE){
			Intent mIntent=new Intent();
			mIntent.setAction("lawchat.buisness.message.add.group.mostuse_msg");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);
		}
		// The cast requires the host to be a BaseActivity as well; it hides the soft keyboard.
		BaseActivity activity = (BaseActivity) getActivity();
		activity.hideInputMethod();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/**设置常用群**/
	private void setIsmostuse(final int roomid, final String userName, final int wh) {
		putAsyncTask(new BaseAsyncTask.Listenner() {
			
			@Override
			public void onPostExecute(Serializable e, String arg1) {
				GroupEntityResult result = (GroupEntityResult) e;
				if(result.getStatus() == 0){
					FLAG_MOSTUSE = true;
				}else{
					FLAG_MOSTUSE = false;
					Logger.e(this,"设置常用群失败");
				}
			}
			
			@Override
			public Serializable doInBackground(String arg0) {
				return RequestGroup.getInstance().setMostuse(roomid,userName,wh);
			}
		});
		
	}}
