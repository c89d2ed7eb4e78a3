/*
 * Receives the outcome of one AdMob native load request and feeds it into an AdFuture. Content and
 * app-install ads each arrive through their own loaded callback. A non-null ad is wrapped in
 * AdMobNativeAd and added as a one-item batch; a null ad or a failure sets a NotLoadedException.
 * Each outcome also sends an analytics event with the page id and the load time since the future
 * was created.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ads.nativead.AdMobNativeAd;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdMobContentLoad extends AdFuture<AdMobNativeAd> implements com.google.android.gms.ads.formats.f, com.google.android.gms.ads.formats.h {
    /**
     * Package-visible so AdMobLoader can register it on every builder; one listener instance
     * serves all requests of this load.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            EventReporter.trackAmError(errorCode, getPageId(), getAdUnitId());
            Map<String, String> loadData = new HashMap<>();
            loadData.put("errorCode", String.valueOf(errorCode));
            loadData.put("pageId", String.valueOf(getPageId()));
            loadData.put("loadTime", String.valueOf(getLoadTime()));
            // false marks a failed load; the map carries errorCode, pageId and loadTime in
            // milliseconds since construction.
            EventReporter.trackAdmobAdLoaded(false, loadData);
            setError(new NotLoadedException());
        }
    };

    public AdMobContentLoad(int pageId, android.support.v4.media.a_2<AdMobNativeAd> listener, int expectedCount, String adUnitId) {
        super(pageId, listener, expectedCount, adUnitId);
    }

    @Override
    public void onContentAdLoaded(com.google.android.gms.ads.formats.g ad) {
        new StringBuilder("onContentAdLoaded ").append(ad);
        // A null ad counts as a failure, not as an empty result: the future gets a
        // NotLoadedException.
        if (ad != null) {
            Map<String, String> loadData = new HashMap<>();
            loadData.put("adType", "content");
            loadData.put("pageId", String.valueOf(getPageId()));
            loadData.put("loadTime", String.valueOf(getLoadTime()));
            EventReporter.trackAdmobAdLoaded(true, loadData);
            List<AdMobNativeAd> contentNativeAds = new ArrayList<>();
            contentNativeAds.add(new AdMobNativeAd(ad));
            // addResults takes a list, so the single ad is wrapped in a one-element batch.
            addResults(contentNativeAds);
            return;
        }
        setError(new NotLoadedException("not really loaded"));
    }

    @Override
    public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.e ad) {
        new StringBuilder("onAppInstallAdLoaded ").append(ad);
        if (ad != null) {
            Map<String, String> loadData = new HashMap<>();
            // Only the adType tag, "app" instead of "content", tells this path apart in analytics;
            // the rest matches onContentAdLoaded.
            loadData.put("adType", "app");
            loadData.put("pageId", String.valueOf(getPageId()));
            loadData.put("loadTime", String.valueOf(getLoadTime()));
            EventReporter.trackAdmobAdLoaded(true, loadData);
            List<AdMobNativeAd> contentNativeAds = new ArrayList<>();
            contentNativeAds.add(new AdMobNativeAd(ad));
            addResults(contentNativeAds);
            return;
        }
        setError(new NotLoadedException("not really loaded"));
    }
}
