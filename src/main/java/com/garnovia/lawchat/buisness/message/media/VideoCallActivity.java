/*
 * The toUser extra must hold a UserLastMsg. Its user name is passed to RongCallKit with the video
 * media type, and finish runs right after the call is started.
 */
package com.garnovia.lawchat.buisness.message.media;

import android.app.Activity;
import android.os.Bundle;

import com.garnovia.lawchat.model.entity.msg.UserLastMsg;

import io.rong.callkit.RongCallKit;

/**
 * 视频通话：通话经由 RongCallKit，设备不支持时由它提示不可用，本页随即关闭
 */
public class VideoCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserLastMsg toUser = (UserLastMsg) getIntent().getSerializableExtra("toUser");
        RongCallKit.startSingleCall(this, toUser.getUserName(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        finish();
    }
}
