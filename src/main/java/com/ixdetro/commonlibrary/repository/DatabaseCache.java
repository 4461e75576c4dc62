package com.ixdetro.commonlibrary.repository;

import androidx.room.o0;

import java.util.HashMap;
import java.util.Map;

import n.s;

public class DatabaseCache<D extends o0> {

    /**
     * clear() empties this map while holding its lock.
     */
    private Map<String, Object> cache;

    /**
     * Neither argument is kept; only an empty map is created.
     */
    public DatabaseCache(s retrofit, final D database) {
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
