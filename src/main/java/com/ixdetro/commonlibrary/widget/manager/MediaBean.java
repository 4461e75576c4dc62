/*
 * Serializable value holding one media item's path, metadata and type; equality and hashing depend
 * only on path and type. Setting the path also derives the type from it through MediaUtils.
 * getPlayUrl chooses what to load for the item from its type, path and cover URL.
 */
package com.ixdetro.commonlibrary.widget.manager;

import android.text.TextUtils;

import com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig.AudioSourceKey;
import com.ixdetro.commonlibrary.widget.manager.music.base.MediaUtils;

import java.io.Serializable;

public class MediaBean implements Serializable, Cloneable {
    
    
    public String path;
    public String title;
    public String provider;
    public long duration;
    public long updateTime;
    public long playNumber;
    public String resolution;
    /**
     * Used with path by equals and hashCode; setPath overwrites it.
     */
    public int type;
    public String albumName;
    public long createTime;
    public long modifiedTime;
    public String coverUrl;
    public boolean locked;
    
    public boolean isLocked() {
        return locked;
    }
    
    public String getAlbumName() {
        return albumName;
    }
    
    public String getCoverUrl() {
        return coverUrl;
    }
    
    public long getCreateTime() {
        return createTime;
    }
    
    @Override
    public Object clone() {
        MediaBean bean = new MediaBean();
        bean.setDuration(getDuration());
        bean.setCoverUrl(getCoverUrl());
        bean.setPath(getPath());
        bean.setTitle(getTitle());
        bean.setProvider(getProvider());
        bean.setAlbumName(getAlbumName());
        bean.setPlayNumber(getPlayNumber());
        bean.setResolution(getResolution());
        bean.setType(getMediaType());
        bean.setUpdateTime(getUpdateTime());
        bean.setCreateTime(getCreateTime());
        bean.setModifiedTime(getModifiedTime());
        bean.setLocked(isLocked());
        return bean;
    }
    
    public long getDuration() {
        return duration;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Two items are equal when path and type match; other fields, such as title, are ignored.
        // The compared object's path must be non-null.
        if (obj instanceof MediaBean) {
            MediaBean s = (MediaBean) obj;
            return s.getPath()
                    .equals(getPath()) && s.getMediaType() == getMediaType();
        }
        return false;
    }
    
    public int getType() {
        return type;
    }
    
    public long getModifiedTime() {
        return modifiedTime;
    }
    
    @Override
    public int hashCode() {
        // Consistent with equals, since it combines only the path's hash and the type.
        return path.hashCode() + getMediaType();
    }
    
    public Object getPlayUrl() {
        // A type-2 item whose path MediaUtils also classes as type 2 is wrapped in an
        // AudioSourceKey. Otherwise a cover URL beginning with "http" (which covers https too)
        // takes precedence over the path; an empty or local cover falls back to the path.
        if(getMediaType() == 2){
            if(MediaUtils.getMediaType(path) == 2){
                return new AudioSourceKey(path);
            }

        }
        if (!TextUtils.isEmpty(coverUrl) && coverUrl.startsWith("http")) {
            return coverUrl;
        }
        return path;
    }
    
    public long getPlayNumber() {
        return playNumber;
    }
    
    public String getProvider() {
        return provider;
    }
    
    public String getResolution() {
        return resolution;
    }
    
    @Override
    public String toString() {
        // Labelled BaseMediaBean, with the cover URL printed under the name cover.
        return "BaseMediaBean{" +
                "path='" +
                path +
                '\'' +
                ", cover='" +
                coverUrl +
                '\'' +
                ", title='" +
                title +
                '\'' +
                ", provider='" +
                provider +
                '\'' +
                ", duration=" +
                duration +
                ", updateTime=" +
                updateTime +
                ", playNumber=" +
                playNumber +
                ", resolution='" +
                resolution +
                '\'' +
                ", albumName='" +
                albumName +
                '\'' +
                ", modifiedTime=" +
                modifiedTime +
                ", createTime=" +
                createTime +
                ", type=" +
                type +
                ", lock=" +
                locked +
                '}';
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getPath() {
        return path;
    }
    
    /**
     * Returns the same field as getType.
     */
    public int getMediaType() {
        return type;
    }
    
    public long getUpdateTime() {
        return updateTime;
    }
    
    public void setLocked(boolean lock) {
        this.locked = lock;
    }
    
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
    
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    
    public void setDuration(long duration) {
        this.duration = duration;
    }
    
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
    
    public void setPath(String path) {
        // The type is derived again from each new path, replacing any type set before.
        this.path = path;
        setType(MediaUtils.getMediaType(path));
    }
    
    public void setPlayNumber(long playNumber) {
        this.playNumber = playNumber;
    }
    
    public void setProvider(String provider) {
        // A null or empty provider is stored as "<unknown>".
        this.provider = TextUtils.isEmpty(provider) ? "<unknown>" : provider;
    }
    
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    
}
