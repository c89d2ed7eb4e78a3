/* Stand-in for the Kika ad SDK's request builder. */
package com.xinmei.adsdk.nativeads;

public class NativeAdFactory {
    private String oid;

    public static NativeAdFactory newBuilder() {
        return new NativeAdFactory();
    }

    public NativeAdFactory setOid(String oid) {
        this.oid = oid;
        return this;
    }

    public NativeAdRequest build(String adId) {
        return new NativeAdRequest(adId, oid);
    }
}
