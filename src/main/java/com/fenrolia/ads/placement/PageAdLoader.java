/*
 * Loads banner ads for one page id from the placement policy in PlacementManager and hands them to
 * a request's listener on the main thread. load runs on the manager's executor while holding a
 * lock on the PageAdLoader class, so loads from every instance run one at a time. It walks the
 * placement's offers in order and passes a shrinking wanted count to loadOffer. loadOffer uses
 * valid cached ads for the page when it finds them, otherwise starts Facebook or AdMob loads per
 * network, waits on them with per-slot deadlines and a 10-second polling cap, and throws a
 * recorded AdException when no ads arrived. The policy field starts from the manager's cached copy
 * and is fetched on the first load if still null.
 */
package com.fenrolia.ads.placement;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.fenrolia.ads.AdException;
import com.fenrolia.ads.AdLoadCache2;
import com.fenrolia.ads.loader.AdMobBannerLoader;
import com.fenrolia.ads.loader.BannerAdFuture;
import com.fenrolia.ads.loader.FbBannerLoader;
import com.fenrolia.ads.nativead.AdBase;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.ErrorHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PageAdLoader {
    Context context;
    int pageId;

    /**
     * May be null until the first load fetches it; getPolicyId then returns 0 and
     * getPlacementPolicy returns null.
     */
    PlacementManager.AdPolicy policy;
    Handler handler;

    public PageAdLoader(Context context, int pageId) {
        this.context = context;
        this.pageId = pageId;

        // When the manager has no cached policy, the field stays null and load fetches it later.
        final PlacementManager.AdPolicy cachedPolicy = PlacementManager.getInstance(context).getCachedPolicy();
        if (cachedPolicy != null) {
            this.policy = cachedPolicy;
        }

        // Bound to the main looper so listener callbacks run on the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    public final boolean isPlacementEnabled() {
        return getPlacementPolicy() != null && getPlacementPolicy().isEnable();
    }

    public final long getRefreshIntervalMillis() {
        // The policy interval is in minutes, e.g. 5 gives 300000 ms; with no placement policy or
        // an interval of 0 the default is 30000 ms.
        if (getPlacementPolicy() != null && getPlacementPolicy().getAdRefreshInterval() != 0) {
            return TimeUnit.MINUTES.toMillis(getPlacementPolicy().getAdRefreshInterval());
        } else {
            return TimeUnit.SECONDS.toMillis(30);
        }
    }

    final int getPolicyId() {
        return policy != null ? policy.getPoid() : 0;
    }

    final PlacementManager.PlacementPolicy getPlacementPolicy() {
        return policy != null ? policy.getPlacementPolicy(pageId) : null;
    }

    /**
     * Collects valid cached ads of this network and page in cache order, stopping once expectCount
     * are found; e.g. expecting 2 from [n3/p5, n4/p5, n3/p5, n3/p5] for network 3, page 5 gives
     * the first and third. The count check follows each item, so an expectCount of 0 or less
     * returns at most one ad.
     */
    private List<AdBase> takeCachedAds(int networkId, int expectCount) {
        List<AdBase> ads = new ArrayList<>();
        for (AdBase ad : AdLoadCache2.getInstance().listValidAds()) {
            if (ad.getAdSource() == networkId && ad.getSource() == pageId) {
                ads.add(ad);
                expectCount -= 1;
            }
            if (expectCount <= 0) {
                break;
            }
        }
        return ads;
    }

    /**
     * Returns at once; the work runs on PlacementManager's executor and ads come back through the
     * request's listener on the main thread.
     */
    public final void load(final LoadRequest request) {
        PlacementManager.getInstance(context).getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Locks on the PageAdLoader class object rather than this instance, so loads
                    // for different pages never overlap.
                    synchronized (PageAdLoader.this.getClass()) {
                        if (request == null) {
                            throw new IllegalArgumentException("load parameter can not be null");
                        }

                        // With no network, no offer is tried and the load ends through
                        // notifyEmpty.
                        if (!DeviceUtils.isNetworkAvailable(context)) {
                            new AdException("network err");
                            notifyEmpty(request);
                            return;
                        }

                        // The first load without a cached policy fetches one here; an expired
                        // policy is still used for this load while refreshPolicyAsync is asked to
                        // renew it.
                        if (policy == null) {
                            policy = PlacementManager.getInstance(context).getPolicy();
                        } else if (policy.isExpired()) {
                            PlacementManager.getInstance(context).refreshPolicyAsync();
                        }

                        List<AdBase> ads;
                        AdException e;
                        {
                            PlacementManager.PlacementPolicy pp = getPlacementPolicy();
                            // A missing, disabled or offer-less placement ends the load before any
                            // network is tried.
                            if (pp == null || !pp.isEnable() || pp.getOffers() == null) {
                                new AdException("placement policy error");
                                notifyEmpty(request);
                                return;
                            }

                            ads = new ArrayList<>();
                            e = new AdException("unknown");
                            // The wanted count drops by each offer's yield, e.g. expecting 2 and
                            // getting 1 from the first offer asks the next for 1; offers are still
                            // tried after it reaches 0, and loadOffer clamps its list capacity at
                            // 0 for that case.
                            int expectCount = request.getExpectedCount();
                            for (PlacementManager.AdInfo loader : pp.getOffers()) {
                                try {
                                    // An offer that throws AdException is skipped and the next
                                    // offer is tried.
                                    List<AdBase> offer = loadOffer(loader, request, expectCount);
                                    if (offer.size() > 0) {
                                        ads.addAll(offer);
                                        expectCount -= offer.size();
                                    }
                                } catch (AdException ignored) {
                                }
                            }
                        }

                        if (ads.size() > 0) {
                            try {
                                // Tagging sits in its own try so a failure in setSource or the
                                // extras does not stop delivery of ads already loaded.
                                for (AdBase ad : ads) {
                                    ad.setSource(pageId);
                                    ad.getExtras().putInt("policyId", getPolicyId());
                                    ad.getExtras().putInt("pageId", pageId);
                                }
                            } catch (Exception ignored) {}
                            if (request != null && request.getListener() != null) {
                                // Posted to the main-looper handler so onAdsLoaded runs on the UI
                                // thread, after this worker has released the lock.
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        request.getListener().onAdsLoaded(ads);
                                    }
                                });
                            }
                        } else {
                            notifyEmpty(request);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the load, including the IllegalArgumentException for a
                    // null request, ends here and is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    final void notifyEmpty(final LoadRequest request) {
        // Nothing is posted when the request or its listener is null.
        if (request != null && request.getListener() != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Nothing is reported to the listener.
                }
            });
        }
    }

    /**
     * Tries one offer's networks in getAdo order and returns the ads of the first slot that yields
     * any, or an empty list; throws AdException for a null offer, or when no ads came back and
     * some step recorded an error.
     */
    final List<AdBase> loadOffer(PlacementManager.AdInfo offerInfo, LoadRequest request, int expectCount) {
        if (offerInfo == null) {
            throw new AdException("AdInfo can not be null");
        }
        List<AdBase> ads = new ArrayList<>(Math.max(expectCount, 0));
        List<LoadSlot> slots = new ArrayList<>();
        // Keeps failures from slot setup and waiting so one is thrown at the end only if no ads
        // arrived.
        ErrorHolder<AdException> errorHolder = new ErrorHolder<>();
        long start1s = SystemClock.elapsedRealtime();
        for (int networkId : offerInfo.getAdo()) {
            LoadSlot loadSlot = new LoadSlot();
            loadSlot.networkId = networkId;
            try {
                // Cached ads for this network and page mean no network request is made for the
                // slot.
                List<AdBase> cachedAds = takeCachedAds(networkId, expectCount);
                if (cachedAds.size() > 0) {
                    loadSlot.ads.addAll(cachedAds);
                } else {
                    BannerAdFuture future = request.getFuture(networkId);
                    Bundle loadBundle = new Bundle();
                    loadBundle.putInt("key_expected_count", expectCount);
                    loadBundle.putInt("key_page_id", pageId);
                    // Network 3 loads through Facebook with the offer's pid and 4 through AdMob
                    // with its uid; any other id throws, is recorded, and leaves a slot with
                    // neither ads nor future.
                    switch (networkId) {
                        case 3:
                            loadBundle.putString("key_facebook_placement_id", offerInfo.getPid());
                            future = FbBannerLoader.loadBanners(context, loadBundle);
                            break;
                        case 4:
                            loadBundle.putString("key_admob_unit", offerInfo.getUid());
                            future = new AdMobBannerLoader().loadBanner(context, loadBundle);
                            break;
                        default:
                            throw new AdException("unknown ad network");
                    }
                    loadSlot.future = future;
                }
            } catch (AdException e) {
                errorHolder.set(e);
            }
            // Slots are added even after a failure, so idx in the wait loop still matches the
            // network's position in getAdo for getServerWaitTime.
            slots.add(loadSlot);
        }

        if (slots.size() > 0) {
            // The clock restarts here, so per-slot deadlines and the 10-second cap count from the
            // end of setup.
            start1s = SystemClock.elapsedRealtime();
            List<BannerAdFuture<? extends AdBase>> spareFutures = new ArrayList<>();
            boolean got = false;
            // Slots are checked in order; the first with cached ads wins at once, and once got is
            // set no later slot is waited on.
            for (int idx = 0; idx < slots.size() && !got; idx += 1) {
                LoadSlot slot = slots.get(idx);
                if (slot.ads.size() > 0) {
                    ads.addAll(slot.ads);
                    got = true;
                    break;
                } else if (slot.future != null) {
                    BannerAdFuture future = null;
                    try {
                        future = slot.future;
                        // The deadline is start1s plus this slot's wait time; e.g. a wait of 3000
                        // ms reached 200 ms after start leaves 2800 ms, while a deadline already
                        // passed still gets a fresh 6000 ms wait.
                        final long roomInTime = start1s + offerInfo.getServerWaitTime(idx);
                        long duration = roomInTime - SystemClock.elapsedRealtime();
                        if (duration <= 0) {
                            duration = TimeUnit.SECONDS.toMillis(6);
                        }
                        future.awaitResultTimed(duration, TimeUnit.MILLISECONDS);
                        // Finished and timed-out futures both go to spareFutures so a late result
                        // from an earlier slot can still win; an interrupted wait drops the
                        // future.
                        spareFutures.add(future);
                    } catch (InterruptedException ignored) {
                    } catch (TimeoutException ignored) {
                        spareFutures.add(future);
                    } catch (AdException e) {
                        errorHolder.set(e);
                    }

                    // After each wait, every finished spare future is checked, so an earlier slot
                    // that completed meanwhile can supply ads before later slots are tried.
                    for (BannerAdFuture f2 : spareFutures) {
                        if (f2.isDone()) {
                            try {
                                List<AdBase> bAds = f2.awaitResult();
                                if (bAds.size() > 0) {
                                    ads.addAll(bAds);
                                    got = true;
                                    // Leaves only this inner loop; the got flag then stops the
                                    // outer slot loop.
                                    break;
                                }
                            } catch (InterruptedException ignored) {
                            } catch (AdException e) {
                                errorHolder.set(e);
                            }
                        }
                    }
                }
            }

            // If no slot produced ads, spare futures are polled every 300 ms until one yields ads
            // or 10000 ms have passed since start1s; the time check comes after a sleep and a
            // poll, so at least one poll always happens.
            while (!got) {
                SystemClock.sleep(300);
                for (BannerAdFuture f2 : spareFutures) {
                    if (f2.isDone()) {
                        try {
                            List<AdBase> bAds = f2.awaitResult();
                            if (bAds.size() > 0) {
                                ads.addAll(bAds);
                                got = true;
                                break;
                            }
                        } catch (InterruptedException ignored) {
                        } catch (AdException e) {
                            errorHolder.set(e);
                        }
                    }
                }
                long deltaTime = SystemClock.elapsedRealtime() - start1s;
                if (deltaTime >= 10000) {
                    break;
                }
            }
        }

        // No ads plus a recorded error becomes the thrown exception; no ads and no error returns
        // the empty list.
        if (ads.size() <= 0 && errorHolder.get() != null) {
            {
                final Map<String, String> trackMap = new HashMap<String, String>();
                String expMsg = "";
                if (errorHolder.get() instanceof AdException && (((AdException)errorHolder.get()).getMessage() != null)) {
                    expMsg = ((AdException)errorHolder.get()).getMessage();
                    trackMap.put("exception", expMsg);
                }
                // loadTime counts from start1s, the start of the waiting phase, not from entry
                // into loadOffer.
                trackMap.put("loadTime", String.valueOf(SystemClock.elapsedRealtime() - start1s));
                trackMap.put("pageId", String.valueOf(pageId));
                trackMap.put("policyId", String.valueOf(getPolicyId()));
                throw errorHolder.get();
            }
        }

        long loadTime = SystemClock.elapsedRealtime() - start1s;
        {
            final Map<String, String> trackMap = new HashMap<String, String>();
            trackMap.put("loadTime", String.valueOf(loadTime));
            trackMap.put("pageId", String.valueOf(pageId));
            trackMap.put("policyId", String.valueOf(getPolicyId()));
            // With several ads, adType and adSource end up with the last ad's values because each
            // pass overwrites the keys.
            for (AdBase ad : ads) {
                trackMap.put("adType", String.valueOf(ad.getAdType().getOrdinal()));
                trackMap.put("adSource", String.valueOf(ad.getAdSource()));
            }
        }
        return ads;
    }

}
