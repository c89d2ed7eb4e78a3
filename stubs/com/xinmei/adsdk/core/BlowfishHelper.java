/* Stand-in for the Kika ad SDK's callback poster: it hands load results to the listener on the main thread. */
package com.xinmei.adsdk.core;

import com.xinmei.adsdk.nativeads.AdLoadListener;
import com.xinmei.adsdk.nativeads.NativeAd2;

public class BlowfishHelper {
    public static void postAdSuccess(final AdLoadListener listener, final NativeAd2 ad) {
        ThreadHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(ad);
            }
        });
    }

    public static void postAdError(final AdLoadListener listener, final String error, final int code) {
        ThreadHandlers.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(error, code);
            }
        });
    }
}
