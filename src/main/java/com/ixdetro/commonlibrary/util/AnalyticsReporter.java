/*
 * Static helpers that send Firebase Analytics user properties and events, each event also echoed
 * to the log under the FirebaseEventReport tag. Events are logged through the application instance
 * as context, while initUserProperties uses the context it is given. Player events can carry an
 * optional MediaException whose code and detail are added to the same bundle.
 */
package com.ixdetro.commonlibrary.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.MediaException;

public class AnalyticsReporter {

    /**
     * 初始化用户属性
     */
    public static void initUserProperties(Context context) {
        // The same stored user id is used both as the analytics user id and as the device_id
        // property.
        String userId = AppPrefs.getUserId();
        FirebaseAnalytics.getInstance(context).setUserId(userId);
        FirebaseAnalytics.getInstance(context).setUserProperty("device_id", userId);
        FirebaseAnalytics.getInstance(context).setUserProperty("version_code", String.valueOf(AppUtils.getVersionCode()));
        FirebaseAnalytics.getInstance(context).setUserProperty("version_name", AppUtils.getVersionName());
        FirebaseAnalytics.getInstance(context).setUserProperty("android_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
    }

    public static void logClickEvent(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent("click", bundle);
        // The bundle text reaches the log only when Logger is enabled.
        Logger.logWithTag("FirebaseEventReport", bundle.toString());
    }

    public static void logPlayerEvent(String action, String path, MediaBean media) {
        // Passing null leaves the error_code, error and error_type keys out of the bundle.
        logPlayerEventWithError(action, path, media, null);
    }

    public static void logPlayerEventWithError(String action, String path, MediaBean media, MediaException e) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("path", path);
        // media must not be null, since its type and toString are read unconditionally.
        bundle.putString("media_type", String.valueOf(media.getMediaType()));
        bundle.putString("message", media.toString());
        if (e != null) {
            bundle.putString("error_code", String.valueOf(e.getCode()));
            bundle.putString("error", e.toString());
            bundle.putString("error_type", e.getDetail());
        }
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent("player", bundle);
        Logger.logWithTag("FirebaseEventReport", bundle.toString());
    }

    public static void logScreenView(String screenName, String screenClass, Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", screenClass);
        if (extras != null) {
            // Extras are copied after the two screen keys, so an extras entry named screen_name or
            // screen_class replaces them.
            bundle.putAll(extras);
        }
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent("screen_view", bundle);
        Logger.logWithTag("FirebaseEventReport", bundle.toString());
    }
}
