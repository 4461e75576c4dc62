/*
 * Holds the songs, playlists and playlist items found by a search, each kept as the list passed to
 * the constructor.
 */
package com.ixdetro.commonlibrary.widget.manager;

import java.util.List;

public class SearchResult {
    private List<MediaBean> songs;
    private List<PlaylistBean> playlists;
    private List<PlaylistItemBean> playlistItems;

    public SearchResult(List<MediaBean> songs, List<PlaylistBean> playlists,
                        List<PlaylistItemBean> playlistItems) {
        this.songs = songs;
        this.playlists = playlists;
        this.playlistItems = playlistItems;
    }

    public List<MediaBean> getSongs() {
        return songs;
    }

    public List<PlaylistBean> getPlaylists() {
        return playlists;
    }

    public List<PlaylistItemBean> getPlaylistItems() {
        return playlistItems;
    }
}
