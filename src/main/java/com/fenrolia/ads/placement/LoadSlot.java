/*
 * One network's attempt within an offer: its id plus either cached ads or a pending load future.
 */
package com.fenrolia.ads.placement;

import com.fenrolia.ads.loader.BannerAdFuture;
import com.fenrolia.ads.nativead.AdBase;

import java.util.ArrayList;
import java.util.List;

final class LoadSlot {
    List<AdBase> ads = new ArrayList<>();
    int networkId;
    BannerAdFuture<? extends AdBase> future;
}
