/*
 * Creates a MediaPlayer when constructed and keeps it in a package-visible field.
 */
package com.garnovia.lawchat.utils;

import android.media.MediaPlayer;
import android.view.SurfaceView;

/**
 * 媒体播放工具类
 */

public class MediaPlayerUtils {
    SurfaceView sv = null;
    MediaPlayer mp = null;


    MediaPlayerUtils(SurfaceView sv) {

        mp = new MediaPlayer();

    }
}
