/* Stand-in for Google Mobile Ads' ad request builder. */
package com.google.android.gms.ads;

public class e {
    public d a() {
        return new d();
    }
}
