package com.zalrara.pluto.ad;

import android.view.View;

import com.xinmei.adsdk.nativeads.AdLoadListener;
import com.xinmei.adsdk.nativeads.NativeAd2;
import com.xinmei.adsdk.nativeads.NativeAdFactory;
import com.xinmei.adsdk.nativeads.c;
import com.xinmei.adsdk.nativeads.d;
import com.xinmei.adsdk.nativeads.f;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pluto facade in its obfuscated form, as the ads area's Kika network calls it: load one ad for a
 * request, register an ad's view for clicks, and unregister it.
 */
public final class b {
    private static final Map<c, View> views = new WeakHashMap<>();

    /** Loads one ad for the request's unit id through ListLoader. */
    public static void a(com.xinmei.adsdk.nativeads.b request, final f listener) {
        ListLoader.loadAd(NativeAdFactory.newBuilder().build(request.adId), new AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd2 ad) {
                listener.a(ad);
            }

            @Override
            public void onAdLoadFailed(String error, int code) {
                listener.a(error, code);
            }
        });
    }

    /** A click on the view is a click on the ad. */
    public static synchronized void a(c ad, View view, final d clickCallback) {
        views.put(ad, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.t();
            }
        });
    }

    public static synchronized void a(c ad) {
        View view = views.remove(ad);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
