/*
 * Serializable wrapper around a SongItem list, set directly or through setSongs.
 */
package com.ixdetro.player.dialog;

import java.io.Serializable;
import java.util.List;

public class SongList implements Serializable {

    public List<SongItem> songs;

    public SongList() {
    }

    public void setSongs(List<SongItem> songs) {
        this.songs = songs;
    }
}
