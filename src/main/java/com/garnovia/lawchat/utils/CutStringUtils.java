package com.garnovia.lawchat.utils;

/**
 * Cuts the server part from a chat name: "name@host" gives "name".
 */
public class CutStringUtils {

    public static String substringBeforeLast(String str) {
        if (str == null) {
            return null;
        }
        int index = str.lastIndexOf("@");
        return index < 0 ? str : str.substring(0, index);
    }
}
