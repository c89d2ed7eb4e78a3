/* Stand-in for the Kika ad SDK's single ad load listener (obfuscated name). */
package com.xinmei.adsdk.nativeads;

public interface f {
    void a(c ad);

    void a(String error, int code);
}
