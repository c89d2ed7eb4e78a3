/* Stand-in for the Kika ad SDK's native ad, as its request API delivers it. */
package com.xinmei.adsdk.nativeads;

public class NativeAd2 extends c {
    NativeAd2(String title, String body, String imageUrl) {
        super(title, body, imageUrl);
    }
}
