/*
 * Discovers and instantiates ApplicationDelegate modules declared in the app manifest. loadModules
 * reads the application's meta-data. For each key whose value is the string IModuleConfig, it
 * treats the key as a fully qualified class name and creates that class through its no-argument
 * constructor.
 */
package com.ixdetro.commonlibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixdetro.commonlibrary.support.ApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public final class ModuleLoader {
    private final Context context;

    public ModuleLoader(Context context) {
        this.context = context;
    }


    /**
     * A missing class becomes IllegalArgumentException and a failed construction becomes
     * RuntimeException. A class that is not an ApplicationDelegate fails the cast with
     * ClassCastException.
     */
    private static ApplicationDelegate instantiateModule(String name) {
        Class<?> aClass;
        try {
            aClass = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }

        try {
            return (ApplicationDelegate) aClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public List<ApplicationDelegate> loadModules() {
        List<ApplicationDelegate> modules = new ArrayList<>();

        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // Module order follows the bundle's key iteration, and an app with no meta-data
                // gets an empty list.
                for (String key : bundle.keySet()) {
                    if ("IModuleConfig".equals(ai.metaData.get(key))) {
                        modules.add(instantiateModule(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("解析Application失败", e);
        }
        Logger.logMessage("module:" + modules.size());
        return modules;
    }
}
