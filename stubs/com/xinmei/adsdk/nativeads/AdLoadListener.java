/* Stand-in for the Kika ad SDK's single ad load listener. */
package com.xinmei.adsdk.nativeads;

public interface AdLoadListener {
    void onAdLoaded(NativeAd2 ad);

    void onAdLoadFailed(String error, int code);
}
