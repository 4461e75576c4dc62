/*
 * Model and cache key for AlbumArtLoader; two keys are equal when their non-null paths match.
 */
package com.ixdetro.commonlibrary.imageloader.glide.okhttpconfig;

import java.io.Serializable;

/**
 * Just a simple model class
 */
public class AudioSourceKey implements Serializable {
    public String path;

    public AudioSourceKey(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AudioSourceKey) &&
                (path != null) &&
                path.equals(((AudioSourceKey) o).path);
    }

    @Override
    public int hashCode() {
        // Replaces a null path with the empty string, so once hashed the key equals other keys
        // whose path is empty.
        if (path == null)
            path = "";
        return path.hashCode();
    }
}
