/*
 * Contract for the media player that the rest of the library drives. It covers loading single
 * tracks or whole lists, transport controls, position and volume queries, play mode, a window
 * state and the PlayerLayout it draws into. SixteenByNineFrameLayout relies on it for gestures: it
 * reads window state, status, position, duration and volume, and calls seekTo and setVolume.
 */
package com.ixdetro.commonlibrary.widget.manager;

import java.util.List;

public interface MusicPlayer {
    void playSong(MediaBean media, boolean playNow);

    void startTimer();

    /**
     * setWindowState and setVolume return the player so calls can be chained.
     */
    MusicPlayer setWindowState(int windowState);

    MusicPlayer setVolume(int volume);

    int getVolume();

    int getMaxVolume();

    MediaBean getCurrentTrack();

    int getCurrentIndex();

    void play();

    void stopTimer();

    void pause();

    void stop();

    long getPosition();

    long getDuration();

    int getStatus();

    int getAudioSessionId();

    int getBufferPercent();

    void seekTo(long position);

    void next();

    void skipToPrevious();

    void playList(List<MediaBean> paths, int selectedIndex,
                   long seekPosition, boolean playWhenReady);

    void setPlayMode(int playMode);

    int getWindowState();

    MediaBean getLastSong();

    PlayerLayout getPlayerLayout();

    void release();

    void setPlayerLayout(PlayerLayout playerLayout);
}
