/*
 * Runs the background media service. Clients bind to get a PlayerBinder, which forwards every call
 * to the PlayerManager singleton. The service mirrors player state into a MediaSessionCompat, a
 * foreground media notification and the home-screen widget. Player state changes arrive as RxBus
 * IntValue events, which drive refreshPlayback, then updateNotification, then
 * postForegroundNotification on a serial executor. Notification buttons and widget actions come
 * back as start commands, whose action string onStartCommand dispatches to the binder.
 */
package com.ixdetro.commonlibrary.widget.manager.music.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.DrawableIds;
import com.ixdetro.commonlibrary.LayoutResIds;
import com.ixdetro.commonlibrary.StringIds;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.ClearEvent;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.AudioFileFilter;
import com.ixdetro.commonlibrary.widget.manager.CommonAppWidgetProvider;
import com.ixdetro.commonlibrary.widget.manager.IntValue;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.MusicPlayer;
import com.ixdetro.commonlibrary.widget.manager.PlayerDismissEvent;
import com.ixdetro.commonlibrary.widget.manager.PlayerLayout;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.commonlibrary.widget.manager.PlaylistBean;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.Placeholder;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MusicService extends Service implements AudioFileFilter.ScanListener {
    private PlayerBinder playerBinder;
    private MediaSessionCompat mediaSession;
    private NotificationManager notificationManager;
    /**
     * Holds every RxBus subscription made in onCreate; addSubscription creates it lazily, and
     * disposeSubscriptions sets it to null so a later add starts a fresh container.
     */
    private CompositeDisposable subscriptions;
    /**
     * Widget progress subscription, kept apart from the others because it opens when a state 4
     * event arrives and closes on the widget destroy action or in onDestroy.
     */
    private Disposable widgetSubscription;
    private NotificationCompat.Builder notificationBuilder;
    private AppWidgetManager appWidgetManager;
    /**
     * Set in onCreate and cleared by the first non-CANCEL start command on Android O and above, so
     * the forced placeholder refresh runs once per service instance.
     */
    private boolean needsForegroundStart;
    /**
     * Records that a play request came from the shortcut action or arrived during a scan;
     * onScanFinished passes it to startPlayback as forceAutoplay.
     */
    private boolean actionReceived = false;
    /**
     * Written on the serial IO executor by startForegroundNotification and read from other threads
     * such as onDestroy, hence volatile; it lets cancelForeground act only after a start.
     */
    private volatile boolean foregroundActive = false;

    /**
     * Binder handed to clients. Every call delegates to the PlayerManager singleton, so player
     * state lives there and not in this object. play/pause/stop/skipToPrevious keep their everyday
     * meaning here, which MusicPlayer names stop/skipToPrevious/play/release.
     */
    public class PlayerBinder extends Binder implements MusicPlayer {

        /**
         * Passes the flag to PlayerManager.restorePlayback; onScanFinished and the PLAY action at
         * status 1 are the callers here.
         */
        public void startPlayback(boolean forceAutoplay) {
            PlayerManager.getInstance().restorePlayback(forceAutoplay);
        }

        public void addTracks(List<MediaBean> songs, int index) {
            PlayerManager.getInstance().playPlaylist(songs, index);
        }

        @Override
        public void playList(List<MediaBean> songs, int index, long seekPosition, boolean playWhenReady) {
            PlayerManager.getInstance().playList(songs, index, seekPosition, playWhenReady);
        }

        @Override
        public void stop() {
            PlayerManager.getInstance().play();
            // Queued on the same serial executor as postForegroundNotification, so a foreground
            // start already queued runs first and is then cancelled, rather than reappearing after
            // the cancel.
            AppExecutors.getInstance().getSerialIO().execute(()->cancelForeground());
        }

        @Override
        public void setPlayMode(int playMode) {
            PlayerManager.getInstance().setPlayMode(playMode);
        }

        @Override
        public void pause() {
            PlayerManager.getInstance().skipToPrevious();
        }

        @Override
        public void stopTimer() {
            PlayerManager.getInstance().stopTimer();
        }

        @Override
        public void play() {
            PlayerManager.getInstance().stop();
        }

        @Override
        public void skipToPrevious() {
            PlayerManager.getInstance().release();
        }

        @Override
        public void release() {
            PlayerManager.getInstance().release();
        }

        @Override
        public void next() {
            PlayerManager.getInstance().next();
        }

        @Override
        public void setPlayerLayout(PlayerLayout playerLayout) {
            PlayerManager.getInstance().setPlayerLayout(playerLayout);
        }

        @Override
        public void startTimer() {
            PlayerManager.getInstance().startTimer();
        }

        @Override
        public void seekTo(long pos) {
            PlayerManager.getInstance().seekTo(pos);
        }

        @Override
        public void playSong(MediaBean song, boolean play) {
            PlayerManager.getInstance().playSong(song, play);
        }

        @Override
        public MediaBean getCurrentTrack() {
            return PlayerManager.getInstance().getCurrentTrack();
        }

        @Override
        public MediaBean getLastSong() {
            return PlayerManager.getInstance().getLastSong();
        }

        @Override
        public int getStatus() {
            return PlayerManager.getInstance().getStatus();
        }

        @Override
        public int getWindowState() {
            return PlayerManager.getInstance().getWindowState();
        }

        @Override
        public long getPosition() {
            return PlayerManager.getInstance().getPosition();
        }

        @Override
        public int getVolume() {
            return PlayerManager.getInstance().getVolume();
        }

        @Override
        public int getMaxVolume() {
            return PlayerManager.getInstance().getMaxVolume();
        }

        @Override
        public MusicPlayer setVolume(int value) {
            return PlayerManager.getInstance().setVolume(value);
        }

        @Override
        public int getBufferPercent() {
            return PlayerManager.getInstance().getBufferPercent();
        }

        @Override
        public MusicPlayer setWindowState(int windowState) {
            return PlayerManager.getInstance().setWindowState(windowState);
        }

        @Override
        public long getDuration() {
            return PlayerManager.getInstance().getDuration();
        }

        @Override
        public int getCurrentIndex() {
            return PlayerManager.getInstance().getCurrentIndex();
        }

        @Override
        public int getAudioSessionId() {
            return PlayerManager.getInstance().getAudioSessionId();
        }

        @Override
        public PlayerLayout getPlayerLayout() {
            return PlayerManager.getInstance().getPlayerLayout();
        }
    }

    /**
     * Publishes the current track's metadata and a playback state to the session. A null bitmap is
     * replaced by the default cover, so the album art key is always filled. Status 5 maps to
     * paused and every other status to playing. The provider string fills the artist, genre and
     * album artist keys, and the position is read after the metadata is set, at speed 1.
     */
    private void updateMediaSession(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    DrawableIds.DEFAULT_COVER);
        }
        int playbackState;
        if (playerBinder.getStatus() == 5) {
            playbackState = PlaybackStateCompat.STATE_PAUSED;
        } else {
            playbackState = PlaybackStateCompat.STATE_PLAYING;
        }

        MediaBean song = playerBinder.getCurrentTrack();

        MediaSessionCompat mediaSessionCompat = mediaSession;

        // Update the current metadata
        mediaSessionCompat.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getProvider())
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, song.getProvider())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, song.getProvider())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getAlbumName())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDuration())
                .build());
        long position;
        position = playerBinder.getPosition();

        // Update the current playback state
        mediaSessionCompat.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(playbackState, position, 1)
                .setActions(PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .build());
    }

    /**
     * Builds the session whose transport callbacks all route to playerBinder, so playerBinder must
     * exist before this runs.
     */
    private void initMediaSession() {
        mediaSession = new MediaSessionCompat(this, "listener");
        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onPlay() {
                Logger.logMessage("mediaSession:onPlay");
                playerBinder.play();
            }

            @Override
            public void onStop() {
                // A session stop goes through the binder's pause, not its stop, so no
                // cancelForeground is queued and the notification stays.
                playerBinder.pause();
            }

            @Override
            public void onPause() {
                Logger.logMessage("mediaSession:onPause");
                playerBinder.pause();

            }

            @Override
            public void onSkipToNext() {
                Logger.logMessage("mediaSession:onSkipToNext");
                playerBinder.next();
            }

            @Override
            public void onSkipToPrevious() {
                Logger.logMessage("mediaSession:onSkipToPrevious");
                playerBinder.skipToPrevious();
            }

            @Override
            public void onSeekTo(long pos) {
                Logger.logMessage("mediaSession:onSeekTo");
                playerBinder.seekTo(pos);
            }
        });

        // Declares that the session handles transport controls; setActive(true) below is what lets
        // it receive them.
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mediaSession.setActive(true);
    }

    /**
     * Maps a player state onto the session and then always rebuilds the notification. States 4 and
     * 5 refresh only the playback state and position, and state 3 republishes metadata. Any other
     * state, such as the 1 passed from onStartCommand, changes neither and goes straight to
     * updateNotification.
     */
    private void refreshPlayback(int state, boolean forceUpdate) {
        int playbackState;

        // 5 is the paused player state, 4 the playing one
        if (state == 5) {
            playbackState = PlaybackStateCompat.STATE_PAUSED;
        } else if (state == 4) {
            playbackState = PlaybackStateCompat.STATE_PLAYING;
        } else {
            playbackState = PlaybackStateCompat.STATE_STOPPED;
        }

        if (state == 5 || state == 4) {
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(playbackState, playerBinder.getPosition(),
                            1)
                    .setActions(PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE |
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                    .build());
        } else if (state == 3) {
            MediaBean song = playerBinder.getCurrentTrack();
            // Metadata is published at once with the default cover, so the notification built
            // below has a title. The Glide load from the track's play URL later replaces the art,
            // but only in the session and not in the notification posted here.
            updateMediaSession(null);
            Glide.with(BaseApplication.getInstance()).asBitmap().load(song.getPlayUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    updateMediaSession(resource);
                }
            });
        }
        updateNotification(forceUpdate, state);
    }

    /**
     * Builds the notification from the session's current metadata. With no metadata yet, only a
     * forced update posts a placeholder, so routine events before the first state 3 post nothing.
     */
    private void updateNotification(boolean forceUpdate, int playerState) {
        Logger.logMessage("updateNotification");
        MediaMetadataCompat metadata = mediaSession.getController().getMetadata();
        if (metadata == null) {
            if (forceUpdate) {
                postForegroundNotification(createNotificationBuilder(null).build(), true);
            }
            return;
        }

        notificationBuilder = createNotificationBuilder(metadata);

        // Only state 4 counts as playing, so the middle button shows pause while playing and play
        // for every other state.
        boolean isPlaying = (playerState == 4);

        // Every button uses request code 0; the PendingIntents still stay distinct because their
        // intents differ in action, which PendingIntent matching compares.
        notificationBuilder.addAction(DrawableIds.PREVIOUS_ICON,
                AppUtils.getStringById(StringIds.PREVIOUS_LABEL),
                PendingIntent.getService(this, 0, createActionIntent("com.example.music.PRE"),
                        0));

        notificationBuilder.addAction(isPlaying ? DrawableIds.PAUSE_ICON : DrawableIds.PLAY_ICON,
                AppUtils.getStringById(isPlaying ? StringIds.PAUSE_LABEL : StringIds.PLAY_LABEL),
                PendingIntent.getService(this, 0, createActionIntent("com.example.music.PLAY"),
                        0));

        notificationBuilder.addAction(DrawableIds.NEXT_ICON,
                AppUtils.getStringById(StringIds.NEXT_LABEL),
                PendingIntent.getService(this, 0, createActionIntent("com.example.music.NEXT"),
                        0));

        // The fourth button shows whether the current track is a favorite; the LIKE action it
        // sends is handled in onStartCommand.
        boolean isFavorite = PlaylistManager.getInstance().isFavoriteSong(playerBinder.getCurrentTrack());
        notificationBuilder.addAction(isFavorite ? DrawableIds.FAVORITE_ICON : DrawableIds.UNFAVORITE_ICON,
                AppUtils.getStringById(isFavorite ? StringIds.REMOVE_FAVORITE_LABEL : StringIds.ADD_FAVORITE_LABEL),
                PendingIntent.getService(this, 0, createActionIntent("com.example.music.LIKE"),
                        0));


        NotificationCompat.Style style = createMediaStyle();

        // createMediaStyle may return null, which fails this instanceof check, so the notification
        // then gets no style and the compact view settings are skipped.
        if (style instanceof MediaStyle) {
            MediaStyle mediaStyle = (MediaStyle) style;
            // Take advantage of MediaStyle features
            mediaStyle.setCancelButtonIntent(PendingIntent.getService(this, 0, createActionIntent("com.example.music.CANCEL"), 0));
            mediaStyle.setShowCancelButton(true);
            // Indices 0 to 3 are the previous, play or pause, next and favorite buttons, in the
            // order they were added above.
            mediaStyle.setShowActionsInCompactView(0, 1, 2, 3);

        }

        notificationBuilder.setStyle(style);
        postForegroundNotification(notificationBuilder.build(), forceUpdate);
    }

    /**
     * Broadcasts the current track and the state value explicitly to CommonAppWidgetProvider. On
     * value 4 it also opens the Placeholder subscription that pushes progress to the widget, and
     * it reuses a live subscription so repeated play events do not stack.
     */
    private void sendWidgetUpdate(IntValue intValue) {
        if (intValue.getValue() == 4) {
            if (widgetSubscription == null || widgetSubscription.isDisposed()) {
                widgetSubscription = RxBus.getInstance().subscribe(Placeholder.class, this::updateAppWidget);
            }
        }
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("com.ixdetro.commonlibrary.widget.update");
        intent.setComponent(new ComponentName(getBaseContext(), CommonAppWidgetProvider.class));
        intent.putExtra("data", playerBinder.getCurrentTrack());
        intent.putExtra("data_int", intValue.getValue());
        sendBroadcast(intent);
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanFinished() {
        // Restores playback only once AudioFileFilter has no pending scans, autoplaying if
        // actionReceived was set meanwhile.
        if (AudioFileFilter.getInstance().getPendingCount() == 0) {
            playerBinder.startPlayback(actionReceived);
        }
    }

    @Override
    public void onFileFound(String file) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return playerBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: binder, then session, then subscriptions, because the session callbacks
        // and every event handler call playerBinder.
        playerBinder = new PlayerBinder();
        initMediaSession();
        notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        addSubscription(RxBus.getInstance().subscribe(IntValue.class, this::onPlaybackEvent));
        AudioFileFilter.getInstance().addListener(this);
        addSubscription(RxBus.getInstance().subscribe(PlayerDismissEvent.class, this::onStopEvent));
        addSubscription(RxBus.getInstance().subscribe(ClearEvent.class, this::onRefreshEvent));
        addSubscription(RxBus.getInstance().subscribe(QueueItem.class, this::onQueueEvent));
        needsForegroundStart = true;
    }

    private void addSubscription(Disposable subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(subscription);
    }

    /**
     * Acts only after a foreground start; stopForeground(true) removes the notification, and the
     * explicit cancel of id 10 removes any copy still posted.
     */
    private void cancelForeground() {
        if (foregroundActive) {
            foregroundActive = false;
            stopForeground(true);
            notificationManager.cancel(10);
        }
    }

    //button action intent
    private Intent createActionIntent(String action) {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Tapping the notification body opens the package's launch activity.
     */
    private PendingIntent createContentIntent() {

        return PendingIntent.getActivity(this, 0,
                getApplication().getPackageManager().getLaunchIntentForPackage(getPackageName()), 0);
    }

    //create notification builder
    private NotificationCompat.Builder createNotificationBuilder(MediaMetadataCompat metadata) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "music");
        builder.setSmallIcon(LayoutResIds.NOTIFICATION_ICON);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(createContentIntent());
        builder.setDeleteIntent(PendingIntent.getService(this, 0, createActionIntent("com.example.music.CANCEL"), 0));
        builder.setAutoCancel(false);
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(true);
        if (metadata != null) {
            builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            builder.setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
            builder.setLargeIcon(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART));
        } else {
            builder.setContentTitle(AppUtils.getStringById(StringIds.APP_NAME));
            builder.setContentText("<unknown>");
        }
        // On Android O and above, the builder already targets channel "music" through its
        // constructor, and re-creating a channel with an existing id keeps the user's settings, so
        // this can run on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Add a notification channel
            String CHANNEL_ID = "music";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        } else {
            builder.setChannelId("music");
        }
        return builder;
    }

    // MediaStyle is skipped on Huawei devices running Android 5.x
    private NotificationCompat.Style createMediaStyle() {
        // Returns null on Android 5.0 and 5.1 when any of the four build fields contains the
        // matched brand string, ignoring case; otherwise it returns a MediaStyle tied to the
        // session token.
        int apiVersion = Build.VERSION.SDK_INT;
        if ((apiVersion == Build.VERSION_CODES.LOLLIPOP || apiVersion == Build.VERSION_CODES.LOLLIPOP_MR1)
                && (Build.MANUFACTURER.toLowerCase().contains("huawei")
                || Build.DEVICE.toLowerCase().contains("huawei")
                || Build.BRAND.toLowerCase().contains("huawei")
                || Build.MODEL.toLowerCase().contains("huawei"))) {
            return null;
        }
        MediaStyle mediaStyle = new MediaStyle();
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
        return mediaStyle;
    }

    /**
     * Every state event reaches the widget, but only states 3, 4 and 5 refresh the session and
     * notification, and never forced.
     */
    private void onPlaybackEvent(IntValue intValue) {
        sendWidgetUpdate(intValue);
        if (intValue.getValue() == 3 || intValue.getValue() == 4 ||
                intValue.getValue() == 5) {
            refreshPlayback(intValue.getValue(), false);
        }
    }

    /**
     * The CANCEL action posts exactly this event; stopping through the binder also queues removal
     * of the foreground notification.
     */
    private void onStopEvent(PlayerDismissEvent dismissEvent) {
        if (dismissEvent.isDismissed() && playerBinder != null) {
            playerBinder.stop();
        }
    }

    /**
     * Rebuilds the session and notification from the live status; for example, status 4 refreshes
     * the playing state and the pause button.
     */
    private void onRefreshEvent(ClearEvent event) {
        refreshPlayback(playerBinder.getStatus(), false);
    }

    /**
     * Two cases refresh the notification. The first condition groups as (type 3 with index 1 or 2)
     * or type 4. Its playlist id comes from the event's playlist, or else from its playlist item,
     * and only changes to the favorites playlist, found by its localized name, trigger a refresh,
     * since they can flip the favorite button. Type 2 with index 3 on the current track re-runs
     * state 3 to republish its metadata.
     */
    private void onQueueEvent(QueueItem queueItem) {
        if (queueItem.getType() == 3 && (queueItem.getIndex() == 2 || queueItem.getIndex() == 1)
                || queueItem.getType() == 4) {
            long playlistId;
            if (queueItem.getPlaylist() != null) {
                playlistId = queueItem.getPlaylist().id;
            } else {
                playlistId = queueItem.getPlaylistItem().getPlaylistId();
            }
            PlaylistBean playlistFavorite = PlaylistManager.getInstance()
                    .findPlaylistByName(AppUtils.getStringById(StringIds.FAVORITE_PLAYLIST_NAME));
            if (playlistFavorite != null && playlistId == playlistFavorite.id) {
                refreshPlayback(playerBinder.getStatus(), false);
            }
        } else if (queueItem.getType() == 2 && queueItem.getIndex() == 3
                && queueItem.getSong().equals(playerBinder.getCurrentTrack())) {
            refreshPlayback(3, false);
        }
    }

    /**
     * Subscriptions are disposed before the session is released, so no later RxBus event can reach
     * handlers that use mediaSession after it becomes null. The binder's stop queues
     * cancelForeground on the executor, and the direct call below covers a foreground state that
     * is already set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logMessage("service:onDestroy");
        disposeSubscriptions();
        if (widgetSubscription != null && !widgetSubscription.isDisposed()) {
            widgetSubscription.dispose();
        }
        widgetSubscription = null;
        if (playerBinder != null) {
            playerBinder.stop();
        }

        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        cancelForeground();
        AudioFileFilter.getInstance().removeListener(this);
    }

    /**
     * Setting the container to null matters because a disposed CompositeDisposable disposes
     * anything added to it later; addSubscription then builds a new one.
     */
    private void disposeSubscriptions() {
        if (subscriptions != null) {
            if (!subscriptions.isDisposed()) {
                subscriptions.dispose();
            }
            subscriptions.clear();
            subscriptions = null;
        }
    }

    /**
     * Dispatches notification, shortcut and widget actions. START_STICKY lets the system recreate
     * the service after it is killed and call this with a null intent, which is why the intent is
     * checked.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            long timestamp = intent.getLongExtra("data_long", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!TextUtils.equals(action, "com.example.music.CANCEL")) {
                    // The first non-CANCEL start forces refreshPlayback with state 1, which leaves
                    // the session alone and posts a notification through startForeground, a
                    // placeholder when no metadata exists yet.
                    if (needsForegroundStart) {
                        needsForegroundStart = false;
                        refreshPlayback(1, true);
                    }
                }

            }
            // A sender may put its send time in data_long, and the difference to now is logged;
            // for example, 1000 sent and 1250 now logs 250ms.
            if (timestamp != 0) {
                long now = System.currentTimeMillis();
                Logger.logMessage("服务启动时长：" + (now - timestamp) + "ms");
            }
        }
        if (action != null) {
            switch (action) {
                case "com.example.music.LIKE":
                    // Which PlaylistManager call runs depends on whether the current track is
                    // already a favorite; both calls target the favorites playlist found by its
                    // localized name.
                    PlaylistBean playlistBean = PlaylistManager.getInstance()
                            .findPlaylistByName(AppUtils.getStringById(StringIds.FAVORITE_PLAYLIST_NAME));
                    if (PlaylistManager.getInstance().isFavoriteSong(playerBinder.getCurrentTrack())) {
                        PlaylistManager.getInstance().addSongToPlaylistAsync(playlistBean, playerBinder.getCurrentTrack());
                    } else {
                        PlaylistManager.getInstance().addSongToPlaylist(playlistBean, playerBinder.getCurrentTrack());
                    }
                    break;
                case "com.example.music.SHORT_CUTS":
                    actionReceived = true;
                    break;
                case "com.example.music.PLAY":
                    // Toggles on status: 4 pauses and 5 resumes. Status 1 either restores with
                    // autoplay or, while a scan runs, sets actionReceived so onScanFinished
                    // autoplays. Other statuses do nothing.
                    if (playerBinder.getStatus() == 4) {
                        playerBinder.pause();
                    } else if (playerBinder.getStatus() == 5) {
                        playerBinder.play();
                    } else if (playerBinder.getStatus() == 1) {
                        if (!AudioFileFilter.getInstance().isScanning()) {
                            playerBinder.startPlayback(true);
                        } else {
                            actionReceived = true;
                        }
                    }
                    break;
                case "com.example.music.PRE":
                    playerBinder.skipToPrevious();
                    break;
                case "com.example.music.NEXT":
                    playerBinder.next();
                    break;
                case "com.example.music.CANCEL":
                    // Not handled directly: the posted dismiss event reaches onStopEvent, which
                    // stops playback.
                    RxBus.getInstance().post(new PlayerDismissEvent(true));
                    break;
                case "com.ixdetro.commonlibrary.widget.init":
                    // Only when a track exists, sends the widget a state 3 update and then the
                    // live status.
                    if (playerBinder.getCurrentTrack() != null) {
                        sendWidgetUpdate(new IntValue(3));
                        sendWidgetUpdate(new IntValue(playerBinder.getStatus()));
                    }
                    break;
                case "com.ixdetro.commonlibrary.widget.destroy":
                    // Stops widget progress updates; the next state 4 event subscribes again.
                    if (widgetSubscription != null && !widgetSubscription.isDisposed()) {
                        widgetSubscription.dispose();
                    }
                    widgetSubscription = null;
                    break;
                default:
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * Runs on the serial executor. startForeground posts or replaces notification 10 and marks
     * foreground active. When ignoreDelete is set and no track is loaded, the placeholder is
     * withdrawn at once so it does not linger.
     */
    private void startForegroundNotification(Notification notification, boolean ignoreDelete) {
        startForeground(10, notification);
        foregroundActive = true;
        if (ignoreDelete) {
            if (playerBinder.getCurrentTrack() == null) {
                cancelForeground();
            }
        }
    }

    /**
     * Pushes the duration and position to the widget on each Placeholder event. It returns early
     * when there is no binder, no track, or a track of type 1, and fetches AppWidgetManager once,
     * then caches it.
     */
    private void updateAppWidget(Placeholder placeholder) {
        if (playerBinder == null) {
            return;
        }
        if (playerBinder.getCurrentTrack() == null) {
            return;
        }
        if (playerBinder.getCurrentTrack().getType() == 1) {
            return;
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(BaseApplication.getInstance());
        }
        CommonAppWidgetProvider.updateProgress(appWidgetManager, BaseApplication.getInstance(),
                playerBinder.getDuration(), playerBinder.getPosition());
    }

    private void postForegroundNotification(Notification notification,
                                            boolean ignoreDelete) {
        // Moves the start onto the serial IO executor, so foreground starts and cancels run one at
        // a time, in submission order.
        AppExecutors.getInstance().getSerialIO().execute(
                () -> startForegroundNotification(notification, ignoreDelete));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.logMessage("service:onUnbind");
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }
}
