/*
 * Serializable playlist record whose identity is its id alone, with getCoverImage choosing what to
 * show as its cover.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.text.TextUtils;

import com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig.AudioSourceKey;
import com.ixdetro.commonlibrary.theme.ThemeManager;
import com.ixdetro.commonlibrary.widget.manager.music.base.MediaUtils;

import java.io.Serializable;

public class PlaylistBean implements Serializable {
    public long id;
    public String title;
    public String cover;
    public long createTime;
    public long updateTime;
    public int coverIndex;

    public PlaylistBean(String title, String cover, long createTime, long updateTime, int coverIndex) {
        this.title = title;
        this.cover = cover;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.coverIndex = coverIndex;
    }

    /**
     * Returns one of three kinds of object: a color int, a String or an AudioSourceKey. With no
     * cover text, a non-negative coverIndex picks a theme color, and a color of 0 or a negative
     * index falls back to a random color. A cover starting with "http" is returned as is. A local
     * cover whose media type is 2 is wrapped in an AudioSourceKey, and any other local path is
     * returned unchanged.
     */
    public Object getCoverImage() {
        if (TextUtils.isEmpty(cover)) {
            if (coverIndex > -1) {
                int color = ThemeManager.getInstance().getColorAt(coverIndex);
                if (color == 0) {
                    return ThemeManager.getInstance().getRandomColor();
                }
                return color;
            }
            return ThemeManager.getInstance().getRandomColor();
        } else if (cover.startsWith("http")) {
            return cover;
        }
        if (MediaUtils.getMediaType(cover) == 2) {
            return new AudioSourceKey(cover);
        }
        return cover;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id counts, so two playlists with the same id but different titles or covers are
        // equal.
        return obj instanceof PlaylistBean && ((PlaylistBean) obj).id == id;
    }

    @Override
    public int hashCode() {
        // The same fold as Long.hashCode: id 5 gives 5, and for large ids the high 32 bits are
        // mixed into the low ones, which keeps it consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "PlaylistBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
