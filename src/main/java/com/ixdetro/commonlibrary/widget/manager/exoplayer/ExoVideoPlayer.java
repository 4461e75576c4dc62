/*
 * Plays local media files through an ExoPlayer instance and reports progress to BasePlayer as
 * numeric states. Preparation depends on the media type: type 1 waits for the layout's
 * DefaultTextureView to offer a SurfaceTexture, wraps it in a Surface and only then prepares,
 * while other types prepare at once. Library callbacks come back through onPlayerStateChanged and
 * onVideoSizeChanged. onPlayerStateChanged advances the state and then either starts playback from
 * the saved progress or skips to the next track, and onVideoSizeChanged resizes the view. pause()
 * tears down the surface, the view listener and the media source, and initPlayer() rebuilds the
 * player object lazily.
 */
package com.ixdetro.commonlibrary.widget.manager.exoplayer;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.EmptyEvent;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.BasePlayer;
import com.ixdetro.commonlibrary.widget.manager.MediaException;
import com.ixdetro.commonlibrary.widget.manager.video.base.DefaultTextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.IOException;

public class ExoVideoPlayer extends BasePlayer implements Player.EventListener, MediaSourceEventListener,
        VideoListener, AudioListener, TextureView.SurfaceTextureListener {

    /**
     * Built lazily by initPlayer(). The constructor and stop() are the callers that rebuild it
     * after play() clears it.
     */
    private SimpleExoPlayer player;
    /**
     * Last source built by createMediaSource(); pause() clears it.
     */
    private MediaSource mediaSource;
    /**
     * Created on first use and reused for every later source.
     */
    private DefaultDataSourceFactory dataSourceFactory;
    private DefaultTextureView textureView;
    /**
     * Texture currently bound to the player. While it is non-null, bindSurfaceTexture reattaches
     * it instead of preparing again, and onSurfaceTextureDestroyed returns false so the view keeps
     * it.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Surface wrapping surfaceTexture; pause() detaches it from the player before releasing it.
     */
    private Surface videoSurface;

    public ExoVideoPlayer() {
        super();
        initPlayer();
    }

    /**
     * Builds and registers a player only when none exists, so repeated calls from the constructor
     * and stop() leave at most one live instance.
     */
    private void initPlayer() {
        if (player == null) {
            // Register this instance for player, video and audio callbacks
            player = new SimpleExoPlayer.Builder(BaseApplication.getInstance()).build();
            player.addListener(this);
            player.addVideoListener(this);
            player.addAudioListener(this);
        }
    }

    /**
     * Prepares the current playlist entry's path. It runs once a surface is bound for type 1, or
     * directly for any other type.
     */
    private void prepareCurrentMedia() {
        player.prepare(createMediaSource(playlist.getCurrentSong().getPath()));
    }

    @Override
    @SuppressLint("Recycle")
    protected void onPrepareAsync() {
        super.onPrepareAsync();
        try {
            // Type 1 needs a rendering surface before it can be prepared; any other type is
            // prepared right away without one.
            int type = playlist.getCurrentSong().getMediaType();
            if (type == 1) {
                // Stops the old media so nothing keeps playing while the new surface is awaited.
                player.stop();
                // A view of any other class makes this cast throw, which lands in the catch below.
                textureView =(DefaultTextureView) getPlayerLayout().getPlayerView();
                if (textureView != null) {
                    // Registering the listener first covers a texture that does not exist yet:
                    // onSurfaceTextureAvailable binds it later. A null view means nothing is
                    // prepared.
                    textureView.setSurfaceTextureListener(this);
                    if (textureView.isAvailable()) {
                        // The texture already exists, so no availability callback will arrive; it
                        // is bound now.
                        bindSurfaceTexture(textureView.getSurfaceTexture());
                    }
                }
            }else{
                prepareCurrentMedia();
            }
        } catch (Exception e) {
            // Failures here are logged and reported as error state 7.
            Logger.logException(e);
            lastError = new MediaException("native", 1);
            setState(7);
        }
    }

    /**
     * On the first binding the texture is wrapped in a new Surface, handed to the player and the
     * media is prepared. If a texture is still held because pause() has not cleared it, that
     * texture is put back on the view instead, so no new preparation happens.
     */
    private void bindSurfaceTexture(SurfaceTexture surface) {
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            // Playback stops before the output surface is switched and the media is prepared
            // again.
            player.stop();
            videoSurface = new Surface(surface);
            player.setVideoSurface(videoSurface);
            prepareCurrentMedia();
        } else if (textureView != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Builds a media source for the local file at the given path.
     */
    private MediaSource createMediaSource(String url) {
        // Built once and kept for all later sources.
        if (dataSourceFactory == null) {
            dataSourceFactory = new DefaultDataSourceFactory(
                    BaseApplication.getInstance(),// 上下文
                    Util.getUserAgent(BaseApplication.getInstance(), "Frame")// 请求的User-Agent
            );
        }
        // The path becomes a file Uri, so only local files are read; the result is also stored in
        // mediaSource.
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(new File(url)));
        return mediaSource;
    }

    @Override
    protected void innerStart(long progress) {
        super.innerStart(progress);
        // Result 0 becomes error state 7 and result 1 proceeds. Any other value leaves the state
        // untouched.
        int result = requestAudioFocus();
        if (result == 0) {
            lastError = new MediaException("native", 1);
            setState(7);
        } else if (result == 1) {
            // Start the media playback
            if (player.getPlayWhenReady() != autoStart) {
                player.setPlayWhenReady(autoStart);
            } else if (player.getPlayWhenReady()) {
                setState(4);
            } else {
                setState(5);
            }
        }
    }

    @Override
    public void pause() {
        // Playback halts first, then the superclass is told, then the surface chain is torn down.
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
        super.pause();
        if (surfaceTexture != null) {
            // Clearing this makes the next bindSurfaceTexture build a fresh Surface. It also lets
            // onSurfaceTextureDestroyed return true, so the view frees the texture.
            surfaceTexture = null;
        }
        if (player != null) {
            player.stop();
        }
        if (videoSurface != null) {
            if (player != null) {
                // The player lets go of the surface before release() invalidates it.
                player.clearVideoSurface(videoSurface);
            }
            videoSurface.release();
            videoSurface = null;
        }
        if (textureView != null) {
            // Unhooked so that later texture callbacks on this view no longer bind to this player.
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
        abandonAudioFocus();
        if (mediaSource != null) {
            mediaSource = null;
        }
    }

    @Override
    public int getAudioSessionId() {
        // Falls back to the superclass value while player is null after play().
        if (player != null) {
            return player.getAudioSessionId();
        }
        return super.getAudioSessionId();
    }

    @Override
    public void stop() {
        // Rebuilds the player that play() released, so the next preparation has an instance to
        // use.
        initPlayer();
        super.stop();
    }

    @Override
    public void play() {
        // After this block player stays null until stop() runs. getDuration, getPosition, seekTo
        // and finishPlayback need a live player.
        if (player != null) {
            player.release();
            player.stop();
            player.removeListener(this);
            player.removeVideoListener(this);
            player = null;
        }
        super.play();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(long position) {
        // Positions outside [0, duration) are ignored. With a duration of 60000, seekTo(59999)
        // goes through, while seekTo(60000) and seekTo(-1) do nothing. While the duration is
        // unknown the library reports a negative value, so every seek is dropped.
        if (position >= 0 && position < player.getDuration()) {
            player.seekTo(position);
        }
    }

    @Override
    protected void finishPlayback() {
        super.finishPlayback();
        abandonAudioFocus();
        // Only clears the play flag; the loaded media stays prepared.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        AudioListener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The library error is wrapped with its cause and reported as state 7 before it is logged.
        lastError = new MediaException("native", error);
        setState(7);
        Logger.logException(error);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Logger.logMessage("onPlayerStateChanged:" + playbackState + ":" + playWhenReady);
        // playbackState uses the library's values: 1 idle, 2 buffering, 3 ready, 4 ended.
        if (playbackState == 1 || playbackState == 2) {
            // States 1 and 2 need no handling
        } else if (playbackState == 4) {
            // An end is acted on only while play is requested. The screen is allowed to turn off,
            // state 6 is set, and skipTrack(true) moves to the next track.
            if (playWhenReady) {
                if (getPlayerLayout() != null) {
                    getPlayerLayout().setKeepScreenOn(false);
                }
                setState(6);
                skipTrack(true);
            }
        } else if (playbackState == 3) {
            // Status 2 marks the first ready callback after preparing. State 3 is set, then
            // playback starts from the progress stored under key_current_progress, or 0 if none is
            // stored. Later ready callbacks only report state 4 or 5 from the play flag.
            if (getStatus() == 2) {
                setState(3);
                // The audio session now carries the new track: listeners (equalizer, visualizer) attach to it.
                RxBus.getInstance().post(new EmptyEvent());
                innerStart(AppPrefs.getPrefs().getLong("key_current_progress", 0));
            } else if (playWhenReady) {
                setState(4);
            } else {
                setState(5);
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    /**
     * The load callbacks here only forward to the interface defaults.
     */
    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                  LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                  LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                  LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                  LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                  IOException error, boolean wasCanceled) {
        MediaSourceEventListener.super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                  MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData);
    }

    /**
     * Passes the decoded size to the texture view, which measures itself again to keep the video's
     * aspect ratio. The cast assumes the layout's view is a DefaultTextureView.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        ((DefaultTextureView) getPlayerLayout().getPlayerView()).setVideoSize(width, height);
    }

    @Override
    public void onRenderedFirstFrame() {
        VideoListener.super.onRenderedFirstFrame();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Reached when the texture was not yet available during onPrepareAsync.
        bindSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while the texture is still held tells the view not to release it, so
        // bindSurfaceTexture can reattach it. After pause() clears the field, returning true lets
        // the view release it.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
