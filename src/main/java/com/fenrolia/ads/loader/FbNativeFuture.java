/*
 * Receives the callbacks of every Facebook NativeAd created for one load and feeds them into an
 * AdFuture. A loaded NativeAd is wrapped in a FacebookNativeAd and added as a one-item batch. A
 * null ad or any other Ad type, and every error, set a FbNativeException. Successful loads and
 * errors with a non-null AdError send analytics events with the page id and load time.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ads.nativead.FacebookNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FbNativeFuture extends AdFuture<FacebookNativeAd> implements AdListener {

    public FbNativeFuture(int pageId, android.support.v4.media.a_2<FacebookNativeAd> listener, int expectedCount, String adUnitId) {
        super(pageId, listener, expectedCount, adUnitId);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        new StringBuilder("onError ").append(error);
        // A null error still fails the future, with "unknown", but sends no analytics event.
        if (error != null) {
            EventReporter.trackFbError(error.getErrorCode(), getPageId(), getAdUnitId());
            Map<String, String> loadData = new HashMap<>();
            loadData.put("errorCode", String.valueOf(error.getErrorCode()));
            loadData.put("errorMessage", error.getErrorMessage());
            loadData.put("pageId", String.valueOf(getPageId()));
            loadData.put("loadTime", String.valueOf(getLoadTime()));
            // false marks a failure; the map adds the SDK's errorCode and errorMessage to pageId
            // and loadTime.
            EventReporter.trackFacebookAdLoaded(false, loadData);
            setError(new FbNativeException(error));
            return;
        }
        setError(new FbNativeException("unknown"));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        new StringBuilder("onAdLoaded ").append(ad);
        // A null ad or a non-native Ad is treated as a failure rather than ignored.
        if (ad == null || !(ad instanceof NativeAd)) {
            setError(new FbNativeException("unknown"));
            return;
        }
        Map<String, String> loadData = new HashMap<>();
        loadData.put("pageId", String.valueOf(getPageId()));
        loadData.put("loadTime", String.valueOf(getLoadTime()));
        // Unlike the AdMob path, the success event carries no adType.
        EventReporter.trackFacebookAdLoaded(true, loadData);
        List<FacebookNativeAd> likeList = new ArrayList<>();
        likeList.add(new FacebookNativeAd((NativeAd) ad));
        addResults(likeList);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
