package com.garnovia.lawchat.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.garnovia.lawchatlib.uitl.MD5;

import java.util.UUID;

/**
 * Device identity used as the guest account name.
 */
public class AppInfoUtil {

    /**
     * The same name on every call on one device: built from the device's ANDROID_ID.
     */
    public static String getUniqueID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return getUniqueIDRandom(context);
        }
        return MD5.md5(androidId + context.getPackageName()).substring(0, 16);
    }

    /**
     * A new name on every call, for when the device name is already taken.
     */
    public static String getUniqueIDRandom(Context context) {
        return MD5.md5(UUID.randomUUID().toString() + System.currentTimeMillis()).substring(0, 16);
    }
}
