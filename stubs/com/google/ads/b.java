/* Stand-in for the legacy Google AdMob ads error code enum (obfuscated name), as the ads SDK's bridge files use it. */
package com.google.ads;

public enum b {
    INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
}
