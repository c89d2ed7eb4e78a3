package com.fenrolia.ads;

import java.util.List;

/**
 * Result of a placement load, called on the main thread: the ads loaded (NativeAdBase from
 * PlacementLoader, AdBase from PageAdLoader), or a failure.
 */
public interface AdLoadListener<T> {
    void onAdsLoaded(List<T> ads);

    void onAdLoadFailed();
}
