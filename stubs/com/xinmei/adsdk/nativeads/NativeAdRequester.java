/*
 * Stand-in for the Kika ad SDK's ad requester. There is no ad server: a request answers "no fill"
 * (204), unless a test has handed it ads through fill(), which it then delivers.
 */
package com.xinmei.adsdk.nativeads;

import android.content.Context;

import com.xinmei.adsdk.core.ThreadHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeAdRequester {
    private static final Queue<NativeAd2> FILLS = new ConcurrentLinkedQueue<>();

    public NativeAdRequester(Context context) {
    }

    /** For tests: a later request delivers an ad with this title, body and 1200x628 image URL. */
    public static void fill(String title, String body, String imageUrl) {
        FILLS.add(new NativeAd2(title, body, imageUrl));
    }

    public void requestAds(NativeAdRequest request, final ListLoadListener listener, int count) {
        final List<NativeAd2> ads = new ArrayList<>();
        NativeAd2 ad;
        while (ads.size() < count && (ad = FILLS.poll()) != null) {
            ads.add(ad);
        }
        ThreadHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onAdsLoadFailed("no fill", 204);
                } else {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }
}
