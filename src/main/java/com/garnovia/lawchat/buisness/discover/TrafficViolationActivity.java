/*
 * Shows the traffic violation query screen: onCreate inflates its layout and then calls init,
 * which runs once the views exist.
 */
package com.garnovia.lawchat.buisness.discover;

import android.os.Bundle;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;

/**
 * 违章查询界面
 * 
 */
public class TrafficViolationActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_violation);
		init();
	}
	
	private void init() {
		
	}

}
