/*
 * Native-ad counterpart of LoadRequest: a listener, an expected count starting at 1, and a_2
 * futures stored per ad source id.
 */
package com.fenrolia.ads.placement;

import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.nativead.NativeAdBase;

import java.util.HashMap;

/** Request parameters for loading. */
public final class NativeLoadRequest {
    /**
     * Package-private so NativeLoadRequestBuilder can reset it.
     */
    int expectedCount;
    AdLoadListener listener;
    private HashMap<Integer, android.support.v4.media.a_2<? extends NativeAdBase>> futures;

    public NativeLoadRequest() {
        expectedCount = 1;
        futures = new HashMap<>();
    }

    public final AdLoadListener getListener() {
        return listener;
    }

    public final int getExpectedCount() {
        return expectedCount;
    }

    public final android.support.v4.media.a_2<? extends NativeAdBase> getFuture(int ad_source) {
        // Returns null when no future is stored for that source id.
        return futures.get(ad_source);
    }
}
