/* Stand-in for Google Mobile Ads' app install ad listener. */
package com.google.android.gms.ads.formats;

public interface h {
    void onAppInstallAdLoaded(e ad);
}
