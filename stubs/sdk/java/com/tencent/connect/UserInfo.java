package com.tencent.connect;

/**
 * Stand-in for the QQ connect SDK's user info type (the SDK is not available here). The app only
 * names it as a list's element type and never fills the list.
 */
public class UserInfo {
}
