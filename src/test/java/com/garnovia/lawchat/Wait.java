package com.garnovia.lawchat;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the app run while a test waits: background tasks (server calls) go on in their threads,
 * and the main looper runs what they post, its clock kept in step with real time.
 */
public final class Wait {

    private static final long STEP_MS = 20;

    private Wait() {
    }

    /** Runs the main looper until cond holds; fails after 30 s. */
    public static void until(String what, BooleanSupplier cond) {
        until(what, 30000, cond);
    }

    public static void until(String what, long timeoutMs, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms waiting for " + what);
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
    }

    /** Runs the main looper for ms of real time (for work that should not happen). */
    public static void forMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        until("time to pass", ms + 1000, () -> System.currentTimeMillis() >= end);
    }
}
