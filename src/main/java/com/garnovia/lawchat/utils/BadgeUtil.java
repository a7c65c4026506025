/*
 * Finds the app's launcher activity and broadcasts the count with that activity's package and
 * class name, so a listening launcher can tell which icon to mark.
 */
package com.garnovia.lawchat.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the unread count on the launcher icon, on launchers that take the common badge broadcast.
 */
public class BadgeUtil {

    public static void setBadgeCount(Context context, int count) {
        // Negative counts are sent as 0.
        if (count < 0) {
            count = 0;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launcher activity has no icon to name, so nothing is sent.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName cn = launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", cn.getPackageName());
        intent.putExtra("badge_count_class_name", cn.getClassName());
        context.sendBroadcast(intent);
    }
}
