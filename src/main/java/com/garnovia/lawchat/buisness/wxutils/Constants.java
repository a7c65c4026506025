/*
 * Holds the WeChat app ID, merchant number and API key as compile-time string constants.
 */
package com.garnovia.lawchat.buisness.wxutils;

public class Constants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 应用ID

    public static final String PARTNER_ID = "YOUR_PARTNER_ID";//商户号

    public static final String API_KEY = "YOUR_WECHAT_API_KEY";//API密钥
}
