/*
 * Plays a video from a URL passed in the intent in a CommonVideoView, looping it if asked, and
 * answers the view's callbacks. The back button closes the activity, and the screen-mode buttons
 * switch the requested orientation.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.CommonVideoView;

public class VideoViewInfoActivity extends BaseActivity implements CommonVideoView.ClickVideoCallBack {

    private CommonVideoView commonVideoView;

    private String videoUrl = null;

    private boolean isCirculation = false;

    /**
     * Puts the URL and loop flag under the "url" and "isCirculation" extras, which initUI reads
     * back.
     */
    public static void invode(Activity from, String url, boolean isCirculation) {
        Intent videoViewActivity = new Intent(from, VideoViewInfoActivity.class);
        videoViewActivity.putExtra("url", url);
        videoViewActivity.putExtra("isCirculation", isCirculation);
        from.startActivity(videoViewActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the bottom system UI before the layout is inflated.
        hideBottomUIMenu();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview_info);
        initUI();
    }

    private void initUI() {
        videoUrl = getIntent().getStringExtra("url");
        // The loop flag defaults to false when the extra is absent.
        isCirculation = getIntent().getBooleanExtra("isCirculation", false);
        commonVideoView = (CommonVideoView) findViewById(R.id.video_view_info);
        commonVideoView.setLoop(isCirculation);
        // Without a URL nothing starts playing, but the callback and the center play button are
        // still wired.
        if (!TextUtils.isEmpty(videoUrl)) {
            commonVideoView.setShowLayout(104);
            commonVideoView.play(103, 101, videoUrl);
        }
        this.commonVideoView.setClickVideoCallBack(this);
        this.commonVideoView.setCenterPlayOnClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public void backImage() {
        finish();
    }

    @Override
    public void imageClick() {
    }

    /**
     * fullScreen requests portrait and normalScreen requests landscape.
     */
    @Override
    public void fullScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void normalScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void startPlay() {

    }

    @Override
    public void stopPlay() {

    }
}
