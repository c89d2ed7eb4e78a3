/*
 * Polls one NativeAdWrapper's view until computeVisibilityFlags reports it fully visible, then
 * removes the ad from AdLoadCache and calls onAdShown on each listener. It holds the view weakly
 * and reschedules itself with postDelayed only while it is still the ad's poller.
 */
package com.fenrolia.ads.nativead;

import android.view.View;

import com.fenrolia.ads.AdLoadCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class NativeExposureChecker implements Runnable {
    /**
     * wrapped ad
     */
    private NativeAdWrapper ad;
    /**
     * number of checks so far, the retry delay grows with it
     */
    private int attempts;
    /**
     * View to invoke postDelayed
     */
    private WeakReference<View> viewRef;

    public NativeExposureChecker(final NativeAdWrapper ad, final View view) {
        this.ad = ad;
        attempts = 0;
        viewRef = new WeakReference<>(view);
    }

    @Override
    public final void run() {
        // If the view has been collected, the checker ends without counting or rescheduling.
        View view = viewRef.get();
        if (view != null) {
            int stats = NativeAdWrapper.computeVisibilityFlags(view);
            if (stats == 0) {
                (new Object[1])[0] = ad.toString();
                AdLoadCache.getInstance().remove(ad);
                List<AdListener2> listenerList = new ArrayList<>();
                // Listeners are copied first, so a callback that changes ad.listeners does not
                // disturb the loop.
                listenerList.addAll(ad.listeners);
                for (AdListener2 listener : listenerList) {
                    listener.onAdShown(ad);
                }
            } else {
                if (ad.poller == this) {
                    // The delay is attempts/10 seconds with a floor of one, so attempt 45 waits 4
                    // s. Once the ad has been shown, the checker is not posted again.
                    view.postDelayed(this, Math.max(1, attempts / 10) * 1000);
                }
            }
            attempts++;
        }
    }
}
