/*
 * Loads ads for the home screen and reports them to a HomeCallback. A task posted on a shared
 * Handler reloads the preload placements and merges each first result into nativeAds, while each
 * start loads the banner placements once and collects deduplicated results in cachedAds. search
 * removes cached ads by social context and loads a replacement for the removed ad's source. The
 * constructor also records a home entry for the rating guide, and start may launch the upgrade
 * service. stop releases listeners and trackers and nulls the shared state that pending callbacks
 * check.
 */
package com.fenrolia.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.nativead.AdBase;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.placement.LoadRequestBuilder;
import com.fenrolia.ads.placement.NativeLoadRequestBuilder;
import com.fenrolia.ads.placement.PageAdLoader;
import com.fenrolia.ads.placement.PlacementLoader;
import com.fenrolia.ui.RatingGuide;
import com.fenrolia.ui.upgrade.UpgradeIntentService;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drives the home screen's ads: a self-rescheduling preload of the native placements and one-shot
 * loads of the banner placements, with results pushed to the callback. After stop the callback
 * is null, so late load results do nothing.
 */
public final class HomeAdManager
  implements HomeLifecycle
{
  /**
   * Static, and replaced by every constructor, so stop removes only this manager's task and
   * leaves it in place; pause still checks it first.
   */
  private static Handler handler;
  /**
   * Holds banner results, created by the first banner result and deduplicated by social context;
   * it is null again after stop, which also makes search return at once.
   */
  List<NativeAdBase> cachedAds;
  HomeCallback callback;
  Context context;
  /**
   * Holds preload results, at most one per source value because a newer ad from a source replaces
   * the older one; it is created by the first preload result.
   */
  List<AdBase> nativeAds;
  /**
   * Collects every PlacementLoader that had a loader, appended by each loadBanner call.
   */
  private List<PlacementLoader> banners;
  /**
   * Placement ids handed to loadBanner on each start.
   */
  private int[] bannerPlacements = { 5, 6 };
  /**
   * Starts at 0, so the first resume runs the refresh at once; afterwards it holds the refresh
   * interval of the last enabled preload placement.
   */
  long refreshDelay = 0L;
  /**
   * Reloads every enabled preload placement and then reposts itself. Once stop clears the
   * context, it neither loads nor reposts, which ends the cycle.
   */
  private Runnable refreshTask = new Runnable()
  {
    @Override
    public final void run()
    {
      if (HomeAdManager.this.context != null)
      {
        for (int i = 0; i < HomeAdManager.this.preloadPlacements.length; i++)
        {
          int placement = HomeAdManager.this.preloadPlacements[i];
          // A new PageAdLoader is made for every placement on every run.
          PageAdLoader pageAdLoader = new PageAdLoader(HomeAdManager.this.context.getApplicationContext(), placement);
          // A disabled placement is not loaded, is not kept in preloaders and does not change
          // refreshDelay.
          if (pageAdLoader.isPlacementEnabled())
          {
            pageAdLoader.load(new LoadRequestBuilder().setListener(new AdLoadListener<AdBase>()
            {
              @Override
              public final void onAdLoadFailed()
              {
              }

              @Override
              public final void onAdsLoaded(List<AdBase> ads)
              {
                // Only the first ad of a result is used, and nothing happens once stop has cleared
                // the callback.
                if ((ads != null) && (ads.size() > 0) && (HomeAdManager.this.callback != null))
                {
                  AdBase ad = (AdBase)ads.get(0);
                  if (HomeAdManager.this.nativeAds == null) {
                    HomeAdManager.this.nativeAds = new ArrayList();
                  }
                  if (ad != null)
                  {
                    boolean found = false;
                    // Views are compared by identity, so an ad whose view is already in the list
                    // is not inserted a second time.
                    Iterator iterator = HomeAdManager.this.nativeAds.iterator();
                    while (iterator.hasNext())
                    {
                      if (((AdBase)iterator.next()).getView() == ad.getView())
                      {
                        found = true;
                        break;
                      }
                    }
                    if (!found)
                    {
                      // Example: with [A from source 3, B from source 1], a new ad C from source 2
                      // finds no match and is not source 3, so it goes to index 1, giving [A, C,
                      // B]; a later ad D from source 1 finds B at index 2, which is removed and
                      // replaced, giving [A, C, D].
                      int size = HomeAdManager.this.nativeAds.size();
                      int index = -1;
                      for (int position = 0; position < size; position++)
                      {
                        if (((AdBase)HomeAdManager.this.nativeAds.get(position)).getSource() == ad.getSource())
                        {
                          index = position;
                          break;
                        }
                      }
                      // an ad from the same source is replaced in place; otherwise source 3 goes first, the rest second
                      if (index >= 0) {
                        HomeAdManager.this.nativeAds.remove(index);
                      } else if (ad.getSource() == 3) {
                        index = 0;
                      } else if (size == 0) {
                        index = 0;
                      } else {
                        index = 1;
                      }
                      HomeAdManager.this.nativeAds.add(index, ad);
                    }
                  }
                  // The callback gets the whole list even when the ad was a duplicate and the list
                  // did not change.
                  HomeAdManager.this.callback.onAdsLoaded(HomeAdManager.this.nativeAds);
                }
              }
            }).build());
            // Loaders from every run are appended here, so this list grows with each refresh.
            HomeAdManager.this.preloaders.add(pageAdLoader);
            // With both placements enabled, the delay ends up as the second one's interval; if
            // none is enabled, the previous delay is reused.
            HomeAdManager.this.refreshDelay = pageAdLoader.getRefreshIntervalMillis();
          }
        }
        // Posting again here is what makes the task repeat.
        scheduleRefresh(HomeAdManager.this.refreshDelay);
      }
    }
  };
  int[] preloadPlacements = { 3, 4 };
  List<PageAdLoader> preloaders;
  
  public HomeAdManager(Context context, HomeCallback callback, String source)
  {
    this.context = context;
    this.callback = callback;
    this.preloaders = new ArrayList();
    this.banners = new ArrayList();
    // new Handler() binds to the calling thread's Looper, so the refresh task runs on the thread
    // that built this manager.
    handler = new Handler();
    // Arrivals from the "source_ad" source are not counted for the rating guide.
    if (!TextUtils.equals(source, "source_ad"))
    {
      RatingGuide ratingGuide = new RatingGuide(this.context);
      // The entry is recorded before the check, so the current visit counts toward
      // shouldShowRating.
      ratingGuide.recordHomeEntry();
      if (ratingGuide.shouldShowRating()) {
        this.callback.openRatingGuide();
      }
    }
  }
  
  @Override
  public final void stop()
  {
    if ((this.preloaders != null) && (this.preloaders.size() > 0))
    {
      Iterator preloaderIterator = this.preloaders.iterator();
      while (preloaderIterator.hasNext()) {
        preloaderIterator.next();
      }
    }
    if ((this.banners != null) && (this.banners.size() > 0))
    {
      Iterator bannerIterator = this.banners.iterator();
      while (bannerIterator.hasNext()) {
        bannerIterator.next();
      }
    }
    if ((this.nativeAds != null) && (this.nativeAds.size() > 0))
    {
      Iterator nativeAdIterator = this.nativeAds.iterator();
      while (nativeAdIterator.hasNext())
      {
        AdBase ad = (AdBase)nativeAdIterator.next();
        // Trackers and listeners are cleared while the lists still exist; the lists are nulled
        // just after.
        ad.clearTrackers();
      }
    }
    if ((this.cachedAds != null) && (this.cachedAds.size() > 0))
    {
      for (Iterator cachedAdIterator = this.cachedAds.iterator(); cachedAdIterator.hasNext();)
      {
        NativeAdBase cachedAd = (NativeAdBase)cachedAdIterator.next();
        cachedAd.clearListeners();
      }
    }
    // With context null, a pending refresh run returns without reposting, and with callback null,
    // any load still in flight drops its result.
    this.context = null;
    this.callback = null;
    this.cachedAds = null;
    this.nativeAds = null;
    handler.removeCallbacks(this.refreshTask);
  }
  
  @Override
  public final void pause()
  {
    // refreshDelay is left unchanged, so resume posts the next run with the last interval.
    if ((handler != null) && (this.refreshTask != null)) {
      handler.removeCallbacks(this.refreshTask);
    }
  }
  
  @Override
  public final void resume()
  {
    // Restarts the refresh cycle that pause stopped.
    scheduleRefresh(this.refreshDelay);
  }
  
  @Override
  public final void start()
  {
    // The upgrade service starts once the stored home launch count reaches 2; context is used
    // directly, so start must come before stop.
    if (ConfigPreferences.getInstance().getIntDefault("homepage_launch_count") >= 2)
    {
      Intent intent = new Intent(this.context, UpgradeIntentService.class);
      this.context.startService(intent);
    }
    // Runs on every start, and each run appends new loaders to banners.
    loadBannerPlacements();
  }
  
  @Override
  public final void search(String socialContext)
  {
    // Returns at once when nothing is cached, including after stop, so the callback below is not
    // reached once it is null.
    if ((this.cachedAds != null) && (this.cachedAds.size() > 0))
    {
      boolean removed = false;
      int source = 5;
      Iterator iterator = this.cachedAds.iterator();
      while (iterator.hasNext())
      {
        NativeAdBase cachedAd = (NativeAdBase)iterator.next();
        // TextUtils.equals treats two nulls as equal, and every match is removed, not only the
        // first.
        if (TextUtils.equals(socialContext, cachedAd.getSocialContext()))
        {
          source = cachedAd.getSource();
          iterator.remove();
          removed = true;
        }
      }
      if (removed)
      {
        this.callback.onRecommendsLoaded(this.cachedAds);
        // The removed ad's source is passed as the placement to reload, taking the last match's
        // source when several match; for example, removing an ad from source 6 reloads placement
        // 6.
        loadBanner(source);
      }
    }
  }
  
  private void scheduleRefresh(long delay)
  {
    // Removing first keeps at most one copy of the task queued.
    handler.removeCallbacks(this.refreshTask);
    handler.postDelayed(this.refreshTask, delay);
  }
  
  private void loadBanner(int placement)
  {
    PlacementLoader placementLoader = new PlacementLoader(this.context.getApplicationContext(), placement);
    // If the placement has no loader, nothing is loaded and the loader is not kept in banners.
    if (placementLoader.hasLoader())
    {
      placementLoader.load(new NativeLoadRequestBuilder().setListener(new AdLoadListener<NativeAdBase>()
      {
        @Override
        public final void onAdLoadFailed() {}
        
        @Override
        public final void onAdsLoaded(List<NativeAdBase> ads)
        {
          if ((ads != null) && (ads.size() > 0) && (HomeAdManager.this.callback != null))
          {
            NativeAdBase ad = (NativeAdBase)ads.get(0);
            if (HomeAdManager.this.cachedAds == null) {
              HomeAdManager.this.cachedAds = new ArrayList();
            }
            boolean added = false;
            if (ad != null)
            {
              boolean found = false;
              // Because the empty-key check breaks the loop with found still false, an ad with an
              // empty social context is always added, and an existing entry with an empty key
              // hides all later entries from the check.
              for (NativeAdBase existing : HomeAdManager.this.cachedAds)
              {
                // a missing key on either side ends the duplicate check
                if ((TextUtils.isEmpty(ad.getSocialContext())) || (TextUtils.isEmpty(existing.getSocialContext()))) {
                  break;
                }
                if ((existing == ad) || (existing.getSocialContext().equals(ad.getSocialContext())))
                {
                  found = true;
                  break;
                }
              }
              if (!found)
              {
                HomeAdManager.this.cachedAds.add(ad);
                added = true;
              }
            }
            // The callback fires only when the list grew.
            if (added) {
              HomeAdManager.this.callback.onRecommendsLoaded(HomeAdManager.this.cachedAds);
            }
            // This call runs for every non-empty result while the callback is set, whether or not
            // the ad was added.
            android.support.v4.b.a.a_2.a(HomeAdManager.this.context, ads);
          }
        }
      }).build());
      this.banners.add(placementLoader);
    }
  }
  
  private void loadBannerPlacements()
  {
    // Placements are loaded in array order, with one loadBanner call each.
    for (int i = 0; i < this.bannerPlacements.length; i++) {
      loadBanner(this.bannerPlacements[i]);
    }
  }
}
