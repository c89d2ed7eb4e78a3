/*
 * Holds the inputs for a banner load: the listener that gets results, how many ads are wanted (1
 * by default) and load futures stored per ad source id.
 */
package com.fenrolia.ads.placement;

import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.loader.BannerAdFuture;
import com.fenrolia.ads.nativead.AdBase;

import java.util.HashMap;

/** Request parameters for loading. */
public final class LoadRequest {
    private int expectedCount;
    AdLoadListener listener;
    /**
     * Keyed by ad source id and empty when the request is built.
     */
    private HashMap<Integer, BannerAdFuture<? extends AdBase>> futures;

    public LoadRequest() {
        expectedCount = 1;
        futures = new HashMap<>();
    }

    public final AdLoadListener getListener() {
        return listener;
    }

    public final int getExpectedCount() {
        return expectedCount;
    }

    /**
     * Returns null when no future is stored for that source id.
     */
    public final BannerAdFuture<? extends AdBase> getFuture(int ad_source) {
        return futures.get(ad_source);
    }
}
