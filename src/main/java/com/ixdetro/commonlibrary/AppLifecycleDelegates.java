/*
 * Forwards the application lifecycle to a list of delegates that ModuleLoader builds from the
 * context when this object is constructed. Each callback calls every delegate in list order, and
 * does nothing when the list is null or empty.
 */
package com.ixdetro.commonlibrary;

import android.app.Application;
import android.content.Context;

import com.ixdetro.commonlibrary.support.ApplicationDelegate;
import com.ixdetro.commonlibrary.util.ModuleLoader;

import java.util.List;

public class AppLifecycleDelegates implements ApplicationDelegate {

    private List<ApplicationDelegate> delegates;

    public AppLifecycleDelegates(Context context) {
        delegates = new ModuleLoader(context).loadModules();
    }

    @Override
    public void attachBaseContext(Context context) {
        if (delegates != null && delegates.size() > 0) {
            for (ApplicationDelegate delegate : delegates) {
                delegate.attachBaseContext(context);
            }
        }
    }

    @Override
    public void onCreate(Application application) {
        if (delegates != null && delegates.size() > 0) {
            for (ApplicationDelegate delegate : delegates) {
                delegate.onCreate(application);
            }
        }
    }

    @Override
    public void onTerminate(Application application) {
        if (delegates != null && delegates.size() > 0) {
            for (ApplicationDelegate delegate : delegates) {
                delegate.onTerminate(application);
            }
        }
        // Clearing the list after termination turns any later callback into a no-op, because every
        // method checks for null first.
        delegates = null;
    }
}
