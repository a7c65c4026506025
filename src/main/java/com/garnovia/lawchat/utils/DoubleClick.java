/*
 * Replaces the view's click listener with one that counts taps and uses a delayed check on the
 * main thread to choose between one and two taps. The count lives inside that listener, so each
 * registered view keeps its own.
 */
package com.garnovia.lawchat.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells one tap from two taps on a view: two taps within 300 ms give OnDoubleClick, a lone tap
 * gives OnSingleClick once the time is over.
 */
public class DoubleClick {

    private static final long DOUBLE_TIME = 300;

    public interface OnDoubleClickListener {
        void OnSingleClick(View v);

        void OnDoubleClick(View v);
    }

    public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        if (listener == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // The main looper makes the delayed check, and so OnSingleClick, run on the UI thread.
            private final Handler handler = new Handler(Looper.getMainLooper());
            private int clicks = 0;

            @Override
            public void onClick(final View v) {
                clicks++;
                // Only the first tap starts the 300 ms timer. A second tap reports OnDoubleClick
                // at once, and the timer later resets the count without a single click. Further
                // taps inside the window hit neither branch.
                if (clicks == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A count still at 1 when the timer fires means no second tap came.
                            if (clicks == 1) {
                                listener.OnSingleClick(v);
                            }
                            clicks = 0;
                        }
                    }, DOUBLE_TIME);
                } else if (clicks == 2) {
                    listener.OnDoubleClick(v);
                }
            }
        });
    }
}
