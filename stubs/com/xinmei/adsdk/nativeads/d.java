/* Stand-in for the Kika ad SDK's click callback (obfuscated name). */
package com.xinmei.adsdk.nativeads;

public interface d {
    void t();
}
