/*
 * Holds one network's state during a single offer load: its id, any ads taken from cache, or the
 * future started to fetch fresh ads.
 */
package com.fenrolia.ads.placement;

import com.fenrolia.ads.loader.AdLoadFuture;
import com.fenrolia.ads.nativead.NativeAdBase;

import java.util.ArrayList;
import java.util.List;

final class NetworkLoadResult {
   int networkId;
   List<NativeAdBase> cachedAds = new ArrayList<>();
   AdLoadFuture<? extends NativeAdBase> pendingFuture;

   private NetworkLoadResult() {
   }

   NetworkLoadResult(byte ignored) {
      this();
   }
}
