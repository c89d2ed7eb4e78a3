/*
 * Callbacks invoked when a native ad is shown or clicked.
 */
package com.fenrolia.ads.nativead;

public interface AdListener2 {

    void onAdShown(NativeAdBase ad);

    void onAdClicked(NativeAdBase ad);
}
