/*
 * Shows short messages either as a Snackbar on the current activity or as a Toast posted to the
 * main thread. Every entry point first normalizes the text, turning null into an empty string and
 * network error texts into one resource string. lastMessage and lastToastTime are shared by both
 * toast paths and touched only inside main-thread posts, so the suppression of repeats spans
 * showMessage and showToastMessage.
 */
package com.ixdetro.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.R;

public class ToastUtils {

    /**
     * Lets callers on any thread show a toast, since the toast work is posted to the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static long lastToastTime;
    private static String lastMessage;

    private static String normalizeMessage(String message) {
        // Messages starting with java.Net, java.net or Failed are replaced by the network_busy
        // string.
        if (message != null && (message.startsWith("java.Net") || message.startsWith("java.net") || message.startsWith("Failed"))) {
            return AppUtils.getStringById(R.string.network_busy);
        }
        return message == null ? "" : message;
    }

    public static void showResourceMessage(int messageRes, boolean snack) {
        String message = AppUtils.getStringById(messageRes);
        showMessage(message, snack);
    }

    public static void showMessage(String message, boolean snack) {
        message = normalizeMessage(message);
        Activity activity = BaseApplication.getAppComponent().getActivityStack().getCurrentActivity();
        // A Snackbar is used only when snack is true and an activity is current; otherwise the
        // toast path runs even if snack was requested.
        if (activity != null && snack) {
            Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
            return;
        }
        final String msg = message;
        mainHandler.post(() -> {
            Context context = BaseApplication.getInstance();
            // The same text is skipped within 3 s of the last toast. lastMessage is updated
            // even when the toast is skipped.
            if (!msg.equals(lastMessage) || System.currentTimeMillis() - lastToastTime > 3000) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                lastToastTime = System.currentTimeMillis();
            }
            lastMessage = msg;
        });
    }

    public static void showResourceToast(int messageRes) {
        String message = AppUtils.getStringById(messageRes);
        showToast(message);
    }

    public static void showResourceToast(int messageRes, boolean snack) {
        String message = AppUtils.getStringById(messageRes);
        showToastMessage(message, snack);
    }

    /**
     * Defaults to snack, so a plain toast appears only when no activity is current.
     */
    public static void showToast(String message) {
        showToastMessage(message, true);
    }

    public static void showToastMessage(String message, boolean snack) {
        message = normalizeMessage(message);
        Activity activity = BaseApplication.getAppComponent().getActivityStack().getCurrentActivity();
        if (activity != null && snack) {
            Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
            return;
        }
        final String msg = message;
        mainHandler.post(() -> {
            if (msg == null) {
                return;
            }
            Context context = BaseApplication.getInstance();
            // A new text always shows and restarts the 3 s window. A repeat shows only once more
            // than 3 s have passed, but that branch leaves lastToastTime unchanged, so after that
            // point every repeat of the same text is shown.
            if (!msg.equals(lastMessage)) {
                // A non-zero designed_height preference switches to the custom layout_toast view;
                // otherwise the system toast is used.
                if (BaseApplication.getAppComponent().getPreferences().getInt("designed_height", 0) != 0) {
                    Toast toast = new Toast(context);

                    View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null, false);
                    ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                lastToastTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastToastTime > 3000) {
                if (BaseApplication.getAppComponent().getPreferences().getInt("designed_height", 0) != 0) {
                    Toast toast = new Toast(context);

                    View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null, false);
                    ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
                    toast.setView(view);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
            lastMessage = msg;
        });
    }
}
