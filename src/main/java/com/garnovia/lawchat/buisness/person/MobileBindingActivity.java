/*
 * Shows the phone-binding screen, and a tap on its update row opens UpdatePhoneOneActivity.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 手机绑定
 *
 */

public class MobileBindingActivity extends BaseActivity {
	private RelativeLayout rl_update_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_phone_binding);
		init();
	}
	
	private void init() {
		rl_update_phone = (RelativeLayout) findViewById(R.id.rl_update_phone);
		// The only interactive element here; this activity passes no extras to the next screen.
		rl_update_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MobileBindingActivity.this, UpdatePhoneOneActivity.class);
				startActivity(intent);
				
			}
		});
		
	}

}
