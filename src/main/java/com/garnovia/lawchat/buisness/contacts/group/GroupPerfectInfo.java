/*
 * Second step of creating a chat room: the user fills in a description and a rule, confirms, and
 * the room is created on the server from data collected in the fragment's arguments. Description
 * and rule are typed on SetNameFragment screens and come back through onActivityResult, told apart
 * by result code. After a successful create, an optional header picture is uploaded first; then
 * the group and a type-2 user entry are saved locally, a presence is sent, and the app returns to
 * ItemCGroupFragment with 'isUpdate' set. The picture and no-picture paths end with the same
 * save-and-return steps.
 */
package com.garnovia.lawchat.buisness.contacts.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.ItemCGroupFragment;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.add.group.SetNameFragment;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.XmppConnectionM;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupPerfectInfo extends BaseFragment {

	TextView etInfo, etRule;
	private LinearLayout llAddRule, llAddInfo;
	/**
	 * One request code serves both edit screens; onActivityResult separates them by resultCode 102
	 * for the description and 103 for the rule.
	 */
	private int REQUESTCODE = 15;
	FriendDBManager dbM;
	
	
	GroupDBManager dbGM;
	String strGroupName, strImgPath, strRule, strInfo;
	/**
	 * Holds at most one path, the picture chosen on the name screen; a non-empty list is what
	 * triggers the upload after creation.
	 */
	private ArrayList<String> imgList = new ArrayList<>();
	Bundle bun;
	
	String location,classsub,classroot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_group_perfect_info, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The database managers are created here, before any request can finish and use them.
		dbM = new FriendDBManager();
		dbGM = new GroupDBManager();
		getBaseActivity().setTitle("完善聊天室资料");
		initViews(view);
		initListener();
		// The arguments carry the keys from the earlier steps ('groupName', 'imgPath', and
		// 'location', 'classroot', 'classsub' read later). Info and rule are added to this same
		// bundle before creation.
		bun = getArguments();
		// A missing or empty path leaves imgList empty, so creation later skips the upload.
		String imgPath = bun.getString("imgPath");
		if (!TextUtils.isEmpty(imgPath)) {
			imgList.add(imgPath);
		}
		
		view.findViewById(R.id.btnCommit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs only after the user confirms: the callback acts only when the
				// pressed button's name equals the confirm label passed here, and an empty
				// description or rule just shows a toast without creating anything.
				AlertDialogFragment.getInstance().showView(getChildFragmentManager() ,"\n你确定要创建此群吗？", "取消", "确定", new AlertDialogFragment.OnButtonListener() {

					@Override
					public void onClick(String strBtnName) {
						if ("确定".equals(strBtnName)) {
							String info = etInfo.getText().toString();
							String rule = etRule.getText().toString();
							if (TextUtils.isEmpty(info)) {
								ToastUtil.show("请填写聊天室描述");
							} else if (TextUtils.isEmpty(rule)) {
								ToastUtil.show("请填写聊天室规则");
							} else {
								if (bun == null) {
									return;
								}
								// requestCreateGroup reads these two keys back from the bundle, so
								// they must be set before it is called.
								bun.putString("strInfo", info);
								bun.putString("strRule", rule);
								requestCreateGroup();
							}
						}

					}
				});
			}
		});
	}

	private void initListener() {
		llAddRule.setOnClickListener(onClick);
		llAddInfo.setOnClickListener(onClick);
	}


	private void initViews(View viewRoot) {
		etInfo = (TextView) viewRoot.findViewById(R.id.etAddInfo);
		etRule = (TextView) viewRoot.findViewById(R.id.etAddRule);
		llAddRule = (LinearLayout) viewRoot.findViewById(R.id.llAddRule);
		llAddInfo = (LinearLayout) viewRoot.findViewById(R.id.llAddInfo);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.llAddInfo:
				// Both screens open with the same request code and differ only in the type key
				// passed; their text returns through onActivityResult.
				SetNameFragment.invoke(getActivity(), "GroupOther", "", "jieshao1", REQUESTCODE);
				break;
			case R.id.llAddRule:
				SetNameFragment.invoke(getActivity(), "GroupOther", "", "tiaojian", REQUESTCODE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 102 carries the description under 'type_jieshao', 103 the rule under
		// 'type_tiaojian'; any other code is ignored.
		if (requestCode == REQUESTCODE && resultCode == 102) {
			// 往界面填入聊天室描述
			String jieshao1 = data.getStringExtra("type_jieshao");
			etInfo.setText(jieshao1);

		} else if (requestCode == REQUESTCODE && resultCode == 103) {
			// 往界面填入聊天室规则
			String jieshao1 = data.getStringExtra("type_tiaojian");
			etRule.setText(jieshao1);
		}
	}

	private void updateGroupHeadImg(final Group group, final ArrayList<String> files) {
		showLoading("请稍等，正在更新聊天室相册...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String args) {
				return RequestAction.getInstance().requestUploadFile(group.getRoomid() + "", 16, 123, files);
			}

			@Override
			public void onPostExecute(Serializable result, String message) {
				Result groupR = (Result) result;
				// A failed upload only shows a toast with the server's info; the group is still
				// saved and the flow finishes as on success.
				if (groupR.getStatus() != 0) {
					ToastUtil.show("聊天室头像" + groupR.getInfo());
				}
				dbGM.saveGroup(group);
				// 添加会话，插入本地数据库表
				User user = new User();
				user.setUserType(2);
				user.setUsername(group.getRoomName());
				dbM.saveUser(user);
				// 通知创建聊天室成功
				Intent intent = new Intent();
				intent.putExtra("isUpdate", true);
				PresenceManager.sendPresence(getActivity(), group.getRoomName(), BaseApplication
						.getUserInfo().getUserRelativeName(), true);
				
				// Goes back to the ItemCGroupFragment screen, handing it the intent with
				// 'isUpdate' true, and only then cancels the loading.
				ActivityManager.getInstance().goBackTo(ItemCGroupFragment.class.getName(), intent);
				cancelLoading();
			}
		});
	}

	/**
	 * Builds the create request from the bundle: classroot, classsub, location and the display
	 * name come from earlier steps, info and rule from this screen. The locals here shadow fields
	 * of the same names; only strGroupName is stored in its field, for the closing toast.
	 */
	private void requestCreateGroup() {
		CreateGroupEntity cgE = new CreateGroupEntity();
		
		String classroot=bun.getString("classroot");
		String classsub=bun.getString("classsub");
		strGroupName=bun.getString("groupName");
		
		String location=bun.getString("location");
		
		String strInfo=bun.getString("strInfo");
		String strRule=bun.getString("strRule");
		
		cgE.setPersistent(true);
		cgE.setPublicRoom(true);
		cgE.setClassroot(classroot);
		cgE.setClasssub(classsub);
		
		cgE.setJointerm(strRule);
		cgE.setIntroduction(strInfo);
		
		// The internal room name is unique per user and millisecond: user 'u1' at time 1000 ms
		// gives "group_u1_1000". The name the user typed goes in as the natural name instead.
		cgE.setRoomName("group_" + BaseApplication.getUserInfo().getUsername() + "_" + System.currentTimeMillis());
		cgE.setNaturalName(strGroupName);
		
		cgE.setLocationname(location);
		cgE.setMembersOnly(true);
		ArrayList<CreateGroupEntity.GUser> owners = new ArrayList<CreateGroupEntity.GUser>();
		CreateGroupEntity.GUser g = new CreateGroupEntity.GUser();
		// The owner is the user's relative name with XmppConnectionM.SERVER_NAME appended
		// directly, and the members list starts empty, so the creator is the only owner.
		g.setUsername(BaseApplication.getUserInfo().getUserRelativeName() + XmppConnectionM.SERVER_NAME);
		owners.add(g);
		cgE.setOwners(owners);
		
		cgE.setMembers(new ArrayList<>());

		showLoading("创建聊天室...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String args) {
				return RequestGroup.getInstance().creatGroup(cgE);
			}

			@Override
			public void onPostExecute(Serializable result, String errorMsg) {
				GroupEntityResult gR=(GroupEntityResult) result;
				// Only status 0 continues to the upload or local save; on any status the loading
				// is cancelled and a toast shows the server info followed by the room name.
				if (gR.getStatus()==0) {
					final Group group = gR.getResultEntity();
					// 如果头像不为空，那就更新头像
					Logger.e(this, "imgList "+" size = "+imgList.size());
					// With a picture, saving and navigation happen in updateGroupHeadImg after the
					// upload; without one they happen here, in the same steps.
					if (imgList != null && imgList.size() > 0) {
						updateGroupHeadImg(group, imgList);
					} else {
						Logger.e(this, "========= ");
						dbGM.saveGroup(group);
						// 添加会话，插入本地数据库表
						User user = new User();
						user.setUserType(2);
						user.setUsername(group.getRoomName());
						dbM.saveUser(user);
						// 通知创建聊天室成功
						Intent intent = new Intent();
						intent.putExtra("isUpdate", true);
						PresenceManager.sendPresence(getActivity(), group.getRoomName(), BaseApplication
								.getUserInfo().getUserRelativeName(), true);
						ActivityManager.getInstance().goBackTo(ItemCGroupFragment.class.getName(), intent);
					}
				}
				cancelLoading();
				ToastUtil.show(gR.getInfo()+strGroupName);

			}
		});
	}
}
