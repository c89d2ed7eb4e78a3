/*
 * Kind of a native ad, either app or content. toString gives the lowercase label, and getOrdinal
 * gives the AdConstants state value rather than the enum's position.
 */
package com.fenrolia.ads.nativead;

import com.fenrolia.ads.constants.AdConstants;

@SuppressWarnings("unused")
public enum AdKind {
    APP("app", AdConstants.STATE_ONE),
    CONTENT("content", AdConstants.STATE_TWO);

    private final String adType;
    private final int ordinal;

    AdKind(String adType, Integer ordinal) {
        this.adType = adType;
        this.ordinal = ordinal;
    }

    @Override
    public final String toString() {
        return adType;
    }

    public final int getOrdinal() {
        return ordinal;
    }
}
