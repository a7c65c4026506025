/*
 * Turns chat ids into their bare form by cutting at the first '@', or into their full form by
 * appending a server suffix from XmppConnectionM. A null name passes through unchanged.
 */
package com.garnovia.lawchat.utils;

import android.text.TextUtils;

import com.garnovia.lawchat.net.XmppConnectionM;

/**
 * Chat names with and without the server part ("name" / "name@server").
 */
public class UserNameUtil {

    public static String getCutName(String name) {
        if (name == null) {
            return null;
        }
        int index = name.indexOf("@");
        // For "user@host/res" this returns "user", because everything from the first '@' onwards
        // is dropped.
        return index < 0 ? name : name.substring(0, index);
    }

    public static String getAllName(String name) {
        // A name that already has '@' is returned as it is, so applying this twice never adds the
        // suffix twice.
        if (name == null || name.contains("@")) {
            return name;
        }
        return name + XmppConnectionM.SERVER_NAME;
    }

    public static String getAllGroupName(String name) {
        if (name == null || name.contains("@")) {
            return name;
        }
        return name + XmppConnectionM.SERVER_GROUP_NAME;
    }

    /**
     * The same user, with or without the server part.
     */
    public static boolean equals(String name1, String name2) {
        return TextUtils.equals(getCutName(name1), getCutName(name2));
    }
}
