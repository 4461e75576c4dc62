/*
 * Keeps a weak reference to the activity most recently created or resumed, updated by the
 * lifecycle callbacks. Callers can fetch it without holding the activity in memory.
 */
package com.ixdetro.commonlibrary.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in the foreground; registered by BaseApplication.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts empty, so getCurrentActivity returns null before any activity has been created.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one; destroying a background
        // activity leaves the current reference in place.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
