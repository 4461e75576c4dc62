/*
 * Hooks mirroring Application's attachBaseContext, onCreate and onTerminate, given the base
 * context or the application.
 */
package com.ixdetro.commonlibrary.support;

import android.app.Application;
import android.content.Context;

public interface ApplicationDelegate {
    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
