/*
 * Binds the banner future base to AdMob banner results, passing page and unit ids through
 * unchanged.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.ads.nativead.AdMobAd;

public final class AdMobBannerFuture extends BannerAdFuture2<AdMobAd> {

    public AdMobBannerFuture(int pageId, String adUnitId) {
        super(pageId, adUnitId);
    }
}
