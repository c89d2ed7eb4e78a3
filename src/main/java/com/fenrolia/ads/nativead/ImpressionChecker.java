/*
 * Polls a rendered AdMob ad view until it counts as visible, then reports one impression. It does
 * this by removing the ad from AdLoadCache and calling onAdShown on a copy of the ad's listeners.
 */
package com.fenrolia.ads.nativead;

import android.view.View;

import com.fenrolia.ads.AdLoadCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class ImpressionChecker implements Runnable {

    private AdMobNativeAd owner;
    private int checkCount;
    /**
     * Held weakly, so polling stops once the view has been collected rather than keeping it alive.
     */
    private WeakReference<View> viewRef;

    public ImpressionChecker(AdMobNativeAd owner, View view) {
        this.owner = owner;
        this.checkCount = 0;
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void run() {
        final View view = this.viewRef.get();
        if (view != null) {
            // Flags equal to 0 count as visible; after reporting, the checker is not posted again.
            if (NativeAdWrapper.computeVisibilityFlags(view) == 0) {
                new StringBuilder("AmNativeAd impression : ").append(owner.getTitle());
                (new Object[1])[0] = owner.toString();
                AdLoadCache.getInstance().remove(owner);

                List<AdListener2> targets = new ArrayList<>();
                targets.addAll(owner.listeners);
                for (AdListener2 target : targets) {
                    target.onAdShown(owner);
                }
            } else {
                if (this.owner.impressionTask != null) {
                    // Reposts only while the owner still has impressionTask set. The delay is 1 s
                    // for checks 0 to 19, 2 s for checks 20 to 29, and so on.
                    view.postDelayed(this, 1000 * Math.max(1, checkCount / 10));
                }
            }
            checkCount++;
        }
    }
}
