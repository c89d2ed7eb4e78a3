/*
 * Loads AdMob banners into a single AdView held by the loader. loadBanner builds the view from the
 * extras and attaches a listener: a failure sets an error on the returned future, and a successful
 * load becomes a one-item result batch. It then posts expectedCount load requests to the main
 * looper and returns the future before any of them run. Each call replaces the adView field, and
 * loadEnabled is per instance and never set back to true.
 */
package com.fenrolia.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.fenrolia.DAApp;
import com.fenrolia.ads.AdException;
import com.fenrolia.ads.nativead.AdMobAd;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.ErrorHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AdMobBannerLoader {

    // Cleared once this loader's first banner has been delivered
    volatile boolean loadEnabled = true;

    /**
     * Static and guarded by the class lock, so the initialisation call in the constructor runs
     * once per process no matter how many loaders are created.
     */
    private static volatile boolean initialized = false;
    com.google.android.gms.ads.AdView adView;

    public AdMobBannerLoader() {
        synchronized (AdMobBannerLoader.class) {
            if (!initialized) {
                com.google.android.gms.ads.c.a(DAApp.getInstance().getApplicationContext(), DAApp.getInstance().getString(2131034220));
                initialized = true;
            }
        }
    }

    public final BannerAdFuture<AdMobAd> loadBanner(Context context, Bundle extras) {
        String unitId = extras.getString("key_admob_unit");
        int pageId = extras.getInt("key_page_id", 0);
        // With the default of 0 the loop below posts nothing, so the returned future gets no
        // callback from this call.
        int expectedCount = extras.getInt("key_expected_count", 0);
        // Posting to the main looper puts every loadAd call on the main thread, after this method
        // has returned.
        Handler handler = new Handler(context.getMainLooper());
        final ErrorHolder<AdException> errorHolder = new ErrorHolder<>();
        final AdMobBannerFuture future = new AdMobBannerFuture(pageId, unitId);

        adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdUnitId(unitId);
        adView.setAdSize(com.google.android.gms.ads.f.a);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Every failure callback sets a BannerLoadException on the future and reports the
                // error code together with the page and unit ids.
                future.setError(new BannerLoadException());
                EventReporter.trackAmLoadError(errorCode, future.getPageId(), future.getAdUnitId());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // After this loader's first delivered banner, later onAdLoaded calls (the view
                // reloading) add no result.
                if (loadEnabled) {
                    List<AdMobAd> results = new ArrayList<>();
                    results.add(new AdMobAd(adView));
                    future.addResults(results);
                    loadEnabled = false;
                }
            }
        });

        final com.google.android.gms.ads.d request = new com.google.android.gms.ads.e().a();

        // Every iteration reloads the same view with the same request; for example expectedCount 3
        // posts three loads, but only the first success adds a result.
        for (int i = 0; i < expectedCount; ++i) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView.loadAd(request);
                    } catch (Exception e) {
                        errorHolder.set(new AdException(e));
                    }
                }
            });
        }
        // Returned at once; results and errors arrive later through the listener callbacks.
        return future;
    }
}
