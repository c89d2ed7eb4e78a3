/* Stand-in for the Kika ad SDK's feed ad callback. */
package com.xinmei.adsdk.nativeads;

public interface FeedAd {
    void onComplete();
}
