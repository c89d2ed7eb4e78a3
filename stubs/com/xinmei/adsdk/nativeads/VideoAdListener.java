/* Stand-in for the Kika ad SDK's video ad listener. */
package com.xinmei.adsdk.nativeads;

public interface VideoAdListener {
    void onAdClosed();
}
