package com.ixdetro.commonlibrary.widget.manager.exoplayer;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.widget.manager.BasePlayer;
import com.ixdetro.commonlibrary.widget.manager.MediaException;
import com.ixdetro.commonlibrary.widget.manager.video.base.DefaultTextureView;

import f.f.a.b.e1.a0;
import f.f.a.b.e1.p;
import f.f.a.b.e1.q;
import f.f.a.b.e1.r;
import f.f.a.b.e1.t;
import f.f.a.b.g1.h_2;
import f.f.a.b.h1.f0;
import f.f.a.b.j0;
import f.f.a.b.k0;
import f.f.a.b.l0;
import f.f.a.b.u0;
import f.f.a.b.v0;
import f.f.a.b.w;
import f.f.a.b.y0.k_2;
import f.f.a.b.y0.l_2;

import java.io.File;
import java.io.IOException;

/**
 * Plays the manager's current path on one player instance. This class is registered as the
 * player's listener and, for video, as the texture view's surface listener.
 */
public class ExoVideoPlayer extends BasePlayer implements l0.a, r,
        com.google.android.exoplayer2.video.r, l_2, TextureView.SurfaceTextureListener {

    private u0 player;
    private p mediaSource;
    private com.google.android.exoplayer2.upstream.r dataSourceFactory;
    private DefaultTextureView textureView;
    private SurfaceTexture surfaceTexture;

    /**
     * The player is built here, so methods that dereference it work straight after construction.
     */
    public ExoVideoPlayer() {
        super();
        initPlayer();
    }

    private void initPlayer() {
        // Does nothing while a player exists. stop() calls this to rebuild one after play() has
        // released it and set it to null.
        if (player == null) {
            // Register this instance for player, video and audio callbacks
            player = new u0.b(BaseApplication.getInstance()).a();
            player.L(this);
            player.N(this);
            player.K(this);
        }
    }

    private void prepareCurrentMedia() {
        player.U(createMediaSource(PlaybackManager.getInstance().getCurrentPath()));
    }

    @Override
    @SuppressLint("Recycle")
    protected void onPrepareAsync() {
        super.onPrepareAsync();
        try {
            int type = PlaybackManager.getInstance().getMediaType();
            // Video can only be prepared once there is a surface. If the view's texture isn't
            // ready yet, onSurfaceTextureAvailable finishes the job through bindSurfaceTexture.
            if (type == 1) {
                player.P();
                textureView =(DefaultTextureView) getPlaylist().getPlayerView();
                if (textureView != null) {
                    textureView.setSurfaceTextureListener(this);
                    if (textureView.isAvailable()) {
                        bindSurfaceTexture(textureView.getSurfaceTexture());
                    }
                }
            }else{
                prepareCurrentMedia();
            }
        } catch (Exception e) {
            // Failures here are only logged, and no error state is set.
            Logger.logException(e);
        }
    }

    private void bindSurfaceTexture(SurfaceTexture surface) {
        // The first texture is kept, given to the player, and then the media is prepared. Later
        // calls, such as from a recreated view, put the kept texture back on the view so the
        // player keeps drawing to the same surface.
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            player.P();
            player.d0(new Surface(surface));
            prepareCurrentMedia();
        } else if (textureView != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Builds a media source for the local file at the given path.
     */
    private p createMediaSource(String url) {
        // Built once and reused for every later path.
        if (dataSourceFactory == null) {
            dataSourceFactory = new com.google.android.exoplayer2.upstream.r(
                    BaseApplication.getInstance(),// 上下文
                    f0.R(BaseApplication.getInstance(), "Frame")// 请求的User-Agent
            );
        }
        // A null path throws from the File constructor.
        mediaSource = new t.a(dataSourceFactory).a(Uri.fromFile(new File(url)));
        return mediaSource;
    }

    @Override
    protected void innerStart(long progress) {
        super.innerStart(progress);
        int result = requestAudioFocus();
        // A focus result of 0 becomes error state 7. Any result other than 0 or 1 leaves the state
        // unchanged.
        if (result == 0) {
            lastError = new MediaException("native", 1);
            setState(7);
        } else if (result == 1) {
            // Start the media playback
            if (player.d() != autoStart) {
                player.b0(autoStart);
            } else if (player.d()) {
                setState(4);
            } else {
                setState(5);
            }
        }
    }

    @Override
    public void pause() {
        if (player != null && player.d()) {
            player.b0(false);
        }
        super.pause();
        // Clearing the kept texture makes onSurfaceTextureDestroyed return true, so the view frees
        // it. It also makes the next bindSurfaceTexture prepare again.
        if (surfaceTexture != null) {
            surfaceTexture = null;
        }
        if (player != null) {
            player.P();
        }
        // Detaching the listener keeps a later texture from the old view from reaching this
        // player.
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
        abandonAudioFocus();
        if (mediaSource != null) {
            mediaSource = null;
        }
    }

    @Override
    public int getPlaylistSize() {
        if (player != null) {
            return player.R();
        }
        return super.getPlaylistSize();
    }

    @Override
    public void stop() {
        initPlayer();
        super.stop();
    }

    @Override
    public void play() {
        // After this block player stays null until stop() runs. getDuration, getPosition, seekTo3
        // and finishPlayback need a live player.
        if (player != null) {
            player.W();
            player.P();
            player.X(this);
            player.Z(this);
            player = null;
        }
        super.play();
    }

    @Override
    public long getDuration() {
        return player.S();
    }

    @Override
    public long getPosition() {
        return player.k();
    }

    @Override
    public void seekTo3(long position) {
        // Out-of-range positions are ignored. With a duration of 10000, seeking to 10000 or to -1
        // does nothing.
        if (position >= 0 && position < player.S()) {
            player.n(position);
        }
    }

    @Override
    protected void finishPlayback() {
        super.finishPlayback();
        abandonAudioFocus();
        player.b0(false);
    }

    @Override
    public void c(int audioSessionId) {
        k_2.a(this, audioSessionId);
    }

    @Override
    public void z(w error) {
        lastError = new MediaException("native", error);
        setState(7);
        Logger.logException(error);
    }

    @Override
    public void E() {
        k0.g(this);
    }

    @Override
    public void g(boolean playWhenReady, int playbackState) {
        Logger.logMessage("onPlayerStateChanged:" + playbackState + ":" + playWhenReady);
        if (playbackState == 1 || playbackState == 2) {
            // States 1 and 2 need no handling
        } else if (playbackState == 4) {
            // State 4 is acted on only while play-when-ready is set; otherwise it is ignored.
            if (playWhenReady) {
                if (getPlaylist() != null) {
                    getPlaylist().setKeepScreenOn(false);
                }
                setState(6);
                skipTrack(true);
            }
        } else if (playbackState == 3) {
            // In status 2, reaching state 3 resumes playback from the saved progress, or from 0 if
            // none was stored.
            if (getStatus() == 2) {
                setState(3);
                innerStart(AppPrefs.getPrefs().getLong("key_current_progress", 0));
            } else if (playWhenReady) {
                setState(4);
            } else {
                setState(5);
            }
        }
    }

    @Override
    public void m(int repeatMode) {
        k0.f(this, repeatMode);
    }

    @Override
    public void i(boolean shuffleModeEnabled) {
        k0.b(this, shuffleModeEnabled);
    }

    @Override
    public void K(v0 timeline, int reason) {
        k0.h(this, timeline, reason);
    }

    @Override
    public void u(v0 timeline, Object manifest, int reason) {
        k0.i(this, timeline, manifest, reason);
    }

    @Override
    public void V(a0 trackGroups, h_2 trackSelections) {
        k0.j(this, trackGroups, trackSelections);
    }

    @Override
    public void O(int windowIndex, p.a mediaPeriodId) {
        q.h(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void Q(int windowIndex, p.a mediaPeriodId) {
        q.f(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void M(int windowIndex, p.a mediaPeriodId) {
        q.g(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void C(int windowIndex, p.a mediaPeriodId,
                  r.b loadEventInfo, r.c_2 mediaLoadData) {
        q.c(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void j0(boolean isLoading) {
        k0.a(this, isLoading);
    }

    @Override
    public void P(int windowIndex, p.a mediaPeriodId,
                  r.b loadEventInfo, r.c_2 mediaLoadData) {
        q.b(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void o(int windowIndex, p.a mediaPeriodId,
                  r.b loadEventInfo, r.c_2 mediaLoadData) {
        q.e(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void r(int windowIndex, p.a mediaPeriodId,
                  r.b loadEventInfo, r.c_2 mediaLoadData,
                  IOException error, boolean wasCanceled) {
        q.d(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void i0(int windowIndex, p.a mediaPeriodId, r.c_2 mediaLoadData) {
        q.a(this, windowIndex, mediaPeriodId, mediaLoadData);
    }

    /**
     * Needs a playlist whose player view is a DefaultTextureView. Rotation and pixel ratio are not
     * applied.
     */
    @Override
    public void d(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        ((DefaultTextureView) getPlaylist().getPlayerView()).setVideoSize(width, height);
    }

    @Override
    public void D() {
        com.google.android.exoplayer2.video.q.a(this);
    }

    @Override
    public void X(int width, int height) {
        com.google.android.exoplayer2.video.q.b(this, width, height);
    }

    @Override
    public void e(j0 playbackParameters) {
        k0.c(this, playbackParameters);
    }

    @Override
    public void f(int repeatMode) {
        k0.d(this, repeatMode);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        bindSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the view free the texture. While this player still holds the texture,
     * false keeps it alive for bindSurfaceTexture to put back.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
