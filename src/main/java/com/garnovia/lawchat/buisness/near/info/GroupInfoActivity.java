/*
 * Displays the activity_near_group_info layout when created, then calls init, whose body is empty.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

public class GroupInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_group_info);
		init();
	}

	private void init() {

	}
}
