/*
 * Drives a music home-screen widget. onUpdate builds the full layout with control buttons, default
 * images and click targets. onReceive applies playback-state broadcasts as partial updates through
 * pushWidgetUpdate. A shared preference flag records whether any widget instance exists: onUpdate
 * turns it on and onDeleted turns it off once the last instance is gone, and each also sends an
 * init or destroy action through PlaybackController. updateProgress is a static entry point for
 * moving the progress bar, and every partial update goes to all instances of this provider at
 * once.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.DrawableIds;
import com.ixdetro.commonlibrary.LayoutIds;
import com.ixdetro.commonlibrary.ViewIds;
import com.ixdetro.commonlibrary.util.ActivityUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.music.base.MusicService;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;

public class CommonAppWidgetProvider extends AppWidgetProvider {

    /**
     * Each call starts a fresh, empty set of view actions on the widget layout, so callers add
     * only the fields they change.
     */
    public static RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), LayoutIds.widgetLayout);
    }

    public static void updateProgress(AppWidgetManager appWidgetManager, Context context, long duration, long position) {
        RemoteViews widgetViews = createRemoteViews(context);
        // Both values are narrowed from long to int. The bar is determinate and its maximum is the
        // duration, so position 30000 of duration 200000 fills 15 percent.
        widgetViews.setProgressBar(ViewIds.progressBar, (int) duration, (int) position, false);
        pushWidgetUpdate(appWidgetManager, context, widgetViews);
    }

    public static void pushWidgetUpdate(AppWidgetManager appWid, Context context,
                                        RemoteViews views) {
        final ComponentName myWidget = new ComponentName(context,
                CommonAppWidgetProvider.class);
        // A partial update merges these actions into what each instance already shows, so click
        // intents and fields set earlier by onUpdate stay in place. Every widget id of this
        // provider gets the same actions.
        appWid.partiallyUpdateAppWidget(appWid.getAppWidgetIds(myWidget), views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.logMessage("CommonAppWidgetProvider:onDeleted");
        // The flag is cleared once the last instance is deleted, and onUpdate sets it back to true.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CommonAppWidgetProvider.class)).length > 0) {
            return;
        }
        BaseApplication.getAppComponent().getPreferences().edit().putBoolean("app_widget_enable", false).apply();
        PlaybackController.getInstance().sendAction(context, "com.ixdetro.commonlibrary.widget.destroy");
    }

    @Override
    public void onDisabled(Context context) {
        Logger.logMessage("CommonAppWidgetProvider:onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        Logger.logMessage("CommonAppWidgetProvider:onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first so that the standard widget broadcasts still reach onUpdate,
        // onDeleted and the other callbacks; the custom update action below is handled on top of
        // that.
        super.onReceive(context, intent);
        if (intent.getAction() != null &&
                intent.getAction().equals("com.ixdetro.commonlibrary.widget.update")) {
            RemoteViews views = createRemoteViews(context);
            // "data_int" holds the playback state; state 3 also carries the track in "data"
            int type = intent.getIntExtra("data_int", -1);
            // -1 is the default when the extra is missing, so such a broadcast changes nothing.
            if (type != -1) {
                // States 1 and 5 show the play icon and state 4 shows the pause icon. Any other
                // state leaves the button alone, but the views are still pushed below.
                if (type == 1 || type == 5) {
                    views.setImageViewResource(ViewIds.play, DrawableIds.iconPlay);
                } else if (type == 4) {
                    views.setImageViewResource(ViewIds.play, DrawableIds.iconPause);
                } else if (type == 3) {
                    MediaBean song = (MediaBean) intent.getSerializableExtra("data");
                    // Title and provider are joined with a hyphen, so "Song" by "Artist" shows as
                    // "Song-Artist".
                    views.setTextViewText(ViewIds.title, song.getTitle() + "-" + song.getProvider());
                    // The cover is fetched asynchronously as an 82 dp square bitmap on the
                    // application context. When it arrives, the same views object, which still
                    // holds the title, is pushed a second time with the bitmap added.
                    Glide.with(BaseApplication.getInstance())
                            .asBitmap()
                            .load(song.getPlayUrl())
                            .into(new SimpleTarget<Bitmap>(ActivityUtils.dpToPx(82.0F), ActivityUtils.dpToPx(82.0F)) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    views.setImageViewBitmap(ViewIds.cover, resource);
                                    pushWidgetUpdate(AppWidgetManager.getInstance(BaseApplication.getInstance()),
                                            BaseApplication.getInstance(), views);
                                }
                            });
                }
                // Pushed right away, so the new title or icon shows before any cover bitmap
                // arrives.
                pushWidgetUpdate(AppWidgetManager.getInstance(context), context, views);
            }
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        Logger.logMessage("CommonAppWidgetProvider:onRestored");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.logMessage("CommonAppWidgetProvider:onUpdate");
        // The flag is persisted asynchronously by apply(), and the init action goes out before the
        // layout is rebuilt.
        BaseApplication.getAppComponent().getPreferences().edit().putBoolean("app_widget_enable", true).apply();
        PlaybackController.getInstance().sendAction(context, "com.ixdetro.commonlibrary.widget.init");
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widgetLayout);
        // Each button targets MusicService explicitly. The three intents differ only in action,
        // which is enough for the system to keep three separate PendingIntents even though all use
        // request code 0. FLAG_UPDATE_CURRENT lets a repeated onUpdate refresh the existing ones.
        Intent intentPre = new Intent("com.example.music.PRE")
                .setPackage(context.getPackageName())
                .setComponent(new ComponentName(context, MusicService.class));
        Intent intentPlay = new Intent("com.example.music.PLAY")
                .setPackage(context.getPackageName())
                .setComponent(new ComponentName(context, MusicService.class));
        Intent intentNext = new Intent("com.example.music.NEXT")
                .setPackage(context.getPackageName())
                .setComponent(new ComponentName(context, MusicService.class));
        // From Android O on, services started from the background must go through
        // startForegroundService, so the foreground variant is used there; older versions get a
        // plain service PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            views.setOnClickPendingIntent(ViewIds.prev, PendingIntent.getForegroundService(context, 0, intentPre, PendingIntent.FLAG_UPDATE_CURRENT));
            views.setOnClickPendingIntent(ViewIds.play, PendingIntent.getForegroundService(context, 0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT));
            views.setOnClickPendingIntent(ViewIds.next, PendingIntent.getForegroundService(context, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            views.setOnClickPendingIntent(ViewIds.prev, PendingIntent.getService(context, 0, intentPre, PendingIntent.FLAG_UPDATE_CURRENT));
            views.setOnClickPendingIntent(ViewIds.play, PendingIntent.getService(context, 0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT));
            views.setOnClickPendingIntent(ViewIds.next, PendingIntent.getService(context, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // Tapping the cover opens the app's launcher activity.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(ViewIds.cover, pi);

        // Default images and a fixed title reset the widget; later playback broadcasts replace
        // them piece by piece.
        views.setImageViewResource(ViewIds.prev, DrawableIds.iconPrevious);
        views.setImageViewResource(ViewIds.play, DrawableIds.iconPlay);
        views.setImageViewResource(ViewIds.next, DrawableIds.iconNext);
        views.setImageViewResource(ViewIds.cover, DrawableIds.defaultCover);
        views.setTextViewText(ViewIds.title, "Lark Player");
        // A full update replaces everything each instance showed. It applies to every instance of
        // this provider, not only the ids passed in.
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, getClass()), views);
    }
}
