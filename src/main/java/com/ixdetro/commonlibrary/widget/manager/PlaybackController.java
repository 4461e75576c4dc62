package com.ixdetro.commonlibrary.widget.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.music.base.MusicService;
import com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.video.base.BaseVideoView;

import java.util.List;

/**
 * Front the UI talks to. Playback calls are handed to PlayerManager under their everyday names
 * (MusicPlayer's own names differ: stop() starts, skipToPrevious() pauses, release() goes back),
 * and actions that the service handles go to MusicService as start commands.
 */
public class PlaybackController {
    private static PlaybackController instance;
    /**
     * Whether attach has bound MusicService; the binding keeps the service alive while a screen is
     * attached.
     */
    private boolean bound;
    /**
     * Set by attach while nothing is loaded; setPendingRestore(false) then restores the saved queue.
     */
    private boolean pendingRestore;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logMessage("MusicService connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logMessage("MusicService disconnected");
        }
    };

    private PlaybackController() {
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    // ==================== service ====================

    /**
     * Starts MusicService (so its notification, media session and widget follow the player) and
     * binds it while the screen lives.
     */
    public void attach(Context context) {
        if (getCurrentMedia() == null) {
            pendingRestore = true;
        }
        sendAction(context, null);
        if (!bound) {
            bound = context.bindService(new Intent(context, MusicService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void detach(Context context) {
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    /**
     * Sends an action to MusicService's onStartCommand, with the send time in "data_long". On O
     * and later it is started as a foreground service, which MusicService answers with its
     * notification on the first command.
     */
    public void sendAction(Context context, String action) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);
        intent.putExtra("data_long", System.currentTimeMillis());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A launcher shortcut's action (com.example.music.*) is passed on to MusicService.
     */
    public void handleIntentAction(Context context, String action) {
        if (action != null) {
            sendAction(context, action);
        }
    }

    /**
     * The library has loaded: a restore left pending by attach runs now, without autoplay.
     */
    public void setPendingRestore(boolean pending) {
        if (pendingRestore && !pending) {
            PlayerManager.getInstance().restorePlayback(false);
        }
        pendingRestore = pending;
    }

    // ==================== view ====================

    public void setPlayerView(PlayerLayout playerLayout) {
        PlayerManager.getInstance().setPlayerLayout(playerLayout);
    }

    /**
     * Called once the player view is shown: a start that waited for the view (state 1 with a
     * current track) goes ahead.
     */
    public void refresh() {
        if (getPlayState() == 1 && getCurrentMedia() != null) {
            PlayerManager.getInstance().stop();
        }
    }

    public PlayerLayout getCurrentView() {
        return PlayerManager.getInstance().getPlayerLayout();
    }

    /**
     * The video controls of the current view, or the view itself when it is not a video view.
     */
    public View getControlView() {
        PlayerLayout layout = getCurrentView();
        if (layout instanceof BaseVideoView) {
            return ((BaseVideoView) layout).getContainer();
        }
        return layout;
    }

    /**
     * 1 full screen landscape, 2 normal portrait.
     */
    public int getScreenMode() {
        return PlayerManager.getInstance().getWindowState();
    }

    public void setScreenMode(int mode) {
        PlayerManager.getInstance().setWindowState(mode);
    }

    /**
     * Stops playback and unbinds the player view; the queue and the saved position are kept.
     */
    public void release() {
        PlayerManager.getInstance().pause();
        PlayerManager.getInstance().setPlayerLayout(null);
    }

    // ==================== playback ====================

    public void play(List<MediaBean> list, int index) {
        PlayerManager.getInstance().playPlaylist(list, index);
    }

    public void playList(List<MediaBean> list, int index) {
        play(list, index);
    }

    public void playQueue(List<MediaBean> list, int index) {
        play(list, index);
    }

    /**
     * playNow plays the media at once; otherwise it is queued to play after the current one.
     */
    public void playMedia(MediaBean media, boolean playNow) {
        PlayerManager.getInstance().playSong(media, playNow);
    }

    public void playSingle(MediaBean media, boolean playNow) {
        playMedia(media, playNow);
    }

    public void playNext(MediaBean media, boolean playNow) {
        playMedia(media, playNow);
    }

    /**
     * Starts the current track, or resumes it when paused.
     */
    public void play() {
        PlayerManager.getInstance().stop();
    }

    /**
     * Pauses while playing (state 4 to 5).
     */
    public void pause() {
        PlayerManager.getInstance().skipToPrevious();
    }

    public void togglePlayPause() {
        if (getPlayState() == 4) {
            pause();
        } else {
            play();
        }
    }

    public void next() {
        PlayerManager.getInstance().next();
    }

    public void previous() {
        PlayerManager.getInstance().release();
    }

    /**
     * 1 list loop, 2 repeat one, 3 shuffle.
     */
    public void setPlayMode(int mode) {
        PlayerManager.getInstance().setPlayMode(mode);
    }

    public void setPlaybackMode(int mode) {
        setPlayMode(mode);
    }

    public int getPlayMode() {
        return PlaylistManager.getInstance().getPlayMode();
    }

    // ==================== state ====================

    /**
     * 1 idle, 2 preparing, 3 prepared, 4 playing, 5 paused, 6 completed, 7 error.
     */
    public int getPlayState() {
        return PlayerManager.getInstance().getStatus();
    }

    public MediaBean getCurrentMedia() {
        return PlayerManager.getInstance().getCurrentTrack();
    }

    public MediaBean getCurrentSong() {
        return getCurrentMedia();
    }

    public MediaBean getCurrentTrack() {
        return getCurrentMedia();
    }

    /**
     * The track played before the current one, whose row is redrawn when the next one prepares.
     */
    public MediaBean getPreparingMedia() {
        return PlayerManager.getInstance().getLastSong();
    }

    /**
     * The track next() would play, without moving to it.
     */
    public MediaBean getNextSong() {
        return PlaylistManager.getInstance().getNextSong(true);
    }

    public long getPosition() {
        return PlayerManager.getInstance().getPosition();
    }

    public long getCurrentDuration() {
        return PlayerManager.getInstance().getDuration();
    }

    public int getAudioSessionId() {
        return PlayerManager.getInstance().getAudioSessionId();
    }
}
