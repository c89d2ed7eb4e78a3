/*
 * Polls a banner view until it counts as shown. It then removes the AdMob ad from AdLoadCache2 and
 * reports a show to each of the ad's trackers.
 */
package com.fenrolia.ads.nativead;

import android.view.View;

import com.fenrolia.ads.AdLoadCache2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
final class RefreshTask implements Runnable {
    private AdMobAd owner;
    private int refreshCount;
    /**
     * Held weakly so a pending task does not keep a discarded view alive. Once the view is
     * collected, the task stops.
     */
    private WeakReference<View> viewRef;

    public RefreshTask(AdMobAd owner, View view) {
        this.owner = owner;
        refreshCount = 0;
        viewRef = new WeakReference<>(view);
    }

    @Override
    public final void run() {
        View view = viewRef.get();
        if (view != null) {
            int flags = NativeAdWrapper.computeVisibilityFlags(view);
            // A zero result from computeVisibilityFlags is taken as shown.
            if (flags == 0) {
                AdLoadCache2.getInstance().removeAd(owner);
                List<AdTracker> trackers = new ArrayList<>();
                trackers.addAll(owner.trackers);
                for (AdTracker tracker : trackers) {
                    tracker.trackShow(owner);
                }
            } else if (owner.refreshTask != null) {
                // The retry delay grows with attempts. It is 1 second while the count is 0 to 19,
                // then count/10 seconds, for example 2 s at count 20 and 3 s at count 30.
                view.postDelayed(this, Math.max(1, refreshCount / 10) * 1000);
            }
            refreshCount++;
        }
    }
}
