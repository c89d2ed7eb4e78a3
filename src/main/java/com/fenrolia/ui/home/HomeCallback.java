/*
 * Implemented by HomeActivity to receive loaded app ads and recommended ads and to open the rating
 * guide.
 */
package com.fenrolia.ui.home;

import com.fenrolia.ads.nativead.AdBase;
import com.fenrolia.ads.nativead.NativeAdBase;

import java.util.List;

interface HomeCallback {
    void onAdsLoaded(List<AdBase> list);

    void onRecommendsLoaded(List<NativeAdBase> list);

    void openRatingGuide();
}
