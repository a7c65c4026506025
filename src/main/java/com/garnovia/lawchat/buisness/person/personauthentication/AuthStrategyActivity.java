/*
 * Shows a static guide screen whose only behaviour is closing itself when the info_back_tv_gonglue
 * view is tapped.
 */
package com.garnovia.lawchat.buisness.person.personauthentication;

import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 认证攻略
 */
public class AuthStrategyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_strategy);
		findViewById(R.id.info_back_tv_gonglue).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AuthStrategyActivity.this.finish();
					}
				});

	}
}
