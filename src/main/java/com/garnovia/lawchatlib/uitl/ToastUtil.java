/*
 * Shows toasts through a single static Toast, always on the main thread. A call from another
 * thread is reposted to the main looper, and each show cancels the previous toast before making a
 * new one.
 */
package com.garnovia.lawchatlib.uitl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garnovia.lawchat.app.BaseApplication;

/**
 * One toast at a time, shown on the main thread with the application context.
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the number itself.
     */
    public static void show(int num) {
        show("" + num);
    }

    public static void show(final String msg, final int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs this method again on the main thread, where the looper check passes.
                    show(msg, duration);
                }
            });
            return;
        }
        cancel();
        toast = Toast.makeText(BaseApplication.getAppContext(), msg, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
