/* Stand-in for Google Mobile Ads' content ad listener. */
package com.google.android.gms.ads.formats;

public interface f {
    void onContentAdLoaded(g ad);
}
