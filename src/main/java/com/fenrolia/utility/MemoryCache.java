/*
 * Process-wide in-memory object cache, reached through MemoryCacheHolder, that evicts the least
 * recently used entry once the entry limit is passed.
 */
package com.fenrolia.utility;

import android.util.LruCache;

public final class MemoryCache
{
    // Holds up to 100 entries regardless of their size
    private LruCache<String, Object> cache = new LruCache<String, Object>(100)
    {
        @Override
        protected final int sizeOf(String key, Object value)
        {
            return 1;
        }
    };

    MemoryCache()
    {
    }

    public static MemoryCache getInstance()
    {
        return MemoryCacheHolder.instance;
    }

    /**
     * LruCache rejects a null key or value with a NullPointerException.
     */
    public final void put(String key,  Object value)
    {
        cache.put(key, value);
    }

    public final Object remove(String key)
    {
        return cache.remove(key);
    }

    public final Object get(String key)
    {
        return cache.get(key);
    }
}
