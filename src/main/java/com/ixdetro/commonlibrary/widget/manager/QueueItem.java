/*
 * Wraps one list entry, which is a playlist, a playlist item or a song, together with its position
 * index. The constructor used fixes the type code and fills only the matching reference, leaving
 * the other two null, so callers read getType before choosing a getter.
 */
package com.ixdetro.commonlibrary.widget.manager;

public class QueueItem {
    private final int index;
    private final int type; // 1 is playlist, 2 is songs, 3 is playlistItem

    private PlaylistBean playlist;
    private PlaylistItemBean playlistItem;
    private MediaBean song;

    public QueueItem(PlaylistBean playlist, int index) {
        this.playlist = playlist;
        this.index = index;
        this.type = 1;
    }

    /**
     * Lets a playlist carry any type code, not only 1.
     */
    public QueueItem(PlaylistBean playlist, int index, int type) {
        this.playlist = playlist;
        this.index = index;
        this.type = type;
    }

    public QueueItem(PlaylistItemBean playlistItem, int index) {
        this.playlistItem = playlistItem;
        this.index = index;
        this.type = 3;
    }

    public QueueItem(MediaBean song, int index) {
        this.song = song;
        this.index = index;
        this.type = 2;
    }

    public int getIndex() {
        return index;
    }

    public MediaBean getSong() {
        return song;
    }

    public int getType() {
        return type;
    }

    public PlaylistBean getPlaylist() {
        return playlist;
    }

    public PlaylistItemBean getPlaylistItem() {
        return playlistItem;
    }
}
