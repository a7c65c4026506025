package com.hyphenate.util;

import java.util.Locale;

/**
 * Stand-in for the Hyphenate (Easemob) SDK's date helper (the SDK is not available here).
 */
public class DateUtils {

    /** A duration in milliseconds as "mm:ss", e.g. 75000 gives "01:15". */
    public static String toTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
