/*
 * Keeps a string-keyed map of objects, created empty by the constructor, which clear empties while
 * holding the map's own lock.
 */
package com.ixdetro.commonlibrary.repository;

import androidx.room.RoomDatabase;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class DatabaseCache<D extends RoomDatabase> {

    private Map<String, Object> cache;

    public DatabaseCache(Retrofit retrofit, final D database) {
        cache = new HashMap<>();
    }

    public void clear() {
        if (cache != null) {
            synchronized (cache) {
                cache.clear();
            }
        }
    }
}
