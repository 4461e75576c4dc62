/*
 * Base implementation of the MusicPlayer contract shared by the concrete players. It keeps an
 * integer playback state and publishes each change on RxBus as an IntValue. While in state 4 it
 * runs a one-second timer that saves progress to AppPrefs and posts a tick event. Playlist
 * contents live in the shared PlaylistManager, while switching tracks goes back through
 * PlayerManager, which picks the concrete player and then calls stop() to begin preparing. State
 * changes are recorded only while a PlayerLayout is attached, so setPlayerLayout must come before
 * playback calls. It also handles audio focus, music-stream volume and moving a video layout
 * between inline and full screen.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.ResourceIds;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.util.AnalyticsReporter;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.widget.manager.music.base.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.video.base.BaseVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public abstract class BasePlayer implements MusicPlayer {
    
    /**
     * Shared by every instance and fixed once the class loads; the random offset keeps it between
     * 1073741823 and 1789569704 inclusive, and getAudioSessionId returns it.
     */
    public static final int sessionId = (new Random(System.currentTimeMillis()))
                                                .nextInt(715827882) +
                                         1073741823;
    /**
     * Starts at 0 and is only read here, by getBufferPercent.
     */
    protected int bufferPercent;
    private android.media.AudioManager audioManager;
    
    /**
     * Starts at 1, the same value pause() sets; after construction, setState is the only method
     * here that changes it.
     */
    protected int state = 1;
    /**
     * Starts at 2, the value setWindowState treats as the inline layout; style 1 is full screen.
     */
    private int windowState = 2;
    /**
     * Built on the first focus request on API 26+ and reused, so abandonAudioFocus releases the
     * same request object.
     */
    private AudioFocusRequest focusRequest;
    private PlayerLayout playerLayout;
    protected Disposable timerDisposable;
    /**
     * Reported with the failure event when the state becomes 7, then cleared so it is not attached
     * to a later failure.
     */
    protected MediaException lastError;
    /**
     * Read by stop() to decide whether to log a start event; pause() resets it to true and
     * playList sets it from playWhenReady.
     */
    protected boolean autoStart = true;
    protected PlaylistManager playlist = PlaylistManager.getInstance();
    /**
     * Kept in a field so the legacy abandonAudioFocus call passes the same listener object that
     * was registered.
     */
    private final android.media.AudioManager.OnAudioFocusChangeListener focusChangeListener =
            focusChange -> {
                onAudioFocusChange(focusChange);
            };
    
    /**
     * State 5 is the state that stop() resumes from through innerStart instead of preparing again.
     */
    protected void finishPlayback() {
        setState(5);
    }
    
    /**
     * Called once per second by the timer. With the counter starting at 3, the first tick saves at
     * once (3 becomes 4, above 2, reset to 0). After that, two ticks raise it to 1 and 2 without
     * saving and the third saves, so progress is stored every three seconds while the timer runs.
     * A Placeholder event is posted on every tick.
     */
    private void tickProgress() {
        if (++progressSaveCounter > 2) {
            progressSaveCounter = 0;
            AppPrefs.getPrefs().edit()
                    .putLong("key_current_progress", getPosition())
                    .apply();
        }
        
        RxBus.getInstance()
                .post(new Placeholder());
    }
    
    /**
     * Resumes by seeking to the given position; stop() calls it with getPosition() when the state
     * is 5.
     */
    protected void innerStart(long seekTo) {
        Logger.logMessage("innerStart" + seekTo);
        seekTo(seekTo);
    }
    
    /**
     * Does nothing while no layout is attached, so state changes made before setPlayerLayout are lost.
     * Setting the current state again posts no event.
     */
    public void setState(final int state) {
        
        if (playerLayout == null) {
            return;
        }
        if (this.state != state) {
            this.state = state;
            Logger.logMessage("state:" + state);
            RxBus.getInstance()
                    .post(new IntValue(this.state));
            // State 4 starts the tick timer; every other state stops it.
            if (this.state == 4) {
                startTimer();
            } else {
                stopTimer();
            }
            // Both the success and the failure events read the current song's path, so a current
            // song must be set when entering state 4 or 7.
            if (this.state == 4) {
                AnalyticsReporter.logPlayerEvent("success",
                        playlist.getCurrentSong()
                                .getPath(),
                        playlist.getCurrentSong());
            } else if (this.state == 7) {
                AnalyticsReporter.logPlayerEventWithError("failed",
                        playlist.getCurrentSong()
                                .getPath(),
                        playlist.getCurrentSong(),
                        lastError);
                if (lastError != null) {
                    lastError = null;
                }
            }
            // Entering state 3 refreshes the playlist's current song and adds one to the rate
            // score count.
            if (this.state == 3) {
                playlist.refreshCurrentSong();
                AppPrefs.incrementRateScoreCount();
            }
        }
    }
    
    /**
     * Hook that stop() runs just before it either resumes or prepares; empty here.
     */
    protected void onBeforeStart() {}
    
    /**
     * 释放焦点
     */
    protected void abandonAudioFocus() {
        // On API 26+ only a request built earlier by requestAudioFocus can be abandoned; if none
        // was built, nothing is released.
        ensureAudioManager();
        if (Build.VERSION.SDK_INT >= 26) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }
    
    /**
     * Runs after the delay that stop() posts once the state is 2; here it only logs the current
     * song and returns early when there is none.
     */
    protected void onPrepareAsync() {
        Logger.logMessage("prepareAsync");
        MediaBean currentSong = playlist.getCurrentSong();
        if (currentSong == null) {
            return;
        }
        Logger.logMessage(currentSong.toString());
        
    }
    
    
    /**
     * Gaining focus calls stop(), which begins or resumes the current song. Any loss, transient or
     * permanent, calls skipToPrevious(), which moves a player in state 4 to state 5. Transient
     * gain is only logged.
     */
    private void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.logMessage("获取焦点回调成功" + focusChange);
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.logMessage("临时丢失焦点回调成功" + focusChange);
                skipToPrevious();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.logMessage("丢失焦点回调成功" + focusChange);
                skipToPrevious();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Logger.logMessage("临时获取焦点回调成功" + focusChange);
                break;
        }
    }
    
    /**
     * Starts above the threshold of 2 so the first timer tick saves progress right away.
     */
    private int progressSaveCounter = 3;
    
    private void onTimerTick(Long aLong) {
        tickProgress();
    }
    
    /**
     * Moves to the track that PlaylistManager resolves as next, passing auto through. Saved
     * progress is reset to 0 so the new track starts from the beginning. pause() runs before
     * PlayerManager switches players, and PlayerManager.stop() then starts the chosen player. When
     * no next track resolves, the player is left paused.
     */
    protected void skipTrack(boolean auto) {
        MediaBean newSong = playlist.resolveNextSong(false, auto);
        AppPrefs.getPrefs().edit()
                .putLong("key_current_progress", 0)
                .apply();
        pause();
        if (newSong != null) {
            PlayerManager.getInstance()
                    .selectPlayer(newSong);
            PlayerManager.getInstance()
                    .stop();
        }
    }
    
    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager =
                    (android.media.AudioManager) BaseApplication.getInstance()
                            .getSystemService(Context.AUDIO_SERVICE);
        }
    }
    
    /**
     * Repeats ensureAudioManager's lazy lookup. Because the API 26+ request accepts delayed gain,
     * the result there can be AUDIOFOCUS_REQUEST_DELAYED as well as granted or failed. The raw
     * result is returned for the caller to act on.
     */
    protected int requestAudioFocus() {
        if (audioManager == null) {
            audioManager =
                    (android.media.AudioManager) BaseApplication.getInstance()
                            .getSystemService(Context.AUDIO_SERVICE);
        }
        int result;
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Built only once, so later requests and the abandon call share one AudioFocusRequest
            // and its listener.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusChangeListener)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusChangeListener,
                    // 多媒体音乐
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        
        synchronized (BasePlayer.class) {
            if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Logger.logMessage("获取焦点失败" + result);
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger.logMessage("获取焦点现在成功" + result);
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                Logger.logMessage("获取焦点延迟成功" + result);
            }
        }
        return result;
    }
    
    //=========================interface方法==================
    
    @Override
    public void playList(final List<MediaBean> list, int start, long seekTo,
                         boolean playWhenReady) {
        // Null or empty lists are ignored. The start index is clamped into range: with 3 items,
        // start 5 becomes 2 and start -1 becomes 0.
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        if (list.size() <= start) {
            start = list.size() - 1;
        }
        if (start < 0) {
            start = 0;
        }
        // The old track is reset to state 1 before the playlist is replaced. seekTo is then stored
        // as the saved progress, and stop() begins preparing the new current song.
        pause();
        playlist.replacePlaylist(list, start);
        autoStart = playWhenReady;
        AppPrefs.getPrefs().edit()
                .putLong("key_current_progress", seekTo)
                .apply();
        stop();
        
        
    }
    
    @Override
    public void setPlayMode(int repeatMode) {
        playlist.setPlayMode(repeatMode);
    }
    
    @Override
    public void seekTo(long l) {
        
    }
    
    @Override
    public void setPlayerLayout(PlayerLayout view) {
        // When detaching (view is null), the old layout's back-reference is cleared first. A
        // non-null layout is bound to this player even if it was already set.
        if (view != playerLayout) {
            if (view == null) {
                playerLayout.setPlayer(null);
            }
            playerLayout = view;
        }
        if (playerLayout != null) {
            playerLayout.setPlayer(this);
        }
    }
    
    @Override
    public void playSong(MediaBean track, boolean playnow) {
        // With an empty playlist, the track becomes a one-item playlist through PlayerManager.
        // Otherwise it is added, and playback switches to it only if addSong accepts it and either
        // playnow is set or it is now the only item.
        if (playlist.getPlaylist()
                    .size() == 0) {
            PlayerManager.getInstance()
                    .playPlaylistWhenReady(Collections.singletonList(track), 0, playnow);
        } else {
            if (playlist.addSong(track, playnow)) {
                if (playnow || playlist.getPlaylist()
                                       .size() == 1) {
                    pause();
                    PlayerManager.getInstance()
                            .selectPlayer(track);
                    PlayerManager.getInstance()
                            .stop();
                }
            }
        }
    }
    
    @Override
    public void stop() {
        // Begins playback of the current song. With no song it shows a toast and returns; with no
        // layout it posts a PlayerDismissEvent carrying false instead.
        Logger.logMessage("play");
        if (playlist.getCurrentSong() == null) {
            ToastUtils.showResourceToast(ResourceIds.noCurrentMediaTip);
            return;
        }
        if (playerLayout == null) {
            RxBus.getInstance()
                    .post(new PlayerDismissEvent(false));
            return;
        }
        // From state 6 or 7, pause() resets to state 1; the layout is known to be set here, so the
        // reset takes effect. The recursive call then prepares from scratch, so the recursion runs
        // only once.
        if (state == 7 || state == 6) {
            pause();
            stop();
            return;
        }
        
        onBeforeStart();
        // State 5 resumes in place at getPosition() rather than preparing again, and forces
        // autoStart on.
        if (state == 5) {
            AnalyticsReporter.logPlayerEvent("start",
                    playlist.getCurrentSong()
                            .getPath(),
                    playlist.getCurrentSong());
            autoStart = true;
            innerStart(getPosition());
            return;
        }
        // The start event is logged only when autoStart is set. State 2 is set before
        // onPrepareAsync is scheduled with a delay of 100.
        if (autoStart) {
            AnalyticsReporter.logPlayerEvent("start",
                    playlist.getCurrentSong()
                            .getPath(),
                    playlist.getCurrentSong());
        }
        setState(2);
        AppExecutors.getInstance()
                .postDelayed(this::onPrepareAsync, 100);
    }
    
    @Override
    public void pause() {
        // Resets rather than suspends: the state goes to 1, which also stops the timer through
        // setState, and autoStart goes back to true.
        Logger.logMessage("reset");
        autoStart = true;
        setState(1);
    }
    
    @Override
    public void play() {
        // Tears the player down. It resets the state while the layout is still attached, since
        // setState ignores calls without one. It then removes the layout from its parent, releases
        // the layout's subscriptions, drops it and empties the playlist.
        pause();
        if (playerLayout != null) {
            if (playerLayout.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) playerLayout.getParent();
                viewGroup.removeView(playerLayout);
            }
            playerLayout.release();
            playerLayout = null;
        }
        if (playlist != null) {
            playlist.clearPlaylist();
        }
    }
    
    @Override
    public void next() {
        skipTrack(false);
    }
    
    @Override
    public void release() {
        // Mirror of skipTrack for the previous track: progress is reset to 0, the player is
        // paused, and PlayerManager switches and starts only when a previous track resolves.
        MediaBean previousSong = playlist.resolvePreviousSong(false, false);
        AppPrefs.getPrefs().edit()
                .putLong("key_current_progress", 0)
                .apply();
        pause();
        if (previousSong != null) {
            PlayerManager.getInstance()
                    .selectPlayer(previousSong);
            PlayerManager.getInstance()
                    .stop();
        }
    }
    
    @Override
    public long getPosition() {
        // Base players report position 0; stop() passes this value to innerStart when resuming
        // from state 5.
        return 0;
    }
    
    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }
    
    @Override
    public int getStatus() {
        return state;
    }
    
    @Override
    public MediaBean getLastSong() {
        return playlist.getLastSong();
    }
    
    @Override
    public MediaBean getCurrentTrack() {
        return playlist.getCurrentSong();
    }
    
    @Override
    public PlayerLayout getPlayerLayout() {return playerLayout;}
    
    @Override
    public int getCurrentIndex() {return playlist.getCurrentIndex();}
    
    
    @Override
    public int getWindowState() {
        return windowState;
    }
    
    @Override
    public int getAudioSessionId() {
        return sessionId;
    }
    
    
    @Override
    public void stopTimer() {
        // Disposing is skipped when no timer exists or it is already disposed. The field keeps the
        // disposed object, which startTimer then replaces.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
    
    @Override
    public void skipToPrevious() {
        // Acts only while in state 4, moving it to state 5; audio-focus loss uses this to halt
        // playback.
        if (state == 4) {
            finishPlayback();
        }
    }
    
    
    @Override
    public void startTimer() {
        Logger.logMessage("startTimer");
        // A new timer subscription is made only when none is held or the held one is disposed,
        // so repeated calls keep a single subscription while it is not disposed.
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onTimerTick(aLong));
        }
    }
    
    @Override
    public MusicPlayer setWindowState(int style) {
        // Only a layout that is a BaseVideoView can change window state; for any other layout, or
        // none, null is returned instead of this.
        ViewGroup viewGroup = playerLayout instanceof BaseVideoView ?
                (BaseVideoView) playerLayout :
                null;
        if (viewGroup == null) {
            return null;
        }
        if (style != windowState) {
            Logger.logMessage("setWindowState" + style);
            FrameLayout frameLayout =
                    ((AppCompatActivity) viewGroup.getContext()).findViewById(android.R.id.content);
            // The original parent is saved in the view's tag unless it is already the activity's
            // content frame, so returning to style 2 can put the view back where it was embedded.
            ViewParent parent = viewGroup.getParent();
            if (parent != null && !frameLayout.equals(parent)) {
                viewGroup.setTag(viewGroup.getParent());
            }
            if (parent != null) {
                ((ViewGroup) parent).removeView(viewGroup);
            }
            ViewGroup.LayoutParams fl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // windowState is updated before the style branch, so the value posted at the end is
            // the new one.
            windowState = style;
            // Style 1 hides the action bar, sets the full-screen flag and requests landscape; on
            // API 18+ USER_LANDSCAPE follows the sensor between both landscape sides within the
            // user's rotation lock. The view is then added over the whole content frame.
            if (style == 1) {
                AppCompatActivity activity = (AppCompatActivity) viewGroup.getContext();
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
                Window window = activity.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= 18) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                frameLayout.addView(viewGroup, fl);
            } else if (style == 2) {
                // Style 2 reverses this: the full-screen flag is cleared, the action bar is shown,
                // portrait is requested, and the view is re-added to the parent saved in its tag,
                // if any.
                AppCompatActivity activity = (AppCompatActivity) playerLayout.getContext();
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
                if (Build.VERSION.SDK_INT >= 18) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                
                ViewGroup viewGroupNew = (ViewGroup) viewGroup.getTag();
                if (viewGroupNew != null) {
                    viewGroupNew.addView(viewGroup, fl);
                }
                
            }
            // Posted only when the style actually changed, as an IntHolder that attached
            // PlayerLayouts forward to onWindowState; asking for the current style returns this
            // with no change.
            RxBus.getInstance()
                    .post(new IntHolder(windowState));
        }
        return this;
    }
    
    @Override
    public MusicPlayer setVolume(int newVolumeIndex) {
        // Does nothing until the AudioManager has been looked up by another call, such as
        // getVolume or a focus request; flag 0 shows no volume UI.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolumeIndex, 0);
        }
        return this;
    }
    
    @Override
    public int getVolume() {
        ensureAudioManager();
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    public int getMaxVolume() {
        ensureAudioManager();
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    public long getDuration() {
        return 0;
    }
}
