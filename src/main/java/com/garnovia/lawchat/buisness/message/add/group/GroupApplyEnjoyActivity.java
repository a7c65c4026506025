/*
 * Lets the user apply to join a chatroom with a written reason. invoke passes the join-condition
 * text and the room name; initViews shows the text and stores the room with the logged-in
 * username. The commit button checks the inputs, then applyEnjoyGroup sends the request in the
 * background. When the request is accepted, or the server says the user is already in, the room is
 * recorded as a local contact and the screen closes.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.message.receiver.MessageReceiver;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 申请加入聊天室
 */
public class GroupApplyEnjoyActivity extends BaseActivity {
	private Button btnCommitApply;
	private String roomName;
	private String userName;
	private EditText ediApplyReason;
	private FriendDBManager dbFManager;
	private SwitchView swDistance;
	private TextView tvEnjoyTiaoJian;
	/**
	 * The condition text under "enjoyGroup" is only displayed, while roomName must be non-empty
	 * before any request is sent.
	 */
	public static void invoke(Activity act,String tjInfo,String roomName) {
		Intent intent = new Intent(act, GroupApplyEnjoyActivity.class);
		intent.putExtra("enjoyGroup", tjInfo);
		intent.putExtra("roomName", roomName);
		act.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_enjoy_group);
		 dbFManager = new FriendDBManager();
		this.initViews();
		this.initListener();
	}
	private void initViews(){
		String tjInfo = getIntent().getStringExtra("enjoyGroup");
		roomName = getIntent().getStringExtra("roomName");
		userName = BaseApplication.getUserInfo().getUsername();
		Logger.e(this, "userName="+userName+"=roomName="+roomName);
		this.setTitle("申请验证");
		this.btnCommitApply=(Button)this.findViewById(R.id.btn_commit_apply);
		swDistance=(SwitchView) this.findViewById(R.id.sw_dis_distance);
		ediApplyReason=(EditText)this.findViewById(R.id.edi_group_other);
		this.tvEnjoyTiaoJian=(TextView)this.findViewById(R.id.tv_enjoy_tiaojian);
		this.tvEnjoyTiaoJian.setText(tjInfo);
	}
	private void initListener(){
		this.btnCommitApply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // A reason that is empty after trimming blocks the request. A missing username or
				 // room name shows a toast instead of sending.
				 String strCommit=ediApplyReason.getText().toString().trim();
				if(TextUtils.isEmpty(strCommit)){
					ToastUtil.show("请填写加入该聊天室理由！");
					return;
				}
				if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(roomName)){
					applyEnjoyGroup(userName, roomName, strCommit);
				}else{
					ToastUtil.show(userName+"用户名或聊天室名为空！");
				}
			}
		});
		
	}
	/**
	 * 申请加入聊天室
	 */
	private void applyEnjoyGroup(final String userName,final String roomName,final String strCommit) {
		showLoading("正在请求申请");
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public Serializable doInBackground(String s) {
				GroupEntityResult result = RequestGroup.getInstance()
						.addToGroup(userName, roomName,1, strCommit);
				return result;
			}

			@Override
			public void onPostExecute(Serializable result, String error) {
				GroupEntityResult groupResult = (GroupEntityResult) result;
				// Status 0 and info starting with "Already" both count as joined. The room is
				// loaded from the friend database, or built from the result's natural name and
				// first avatar when absent. An existing record keeps its stored name and avatar;
				// only its type and relation are overwritten before saving.
				if (groupResult.getStatus() == 0 || (groupResult.getInfo() != null && groupResult.getInfo().startsWith("Already"))) {
					MessageReceiver.updateMutipleUser(BaseApplication.getAppContext(), BaseApplication.getUserInfo().getUsername(), 1, true);
					User user = dbFManager.getUser(roomName);
					if (user == null) {
						user = new User();
						user.setUsername(roomName);
						user.setNickname(groupResult.getResultEntity().getNaturalName());
						user.setNaturename(groupResult.getResultEntity().getNaturalName());
						List<String> list = groupResult.getResultEntity().getAvatarlist();
						if (list != null && list.size() > 0) {
							user.setAvatarfile(list.get(0));
						}
					}
					user.setUserType(2);
					user.setRelation(1);
					dbFManager.saveUser(user);
					// finish runs only on the joined path. The toast and cancelLoading below run
					// in every case, so a failure leaves the screen open with the server's
					// message.
					finish();
				}
				ToastUtil.show(groupResult.getInfo());
				cancelLoading();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard each time the screen pauses.
		this.hideInputMethod();
	}
	@Override
	public void hideInputMethod() {
		super.hideInputMethod();
	}
}
