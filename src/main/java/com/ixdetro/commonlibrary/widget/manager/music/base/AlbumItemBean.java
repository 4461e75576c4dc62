/*
 * Serializable album record whose identity is its album and artist names. equals compares both
 * names with TextUtils.equals, so a null name matches a null name. hashCode mixes the same two
 * fields, which keeps the pair consistent for hash-based collections. The cover plays no part in
 * identity.
 */
package com.ixdetro.commonlibrary.widget.manager.music.base;

import android.text.TextUtils;

import com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig.AudioSourceKey;

import java.io.Serializable;

//专辑bean类
public class AlbumItemBean implements Serializable {
    private String albumName;
    private String artistName;
    private String cover;
    public AudioSourceKey audioCover;

    public String getAlbumName() {
        return albumName;
    }

    private String getArtistName() {
        return artistName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCover(String cover) {
        this.cover = cover;
        // Each cover change rebuilds the AudioSourceKey from the same string, so the key stays in
        // step with cover.
        audioCover = new AudioSourceKey(cover);
    }

    @Override
    public String toString() {
        return "AlbumItemBean{" +
                "albumName='" + albumName + '\'' +
                ", artistName='" + artistName + '\'' +
                ", cover='" + cover + '\'' +
                ", audioCover=" + audioCover +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AlbumItemBean) {
            AlbumItemBean albumItemBean = (AlbumItemBean) obj;
            return TextUtils.equals(albumItemBean.getAlbumName(),
                    getAlbumName())
                    && TextUtils.equals(albumItemBean.getArtistName(),
                    getArtistName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = albumName != null ? albumName.hashCode() : 0;
        // Standard 31-multiplier mix; for example, null in both fields gives 31 * 0 + 0 = 0.
        return 31 * result + (artistName != null ? artistName.hashCode() : 0);
    }

}
