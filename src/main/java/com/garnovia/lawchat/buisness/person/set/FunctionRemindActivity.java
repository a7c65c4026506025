/*
 * Shows six notification switches for the logged-in user, each bound to one boolean on the User
 * object returned by BaseApplication.getUserInfo(). The switches start from those flags, and every
 * toggle writes the new value to that user and then moves the switch.
 */
package com.garnovia.lawchat.buisness.person.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.view.SwitchView;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;

/**
 * 功能提醒
 */
public class FunctionRemindActivity extends BaseActivity implements SwitchView.OnStateChangedListener {


    private SwitchView sv_comment;// 评论消息开关
    private SwitchView sv_praise;// 点赞消息开关
    private SwitchView sv_dynamic;// 朋友圈动态
    private SwitchView sv_video;// 视频消息开关
    private SwitchView sv_stranger;// 陌生人消息开关
    private SwitchView sv_group;// 新群聊消息开关

    private User user;
    private FriendDBManager dbManager;

    /**
     * Needs no extras, because the user comes from BaseApplication.
     */
    public static void invode(Activity activity) {
        Intent intent = new Intent(activity, FunctionRemindActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_remind);

        dbManager = new FriendDBManager();
        user = BaseApplication.getUserInfo();

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The switch states are written to the database only here, when the screen is destroyed
        // (the user's own row: saved as NewsWarnActivity saves it).
        dbManager.saveUser(user, true);
    }

    private void initUI() {
        setTitle("功能提醒");

        sv_comment = (SwitchView) findViewById(R.id.comment_news_sv);
        sv_praise = (SwitchView) findViewById(R.id.praise_news_sv);
        sv_dynamic = (SwitchView) findViewById(R.id.dynamic_news_sv);
        sv_video = (SwitchView) findViewById(R.id.video_news_sv);
        sv_stranger = (SwitchView) findViewById(R.id.stranger_news_sv);
        sv_group = (SwitchView) findViewById(R.id.group_news_sv);


        // Starting positions come from the user's stored flags; the praise switch maps to isClick
        // and the group switch to isAddgroup.
        sv_comment.setOpened(user.isComment());
        sv_praise.setOpened(user.isClick());
        sv_dynamic.setOpened(user.isFriendDynamic());
        sv_video.setOpened(user.isVideo());
        sv_stranger.setOpened(user.isStranger());
        sv_group.setOpened(user.isAddgroup());

        // All six switches share this activity as their listener, and handlerRemind tells them
        // apart by view id.
        sv_comment.setOnStateChangedListener(this);
        sv_praise.setOnStateChangedListener(this);
        sv_dynamic.setOnStateChangedListener(this);
        sv_video.setOnStateChangedListener(this);
        sv_stranger.setOnStateChangedListener(this);
        sv_group.setOnStateChangedListener(this);
    }

    @Override
    public void toggleToOn(View view) {
        handlerRemind(view, true);
    }

    @Override
    public void toggleToOff(View view) {
        handlerRemind(view, false);
    }

    /**
     * Sets the flag that matches the view id, then moves that switch to the new state. An unknown
     * id changes nothing.
     */
    private void handlerRemind(View v, boolean isOn) {
        switch (v.getId()) {
            case R.id.comment_news_sv:
                user.setComment(isOn);
                sv_comment.toggleSwitch(isOn);
                break;
            case R.id.praise_news_sv:
                user.setClick(isOn);
                sv_praise.toggleSwitch(isOn);
                break;
            case R.id.dynamic_news_sv:
                user.setFriendDynamic(isOn);
                sv_dynamic.toggleSwitch(isOn);
                break;
            case R.id.video_news_sv:
                user.setVideo(isOn);
                sv_video.toggleSwitch(isOn);
                break;
            case R.id.stranger_news_sv:
                user.setStranger(isOn);
                sv_stranger.toggleSwitch(isOn);
                break;
            case R.id.group_news_sv:
                user.setAddgroup(isOn);
                sv_group.toggleSwitch(isOn);
                break;
            default:
                break;
        }
    }
}
