/*
 * Colours the status bar, reads its height from the platform dimension and prepares a DrawerLayout
 * to draw beneath it. Each window change applies only on Lollipop and later; getStatusBarHeight
 * works on any version.
 */
package com.ixdetro.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Status bar colour and height helpers.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status has to be cleared and system bar backgrounds drawn, or the colour
            // set next is not shown.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. When it is not found the id
        // is 0 and the method returns a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Lets the drawer layout, its content and its drawer all draw under the status bar, which
     * takes color (0 makes it transparent). Callers pad their top views by getStatusBarHeight.
     */
    public static void setupDrawer(Activity activity, DrawerLayout drawerLayout, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // ORs the layout flags into the current visibility instead of replacing it, unlike
            // ActivityUtils.init, so flags already set stay on.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(color);
            // Turning fitsSystemWindows off on the drawer and on each direct child stops them from
            // adding the status bar inset as padding themselves.
            drawerLayout.setFitsSystemWindows(false);
            for (int i = 0; i < drawerLayout.getChildCount(); i++) {
                drawerLayout.getChildAt(i).setFitsSystemWindows(false);
            }
        }
    }
}
