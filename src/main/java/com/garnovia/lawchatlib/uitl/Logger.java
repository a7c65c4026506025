package com.garnovia.lawchatlib.uitl;

import android.util.Log;

/**
 * 日志输出: the tag is a String, or the object whose class name is used.
 */
public class Logger {

    public static boolean isDebug = true;

    private static String tag(Object obj) {
        if (obj == null) {
            return "Logger";
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        return obj.getClass().getSimpleName();
    }

    public static void e(Object obj, String msg) {
        if (isDebug) {
            Log.e(tag(obj), "" + msg);
        }
    }

    public static void i(Object obj, String msg) {
        if (isDebug) {
            Log.i(tag(obj), "" + msg);
        }
    }
}
