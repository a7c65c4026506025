package com.garnovia.lawchat.city.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.utils.SharedPreferenceManager;

/**
 * Whether a user is signed in (a user name and password are stored).
 */
public class LoginUtils {

    /**
     * @return 1 when nobody is signed in, 0 when a user is
     */
    public static int judgeLoginStatusDialog(Context context) {
        if (TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                || TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            return 1;
        }
        return 0;
    }
}
