/* Stand-in for the Kika ad SDK's banner view; no banner is ever loaded, so it has no members. */
package com.xinmei.adsdk.nativeads;

public class KoalaBannerAdView {
}
