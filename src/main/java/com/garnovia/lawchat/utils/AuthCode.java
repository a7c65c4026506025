package com.garnovia.lawchat.utils;

/**
 * SMS verification codes. The password-reset screen imports it; no member is called yet.
 */
public class AuthCode {
}
