/*
 * Application delegate that, on app creation, starts analytics and remote config on the network
 * executor, builds the app's Dagger repository component on top of the common component, starts an
 * audio file scan, and listens for screen-off to show the lock screen activity. The static
 * component is set in onCreate and read through getLarkComponent by the themed screens'
 * createRepository, so it is null until onCreate has run.
 */
package com.ixdetro.player.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Keep;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.receiver.ScreenNotificationReceiver;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.IntEvent;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.support.ApplicationDelegate;
import com.ixdetro.commonlibrary.util.AnalyticsReporter;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.player.di.AppModule;
import com.ixdetro.player.di.DaggerRepositoryComponent;
import com.ixdetro.player.di.RepositoryComponent;
import com.ixdetro.player.dialog.RemoteConfigHelper;
import com.ixdetro.player.mvvm.lock.LockScreenActivity;

@Keep
public class LarkApp implements ApplicationDelegate {

    private static RepositoryComponent larkComponent;

    public static RepositoryComponent getLarkComponent() {
        return larkComponent;
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
        // Analytics and remote config setup run off the main thread, so they may finish after
        // onCreate returns and after the component below is built.
        AppExecutors.getInstance().getNetworkIO().execute(() -> {
            AnalyticsReporter.initUserProperties(application);
            RemoteConfigHelper.initRemoteConfig(application);
        });
        // The common component from BaseApplication is supplied as a dependency of the repository
        // component built here.
        larkComponent = DaggerRepositoryComponent.builder()
            .commonComponent(BaseApplication.getAppComponent())
            .appModule(new AppModule())
            .build();

        AudioFileFilter.getInstance().scan();
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime; the receiver posts IntEvent(1).
        application.registerReceiver(new ScreenNotificationReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Only an IntEvent with value 1 is acted on; the lock screen opens only when a current
        // track exists and its type is 2, so nothing shows when no track is loaded.
        RxBus.getInstance().subscribe(IntEvent.class, event -> {
            if (event.getValue() == 1) {
                //播放中是否显示锁屏显示
                MediaBean mediaBean = PlayerManager.getInstance().getCurrentTrack();
                if (mediaBean != null && mediaBean.getType() == 2) {
                    LockScreenActivity.showOnLockScreen(BaseApplication.getInstance());
                }
            }
        });
    }

    @Override
    public void onTerminate(Application application) {

    }
}
