package com.ixdetro.player.dialog;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.player.R;

/**
 * Holds one FirebaseRemoteConfig for the app, created on first request with a one-hour minimum
 * fetch interval, defaults from an XML resource, and a fetch-and-activate started at once.
 * getRemoteConfig runs the setup with the application instance when nothing is cached yet. None of
 * the asynchronous tasks are awaited, so values read right after setup may still be defaults or
 * earlier activated values.
 */
public class RemoteConfigHelper {

    private static FirebaseRemoteConfig remoteConfig;

    public static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null) {
            initRemoteConfig(BaseApplication.getInstance());
        }
        return remoteConfig;
    }

    public static void initRemoteConfig(Context context) {
        FirebaseApp.initializeApp(context);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                 .setMinimumFetchIntervalInSeconds(3600L)
                 .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        // Applies values fetched in an earlier session before the new fetch starts.
        remoteConfig.activate();

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        remoteConfig.fetchAndActivate();
    }
}
