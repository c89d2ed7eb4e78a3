/*
 * Decides whether an ad of one placement type may show now, using a policy from PlacementManager
 * and last-show times stored in ConfigPreferences. Types 1, 2 and 7 each have their own timestamp
 * key. canShow requires the placement to be enabled, its own interval to have passed, and the
 * other two types' last shows to be older than the policy's global gap. markShown records the
 * current time for this type.
 */
package com.fenrolia.ads;

import com.fenrolia.ads.placement.PlacementManager;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.util.concurrent.TimeUnit;

public final class AdShowGuard
{
  private PlacementManager.AdPolicy adPolicy;
  /**
   * Only 1, 2 and 7 are handled: other values never show, and markShown ignores them.
   */
  private int placementType;
  
  public AdShowGuard(PlacementManager.AdPolicy paramAdPolicy, int paramInt)
  {
    adPolicy = paramAdPolicy;
    placementType = paramInt;
  }
  
  /**
   * Later checks use the new policy; stored timestamps are kept.
   */
  public final void setAdPolicy(PlacementManager.AdPolicy paramAdPolicy)
  {
    adPolicy = paramAdPolicy;
  }
  
  private PlacementManager.PlacementPolicy currentPlacementPolicy()
  {
    if (adPolicy != null) {
      // A null result here makes both isEnabled and canShow return false.
      return adPolicy.getPlacementPolicy(placementType);
    }
    return null;
  }
  
  public final boolean isEnabled()
  {
    if (currentPlacementPolicy() != null) {
      return currentPlacementPolicy().isEnable();
    }
    return false;
  }
  
  private long getAdsIntervalMillis()
  {
    if (adPolicy != null) {
      // The policy value is in minutes; for example, 5 becomes 300000 ms.
      return TimeUnit.MINUTES.toMillis(adPolicy.getAdsInterval());
    }
    return 0L;
  }
  
  // An ad may show once its own placement interval has passed and the other placements kept the global gap
  public final boolean canShow()
  {
    if ((currentPlacementPolicy() == null) || (!isEnabled())) {
      return false;
    }
    long l;
    switch (placementType)
    {
    case 1: 
      // Math.abs counts distance in either direction, so a stored time ahead of the clock must
      // also be far enough away. The comparison is strict, so reaching the interval exactly is not
      // enough. Example: with a 30-minute placement interval and a 5-minute global gap, an
      // interstitial shown 40 minutes ago and a popup shown 3 minutes ago give false.
      if (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("interstitial_ad_last_show_time")) > getPlacementIntervalMillis())
      {
        l = getAdsIntervalMillis();
        if ((Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("popup_ad_last_show_time")) > l) && (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("message_ad_last_show_time")) > l)) {
          return true;
        }
      }
      return false;
    case 2: 
      if (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("message_ad_last_show_time")) > getPlacementIntervalMillis())
      {
        l = getAdsIntervalMillis();
        if ((Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("popup_ad_last_show_time")) > l) && (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("interstitial_ad_last_show_time")) > l)) {
          return true;
        }
      }
      return false;
    case 7: 
      if (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("popup_ad_last_show_time")) > getPlacementIntervalMillis())
      {
        l = getAdsIntervalMillis();
        if ((Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("interstitial_ad_last_show_time")) > l) && (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLongDefault("message_ad_last_show_time")) > l)) {
          return true;
        }
      }
      return false;
    default: 
      return false;
    }
  }
  
  public final void markShown()
  {
    switch (placementType)
    {
    default: 
      return;
    case 7: 
      // Stores wall-clock millis, which canShow reads back for all three types.
      ConfigPreferences.getInstance().putLong("popup_ad_last_show_time", System.currentTimeMillis());
      return;
    case 1: 
      ConfigPreferences.getInstance().putLong("interstitial_ad_last_show_time", System.currentTimeMillis());
      return;
    case 2: 
      ConfigPreferences.getInstance().putLong("message_ad_last_show_time", System.currentTimeMillis());
      return;
    }
  }
  
  private long getPlacementIntervalMillis()
  {
    if (currentPlacementPolicy() != null) {
      // Comes from this placement's own policy, in minutes, unlike the global gap read from
      // adPolicy.
      return TimeUnit.MINUTES.toMillis(currentPlacementPolicy().getInterval());
    }
    return 0L;
  }
}
