/* Stand-in for the Kika ad SDK's banner listener. */
package com.xinmei.adsdk.nativeads;

public interface BannerAdListener {
    void onBannerLoaded(KoalaBannerAdView view);

    void onError(String error, int code);
}
