package com.garnovia.lawchatlib.uitl;

/**
 * Number parsing that gives 0 for text that is not a number.
 */
public class StringUtil {

    public static int getInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 去掉末尾的 last: ("北京市", "市") gives "北京". Other text comes back unchanged.
     */
    public static String subStringLast(String str, String last) {
        if (str != null && last != null && str.endsWith(last)) {
            return str.substring(0, str.length() - last.length());
        }
        return str;
    }
}
