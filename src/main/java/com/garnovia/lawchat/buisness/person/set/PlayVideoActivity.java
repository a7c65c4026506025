/*
 * Shows the saved WiFi autoplay preference on a SwitchView and writes it back each time the user
 * toggles the switch.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.utils.SharedPreferenceManager;

/**
 * 视频播放设置：是否仅在WiFi下自动播放视频，保存在 SharedPreferenceManager 的 WiFiOption
 */
public class PlayVideoActivity extends BaseActivity implements SwitchView.OnStateChangedListener {

    private SwitchView sv_wifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        setTitle("视频播放");
        sv_wifi = (SwitchView) findViewById(R.id.wifi_play_sv);
        sv_wifi.setOpened(SharedPreferenceManager.getWiFiOption());
        sv_wifi.setOnStateChangedListener(this);
    }

    @Override
    public void toggleToOn(View view) {
        // Because a listener is attached, the switch does not flip itself on a tap. This call is
        // what moves it, and the preference is then saved to match.
        sv_wifi.toggleSwitch(true);
        SharedPreferenceManager.setWiFiOption(true);
    }

    @Override
    public void toggleToOff(View view) {
        sv_wifi.toggleSwitch(false);
        SharedPreferenceManager.setWiFiOption(false);
    }
}
