/*
 * Serializable entry linking a file path to a playlist, with a flag for whether it plays as audio.
 * Equality and hashing use only the path, the playlist id and that flag, so the row id and
 * creation time never tell two entries apart. In a HashSet, the same path in the same playlist
 * with the same flag counts once.
 */
package com.ixdetro.commonlibrary.widget.manager;

import java.io.Serializable;

public class PlaylistItemBean implements Serializable {
    private long id;
    private long playlistId;
    private String path;
    private long createTime;
    private boolean asAudioPlay;

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public boolean isAsAudioPlay() {
        return asAudioPlay;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlaylistItemBean) {
            PlaylistItemBean item = (PlaylistItemBean) obj;
            if (item.getPath().equals(getPath())
                    && item.getPlaylistId() == getPlaylistId() && item.isAsAudioPlay() == isAsAudioPlay()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals checks, so equal items hash alike. A null
        // path contributes 0, and the long playlist id is folded into an int as in Long.hashCode.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (int) (playlistId ^ (playlistId >>> 32));
        result = 31 * result + (asAudioPlay ? 1 : 0);
        return result;
    }

    public void setAsAudioPlay(boolean asAudioPlay) {
        this.asAudioPlay = asAudioPlay;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public String toString() {
        return "PlaylistItemBean{" +
                "id=" + id +
                ", playlistId=" + playlistId +
                ", path='" + path + '\'' +
                ", createTime=" + createTime +
                ", asAudioPlay=" + asAudioPlay +
                '}';
    }
}
