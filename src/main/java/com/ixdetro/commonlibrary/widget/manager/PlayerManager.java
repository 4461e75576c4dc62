/*
 * Process-wide front over the concrete players: it implements MusicPlayer by forwarding nearly
 * every call to the player currently selected. selectPlayer chooses between a local player, made
 * in the constructor, and a web player created when first needed for YouTube video items. Each
 * player is kept in a map and reused. The layout passed to setPlayerLayout is remembered and
 * handed to whichever player is selected. restorePlayback rebuilds the last local playlist from
 * saved preferences.
 */
package com.ixdetro.commonlibrary.widget.manager;

import com.ixdetro.commonlibrary.util.AppPrefs;
import com.ixdetro.commonlibrary.util.Logger;
import com.ixdetro.commonlibrary.util.YoutubeUtils;
import com.ixdetro.commonlibrary.widget.manager.exoplayer.ExoVideoPlayer;
import com.ixdetro.commonlibrary.widget.manager.video.webplayer.WebVideoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerManager implements MusicPlayer {
    private static PlayerManager instance;
    /**
     * Holds up to two players, under "key_local" and "key_web".
     */
    private Map<String, MusicPlayer> playersByKey = new HashMap<>(2);
    /**
     * Remembered so a newly selected player receives the same layout; play() clears it.
     */
    private PlayerLayout playerLayout;
    private MusicPlayer current;
    
    private PlayerManager() {
        playersByKey.put("key_local", current = new ExoVideoPlayer());
    }
    
    public static PlayerManager getInstance() {
        // Created lazily on the first call and shared after that.
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }
    
    public MusicPlayer getCurrentPlayer() {
        return current;
    }
    
    @Override
    public int getMaxVolume() {
        return current.getMaxVolume();
    }
    
    @Override
    public int getBufferPercent() {
        return current.getBufferPercent();
    }
    
    @Override
    public PlayerLayout getPlayerLayout() {
        return current.getPlayerLayout();
    }
    
    @Override
    public int getVolume() {
        return current.getVolume();
    }
    
    @Override
    public MediaBean getLastSong() {
        return current.getLastSong();
    }
    
    public void playPlaylist(List<MediaBean> list, int position) {
        playPlaylistWhenReady(list, position, true);
    }
    
    public void playPlaylistWhenReady(List<MediaBean> list, int position, boolean playWhenReady) {
        playList(list, position, 0, playWhenReady);
    }
    
    @Override
    public void playList(List<MediaBean> list, int position, long atSeconds, boolean playWhenReady) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        // position must index the list here, because the item is read before the selected player's
        // playList clamps the index.
        selectPlayer(list.get(position));
        current.playList(list, position, atSeconds, playWhenReady);
    }
    
    
    @Override
    public void release() {
        current.release();
    }
    
    @Override
    public int getWindowState() {
        return current.getWindowState();
    }
    
    @Override
    public long getDuration() {
        return current.getDuration();
    }
    
    @Override
    public void stopTimer() {
        current.stopTimer();
    }
    
    @Override
    public int getCurrentIndex() {
        return current.getCurrentIndex();
    }
    
    @Override
    public void play() {
        // Tears down every player created so far, not only the current one. It then stores -1 as
        // the saved position, so restorePlayback finds nothing to restore.
        for (Map.Entry<String, MusicPlayer> stringMusicPlayerEntry : playersByKey.entrySet()) {
            stringMusicPlayerEntry.getValue().play();
        }
        AppPrefs.getPrefs()
                .edit()
                .putInt("key_current_position", -1)
                .apply();
        playerLayout = null;
    }
    
    @Override
    public int getAudioSessionId() {
        // Returns 0 when no player is selected.
        return current != null ? current.getAudioSessionId() : 0;
    }
    
    @Override
    public void pause() {
        current.pause();
    }
    
    @Override
    public void stop() {
        if (current == null) {
            return;
        }
        current.stop();
    }
    
    public void selectPlayer(MediaBean media) {
        if (media == null) {
            return;
        }
        // The outgoing player is paused before its layout is removed. BasePlayer.setState ignores
        // changes once no layout is attached, so the reset to state 1 has to happen first.
        if (current != null) {
            current.pause();
        }
        if (current != null) {
            current.setPlayerLayout(null);
        }
        // Type-1 items whose path is a YouTube link or id go to the web player; every other item,
        // including type-1 items with other paths, goes to the local player. Each player is
        // created only if it is missing from the map.
        if (media.getType() == 1 &&
            YoutubeUtils.isYoutubeLinkOrId(media.getPath())) {
            if ((current = playersByKey.get("key_web")) == null) {
                MusicPlayer webVideoPlayer = new WebVideoPlayer();
                playersByKey.put("key_web", current = webVideoPlayer);
            }
        } else {
            if ((current = playersByKey.get("key_local")) == null) {
                MusicPlayer exoVideoPlayer = new ExoVideoPlayer();
                playersByKey.put("key_local", current = exoVideoPlayer);
            }
        }
        // The remembered layout, possibly null, is attached to the chosen player, which binds
        // itself to it.
        current.setPlayerLayout(playerLayout);
    }
    
    @Override
    public void setPlayerLayout(PlayerLayout ui) {
        this.playerLayout = ui;
        current.setPlayerLayout(ui);
    }
    
    @Override
    public MusicPlayer setWindowState(int windowState) {
        return current.setWindowState(windowState);
    }
    
    @Override
    public void skipToPrevious() {
        current.skipToPrevious();
    }
    
    @Override
    public void setPlayMode(int playMode) {
        current.setPlayMode(playMode);
    }
    
    @Override
    public void next() {
        current.next();
    }
    
    @Override
    public long getPosition() {
        return current.getPosition();
    }
    
    @Override
    public void startTimer() {
        current.startTimer();
    }
    
    @Override
    public MediaBean getCurrentTrack() {
        return current.getCurrentTrack();
    }
    
    @Override
    public MusicPlayer setVolume(int v) {
        return current.setVolume(v);
    }
    
    @Override
    public void playSong(MediaBean track, boolean playcard) {
        current.playSong(track, playcard);
    }
    
    public void restorePlayback(boolean playWhenReady) {
        // Restores only from status 1, with no current track and no media scan pending.
        if (getStatus() != 1) {
            return;
        }
        if (getCurrentTrack() != null) {
            return;
        }
        if (AudioFileFilter.getInstance()
                .isScanning()) {
            return;
        }
        // The play mode defaults to 1 when none is saved.
        setPlayMode(AppPrefs.getPrefs()
                .getInt("key_current_play_mode", 1));
        // A value of -1 means there is nothing to restore; play() writes it.
        int i = AppPrefs.getPrefs()
                .getInt("key_current_position", -1);
        try {
            if (i != -1) {
                List<MediaBean> reloadedMusicSongs =
                        PlaylistManager.getInstance()
                                .getLocalPlaylistSongs();
                
                // The saved index must fall inside the reloaded list, so a saved 5 with 5 songs is
                // skipped. Playback resumes at the saved progress, which defaults to 0.
                if (reloadedMusicSongs != null && reloadedMusicSongs.size() > 0 &&
                    i < reloadedMusicSongs.size()) {
                    playList(reloadedMusicSongs,
                            i,
                            AppPrefs.getPrefs()
                                    .getLong("key_current_progress", 0),
                            playWhenReady);
                    Logger.logMessage("restore:" + playWhenReady);
                }
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            // A JSON syntax error raised while reloading or starting the list is logged, and the
            // restore is abandoned.
            Logger.logException(e);
        }
    }
    
    @Override
    public int getStatus() {
        return current.getStatus();
    }
    
    @Override
    public void seekTo(long amount) {
        current.seekTo(amount);
    }
    
}
