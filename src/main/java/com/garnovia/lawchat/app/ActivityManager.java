package com.garnovia.lawchat.app;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The open screens, oldest first, each under its name (the activity's class name, or for a
 * BaseFragmentActivity the hosted fragment's class name).
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final ArrayList<Activity> activities = new ArrayList<Activity>();
    private final ArrayList<String> names = new ArrayList<String>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(String name, Activity activity) {
        activities.add(activity);
        names.add(name);
    }

    public void removeActivity(Activity activity) {
        int i = activities.indexOf(activity);
        if (i >= 0) {
            activities.remove(i);
            names.remove(i);
        }
    }

    /**
     * The class of the screen on top, or null when none is open.
     */
    public Class getCurrentActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1).getClass();
    }

    public void goBackTo(Class<?> cls) {
        goBackTo(cls.getName(), null);
    }

    public void goBackTo(String name, Intent data) {
        goBackTo(name, Activity.RESULT_OK, data);
    }

    /**
     * Closes every screen above the newest one named name and hands resultCode and data to that
     * screen's onActivityResult. Nothing closes when no such screen is open.
     */
    public void goBackTo(String name, int resultCode, Intent data) {
        int target = names.lastIndexOf(name);
        if (target < 0) {
            return;
        }
        // taken off the list before finish(): a screen whose finish() goes back too finds it gone
        while (activities.size() - 1 > target) {
            names.remove(activities.size() - 1);
            activities.remove(activities.size() - 1).finish();
        }
        if (target >= activities.size()) {
            return;
        }
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activities.get(target), 0, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void quitApp() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        activities.clear();
        names.clear();
    }
}
