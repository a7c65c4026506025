/*
 * Hooks WeChat callbacks into the app through the Umeng callback activity.
 */
package com.garnovia.lawchat.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
