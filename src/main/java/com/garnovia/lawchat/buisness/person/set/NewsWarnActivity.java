/*
 * Edits the logged-in user's message alert settings: new-message alerts, sound, vibration, a
 * do-not-disturb period and a link to the feature alert screen. Switch changes are written at once
 * to the User object returned by BaseApplication.getUserInfo(), and that object is saved through
 * FriendDBManager in onDestroy. The receive switch drives the other two: turning it on or off sets
 * sound and vibration to the same state and shows or hides their rows. The do-not-disturb row
 * opens NoTroubleActivity, and its result updates the label.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;

/**
 * 消息提醒
 */
public class NewsWarnActivity extends BaseActivity implements
        SwitchView.OnStateChangedListener, View.OnClickListener {
    private RelativeLayout layout_not_trouble;// 勿打扰
    private TextView tv_not_trouble;// 勿打扰内容
    private RelativeLayout layout_function;// 功能提醒
    private SwitchView sv_show_news;// 显示消息开关
    private SwitchView sv_receive_news;// 新消息提醒开关
    private SwitchView sv_sound;// 声音开关
    private SwitchView sv_vibrate;// 震动开关

    private LinearLayout layout_news_remind_status;
    RelativeLayout rlVoice, rlVibration;

    private Vibrator vibrator;
    /**
     * Times alternate between off and on, starting with a delay: wait 500, vibrate 500, wait 500,
     * vibrate 500, about 2 seconds in all.
     */
    private long[] pattern = {500, 500, 500, 500};// 震动的节奏,数字代表毫秒

    private User user;
    private FriendDBManager dbManager;

    /**
     * type stays -1 and date stays null until a do-not-disturb result arrives.
     */
    private int type = -1;
    private String date = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_warn);
        setTitle("消息提醒");

        dbManager = new FriendDBManager();
        user = BaseApplication.getUserInfo();
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        initUI();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a preview vibration when the screen leaves view.
        vibrator.cancel();
    }

    // 选择勿打扰的时间后调用
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Only results for request code 107, the code onClick passes to NoTroubleActivity, are
        // read, and the label shows the returned "time" text.
        if (requestCode != 107) return;
        tv_not_trouble.setText(data.getStringExtra("time"));
        date = data.getStringExtra("date");
        type = data.getIntExtra("type", -1);
    }

    @Override
    protected void onDestroy() {
        // Every setting changed on this screen is saved here in a single write when the screen
        // closes.
        dbManager.saveUser(user, true);
        super.onDestroy();
    }

    private void initUI() {
        tv_not_trouble = (TextView) findViewById(R.id.not_trouble_tv);
        sv_receive_news = (SwitchView) findViewById(R.id.receive_news_sv);
        sv_sound = (SwitchView) findViewById(R.id.sound_sv);
        sv_vibrate = (SwitchView) findViewById(R.id.vibrate_sv);
        sv_show_news = (SwitchView) findViewById(R.id.show_news_sv);
        layout_not_trouble = (RelativeLayout) findViewById(R.id.not_trouble_layout);
        layout_function = (RelativeLayout) findViewById(R.id.function_layout);
        layout_news_remind_status = (LinearLayout) findViewById(R.id.news_remind_layout);
        rlVoice = (RelativeLayout) findViewById(R.id.rlVoice);
        rlVibration = (RelativeLayout) findViewById(R.id.rlVibration);

        boolean remind = user.isRemind();
        sv_receive_news.setOpened(remind);
        sv_sound.setOpened(user.isVoice());
        sv_vibrate.setOpened(user.isVibration());
        // When do-not-disturb is on, the label shows the start and end values joined by a hyphen;
        // otherwise it is blank.
        if (user.isIstrouble()) {
            tv_not_trouble.setText(user.getNoDisturbStart() + "-" + user.getNoDisturbEnd());
        } else {
            tv_not_trouble.setText(null);
        }
        // The sound and vibration rows show only while new-message alerts are on.
        if (remind) {
            rlVoice.setVisibility(View.VISIBLE);
            rlVibration.setVisibility(View.VISIBLE);
        } else {
            rlVoice.setVisibility(View.GONE);
            rlVibration.setVisibility(View.GONE);
        }

        setListener();
    }

    private void setListener() {
        sv_receive_news.setOnStateChangedListener(this);
        sv_sound.setOnStateChangedListener(this);
        sv_vibrate.setOnStateChangedListener(this);
        sv_show_news.setOnStateChangedListener(this);

        layout_not_trouble.setOnClickListener(this);
        layout_function.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_trouble_layout:
                NoTroubleActivity.invode(this, 107);
                break;
            case R.id.function_layout:
                FunctionRemindActivity.invode(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void toggleToOn(View view) {
        handleSwitchStatus(view, true);
    }

    @Override
    public void toggleToOff(View view) {
        handleSwitchStatus(view, false);
    }

    private void handleSwitchStatus(View view, boolean switchStatus) {
        switch (view.getId()) {
            case R.id.receive_news_sv:
                sv_receive_news.toggleSwitch(switchStatus);
                user.setRemind(switchStatus);
                // Turning alerts on or off copies the same state to sound and vibration, so
                // re-enabling alerts turns both back on and their rows reappear.
                if (user.isRemind()) {
                    Toast.makeText(this, "开启消息提醒", Toast.LENGTH_SHORT).show();
                    rlVoice.setVisibility(View.VISIBLE);
                    rlVibration.setVisibility(View.VISIBLE);
                    sv_sound.toggleSwitch(switchStatus);
                    user.setVoice(switchStatus);
                    sv_vibrate.toggleSwitch(switchStatus);
                    user.setVibration(switchStatus);

                } else {
                    rlVoice.setVisibility(View.GONE);
                    rlVibration.setVisibility(View.GONE);
                    sv_sound.toggleSwitch(switchStatus);
                    user.setVoice(switchStatus);
                    sv_vibrate.toggleSwitch(switchStatus);
                    user.setVibration(switchStatus);
                }
                break;
            // Turning sound off changes only the flag and the switch, with no toast.
            case R.id.sound_sv:
                sv_sound.toggleSwitch(switchStatus);
                user.setVoice(switchStatus);
                if (user.isVoice()) {
                    Toast.makeText(this, "开启声音", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.vibrate_sv:
                sv_vibrate.toggleSwitch(switchStatus);
                user.setVibration(switchStatus);
                if (user.isVibration()) {
                    // Plays the pattern once (repeat -1) as a preview when vibration is turned on.
                    vibrator.vibrate(pattern, -1);
                }
                break;
            case R.id.show_news_sv:
                sv_show_news.toggleSwitch(switchStatus);
                Toast.makeText(this, switchStatus ? "true1" : "false1", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
