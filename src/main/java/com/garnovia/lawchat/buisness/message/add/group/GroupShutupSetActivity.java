/*
 * Screen for muting a whole group and for reaching per-member mute settings. The switch starts
 * from the group's stored all-muted flag; flipping it sets the switch at once and sends
 * groupBlockall or groupUnblockall in the background. Only a zero status saves the new flag; any
 * other status flips the switch back, so the switch and the stored flag match after each request.
 * The member label opens GroupShutupMemberActivity with the same circle id, group id and name.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;

public class GroupShutupSetActivity extends BaseActivity {

	private String groupName;// 群名
	private String groupId;
	private String circleId;
	SwitchView switchView;
	TextView tvMember;
	public static void invoke(Activity act, String circleId, String groupId,
			String groupName) {
		Intent it = new Intent(act, GroupShutupSetActivity.class);
		it.putExtra("circleId", circleId);
		it.putExtra("groupId", groupId);
		it.putExtra("groupName", groupName);
		act.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_shutup_set);
		setTitle("设置群内禁言");
		circleId = getIntent().getStringExtra("circleId");
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");

		switchView = (SwitchView) findViewById(R.id.svShutup);
		tvMember = (TextView) findViewById(R.id.tvMember);
		
		if (SharedPreferenceManager.getGroupAllShutup(groupId)) {
			switchView.toggleSwitch(true);
		}else{
			switchView.toggleSwitch(false);
		}

		// The listener sets the switch itself before the request, so the screen shows the new
		// state while the request runs.
		switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn(View v) {
				switchView.toggleSwitch(true);
				requestShutupAllMember(true);

			}
			
			@Override
			public void toggleToOff(View v) {
				switchView.toggleSwitch(false);
				requestShutupAllMember(false);
			}
		});
		
		tvMember.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupShutupMemberActivity.invoke(GroupShutupSetActivity.this, circleId, groupId, groupName);
			}
		});

	}

	// 禁言或解除禁言群内所有成员
	private void requestShutupAllMember(final boolean isShutup) {
		showLoading("请求中...");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String type) {
				Result re = (Result) result;
				// Status 0 means success; the saved flag is what the switch loads the next time
				// this screen opens.
				if (re.getStatus() == 0) {
					SharedPreferenceManager.setGroupAllShutup(groupId, isShutup);
				} else {
					switchView.toggleSwitch(!isShutup);
				}
				ToastUtil.show(re.getInfo());
				cancelLoading();
			}

			@Override
			public Serializable doInBackground(String type) {
				// isShutup selects the call; both calls send the group id and the current user's
				// name.
				if (isShutup) {
					return RequestGroup.getInstance().groupBlockall(groupId,
							BaseApplication.getUserInfo().getUsername());
				}else{
					return RequestGroup.getInstance().groupUnblockall(groupId,
							BaseApplication.getUserInfo().getUsername());
				}
			}
		});
	}
}
