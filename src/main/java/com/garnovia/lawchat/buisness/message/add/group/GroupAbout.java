/*
 * Shows a static help screen about chatrooms, setting two fixed drawables as the backgrounds of
 * its two image views; it reads no extras and sends no requests.
 */
package com.garnovia.lawchat.buisness.message.add.group;

import android.os.Bundle;
import android.widget.ImageView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class GroupAbout extends BaseActivity {
	private ImageView ivShow1;
	private ImageView ivShow2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_about);
		setTitle("了解聊天室");
		this.initViews();
	}
	private void initViews(){
		this.ivShow1=(ImageView)this.findViewById(R.id.iv_show1);
		this.ivShow2=(ImageView)this.findViewById(R.id.iv_show2);
		this.ivShow1.setBackgroundResource(R.drawable.xx_liaojiequnzu1);
		this.ivShow2.setBackgroundResource(R.drawable.xx_liaojiequnzu2);
	}


}
