/*
 * Collects Facebook banner results and serves as the AdListener of every AdView created for one
 * load. Each loaded view is wrapped in a FacebookBannerAd and added as a one-item batch. Each
 * error is reported to analytics and set on the future as a BannerLoadException, and clicks are
 * ignored.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ads.nativead.FacebookBannerAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public final class FbBannerFuture extends BannerAdFuture2<FacebookBannerAd> implements AdListener {

    public FbBannerFuture(int pageId, String adUnitId) {
        super(pageId, adUnitId);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The cast relies on this listener being set only on AdView instances, as FbBannerLoader
        // does.
        AdView adView = (AdView) ad;
        List<FacebookBannerAd> results = new ArrayList<>();
        results.add(new FacebookBannerAd(adView));
        addResults(results);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {
        new StringBuilder("FB banner ad error .error message : ").append(error.getErrorMessage());
        EventReporter.trackFbLoadError(error.getErrorCode(), getPageId(), getAdUnitId());
        if (error != null) {
            // The AdError's message becomes the exception message.
            setError(new BannerLoadException(error));
        } else {
            setError(new BannerLoadException("unknown"));
        }
    }
}
