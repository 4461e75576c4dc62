/*
 * Android Service that starts downloads and mirrors each one as a notification. Every start
 * command hands its "data" extra, with the service as listener, to DownloadManager; each listener
 * callback then redraws that download's notification and logs it. Notifications are cached per url
 * and posted with the url's hash code as id, so updates replace the same notification. onBind
 * returns null, so the service is only started, never bound.
 */
package com.ixdetro.commonlibrary.net.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.LayoutIds;
import com.ixdetro.commonlibrary.LayoutResIds;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.download.DownloadManager;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 1.维护所有的下载，支持添加下载
 * 2.显示每个下载的通知
 */
public class DownloadService extends Service implements DownloadListener {
    /**
     * Notifications by url, created on the first callback for a url, reused afterwards and cleared
     * in onDestroy.
     */
    private Map<String, Notification> notifications;
    private NotificationManager notificationManager;
    /**
     * App launch intent tagged with a "from" extra; null when the package has no launcher
     * activity, in which case notifications get no tap action.
     */
    private Intent launchIntent;

    private PendingIntent createContentIntent() {
        if (launchIntent == null) {
            return null;
        }
        return PendingIntent.getActivity(this, 0, launchIntent, 0);
    }

    private RemoteViews buildRemoteViews(DownloadInfo info) {
        RemoteViews updateViews = new RemoteViews(getPackageName(), LayoutIds.downloadNotification);
        updateViews.setImageViewResource(ViewIds.icon, LayoutResIds.notificationIcon);
        updateViews.setTextViewText(ViewIds.fileName, info.getName());
        // The app name comes from the label resource in the package info.
        updateViews.setTextViewText(ViewIds.appName, BaseApplication.getInstance().getString(AppUtils.getPackageInfo2().applicationInfo.labelRes));
        return updateViews;
    }

    private void updateNotification(DownloadInfo info) {
        if (info == null) {
            return;
        }
        Logger.logMessage("notification:" + info.toString());
        Notification notification = notifications.get(info.getUrl());
        // Built once per url. On API 26 and later the "download" channel is created first;
        // creating an existing channel again does not add a second one.
        if (notification == null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download");
            builder.setSmallIcon(LayoutResIds.notificationIcon);
            builder.setContent(buildRemoteViews(info));
            builder.setContentIntent(createContentIntent());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("download", getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            } else {
                builder.setChannelId("download");
            }
            notification = builder.build();
            notifications.put(info.getUrl(), notification);
        }
        // The content view is rebuilt on every call and filled with the progress text and a 0 to
        // 100 bar from getPercent, so the latest values show.
        notification.contentView = buildRemoteViews(info);
        notification.contentView.setTextViewText(ViewIds.progressText, DownloadInfo.formatProgress(info));
        notification.contentView.setProgressBar(ViewIds.progressBar, 100, DownloadInfo.getPercent(info), false);
        // The id is url.hashCode(), so each url keeps a single notification slot.
        notificationManager.notify(info.getUrl().hashCode(), notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent != null) {
            launchIntent.putExtra("from", "from_download_notification");
        }
        notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
        notifications = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifications.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent passes null as the data.
        DownloadManager.getInstance().startDownload(intent == null ? null : intent.getStringExtra("data"), this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onComplete(DownloadInfo info) {
        updateNotification(info);
        Logger.logWithTag("onComplete", info.toString());
    }

    @Override
    public void onStart(DownloadInfo info) {
        updateNotification(info);
        Logger.logWithTag("onStart", info.toString());
    }

    @Override
    public void onUpdate(DownloadInfo info) {
        updateNotification(info);
        Logger.logWithTag("onUpdate", info.toString());
    }

    @Override
    public void onError(DownloadInfo info, String errorMessage) {
        if (info != null) {
            updateNotification(info);
            Logger.logWithTag("onError", info.toString());
        }
    }

    @Override
    public void onStop(DownloadInfo info) {
        updateNotification(info);
        Logger.logWithTag("onStop", info.toString());
    }
}
