/* Stand-in for a Google Mobile Ads mediation adapter interface (obfuscated name), as the bridge files use it. */
package com.google.android.gms.ads.mediation;

public interface d {
}
