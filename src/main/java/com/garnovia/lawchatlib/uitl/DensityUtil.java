/*
 * Converts between dp and px with the screen's density factor, rounding to the nearest pixel.
 */
package com.garnovia.lawchatlib.uitl;

import android.content.Context;

/**
 * dp / px conversion with the screen density.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 3 dp at density 1.5 is 4.5, then
        // 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
