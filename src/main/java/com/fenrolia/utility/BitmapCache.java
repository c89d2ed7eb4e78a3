/*
 * Lazily creates one process-wide instance under a class lock and forwards put, remove and get to
 * the single ImageCache it receives at first use.
 */
package com.fenrolia.utility;

import android.graphics.Bitmap;

import com.fenrolia.cache.ImageCache;

public final class BitmapCache {
    private ImageCache cache;
    private static BitmapCache instance;

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache(android.support.v4.b.a.a_2.e());
        }
        return instance;
    }

    private BitmapCache(ImageCache imageCache) {
        cache = imageCache;
    }

    /**
     * The cache time is passed through unchanged.
     */
    public final void put(String key, Bitmap bitmap, long cacheTime) {
        cache.put(key, bitmap, cacheTime);
    }

    public final void remove(String key) {
        cache.remove(key);
    }

    public final Bitmap get(String key) {
        return cache.get(key);
    }
}
