/*
 * Collects a verification message for a friend request. invoke starts the screen with a phone
 * string and an is2 flag as intent extras. onCreate inflates the layout, and initViews relabels
 * the left title item, clears its drawables and binds the send text to send(). send trims the
 * input and shows a toast if the message is empty.
 */
package com.garnovia.lawchat.buisness.message.add.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.SearchClearEditText;
import com.garnovia.lawchatlib.uitl.ToastUtil;

public class FriendYanZhengActivity extends BaseActivity {

	private SearchClearEditText ediSender;
	private TextView tvSend;

	/**
	 * The extras are stored under the keys "phone" and "is2", and any reader must use the same
	 * keys.
	 */
	public static void invoke(Activity con, String phone, boolean is2) {
		Intent intent = new Intent();
		intent.setClass(con, FriendYanZhengActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("is2", is2);
		con.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_yanzheng);
		initViews();
	}

	private void initViews() {
		TextView left = (TextView) findViewById(R.id.tvLeft);
		left.setText("取消");
		left.setCompoundDrawables(null, null, null, null);
		ediSender = (SearchClearEditText) findViewById(R.id.ediSender);
		tvSend = (TextView) findViewById(R.id.tvSender);
		tvSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();
			}
		});
		
	}


	/**
	 * 发送验证信息
	 */
	protected void send() {
		String message = ediSender.getText().toString().trim();
		// Trimming first means whitespace-only input also counts as empty.
		if(TextUtils.isEmpty(message)){
			ToastUtil.show("验证信息不能为空");
			return;
		}else{
			
		ToastUtil.show("该方法待调用");
		}
	}
	
	
	
}
