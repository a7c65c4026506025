/*
 * Shake settings screen: a switch loads and saves the shake-sound preference, a row opens the
 * shake history, and the screen finishes itself when paused, so leaving it never keeps it on the
 * back stack.
 */
package com.garnovia.lawchat.buisness.person.shake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.utils.SharedPreferenceManager;

public class ShakeSettingActivity extends BaseActivity implements View.OnClickListener, 
SwitchView.OnStateChangedListener{
	private boolean isOpen;
	private SwitchView sv_sound;

	public static void invode(Activity activity){
		activity.startActivity(new Intent(activity, ShakeSettingActivity.class));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_setting);
		initUI();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Opening the history screen also pauses this one, so returning from history goes back to
		// the screen below it.
		finish();
	}
	private void initUI() {
		setTitle("摇一摇设置");
		sv_sound = (SwitchView) findViewById(R.id.shake_sound_sv);
		// The switch shows the stored preference before the listener is attached, so this first
		// setOpened call fires no toggle callback.
		sv_sound.setOpened(SharedPreferenceManager.getShakeSound());
		findViewById(R.id.background_shake_tv).setOnClickListener(this);
		findViewById(R.id.history_shake_tv).setOnClickListener(this);
		sv_sound.setOnStateChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.background_shake_tv:
			
			break;
		case R.id.history_shake_tv:
			ShakeHistoryActivity.invode(ShakeSettingActivity.this);
			break;
		}
	}

	@Override
	public void toggleToOn(final View v) {
		// Redraws the switch and saves the new state at once; toggleToOff mirrors this with false.
		isOpen = true;
		sv_sound.toggleSwitch(isOpen);
		SharedPreferenceManager.setShakeSound(isOpen);
	}

	@Override
	public void toggleToOff(final View v) {
		isOpen = false;
		sv_sound.toggleSwitch(isOpen);
		SharedPreferenceManager.setShakeSound(isOpen);
	}
	
}
