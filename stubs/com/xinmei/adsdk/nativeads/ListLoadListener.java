/* Stand-in for the Kika ad SDK's ad list load listener. */
package com.xinmei.adsdk.nativeads;

import java.util.List;

public interface ListLoadListener {
    void onAdsLoaded(List<NativeAd2> ads);

    void onAdsLoadFailed(String error, int code);
}
