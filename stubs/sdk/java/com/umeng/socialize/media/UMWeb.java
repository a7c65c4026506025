package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's shared web page (the SDK is not available here): no platform
 * receives a share, so nothing reads what is set on it.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
