/* Stand-in for the Kika ad SDK's ad request. */
package com.xinmei.adsdk.nativeads;

public class NativeAdRequest {
    private final String adId;
    final String oid;

    NativeAdRequest(String adId, String oid) {
        this.adId = adId;
        this.oid = oid;
    }

    public String getAdId() {
        return adId;
    }
}
