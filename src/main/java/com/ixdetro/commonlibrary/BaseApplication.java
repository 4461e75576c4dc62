/*
 * Base Application that runs startup in two stages. attachBaseContext installs multidex and loads
 * the module delegates. onCreate then builds the app component, registers its activity stack,
 * configures images, starts the social SDK, forwards onCreate to the delegates and sets up the
 * crash screen. The static getters return null until onCreate has run.
 */
package com.ixdetro.commonlibrary;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import com.ixdetro.commonlibrary.config.ImageConfig;
import com.ixdetro.commonlibrary.di.component.AppComponent;
import com.ixdetro.commonlibrary.di.component.AppComponentImpl;
import com.ixdetro.commonlibrary.di.module.AppModule;
import com.ixdetro.commonlibrary.util.Logger;

import cat.ereza.customactivityoncrash.config.CaocConfig;
import okhttp3.Call;

/**
 * Base app class used for all applications, which invokes initialization for the
 * library and modules.
 */
public class BaseApplication extends Application {

    private static AppComponent appComponent;

    private static BaseApplication instance;

    private AppLifecycleDelegates lifecycleDelegates;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Needs appComponent to have been built in onCreate; called any earlier, it throws
     * NullPointerException.
     */
    public Call.Factory getCallFactory() {
        return appComponent.getHttpClient();
    }

    private void initAppComponent() {
        AppComponentImpl.Builder builder = AppComponentImpl.builder();
        builder.setModule(new AppModule(this));
        appComponent = builder.build();
    }

    private void initImageConfig() {
        // initialize image config
        ImageConfig.Builder imageConfigBuilder = ImageConfig.builder();
        imageConfigBuilder.setMaxWidth(getImageMaxWidth());
        imageConfigBuilder.setMaxHeight(getImageMaxHeight());

        imageConfigBuilder.build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Marking the time first keeps everything else in this method after the recorded start.
        Logger.markStartTime();
        super.attachBaseContext(base);
        // MultiDex is installed before the delegates are loaded, so classes in secondary dex files
        // can resolve when ModuleLoader runs.
        MultiDex.install(this);
        // The delegates are created here, so onCreate and onTerminate rely on attachBaseContext
        // having run first.
        lifecycleDelegates = new AppLifecycleDelegates(base);
        lifecycleDelegates.attachBaseContext(base);
    }

    /**
     * Subclasses may override the image bounds; the defaults are 640 wide by 360 high.
     */
    protected int getImageMaxWidth() {
        return 640;
    }

    protected int getImageMaxHeight() {
        return 360;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before the component is built, so code that runs during initialization
        // can reach getInstance().
        instance = this;

        initAppComponent();
        // The activity stack is registered right after the component is built, so every activity
        // created afterwards is tracked.
        registerActivityLifecycleCallbacks(appComponent.getActivityStack());

        appComponent.getAppHelper();

        initImageConfig();

        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        lifecycleDelegates.onCreate(this);

        // The crash screen shows error details and a restart button, tracks activities, logs the
        // error on restart and uses a 2000 ms minimum between crashes.
        CaocConfig.Builder config = CaocConfig.Builder.create();

        config.backgroundMode(0);
        config.enabled(true);
        config.showErrorDetails(true);
        config.showRestartButton(true);
        config.logErrorOnRestart(true);
        config.trackActivities(true);
        config.minTimeBetweenCrashesMs(2000);
        config.errorDrawable(LayoutResIds.DEFAULT_LAYOUT);

        config.apply();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        lifecycleDelegates.onTerminate(this);
    }
}
