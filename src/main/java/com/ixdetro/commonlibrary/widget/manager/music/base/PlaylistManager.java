/*
 * Keeps the in-memory play queue for a music player as a single shared instance: a song list, the
 * index of the current song and the play mode (1 list loop, 2 repeat one, 3 shuffle). Next and
 * previous lookups each have a preview form that leaves the current index alone and a committing
 * form that moves it, records the departing song as lastSong and saves the position to shared
 * preferences. Songs added without notify go into a FIFO of indices that the next committed skip
 * plays before the mode rule applies. Shuffle keeps a stack of earlier indices for stepping back.
 * addSong and replacePlaylist stamp descending modified times, hand the list to the
 * PlaylistManager of the manager package for saving, and announce changes on RxBus.
 */
package com.ixdetro.commonlibrary.widget.manager.music.base;

import android.text.TextUtils;

import com.ixdetro.commonlibrary.BaseApplication;
import com.ixdetro.commonlibrary.Logger;
import com.ixdetro.commonlibrary.rxbus.RxBus;
import com.ixdetro.commonlibrary.rxbus.event.ToggleEvent;
import com.ixdetro.commonlibrary.rxbus.event.ViewEvent;
import com.ixdetro.commonlibrary.util.ToastUtils;
import com.ixdetro.commonlibrary.widget.manager.MediaBean;
import com.ixdetro.commonlibrary.widget.manager.PlaybackController;
import com.ixdetro.commonlibrary.widget.manager.PlayerDismissEvent;
import com.ixdetro.commonlibrary.widget.manager.PlayerManager;
import com.ixdetro.commonlibrary.widget.manager.QueueItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class PlaylistManager {

    private static PlaylistManager instance;

    /**
     * Song that was current just before the last committed move, add with notify, or replacement;
     * cleared only by clearPlaylist.
     */
    private MediaBean lastSong;
    private final List<MediaBean> playlist;
    /**
     * Starts at 1 so the constructor's setPlayMode call returns early, with no toast, when the
     * saved mode is also 1.
     */
    private int playMode;
    /**
     * -1 means no song is current; valid songs sit at 0 to size - 1.
     */
    private int currentIndex;
    /**
     * Indices left behind by committed shuffle skips; resolvePreviousSong pops them in shuffle
     * mode to retrace the path.
     */
    private final Stack<Integer> historyStack;
    /**
     * Indices inserted by addSong without notify; add appends at the tail and pop takes from the
     * head, so they play in insertion order.
     */
    private final ArrayDeque<Integer> queuedIndices;
    /**
     * Set only in the constructor, so in list-loop mode the end of the list wraps to index 0.
     */
    private boolean loopEnabled;
    /**
     * Shuffle pick made by a preview, reused by the next committed shuffle skip; -1 means none is
     * pending.
     */
    private int nextRandomIndex;

    private PlaylistManager() {
        currentIndex = -1;
        playMode = 1;
        loopEnabled = true;
        nextRandomIndex = -1;
        playlist = new ArrayList<>();
        queuedIndices = new ArrayDeque<>();
        historyStack = new Stack<>();
        // The saved mode is read after playMode already holds 1, so a saved mode of 2 or 3 goes
        // through setPlayMode, which saves it again and shows its toast.
        final int savedMode = BaseApplication.getAppComponent().getPreferences()
                .getInt("key_current_play_mode", playMode);
        setPlayMode(savedMode);
    }

    public static PlaylistManager getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        // The position is saved only when the index lands on a song, so -1 or an index past the
        // end changes memory but not the preference.
        if (getCurrentSong() != null) {
            BaseApplication.getAppComponent().getPreferences().edit().putInt("key_current_position", index).apply();
        }
    }

    private void removeSong(MediaBean bean) {
        // Decrementing the index before the next() call leaves it one before the song that slides
        // into the removed slot, so a one-step advance lands there. For example, removing the
        // current song C from [A,B,C,D] at index 2 sets the index to 1, and the following song is
        // now D at index 2.
        if (bean.equals(getCurrentSong())) {
            if (playlist.remove(bean)) {
                --currentIndex;
                setCurrentIndex(currentIndex);
                PlaybackController.getInstance().next();
                RxBus.getInstance().post(new ToggleEvent(false));
            }
        } else {
            int index = playlist.indexOf(bean);
            // The index shifts only when the removed song sat before the current one; removals
            // after it do not move the current song's position.
            if (index > -1 && playlist.remove(bean) && index < currentIndex) {
                --currentIndex;
                setCurrentIndex(currentIndex);
                RxBus.getInstance().post(new ToggleEvent(false));
            }
        }
    }

    private int pickRandomIndex() {
        // With a single song there is no other index to pick
        if (playlist.size() <= 1) {
            return 0;
        }
        // Redraws until the candidate differs from currentIndex, so with two or more songs the
        // pick never repeats the current song.
        final Random random = new Random();
        int candidate;
        do {
            candidate = random.nextInt(playlist.size());
        } while (candidate == currentIndex);
        return candidate;
    }

    private MediaBean getSongAt(boolean preview, int index) {
        // Committing reads through playlist.get(currentIndex) after setCurrentIndex, so the
        // returned song and the stored index always agree.
        if (!preview) {
            setCurrentIndex(index);
            return playlist.get(currentIndex);
        }
        return playlist.get(index);
    }

    public void refreshCurrentSong() {
        MediaBean bean = getCurrentSong();
        // Passes the current song, which is null when no song is current, to the manager-package
        // PlaylistManager.
        com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().addSongAsync(bean);
    }

    public boolean addSong(MediaBean mediaBean, boolean notify) {
        if (mediaBean == null) {
            return false;
        }
        // A song that is already current is not added again.
        final int existingIndex = playlist.indexOf(mediaBean);
        if (existingIndex > -1 && existingIndex == currentIndex) {
            return false;
        }
        // With notify, the song that is about to stop being current is kept as lastSong.
        if (notify && playlist.size() > currentIndex && currentIndex > -1) {
            lastSong = playlist.get(currentIndex);
        }
        // Moving an existing song removes it first; if it sat before the current song, the index
        // drops by one to keep pointing at the same song.
        if (existingIndex > -1) {
            playlist.remove(mediaBean);
            if (existingIndex < currentIndex) {
                --currentIndex;
            }
        }
        // Example: in [A,B,C,D] with current 2 (C), adding A removes index 0, giving [B,C,D] with
        // current 1. It then inserts at 2, giving [B,C,A,D]. With notify, A becomes current at 2;
        // without it, 2 is queued.
        final int insertIndex = currentIndex + 1;
        if (insertIndex >= playlist.size()) {
            playlist.add(mediaBean);
        } else {
            playlist.add(insertIndex, mediaBean);
        }
        if (playlist != null) {
            // Stamp descending times so the stored order matches the list order
            long modifiedTime = System.currentTimeMillis();
            for (MediaBean bean : playlist) {
                modifiedTime -= 200L;
                bean.setModifiedTime(modifiedTime);
            }
        }
        com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().appendToLocalPlaylistAsync(playlist);
        // Without notify the song only joins the queue, unless it is the only song, in which case
        // it becomes current so the index is not left at -1.
        if (!notify && playlist.size() != 1) {
            queuedIndices.add(insertIndex);
        } else {
            currentIndex = insertIndex;
        }
        RxBus.getInstance().post(new ToggleEvent(false));
        BaseApplication.getAppComponent().getPreferences().edit().putInt("key_current_position", currentIndex).apply();
        RxBus.getInstance().post(new ViewEvent(mediaBean));
        return true;
    }

    public void addSongs(List<MediaBean> beans) {
        final List<MediaBean> copies = new ArrayList<>();
        for (MediaBean bean : beans) {
            if (playlist.contains(bean)) {
                // A song equal to one already in the list is cloned before adding, so the list
                // holds a separate object for it.
                bean = (MediaBean) bean.clone();
            }
            copies.add(bean);
        }
        // Copies are appended at the end, so currentIndex and the queued indices still point at
        // the same songs. Only the copies are handed over for saving.
        playlist.addAll(copies);
        com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().addToLocalPlaylistAsync(copies);
    }

    public void clearPlaylist() {
        playlist.clear();
        currentIndex = -1;
        historyStack.clear();
        queuedIndices.clear();
        nextRandomIndex = -1;
        lastSong = null;
        // The field is set directly, so the reset to list loop is neither saved nor announced with
        // a toast.
        playMode = 1;
    }

    public MediaBean getCurrentSong() {
        if (playlist != null && currentIndex >= 0 && currentIndex < playlist.size()) {
            return playlist.get(currentIndex);
        }
        return null;
    }

    public MediaBean getLastSong() {
        return lastSong;
    }

    public List<MediaBean> getPlaylist() {
        // Returns the live list, so a caller's changes alter the queue without any index
        // adjustment.
        return playlist;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public MediaBean getNextSong(boolean preview) {
        return resolveNextSong(preview, false);
    }

    public MediaBean resolveNextSong(boolean preview, boolean forceSequential) {
        if (playlist == null || playlist.size() == 0) {
            return null;
        }
        if (!preview && currentIndex > -1 && currentIndex < playlist.size()) {
            lastSong = playlist.get(currentIndex);
        }
        int mode = playMode;
        // Unless forceSequential is set, repeat-one is treated as list loop here, so an explicit
        // skip still moves on.
        if (!forceSequential && playMode == 2) {
            mode = 1;
        }
        // Songs queued to play next take precedence unless repeating one song
        if (mode != 2 && queuedIndices != null && queuedIndices.size() > 0) {
            int queuedIndex;
            if (preview) {
                // A preview only peeks, so the queued index stays for the committing call. A
                // popped index that is out of range is dropped and the mode rule decides instead.
                queuedIndex = queuedIndices.peek();
            } else {
                queuedIndex = queuedIndices.pop();
            }
            if (queuedIndex > -1 && queuedIndex < playlist.size()) {
                return getSongAt(preview, queuedIndex);
            }
        }
        switch (mode) {
            case 1: {
                final int nextIndex = currentIndex + 1;
                // At the end of the list, (currentIndex + 1) % size is 0. With five songs and
                // current 4, this wraps to the first song. When currentIndex is -1, nextIndex is 0
                // and the first song comes back.
                if (nextIndex == playlist.size()) {
                    if (loopEnabled) {
                        return getSongAt(preview, (currentIndex + 1) % playlist.size());
                    }
                    return null;
                } else {
                    return getSongAt(preview, nextIndex);
                }
            }
            case 2: {
                return getSongAt(preview, currentIndex);
            }
            case 3: {
                int resolvedIndex;
                if (preview) {
                    // Remember the previewed pick so the actual skip lands on it
                    nextRandomIndex = pickRandomIndex();
                    return playlist.get(nextRandomIndex);
                }
                // The departing index is pushed before the new one is chosen, so a later previous
                // step can return to it.
                historyStack.add(currentIndex);
                if (playlist.size() > 1) {
                    if (nextRandomIndex == -1) {
                        resolvedIndex = pickRandomIndex();
                    } else {
                        resolvedIndex = nextRandomIndex;
                        nextRandomIndex = -1;
                    }
                } else {
                    // With one song, shuffle stays on it and the pending pick is left untouched.
                    resolvedIndex = currentIndex;
                }
                currentIndex = resolvedIndex;
                setCurrentIndex(currentIndex);
                return playlist.get(currentIndex);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Moves to the next song and makes it current.
     */
    public MediaBean advanceNext() {
        return getNextSong(false);
    }

    public MediaBean getPreviousSong(boolean preview) {
        return resolvePreviousSong(preview, false);
    }

    public MediaBean resolvePreviousSong(boolean preview, boolean forceSequential) {
        if (playlist == null || playlist.size() == 0) {
            return null;
        }
        if (!preview && currentIndex > -1 && currentIndex < playlist.size()) {
            lastSong = playlist.get(currentIndex);
        }
        int targetIndex = currentIndex;
        // Repeat-one falls back to list loop unless forceSequential is set. With the flag set, it
        // takes the default branch, where targetIndex keeps the current index and the same song
        // comes back.
        final int mode = (!forceSequential && playMode == 2) ? 1 : playMode;
        switch (mode) {
            case 1: {
                // Stepping back from index 0 wraps to the last song.
                if (--targetIndex == -1) {
                    targetIndex = playlist.size() - 1;
                    break;
                }
                break;
            }
            default: {
                // In shuffle mode with an empty history, the target stays the current index. A
                // preview peeks so the committed call can still pop.
                if (mode == 3 && historyStack.size() > 0) {
                    if (preview) {
                        targetIndex = historyStack.peek();
                    } else {
                        targetIndex = historyStack.pop();
                    }
                }
                break;
            }
        }
        MediaBean previousSong;
        if (!preview) {
            setCurrentIndex(targetIndex);
            previousSong = playlist.get(currentIndex);
        } else {
            previousSong = playlist.get(targetIndex);
        }
        return previousSong;
    }

    public void replacePlaylist(List<MediaBean> beans, int index) {
        if (this.playlist != null && currentIndex > -1 && currentIndex < this.playlist.size()) {
            lastSong = this.playlist.get(currentIndex);
        }
        List<MediaBean> saved = com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().getLocalPlaylistSongs();
        boolean changed = true;
        // The new list counts as unchanged only when it has the same size as the saved list and
        // every path matches in order; any mismatch or a missing saved list counts as a change.
        if (saved != null && beans.size() == saved.size()) {
            changed = false;
            for (int i = 0; i < beans.size(); ++i) {
                if (!TextUtils.equals(beans.get(i).getPath(), saved.get(i).getPath())) {
                    changed = true;
                    break;
                }
            }
        }
        // The index is updated and saved whenever it differs, even when the list itself is
        // unchanged.
        if (this.currentIndex != index) {
            currentIndex = index;
            BaseApplication.getAppComponent().getPreferences().edit().putInt("key_current_position", index).apply();
        }
        if (changed) {
            if (beans != null) {
                long modifiedTime = System.currentTimeMillis();
                for (MediaBean bean : beans) {
                    modifiedTime -= 200L;
                    bean.setModifiedTime(modifiedTime);
                }
            }
            // A real change drops queued indices, shuffle history and any pending shuffle pick,
            // because all of them refer to positions in the old list.
            playlist.clear();
            queuedIndices.clear();
            historyStack.clear();
            if (beans != null) {
                playlist.addAll(beans);
            }
            nextRandomIndex = -1;
            com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().appendToLocalPlaylistAsync(playlist);
            RxBus.getInstance().post(new ToggleEvent());
        } else if (this.playlist != null && this.playlist.size() == 0) {
            playlist.addAll(saved);
        }
    }

    public void setPlayMode(int mode) {
        if (playMode == mode) {
            return;
        }
        playMode = mode;
        // The new mode is saved before it is checked, so an unknown value is stored but shows no
        // toast.
        BaseApplication.getAppComponent().getPreferences().edit().putInt("key_current_play_mode", mode).apply();
        // 1: list loop, 2: repeat one, 3: shuffle
        int resourceId;
        if (mode == 1) {
            resourceId = Logger.playModeList;
        } else if (mode == 2) {
            resourceId = Logger.playModeSingle;
        } else if (mode == 3) {
            resourceId = Logger.playModeShuffle;
        } else {
            return;
        }
        ToastUtils.showResourceToast(resourceId);
    }

    public void updatePlaylist(List<MediaBean> beans) {
        boolean switchSong = false;
        if (playlist != null && currentIndex > -1 && currentIndex < playlist.size()) {
            // The current song is matched by equality in the new list. If found, the index follows
            // it to its new position; if not, playback switches to another song once the list is
            // replaced.
            int newIndex = beans.indexOf(playlist.get(currentIndex));
            if (newIndex < 0) {
                switchSong = true;
            } else {
                setCurrentIndex(newIndex);
            }
        }
        playlist.clear();
        queuedIndices.clear();
        playlist.addAll(beans);
        queuedIndices.clear();
        historyStack.clear();
        nextRandomIndex = -1;
        if (switchSong) {
            PlayerManager.getInstance().next();
        }
        // An empty list triggers a dismiss event for the player.
        if (playlist.size() == 0) {
            RxBus.getInstance().post(new PlayerDismissEvent(true));
        }
        RxBus.getInstance().post(new ToggleEvent(false));
    }

    public void onPlaybackEvent(QueueItem item) {
        // For type 2, index value 1 removes the song and 3 swaps in the given object wherever an
        // equal song sits. Other values change nothing.
        if (item.getType() == 2) {
            if (item.getIndex() == 1) {
                removeSong(item.getSong());
            } else if (item.getIndex() == 3) {
                final int index = playlist.indexOf(item.getSong());
                if (index > -1) {
                    playlist.set(index, item.getSong());
                }
            } else {
                final int index2 = item.getIndex();
            }
        } else if (item.getType() == 3 && com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().isLocalPlaylist(
                com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().findPlaylistById(item.getPlaylistItem().getPlaylistId()))) {
            final MediaBean bean = com.ixdetro.commonlibrary.widget.manager.PlaylistManager.getInstance().toSongInfo(item.getPlaylistItem());
            // A type 3 event counts only when its playlist is local. The converted song is removed
            // only if it has type 2 and the index value is 1.
            if (bean != null && bean.getType() == 2 && item.getIndex() == 1) {
                removeSong(bean);
            }
        }
    }
}
