package com.ixdetro.commonlibrary.widget.manager;

import java.util.List;

public interface MusicPlayer {
    void playSong(MediaBean media, boolean shuffle);

    void clearQueue();

    /**
     * setRepeatMode and setVolume return the player so calls can be chained.
     */
    MusicPlayer setRepeatMode(int repeatmode);

    MusicPlayer setVolume(int volume);

    int getVolume();

    int getMaxVolume();

    MediaBean getCurrentTrack();

    int getCurrentIndex();

    void play();

    void resume();

    void pause();

    void stop();

    long getPosition();

    long getDuration();

    int getStatus();

    int getPlaylistSize();

    int getRepeatMode();

    void seekTo3(long position);

    void next();

    void skipToPrevious();

    void playList(List<MediaBean> paths, int selectedIndex,
                   long seekPosition, boolean forceShuffle);

    void playAt(int storageId);

    int getPlaybackState();

    MediaBean getNowPlaying();

    PlayerLayout getPlaylist();

    void release();

    void setPlaylist(PlayerLayout playerLayout);
}
