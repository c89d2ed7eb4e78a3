/*
 * Hands out native ads one per call, from a one-ad-per-id cache when it holds one and otherwise
 * from a live request. In either case it then schedules a second request on the background handler
 * after retryDelayMillis, whose first ad refills the cache for the next call with the same id.
 */
package com.zalrara.pluto.ads;

import android.content.Context;

import com.xinmei.adsdk.core.BlowfishHelper;
import com.xinmei.adsdk.core.ThreadHandlers;
import com.xinmei.adsdk.nativeads.AdLoadListener;
import com.xinmei.adsdk.nativeads.ListLoadListener;
import com.xinmei.adsdk.nativeads.NativeAd2;
import com.xinmei.adsdk.nativeads.NativeAdRequest;
import com.xinmei.adsdk.nativeads.NativeAdRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NativeAdLoader {

    /**
     * Used as the one-second delay before the refill request, not for retries.
     */
    private static int retryDelayMillis = 1000;
    private static int adsPerRequest = 1;

    /**
     * Keyed by ad id; a cached ad is delivered once and then removed, and each refill overwrites
     * the entry.
     */
    static Map<String, NativeAd2> adCache = new HashMap<String, NativeAd2>();

    public static void loadNativeAd(final Context context, final NativeAdRequest request, final AdLoadListener listener) {
        String adId = request.getAdId();

        // A hit is answered without a network request, but the refill below still runs.
        if (adCache.get(adId) != null) {
            BlowfishHelper.postAdSuccess(listener, adCache.get(adId));
            adCache.remove(adId);
        } else {
            new NativeAdRequester(context).requestAds(request, new ListLoadListener() {
                @Override
                public void onAdsLoaded(List<NativeAd2> ads) {
                    BlowfishHelper.postAdSuccess(listener, ads.get(0));
                }

                @Override
                public void onAdsLoadFailed(String errorMsg, int errorCode) {
                    BlowfishHelper.postAdError(listener, errorMsg, errorCode);
                }
            }, adsPerRequest);
        }

        // prefetch the next ad into the cache
        ThreadHandlers.getBackHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new NativeAdRequester(context).requestAds(request, new ListLoadListener() {
                    @Override
                    public void onAdsLoaded(List<NativeAd2> ads) {
                        adCache.put(request.getAdId(), ads.get(0));
                    }

                    @Override
                    public void onAdsLoadFailed(String errorMsg, int errorCode) {
                    }
                }, 1);
            }
        }, retryDelayMillis);
    }
}
