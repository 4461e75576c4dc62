/*
 * Static helpers for dp-to-pixel rounding, screen size in pixels from the window manager's default
 * display, unwrapping a context to its Activity, and edge-to-edge drawing under the status bar.
 * init gets the top inset height from StatusBarUtils.getStatusBarHeight.
 */
package com.ixdetro.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ixdetro.commonlibrary.BaseApplication;

/**
 * Screen size, dp conversion and activity lookup helpers.
 */
public class ActivityUtils {

    /**
     * Uses the application's display density, so BaseApplication must already exist. Adding 0.5
     * before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
     * which becomes 5.
     */
    public static int dpToPx(float dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same rounding, using the density of the given context instead of the application's.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // A new DisplayMetrics is filled on each call, so the result reflects the display at that
        // moment, for example after a rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Unwraps context wrappers until an Activity is found; null when there is none.
     */
    public static Activity findActivity(Context context) {
        // A loop is needed because wrappers can nest. A base context that is not a wrapper, or is
        // null, ends the loop and the method returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lets the activity draw under a transparent status bar; a given top view is pushed down by
     * the status bar height.
     */
    public static void init(Activity activity, View topView) {
        // Below Lollipop the window is left as it is, and only the padding step below applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        if (topView != null) {
            // The status bar height is added to the existing top padding, so calling init twice on
            // the same view pads it twice.
            topView.setPadding(topView.getPaddingLeft(),
                    topView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(activity),
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }
}
