package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform list (the SDK is not available here): the platforms
 * the app shares to or signs in with.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
