/*
 * Shows a single switch that starts from the stored login-protection preference and keeps that
 * preference in step with it, where each toggle callback first sets the switch's displayed state
 * and then saves the same value.
 */
package com.garnovia.lawchat.buisness.person;

import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.utils.SharedPreferenceManager;

public class LoginProtectionActivity extends BaseActivity {
	private SwitchView mSwitchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_protection);
		init();
	}
	
	private void init() {
		mSwitchView = (SwitchView) findViewById(R.id.mSwithView);
		// The stored value is applied before the listener is attached, so the initial state comes
		// only from preferences.
		mSwitchView.setOpened(SharedPreferenceManager.getIsOpenLoginProtection());
		mSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				mSwitchView.toggleSwitch(true);
				SharedPreferenceManager.setIsOpenLoginProtection(true);
			}

			@Override
			public void toggleToOff(View view) {
				mSwitchView.toggleSwitch(false);
				SharedPreferenceManager.setIsOpenLoginProtection(false);
			}
		});
	}

}
