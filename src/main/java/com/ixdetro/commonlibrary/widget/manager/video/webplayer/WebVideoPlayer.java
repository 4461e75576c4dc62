/*
 * Plays playlist entries through an embedded web player view, adapting the player base class to
 * the page's event callbacks. onPrepareAsync either cues the current entry right away, when the
 * page already reported ready, or binds itself as listener to the layout's WebVideoView, starts a
 * seven-second load timeout and loads the page. onReady cancels that timeout and cues the entry.
 * Page events then update the cached time, duration and buffer fraction, map page states to
 * base-class states and store title metadata. The ready flag, shared by onReady, pause and
 * onPrepareAsync, decides whether a prepare reloads the page.
 */
package com.ixdetro.commonlibrary.widget.manager.video.webplayer;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.commonlibrary.support.AppExecutors;
import com.ixdetro.commonlibrary.widget.manager.BasePlayer;
import com.ixdetro.commonlibrary.widget.manager.MediaException;
import com.ixdetro.commonlibrary.widget.manager.PlayerLayout;
import com.ixdetro.commonlibrary.widget.manager.PlaylistManager;
import com.ixdetro.commonlibrary.widget.manager.video.base.BaseVideoView;
import com.ixdetro.commonlibrary.util.AppUtils;
import com.ixdetro.commonlibrary.util.Logger;

public class WebVideoPlayer extends BasePlayer implements WebVideoView.PlayerListener {
    /**
     * Latest playback time reported by the page, in seconds; getPosition converts it, e.g. 12.5
     * becomes 12500 ms.
     */
    private float currentTimeSec;
    /**
     * Already in milliseconds: onVideoDuration multiplies the reported seconds by 1000, so 212.5 s
     * is stored as 212500.
     */
    private float durationMs;
    /**
     * Share of the video loaded, from 0 to 1, as reported by the page.
     */
    private float bufferedFraction = 0;
    private WebVideoView webView;


    private void saveCurrentVideo() {
        // Runs on the disk executor, started from onVideoTitleAndProvider, so it must not touch
        // views.
        PlaylistManager.getInstance().saveSong(playlist.getCurrentSong());
    }

    /**
     * True once the page signalled ready; pause clears it, which makes the next prepare reload the
     * page instead of only cueing.
     */
    private boolean ready = false;

    private void cueCurrentVideo() {
        // The entry's path is sent as the video id, and cueing always starts at 0 s.
        webView.cueVideo(playlist.getCurrentSong().getPath(), 0);
    }

    private void detachWebView() {
        if (webView != null) {
            // WebView must be removed from container
            if (webView.getParent() != null)
                ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // With the field null, the next onPrepareAsync skips listener removal on the old view
            // and takes the view from the layout.
            webView = null;
        }
    }

    private void onLoadTimeout() {
        // Fired by timeoutTask when neither onReady nor onBeforeStart removed it within seven
        // seconds; reports code 16.
        onError(16);
    }

    @Override
    public int getBufferPercent() {
        // Truncates toward zero, e.g. a fraction of 0.427 gives 42.
        return (int) (bufferedFraction * 100);
    }

    @Override
    public void onVideoDuration(float second) {
        Logger.logMessage("onVideoDuration" + second);
        this.durationMs = second * 1000;
    }

    @Override
    public void onVideoCurrentTime(float second) {
        this.currentTimeSec = second;
    }

    @Override
    public void onApiChange() {
        Logger.logMessage("onApiChange");
    }

    @Override
    public void onYouTubeIFrameApiReady() {

    }

    @Override
    public void onVideoTitle(String title) {
        Logger.logMessage("onVideoTitle:" + title);
        playlist.getCurrentSong().setTitle(title);
    }

    @Override
    public long getDuration() {
        return (long) durationMs;
    }

    @Override
    public void play() {
        super.play();
        detachWebView();
    }

    @Override
    public int getAudioSessionId() {
        return super.getAudioSessionId();
    }

    @Override
    public void pause() {
        super.pause();

        // Forces the next onPrepareAsync to reload the page rather than cue into the page already
        // loaded.
        ready = false;
    }

    @Override
    public void setPlayerLayout(PlayerLayout layout) {
        super.setPlayerLayout(layout);
    }

    @Override
    public void onPlaybackQualityChange(int playbackQuality) {
        Logger.logMessage("onPlaybackQualityChange" + playbackQuality);
    }

    @Override
    public void onVideoId(String videoId) {
        Logger.logMessage("videoId:" + videoId);
    }

    @Override
    public void onError(int errCode) {
        // Page errors and the local codes 15 and 16 all land here; the code is stored under the
        // "web" tag before switching to state 7.
        lastError = new MediaException("web", errCode);
        setState(7);
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void onVideoLoadedFraction(float bufferedFraction) {
        this.bufferedFraction = bufferedFraction;
    }

    @Override
    public void onVideoTitleAndProvider(String videoId, String title, String provider) {
        // Acts only when the reported id equals the current entry's path and the title actually
        // changed, so repeated reports do not save again.
        if (playlist.getCurrentSong() != null && TextUtils.equals(videoId, playlist.getCurrentSong().getPath())) {
            if (!TextUtils.equals(title, playlist.getCurrentSong().getTitle())) {
                playlist.getCurrentSong().setTitle(title);
                playlist.getCurrentSong().setProvider(provider);
                playlist.getCurrentSong().setDuration((long) durationMs);
                // The layout must be a BaseVideoView, or the cast on the next line throws
                // ClassCastException.
                AppExecutors.getInstance().getDiskIO().execute(this::saveCurrentVideo);
                ((BaseVideoView)getPlayerLayout()).onSongChanged();
            }
        }
    }

    @Override
    protected void finishPlayback() {
        super.finishPlayback();
        webView.pause();
    }

    @Override
    protected void innerStart(long positionMs) {
        super.innerStart(positionMs);

        // autoStart decides whether starting plays the page or leaves it paused.
        if (autoStart) {
            webView.play();
        } else {
            webView.pause();
        }
    }

    @Override
    public void onPlaybackRateChange(double playbackRate) {
        Logger.logMessage("onPlaybackRateChange" + playbackRate);
    }

    @Override
    public void onReady() {
        ready = true;

        Logger.logMessage("onReady");
        // Removing the pending task stops onLoadTimeout from reporting code 16.
        AppExecutors.getInstance().removeCallbacks(timeoutTask);

        cueCurrentVideo();
    }

    @Override
    public long getPosition() {
        return (long) (currentTimeSec * 1000);
    }

    /**
     * Kept in one field so the same Runnable instance can be posted and later removed.
     */
    private final Runnable timeoutTask = this::onLoadTimeout;

    @Override
    protected void onPrepareAsync() {
        super.onPrepareAsync();

        // A ready page only needs the new entry cued; otherwise the page is loaded from scratch.
        if (ready) cueCurrentVideo();
        else {

            // Detaches from the previous view before taking the one the layout holds now, so
            // events from an old view stop arriving.
            if (webView != null) webView.removeListener(this);

            webView = (WebVideoView) getPlayerLayout().getPlayerView();

            if (webView != null) {
                // The listener set ignores duplicates, so remove-then-add leaves exactly one
                // registration.
                webView.removeListener(this);
                webView.addListener(this);

                // Without network it reports code 15 at once and neither posts the timeout nor
                // loads the page.
                if (!AppUtils.isNetworkAvailable()) onError(15);
                else {
                    // 7 * 1000 ms = 7 s before onLoadTimeout reports code 16 unless onReady or
                    // onBeforeStart removes the task first.
                    AppExecutors.getInstance().postDelayed(timeoutTask, 7 * 1000);
                    webView.loadPlayer();
                }
            }
        }
    }

    @Override
    protected void onBeforeStart() {
        // Playback is starting, so the pending load timeout is removed.
        AppExecutors.getInstance().removeCallbacks(timeoutTask);
    }

    @Override
    public void seekTo(long positionMs) {
        // Integer division drops the fraction: 12750 ms seeks to 12 s.
        webView.seek((int) (positionMs / 1000));
    }

    @Override
    public void onStateChange(int playerState) {
        // Codes follow YouTubeJsBridge.sendStateChange: 1 playing, 0 ended, 2 paused, 3 buffering;
        // unstarted (-1) and cued (5) set no state here.
        if (playerState == 1) {
            // With autostart off, a playing report pauses the page instead of entering state 4.
            if (!autoStart) webView.pause();
            else setState(4);
        }

        if (playerState == 0)
            setState(6);

        if (playerState == 2) setState(5);

        if (playerState == 3) setState(3);

        // Reads the inherited state after the updates above; when it is 6, the code passed here
        // for ended playback, the track is skipped.
        if (state == 6)
            skipTrack(true);
    }
}
