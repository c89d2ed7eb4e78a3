/*
 * Loads native ads for one page id on a background executor and hands them to the request's
 * listener on the main thread. load checks connectivity and the ad policy, then walks the
 * placement's offers in order, calling loadFromNetworks with the count still wanted. For each
 * offer, loadFromNetworks either serves matching cached ads per network or starts that network's
 * loader and waits on its future within timed budgets. Loaded ads are tagged with the page and
 * policy ids, and their images are prefetched for up to one second before delivery. The policy
 * field is shared by load, refreshPolicy and the show guard, which receives the policy whenever a
 * usable placement policy is found.
 */
package com.fenrolia.ads.placement;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.VolleyError;
import com.fenrolia.ads.AdException;
import com.fenrolia.ads.AdLoadCache;
import com.fenrolia.ads.AdShowGuard;
import com.fenrolia.ads.loader.AdLoadFuture;
import com.fenrolia.ads.loader.AdMobLoader;
import com.fenrolia.ads.loader.AdPoolFuture;
import com.fenrolia.ads.loader.FbNativeLoader;
import com.fenrolia.ads.loader.Response;
import com.fenrolia.ads.nativead.AdImage;
import com.fenrolia.ads.nativead.AdMobNativeAd;
import com.fenrolia.ads.nativead.FacebookNativeAd;
import com.fenrolia.ads.nativead.KikaNativeAd;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.nativead.NativeAdWrapper;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.ErrorHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlacementLoader {
   Context context;
   int pageId;
   /**
    * May be null until refreshPolicy obtains one; getPolicyId then reports 0 and
    * getPlacementPolicy returns null.
    */
   PlacementManager.AdPolicy policy;
   /**
    * Bound to the main looper, so every listener callback and every image request posted here runs
    * on the main thread.
    */
   Handler handler;
   /**
    * Show guard, built in the constructor with whatever policy was cached then (possibly null) and
    * updated by load once a usable placement policy is found.
    */
   AdShowGuard loader;

   /**
    * Takes PlacementManager's cached policy when one exists; otherwise policy stays null and the
    * first load fetches it.
    */
   public PlacementLoader(Context context, int pageId) {
      int[] networks = new int[]{1, 2, 7};
      this.context = context;
      this.pageId = pageId;
      PlacementManager.AdPolicy cachedPolicy;
      if((cachedPolicy = PlacementManager.getInstance(context).getCachedPolicy()) != null) {
         this.policy = cachedPolicy;
      }

      this.handler = new Handler(context.getMainLooper());
      // The field has no initializer and is still null here, so every instance gets its own guard.
      if(this.loader == null) {
         this.loader = new AdShowGuard(this.policy, this.pageId);
      }

   }

   public final boolean isLoaderReady() {
      return this.loader != null?this.loader.canShow():false;
   }

   public final void recordAdShown() {
      if(this.loader != null) {
         this.loader.markShown();
      }
   }

   public final boolean hasLoader() {
      return this.loader != null?this.loader.isEnabled():false;
   }

   protected final Handler getHandler() {
      return this.handler;
   }

   /**
    * 0 is what the analytics parameters and ad extras carry when there is no policy.
    */
   private int getPolicyId() {
      return this.policy != null?this.policy.getPoid():0;
   }

   protected final PlacementManager.PlacementPolicy getPlacementPolicy() {
      return this.policy != null?this.policy.getPlacementPolicy(this.pageId):null;
   }

   /**
    * With no policy it fetches one and stores it, and the result may still be null. An expired
    * policy only triggers refreshPolicyAsync, so the current call keeps using the expired one.
    */
   protected final void refreshPolicy() {
      if(this.policy == null) {
         this.policy = PlacementManager.getInstance(this.context).getPolicy();
      } else if(this.policy.isExpired()) {
         PlacementManager.getInstance(this.context).refreshPolicyAsync();
      }
   }

   /**
    * Collects unexpired cached ads whose placement type equals the network id and whose source
    * equals this page id. The limit is checked after each ad is examined. With maxCount 2 and
    * three matches, the first two are returned. With maxCount 0, the scan stops after the first
    * ad, which is kept if it matches.
    */
   private List<NativeAdBase> getCachedAds(int network, int maxCount) {
      List<NativeAdBase> cached = new ArrayList<>();

      for(NativeAdBase ad : AdLoadCache.getInstance().pruneExpired()) {
         if(ad.getPlacementType() == network && ad.getSource() == this.pageId) {
            cached.add(ad);
            --maxCount;
         }

         if(maxCount <= 0) {
            break;
         }
      }

      return cached;
   }

   /**
    * Tries one offer's networks in their listed order and returns the first non-empty batch found,
    * from cache or from a loader. When nothing loaded and some step recorded an AdException, it
    * reports the failure and throws that exception. With no ads and no error, it reports success
    * and returns an empty list.
    */
   final List<NativeAdBase> loadFromNetworks(PlacementManager.AdInfo info, NativeLoadRequest request, int expectedCount) {
      if(info == null) {
         throw new AdException("AdInfo can not be null");
      }

      // expectedCount sizes the initial capacity, so it must not be negative; load keeps it at
      // zero or above.
      List<NativeAdBase> ads = new ArrayList<>(expectedCount);
      List<NetworkLoadResult> results = new ArrayList<>();
      // Collects an AdException from any phase; it is only used when no ads are found.
      ErrorHolder errorHolder = new ErrorHolder<>();
      long startTime = SystemClock.elapsedRealtime();

      // First pass: each network gets a result, so list indexes match the server wait time indexes
      // used later, and all loaders are started before any waiting begins.
      for(Integer network : info.getAdo()) {
         int networkId = network;
         NetworkLoadResult result = new NetworkLoadResult((byte)0);
         result.networkId = networkId;

         try {
            // Each network's cache is asked for the full expectedCount; a hit means no request is
            // made for that network.
            List<NativeAdBase> cached = this.getCachedAds(networkId, expectedCount);
            if(cached.size() > 0) {
               new StringBuilder("ad network ").append(networkId).append(" has cache");
               result.cachedAds.addAll(cached);
            } else {
               new StringBuilder("ad network ").append(networkId).append(" no cache, load fresh ads");
               android.support.v4.media.a_2<? extends NativeAdBase> adListener = request.getFuture(networkId);
               // The bundle carries the request size and page id to the loader; each case below
               // adds its own network-specific key.
               Bundle bundle = new Bundle();
               bundle.putInt("key_expected_count", expectedCount);
               bundle.putInt("key_page_id", this.pageId);
               AdLoadFuture future;
               // Ids 2 to 5 select a loader. Any other id throws, and the catch records the error,
               // leaving that result with neither cache nor future so the waiting loop skips it.
               switch(networkId) {
               case 2: {
                  Context loaderContext = this.context;
                  // These values are read back from the bundle just built, so they equal pageId
                  // and expectedCount.
                  int requestPageId = bundle.getInt("key_page_id", 0);
                  int requestCount = bundle.getInt("key_expected_count", 1);
                  future = new AdPoolFuture(loaderContext, requestPageId, (android.support.v4.media.a_2) adListener, requestCount);
                  break;
               }
               // Each network takes its own identifier from the offer: getPid, getUid or getOid.
               case 3:
                  bundle.putString("key_facebook_placement_id", info.getPid());
                  future = FbNativeLoader.loadNativeAds(this.context, bundle, (android.support.v4.media.a_2<FacebookNativeAd>) adListener);
                  break;
               case 4:
                  bundle.putString("key_admob_unit", info.getUid());
                  new AdMobLoader();
                  future = AdMobLoader.loadAds(this.context, bundle, (android.support.v4.media.a_2<AdMobNativeAd>) adListener);
                  break;
               case 5:
                  bundle.putString("key_kika_id", info.getOid());
                  future = Response.load(this.context, bundle, (android.support.v4.media.a_2<KikaNativeAd>) adListener);
                  break;
               default:
                  throw new AdException("unknown ad network");
               }

               result.pendingFuture = future;
            }
         } catch (AdException e) {
            // A failed start for one network does not stop the remaining networks from starting.
            errorHolder.set(e);
         }

         results.add(result);
      }

      if(results.size() > 0) {
         // Restarting the clock makes every wait budget and the 10-second polling limit count from
         // the end of the start-up pass.
         startTime = SystemClock.elapsedRealtime();
         // Futures that completed or timed out during their wait. They are re-scanned on later
         // iterations, so a slower earlier network can still supply the result.
         List<AdLoadFuture> pending = new ArrayList<>();
         boolean loaded = false;

         // Networks are tried in order, each waiting up to its server wait time, until one yields ads
         for(int index = 0; index < results.size() && !loaded; index++) {
            NetworkLoadResult result = results.get(index);
            // Cached ads end the search at once, with no waiting.
            if(result.cachedAds.size() > 0) {
               new StringBuilder("cache got with network ").append(result.networkId);
               ads.addAll(result.cachedAds);
               loaded = true;
            } else if(result.pendingFuture != null) {
               AdLoadFuture future = result.pendingFuture;

               try {
                  // Each server wait time is measured from the shared start, so time already spent
                  // on earlier networks is subtracted. Example: a 3000 ms budget after 2000 ms
                  // spent leaves 1000 ms. After 4000 ms spent, the value is -1000 and the code
                  // waits 6000 ms instead.
                  long waitTime = info.getServerWaitTime(index) + startTime - SystemClock.elapsedRealtime();
                  if(waitTime <= 0L) {
                     waitTime = 6000L;
                  }

                  new StringBuilder("network ").append(result.networkId).append(" future wait ").append(waitTime);
                  future.awaitResultTimed(waitTime, TimeUnit.MILLISECONDS);
                  pending.add(future);
               } catch (InterruptedException e) {
                  ;
               } catch (TimeoutException e) {
                  pending.add(future);
               } catch (AdException e) {
                  errorHolder.set(e);
               }

               // Scans every pending future, not only the current one, and takes the first
               // completed non-empty list. Empty lists and errors leave loaded false, so the next
               // network is tried.
               for(AdLoadFuture done : pending) {
                  if(done.isDone()) {
                     try {
                        List fetched = done.awaitResult();
                        if(fetched.size() > 0) {
                           ads.addAll(fetched);
                           loaded = true;
                           break;
                        }
                     } catch (InterruptedException e) {
                        ;
                     } catch (AdException e) {
                        errorHolder.set(e);
                     }
                  }
               }
            }
         }

         // Keep polling the timed-out futures for up to 10 seconds
         while(!loaded) {
            // One 300 ms sleep always happens before the limit is checked. The loop runs until the
            // limit even when pending is empty. If the ordered pass already used 10 seconds, the
            // loop ends after that first sleep.
            SystemClock.sleep(300L);

            for(AdLoadFuture future : pending) {
               if(!future.isDone()) {
                  continue;
               }

               try {
                  List fetched = future.awaitResult();
                  if(fetched.size() <= 0) {
                     continue;
                  }

                  ads.addAll(fetched);
                  loaded = true;
               } catch (InterruptedException e) {
                  continue;
               } catch (AdException e) {
                  errorHolder.set(e);
                  continue;
               }

               // Reached only after a non-empty result was added; it ends the scan, and loaded
               // then ends the outer loop.
               break;
            }

            if(SystemClock.elapsedRealtime() - startTime >= 10000L) {
               break;
            }
         }
      }

      // Failure is reported and thrown only when the list is empty and an error was recorded.
      if(ads.size() <= 0 && errorHolder.get() != null) {
         new StringBuilder("load exception ").append(((AdException)errorHolder.get()).getMessage());
         Map<String, String> params = new HashMap<>();
         if(errorHolder.get() instanceof AdException && ((AdException)errorHolder.get()).getMessage() != null) {
            params.put("exception", ((AdException)errorHolder.get()).getMessage());
         }

         // The time counts from the reset start when any network was processed, otherwise from
         // method entry.
         params.put("loadTime", String.valueOf(SystemClock.elapsedRealtime() - startTime));
         params.put("pageId", String.valueOf(this.pageId));
         params.put("policyId", String.valueOf(this.getPolicyId()));
         EventReporter.trackAdInfoLoad(false, params);
         throw (AdException)errorHolder.get();
      }

      long loadTime = SystemClock.elapsedRealtime() - startTime;
      Map<String, String> params = new HashMap<>();
      params.put("loadTime", String.valueOf(loadTime));
      params.put("pageId", String.valueOf(this.pageId));
      params.put("policyId", String.valueOf(this.getPolicyId()));

      // The map keeps one value per key, so adType, adSource and adTitle describe only the last
      // ad; with two ads, only the second one's values are sent.
      for(NativeAdBase ad : ads) {
         params.put("adType", String.valueOf(ad.getAdKind().getOrdinal()));
         params.put("adSource", String.valueOf(ad.getPlacementType()));
         params.put("adTitle", String.valueOf(ad.getTitle()));
         new StringBuilder("loadByAdInfo return loadTime ").append(loadTime).append(" ").append(ad.toString()).append(" title ").append(ad.getTitle());
      }

      EventReporter.trackAdInfoLoad(true, params);
      return ads;
   }

   /**
    * Runs the whole load on PlacementManager's executor and posts either onAdsLoaded with a
    * non-empty list or onAdLoadFailed to the main thread. A null request, or an exception escaping
    * these steps, is only printed, and no listener is called.
    */
   public final void load(final NativeLoadRequest request) {
      PlacementManager.getInstance(this.context).getExecutor().execute(new Runnable() {
         @Override
         public final void run() {
            try {
               // The lock is the runtime class, so loads through instances of one class run one at
               // a time, while PlacementLoader and SplashLoader instances use different locks.
               synchronized(PlacementLoader.this.getClass()) {
                  if(request == null) {
                     throw new IllegalArgumentException("load parameter can not be null");
                  }

                  if(!DeviceUtils.isNetworkAvailable(PlacementLoader.this.context)) {
                     new AdException("network err");
                     PlacementLoader.this.notifyFailure(request);
                     return;
                  }

                  PlacementLoader.this.refreshPolicy();
                  PlacementManager.PlacementPolicy placementPolicy;
                  // The page needs an enabled placement policy with an offers list; otherwise
                  // control falls to the failure callback at the end.
                  if((placementPolicy = PlacementLoader.this.getPlacementPolicy()) != null && placementPolicy.isEnable() && placementPolicy.getOffers() != null) {
                     if(PlacementLoader.this.loader != null) {
                        PlacementLoader.this.loader.setAdPolicy(PlacementLoader.this.policy);
                     }

                     final List ads = new ArrayList<>();
                     new AdException("unknown");
                     int remaining = request.getExpectedCount();

                     // Every offer is tried in order, even after remaining reaches zero, so the
                     // total may exceed the expected count. Example: expecting 3, an offer
                     // yielding 2 leaves 1, and the next yielding 2 leaves 0. Later offers still
                     // load with a count of 0.
                     for(PlacementManager.AdInfo info : placementPolicy.getOffers()) {
                        try {
                           List<NativeAdBase> loaded;
                           if((loaded = PlacementLoader.this.loadFromNetworks(info, request, remaining)).size() > 0) {
                              ads.addAll(loaded);
                              // Clamped at zero because loadFromNetworks sizes an ArrayList with
                              // this count, and a negative capacity throws.
                              remaining = Math.max(0, remaining - loaded.size());
                           }
                        } catch (AdException e) {
                           // A failing offer is skipped; only an empty total becomes a failure.
                           ;
                        }
                     }

                     if(ads.size() <= 0) {
                        PlacementLoader.this.notifyFailure(request);
                        return;
                     }

                     try {
                        List<AdImage> images = new ArrayList<>();

                        for(NativeAdBase ad : (List<NativeAdBase>)ads) {
                           // setSource stores the same page id that getCachedAds compares
                           // getSource against.
                           ad.setSource(PlacementLoader.this.pageId);
                           ad.getExtras().putInt("policyId", PlacementLoader.this.getPolicyId());
                           ad.getExtras().putInt("pageId", PlacementLoader.this.pageId);
                           // Only these two ad types contribute images: their ad-choices and media
                           // images.
                           if(ad instanceof NativeAdWrapper || ad instanceof KikaNativeAd) {
                              images.add(ad.getAdChoicesView());
                              images.add(ad.getMediaView());
                           }
                        }

                        if(images.size() > 0) {
                           PlacementLoader.this.prefetchImages(images);
                        }
                     } catch (Exception e) {
                        ;
                     }

                     if(request != null && request.getListener() != null) {
                        // The list is final so the posted Runnable can deliver it on the main
                        // thread.
                        PlacementLoader.this.handler.post(new Runnable() {
                           @Override
                           public final void run() {
                              request.getListener().onAdsLoaded(ads);
                           }
                        });
                     }

                     return;
                  }

                  new AdException("placement policy error");
                  PlacementLoader.this.notifyFailure(request);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      });
   }

   /**
    * Posts onAdLoadFailed to the main thread; does nothing when the request or its listener is
    * null.
    */
   final void notifyFailure(final NativeLoadRequest request) {
      if(request != null && request.getListener() != null) {
         this.handler.post(new Runnable() {
            @Override
            public final void run() {
               request.getListener().onAdLoadFailed();
            }
         });
      }

   }

   /**
    * Posts each image request to the main thread and blocks the calling worker for at most one
    * second on the latch. Ads are then delivered whether or not all images finished. Called on the
    * main thread, the posted requests could not start until the wait ended.
    */
   private void prefetchImages(List<AdImage> images) {
      if(images.size() != 0) {
         // One count per image; the error callback and the response callback both count down.
         final CountDownLatch latch = new CountDownLatch(images.size());

         for(final AdImage image : images) {
            this.handler.post(new Runnable() {
               @Override
               public final void run() {
                  android.support.v4.b.a.a_2.d().get(image.getUrl(), new ImageListener() {
                     @Override
                     public final void onErrorResponse(VolleyError error) {
                        latch.countDown();
                     }

                     @Override
                     public final void onResponse(ImageContainer container, boolean isImmediate) {
                        // Only a response with a non-empty request URL and a non-null bitmap is passed on.
                        // The latch is counted down on every outcome.
                        if(container != null && !TextUtils.isEmpty(container.getRequestUrl()) && container.getBitmap() != null) {
                           android.support.v4.b.a.a_2.e().putBitmap(container.getRequestUrl(), container.getBitmap());
                        }

                        latch.countDown();
                     }
                  }, image.getWidth(), image.getHeight());
               }
            });
         }

         try {
            latch.await(1000L, TimeUnit.MILLISECONDS);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

   }
}
