package com.fenrolia.cache;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Bitmaps in memory, up to an eighth of the heap, each kept until its time to live runs out. It is
 * also the image loader's cache, whose entries do not expire.
 */
public final class ImageCache implements ImageLoader.ImageCache {
    private final LruCache<String, Entry> cache = new LruCache<String, Entry>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Entry entry) {
            return entry.bitmap.getByteCount();
        }
    };

    private static final class Entry {
        final Bitmap bitmap;
        final long expiresAt;

        Entry(Bitmap bitmap, long expiresAt) {
            this.bitmap = bitmap;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * ttl is in milliseconds; zero or less keeps the bitmap until it is evicted or removed.
     */
    public final void put(String key, Bitmap bitmap, long ttl) {
        if (key != null && bitmap != null) {
            cache.put(key, new Entry(bitmap, ttl > 0 ? SystemClock.elapsedRealtime() + ttl : Long.MAX_VALUE));
        }
    }

    public final Bitmap get(String key) {
        Entry entry = key == null ? null : cache.get(key);
        if (entry == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() >= entry.expiresAt) {
            cache.remove(key);
            return null;
        }
        return entry.bitmap;
    }

    public final void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public final void evictAll() {
        cache.evictAll();
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap, 0);
    }
}
