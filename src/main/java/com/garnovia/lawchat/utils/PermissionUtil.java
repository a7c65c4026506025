/*
 * Static helpers for Android runtime permissions. Before Android M, permissions are granted at
 * install time, so checks and requests report success there. requestPermissions asks only for the
 * missing permissions, under request code 100. The outcome reaches the activity's
 * onRequestPermissionsResult, and verifyPermissions can test the grantResults array passed there.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public abstract class PermissionUtil {

    //验证某些权限是否全部授予
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1)
            return false;
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    //验证某个权限是否授予
    public static boolean checkPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    //申请一些权限
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> arrayList = new ArrayList<String>();
            for (String permission : permissions) {
                if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    arrayList.add(permission);
                }
            }
            // A false return means a request dialog was started and the caller should wait for the
            // result; for example, of two permissions with one already granted, only the other is
            // requested.
            if (arrayList.size() > 0) {
                String[] arr = new String[arrayList.size()];
                arrayList.toArray(arr);
                ActivityCompat.requestPermissions(activity, arr, 100);
                return false;
            }
        }
        return true;
    }
}
