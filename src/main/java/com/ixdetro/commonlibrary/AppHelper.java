package com.ixdetro.commonlibrary;

import android.app.Application;

/**
 * App-wide state created once by AppModule.
 */
public class AppHelper {

    /**
     * Read by the vault dialog: while true, a stored vault pattern must be entered before the vault opens.
     */
    public static boolean vaultLocked = true;

    private final Application application;

    public AppHelper(Application application) {
        this.application = application;
    }
}
