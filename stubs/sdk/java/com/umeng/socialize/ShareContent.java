package com.umeng.socialize;

/**
 * Stand-in for the Umeng social SDK's share content holder (the SDK is not available here). The
 * app only creates it; nothing is read from it.
 */
public class ShareContent {
}
