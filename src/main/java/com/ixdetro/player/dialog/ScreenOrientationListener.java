/*
 * Turns raw sensor angles into four coarse screen orientations and calls the listener on a change
 * while system auto-rotate is on. Readings are throttled to one per 500 ms, angles in the gaps
 * between ranges are ignored, and the first orientation seen after start or stop is only recorded,
 * not reported.
 */
package com.ixdetro.player.dialog;

import android.content.Context;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.util.Logger;

public class ScreenOrientationListener extends OrientationEventListener {

    public enum Orientation {
        UNKNOWN,
        PORTRAIT,
        LANDSCAPE,
        REVERSE_PORTRAIT,
        REVERSE_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChanged2(Orientation orientation);
    }

    private OrientationListener listener;
    private long lastChangeTime = 0;
    private Orientation orientation;

    public ScreenOrientationListener(Context context, OrientationListener orientationListener) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        listener = orientationListener;
        orientation = Orientation.UNKNOWN;
    }

    /**
     * Returns false for a null context or a missing setting, so auto-rotate then counts as off.
     */
    private static boolean isAutoRotateEnabled(Context context) {
        if (context == null) {
            return false;
        }
            try {
                return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        return false;
    }

    public void stop() {
        disable();

        orientation = Orientation.UNKNOWN;
    }

    public void start() {
        if (canDetectOrientation()) {
            enable();

            // Resetting to UNKNOWN makes the next detected orientation a baseline rather than a
            // change.
            orientation = Orientation.UNKNOWN;
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if ((System.currentTimeMillis() - lastChangeTime) < 500) {
            return;
        }
        // The timestamp is updated before the angle is checked, so even an ignored reading starts
        // a new 500 ms window.
        lastChangeTime = System.currentTimeMillis();

        Logger.logMessage("onOrientationChanged: " + orientation);

        Orientation newOrientation = null;

        // For example, 90 gives REVERSE_LANDSCAPE, while 45 falls in no range and leaves the state
        // unchanged, and so does -1, the unknown-angle value. The parameter shadows the field, so
        // the stored state is read as this.orientation.
        if (orientation >= 0 && orientation <= 30 || orientation >= 330 && orientation <= 360) {
            newOrientation = Orientation.PORTRAIT;
        } else if (orientation >= 60 && orientation <= 120) {
            newOrientation = Orientation.REVERSE_LANDSCAPE;
        } else if (orientation >= 150 && orientation <= 210) {
            newOrientation = Orientation.REVERSE_PORTRAIT;
        } else if (orientation >= 240 && orientation <= 300) {
            newOrientation = Orientation.LANDSCAPE;
        }

        if (newOrientation != null && newOrientation != this.orientation && isAutoRotateEnabled(BaseApplication.getInstance())) {
            if (this.orientation != Orientation.UNKNOWN) {
                listener.onOrientationChanged2(newOrientation);
            }
            this.orientation = newOrientation;
        }
    }
}
