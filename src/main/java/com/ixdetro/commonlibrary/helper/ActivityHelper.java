package com.ixdetro.commonlibrary.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * A WebView resets the resources configuration of the activity that creates it. refresh puts the
 * application's configuration back on the activity.
 */
public class ActivityHelper {

    private static ActivityHelper instance;

    public static ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public void refresh(Activity activity) {
        Resources appResources = activity.getApplicationContext().getResources();
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(appResources.getConfiguration().locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
