package com.garnovia.lawchat.city.utils;

import com.garnovia.lawchat.net.request.URL;

/**
 * The address of an ad's video file on the file server.
 */
public class VideoUrl {

    public static String getUrl(String videourl) {
        return URL.getFileUrl(videourl);
    }
}
