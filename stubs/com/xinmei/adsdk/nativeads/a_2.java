/* Stand-in for the Kika ad SDK's request factory, under the obfuscated name the app calls. */
package com.xinmei.adsdk.nativeads;

public class a_2 {
    public static b a(String adId) {
        return new b(adId);
    }
}
