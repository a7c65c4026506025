package com.hyphenate.util;

import java.text.DecimalFormat;

/**
 * Stand-in for the Hyphenate (Easemob) SDK's text helper (the SDK is not available here).
 */
public class TextFormater {

    /** A size in bytes for display, e.g. 512 gives "512B" and 1572864 gives "1.50MB". */
    public static String getDataSize(long size) {
        DecimalFormat format = new DecimalFormat("###.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024f / 1024f) + "MB";
        }
        return format.format(size / 1024f / 1024f / 1024f) + "GB";
    }
}
