/*
 * Process-wide synchronized registry of native ads mapped to their placement type, capped at 30
 * entries in insertion order. pruneExpired drops and reports every ad that now has video, then
 * returns a copy of the remaining ads.
 */
package com.fenrolia.ads;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ads.nativead.NativeAdBase;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AdLoadCache
{
  /**
   * Created lazily, under the class lock, by getInstance.
   */
  private static AdLoadCache instance;
  // Keeps at most 30 entries, dropping the oldest first
  private Map<NativeAdBase, Integer> loadingAds = new LinkedHashMap()
  {
    @Override
    protected final boolean removeEldestEntry(Map.Entry paramAnonymousEntry)
    {
      // Checked after each put, so the 31st distinct ad evicts the first one added. Putting an
      // existing key again keeps its original position, since the map uses insertion order.
      return size() > 30;
    }
  };
  
  public static synchronized AdLoadCache getInstance()
  {
    if (instance == null) {
      instance = new AdLoadCache();
    }
    return instance;
  }
  
  private AdLoadCache() {}
  
  public final synchronized void add(NativeAdBase paramNativeAdBase)
  {
    // Keys rely on NativeAdBase equality, so adding an equal ad replaces its stored type rather
    // than adding a second entry.
    loadingAds.put(paramNativeAdBase, paramNativeAdBase.getPlacementType());
    new StringBuilder("AdLoadCache add ").append(paramNativeAdBase).append(" size: ").append(loadingAds.size());
  }
  
  public final synchronized void remove(NativeAdBase paramNativeAdBase)
  {
    loadingAds.remove(paramNativeAdBase);
    new StringBuilder("AdLoadCache remove ").append(paramNativeAdBase).append(" size: ").append(loadingAds.size());
  }
  
  public final synchronized List<NativeAdBase> pruneExpired()
  {
    Iterator localIterator = loadingAds.keySet().iterator();
    while (localIterator.hasNext())
    {
      NativeAdBase localNativeAdBase = (NativeAdBase)localIterator.next();
      // Ads with video are removed through the iterator, which avoids
      // ConcurrentModificationException, and reported as loaded.
      if (localNativeAdBase.hasVideo())
      {
        localIterator.remove();
        EventReporter.trackAdLoadSuccess(localNativeAdBase);
      }
    }
    // A copy, so callers can iterate without holding this object's lock.
    return new LinkedList(loadingAds.keySet());
  }
}
