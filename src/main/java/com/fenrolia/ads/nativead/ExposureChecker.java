package com.fenrolia.ads.nativead;

import android.view.View;

import com.fenrolia.ads.AdLoadCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Polls the view until every visibility check passes, then reports the ad shown once and stops
 * posting itself.
 */
final class ExposureChecker implements Runnable {
    /**
     * kika ad
     */
    private KikaNativeAd ad;
    /**
     * number of checks so far, the retry delay grows with it
     */
    private int attempts;
    /**
     * View to invoke postDelayed
     */
    private WeakReference<View> viewRef;

    public ExposureChecker(final KikaNativeAd ad, final View view) {
        this.ad = ad;
        attempts = 0;
        viewRef = new WeakReference<>(view);
    }

    @Override
    public final void run() {
        View view = viewRef.get();
        if (view != null) {
            int stats = NativeAdWrapper.computeVisibilityFlags(view);
            if (stats == 0) {
                new StringBuilder("KIKA nativead show ").append(ad.getTitle());
                AdLoadCache.getInstance().remove(ad);
                List<AdListener2> listenerList = new ArrayList<>();
                // Iterates a copy so a listener may unregister from inside onAdShown.
                listenerList.addAll(ad.listeners);
                for (AdListener2 listener : listenerList) {
                    listener.onAdShown(ad);
                }
            } else {
                // Retries only while this is the ad's impressionTask. The delay uses integer division:
                // attempts 0–19 wait 1 s, 25 waits 2 s, 35 waits 3 s.
                if (ad.impressionTask == this) {
                    //show up later
                    view.postDelayed(this, Math.max(1, attempts / 10) * 1000);
                }
            }
            attempts++;
        }
    }
}
