/*
 * Global logging switch and helpers: messages go to Logcat at error level, throwables are printed
 * and recorded in Firebase Crashlytics, and the startup time is the gap between markStartTime and
 * logStartupTime. Calling markStartTime first is what makes that gap meaningful.
 */
package com.ixdetro.commonlibrary.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Logger {
    /**
     * Public and mutable, so setting it false silences both message logging and crash recording.
     */
    public static boolean enabled = true;
    private static String tag = "AppLog";
    private static long startTime;

    public static void logMessage(String message) {
        logWithTag(tag, message);
    }

    public static void logWithTag(String tag, String message) {
        if (!enabled) {
            return;
        }
        if (message == null) {
            return;
        }

        Log.e(tag, message);
    }

    public static void logException(Throwable t) {
        if (!enabled) {
            return;
        }

        if (t == null) {
            return;
        }

        t.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    /**
     * 打印启动时长
     */
    public static void logStartupTime() {
        // If markStartTime never ran, startTime is 0 and this prints milliseconds since the epoch.
        long costTime = System.currentTimeMillis() - startTime;
        logMessage("启动时长：" + costTime + " ms");
    }

    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }
}
