/* Stand-in for the Kika ad SDK's constants: how long an ad request may take, in ms. */
package com.xinmei.adsdk.config;

public class AdConstants {
    public static long requestTimeout = 10000L;
}
