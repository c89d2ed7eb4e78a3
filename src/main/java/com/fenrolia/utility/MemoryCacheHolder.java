/*
 * Holds the shared MemoryCache, created when this class first loads.
 */
package com.fenrolia.utility;

final class MemoryCacheHolder
{
    public static final MemoryCache instance = new MemoryCache();
}
