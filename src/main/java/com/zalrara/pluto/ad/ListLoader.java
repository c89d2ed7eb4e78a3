package com.zalrara.pluto.ad;

import com.xinmei.adsdk.nativeads.AdLoadListener;
import com.xinmei.adsdk.nativeads.NativeAdRequest;
import com.zalrara.pluto.ads.NativeAdLoader;

/**
 * Loads one pluto ad with the context AdBinder.init keeps, through the prefetching NativeAdLoader.
 */
public final class ListLoader {

    public static void loadAd(NativeAdRequest request, AdLoadListener listener) {
        NativeAdLoader.loadNativeAd(AdBinder.context, request, listener);
    }
}
