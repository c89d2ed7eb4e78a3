/*
 * Starts AdMob native ad loads from a Bundle of options. loadAds rejects a missing unit id, reads
 * the page id and count, and creates one AdMobContentLoad that acts as the listener for every
 * request. It then posts expectedCount build-and-load tasks to the front of the main looper queue
 * and returns that future without waiting. The constructor's initialisation call runs at most once
 * per process, guarded by the class lock.
 */
package com.fenrolia.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrolia.DAApp;
import com.fenrolia.ads.AdException;
import com.fenrolia.ads.nativead.AdMobNativeAd;
import com.fenrolia.utility.ErrorHolder;

public class AdMobLoader {
    private static volatile boolean initialized = false;

    public AdMobLoader() {
        synchronized (AdMobLoader.class) {
            if (!initialized) {
                com.google.android.gms.ads.c.a(DAApp.getInstance().getApplicationContext(), DAApp.getInstance().getString(2131034220));
                initialized = true;
            }
        }
    }

    public static AdFuture<AdMobNativeAd> loadAds(Context context, Bundle extras, android.support.v4.media.a_2<AdMobNativeAd> listener) {
        String unitId = extras.getString("key_admob_unit");
        if (TextUtils.isEmpty(unitId)) {
            // An empty or missing unit id fails at once, before any future or task is created.
            throw new AdException("no admob unit id");
        }
        int pageId = extras.getInt("key_page_id", 0);
        // The default here is 1, whereas the banner loader defaults to 0.
        int expectedCount = extras.getInt("key_expected_count", 1);

        Handler handler = new Handler(context.getMainLooper());
        final ErrorHolder<AdException> errorHolder = new ErrorHolder<>();
        // Callbacks from every request built below reach this one future, so all results collect
        // in one place.
        final AdMobContentLoad contentLoad = new AdMobContentLoad(pageId, listener, expectedCount, unitId);

        for (int i = 0; i < expectedCount; ++i) {
            // Each request gets its own builder but the same contentLoad callbacks.
            final com.google.android.gms.ads.c builder = new com.google.android.gms.ads.c(context.getApplicationContext(), unitId);
            builder.a(contentLoad.adListener);
            builder.a((com.google.android.gms.ads.formats.f) contentLoad);
            // Page 6 only accepts content ads
            if (pageId != 6) {
                builder.a((com.google.android.gms.ads.formats.h) contentLoad);
            }
            // postAtFrontOfQueue places each task ahead of pending messages, so several tasks
            // posted here run in reverse posting order.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        builder.a().a(new com.google.android.gms.ads.e().a());
                    } catch (Exception e) {
                        errorHolder.set(new AdException(e));
                    }
                }
            });
        }
        // Only a failure already recorded by a task that has run by now is rethrown here.
        if (errorHolder.get() != null) {
            throw errorHolder.get();
        }
        return contentLoad;
    }
}
