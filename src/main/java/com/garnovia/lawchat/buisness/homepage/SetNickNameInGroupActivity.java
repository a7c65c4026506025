/*
 * Lets the user change a member's nickname inside a group chat. initUI fills the edit box with the
 * group nickname saved in the local group database, or else the friend's show name. The save
 * button goes to onClick, which accepts 1 to 6 characters, and then to changeRemark. That method
 * sends the change in the background with an owner flag and, on status 0, stores the new Guser
 * locally and returns the name to the caller.
 */
package com.garnovia.lawchat.buisness.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.user.Guser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.ClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class SetNickNameInGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private Group group;
	private User user;
	private FriendDBManager dbManager;
	private GroupDBManager groupDBManager;
	private ClearEditText et_remark;
	private String username = null;
	private String nickname;
	private String groupId;
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_nickname_group);
		setTitle("修改昵称");
		addTitleRightBtn("保存", this);
		initUI();
	}

	public static void invode(Activity activity, String username,
			String nickName, String groupId, String groupName) {
		Intent intent = new Intent(activity, SetNickNameInGroupActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("nickname", nickName);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupName", groupName);
		// Started for result, so the caller gets the new name as the "nickName" extra with
		// RESULT_OK.
		activity.startActivityForResult(intent, 0);
	}

	private void initUI() {
		dbManager = new FriendDBManager();
		groupDBManager = new GroupDBManager();
		username = getIntent().getStringExtra("username");
		nickname = getIntent().getStringExtra("nickname");
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		et_remark = (ClearEditText) findViewById(R.id.remark_et);
		user = dbManager.getUser(username);
		// The group nickname is looked up by group name and user name; when it is missing or
		// empty, the friend's show name fills the box.
		Guser guser = groupDBManager.getGuser(groupName, username);
		if (guser != null && !TextUtils.isEmpty(guser.getNickName())) {
			et_remark.setText(guser.getNickName());
		} else {
			et_remark.setText(user.getShowName());
		}
		TextView tv_nickName = (TextView) findViewById(R.id.remark_tv);
		// The label shows the passed nickname, falling back to the user name.
		if (!TextUtils.isEmpty(nickname)) {
			tv_nickName.setText(nickname);
		} else {
			tv_nickName.setText(username);
		}
	}

	private void changeRemark(final String chatRoomNumber,
			final String newNickName) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String uniqueTaskKey) {
				// The group lookup runs on the background thread. owner is 1 only when the
				// signed-in user matches the group's owner name, and 0 when the group is not
				// found.
				group = new GroupDBManager().getGroup(groupName);
				int owner = 0;
				if (group != null) {
					owner = BaseApplication.getUserInfo().getUsername()
							.equals(group.getlOwnerName()) ? 1 : 0;
				}
				return RequestMe.getInstance().changeNickname(
						BaseApplication.getUserInfo().getUserRelativeName(),
						chatRoomNumber, newNickName, owner);
			}

			@Override
			public void onPostExecute(Serializable result, String uniqueTaskKey) {
				Result res = (Result) result;
				// The Guser is saved locally only after the server accepts the change, so a failed
				// request leaves the local nickname as it was.
				if (res.getStatus() == 0) {
					Guser guser = new Guser();
					guser.setRoomName(groupName);
					guser.setUsername(username);
					guser.setNickName(newNickName);
					groupDBManager.saveGuser(guser);
					ToastUtil.show("设置成功");
					Intent data = new Intent();
					data.putExtra("nickName", newNickName);
					setResult(RESULT_OK, data);
					finish();
				} else {
					ToastUtil.show(res.getInfo());
				}
				// Runs on both branches so the loading dialog from onClick is always closed.
				cancelLoading();
			}

		});
	}

	@Override
	public void onClick(View v) {
		String remark = et_remark.getText().toString();
		if (TextUtils.isEmpty(remark)) {
			ToastUtil.show("请填写昵称");
			return;
		}
		// The name must be 1 to 6 characters long: 6 characters are sent, while 7 show the length
		// message.
		if (remark.length() < 7) {
			showLoading("设置中...");
			changeRemark(groupId, et_remark.getText().toString());
		} else {
			ToastUtil.show("备注名不能超过6个字符");
		}
	}
}
